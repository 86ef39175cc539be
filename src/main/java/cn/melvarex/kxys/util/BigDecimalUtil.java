/*
 * Rounds, multiplies and divides money values through BigDecimal with half-up rounding, returning
 * plain, non-scientific text.
 */
package cn.melvarex.kxys.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算（BigDecimal，四舍五入）
 */
public class BigDecimalUtil {

    /**
     * 保留scale位小数，例如 round(177, 2) 为 "177.00"
     */
    public static String round(double v, int scale) {
        // Going through Double.toString keeps the decimal as printed. 2.675 rounds to "2.68",
        // whereas the raw binary double would give "2.67".
        return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 两个数字字符串的精确乘积，例如 "9.9" × "2" = 19.8。不是数字时为0
     */
    public static double mulString(String v1, String v2) {
        try {
            return new BigDecimal(v1.trim()).multiply(new BigDecimal(v2.trim())).doubleValue();
        } catch (NumberFormatException e) {
            // Only parse failures give 0; a null argument throws NullPointerException.
            return 0;
        }
    }

    /**
     * 折扣显示，例如 85 为 "8.5"，80 为 "8"
     */
    public static String rate(int rate) {
        // Dividing by ten always ends exactly, so no scale or rounding mode is needed.
        return BigDecimal.valueOf(rate).divide(BigDecimal.TEN).stripTrailingZeros().toPlainString();
    }

    /**
     * v1 / v2，保留scale位小数
     */
    public static String div(double v1, double v2, int scale) {
        // A v2 of zero throws ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).toPlainString();
    }
}
