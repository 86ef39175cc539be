/*
 * Converts Chinese text to toneless lowercase pinyin with no separators, using one output format
 * set up in the constructor.
 */
package cn.melvarex.kxys.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，例如 "北京" 为 "beijing"；非汉字原样保留
 */
public class CharacterParser {

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 becomes "nv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 全拼（小写、无声调、ü写作v），多音字按词组词典取读音
     */
    public String getSelling(String chs) {
        try {
            // The empty separator runs syllables together, and true keeps characters that have no
            // pinyin in place.
            return PinyinHelper.toHanYuPinyinString(chs, format, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // On a format error the input comes back unchanged.
            return chs;
        }
    }
}
