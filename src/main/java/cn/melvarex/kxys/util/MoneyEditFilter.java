package cn.melvarex.kxys.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 金额：EditText过滤
 */

public class MoneyEditFilter implements InputFilter {

    /** 小数点 */
    private static final String POINTER = ".";

    /** 小数点后保留位数 */
    public static final int POINTER_LENGTH = 2;

    /**
     * This matches digits and dots in any number and order, including the empty string.
     */
    Pattern pattern = Pattern.compile("([0-9]|\\.)*");

    /** 最大金额 */
    public static final int MAX_VALUE = 10000;

    /**
     *
     * dest 之前的内容 start 和 end 为新增的内容
     *
     * source 新增的内容 start 0 end 1
     *
     * dstart 0 dend 0
     */

    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText = src.toString();

        String destText = dest.toString();
        // 只允许输入数字和小数点
        Matcher matcher = pattern.matcher(src);
        if (!matcher.matches()) {
            return "";
        }

        if (TextUtils.isEmpty(sourceText)) {
            // An empty source means a deletion. Deleting the single digit before the point, as in
            // "5.2", puts "0" in its place and gives "0.2".
            if (dstart == 0 && destText.indexOf(".") == 1) {
                return "0";
            }
            return "";
        }

        // When the field holds exactly "0", anything except "." is rejected.
        if (!src.toString().equals(".") && dest.toString().equals("0")) {
            return "";
        }
        // A point typed at the start becomes "0.".
        if (src.toString().equals(".") && dstart == 0) {
            return "0.";
        }
        // 已经存在小数点的情况下，只能输入小数点和数字
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(sourceText)) {// 只能输入一个小数点
                    return "";
                }
            }
            int index = destText.indexOf(POINTER);
            // 验证小数位精度是否正确
            if (destText.trim().length() - index - (dend - dstart) > POINTER_LENGTH) {
                if (dstart > index) {
                    return "";
                }
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(destText.substring(0, dstart));
        stringBuilder.append(sourceText);
        stringBuilder.append(destText.substring(dend, destText.length()));
        // The would-be text is built from dest with the source inserted at dstart. The range from
        // dstart to dend is replaced by the source.
        double sumText;
        try {
            sumText = Double.parseDouble(stringBuilder.toString());
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (sumText > MAX_VALUE) {
            // A result above 10000 keeps the replaced range unchanged, so the edit has no effect.
            // Otherwise the new text replaces the range.
            return dest.subSequence(dstart, dend);
        } else {
            return sourceText;
        }

    }
}
