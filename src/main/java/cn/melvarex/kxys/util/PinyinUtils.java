/*
 * Maps a pinyin string to its uppercase first letter for grouping, so "beijing" gives "B".
 */
package cn.melvarex.kxys.util;

import android.text.TextUtils;

/**
 * 拼音首字母（城市列表分组）
 */
public class PinyinUtils {

    /**
     * 大写首字母 A-Z，其他为 "#"
     */
    public static String getFirstLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        // Anything outside A-Z, such as a digit or an accented letter, goes under "#".
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
