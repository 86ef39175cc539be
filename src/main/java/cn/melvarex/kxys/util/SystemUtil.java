/*
 * Gathers small helpers: phone-number and Chinese-text patterns, app version lookups, location
 * provider state, an input filter for EditText and text width measuring.
 */
package cn.melvarex.kxys.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 系统与输入相关工具
 */
public class SystemUtil {

    /**
     * 大陆手机号
     */
    public static boolean isMobileNo(String mobile) {
        // Matches exactly 11 digits, starting with 1 and then a digit from 3 to 9. A leading + or
        // any spaces fail the match.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static int getVersionCode(Context context) {
        return DeviceUtils.getAppVersionCode(context);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for an unknown version.
            return "";
        }
    }

    /**
     * GPS或网络定位是否开启
     */
    public static boolean isOpenLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on counts as open, and a missing location service counts as off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * 全部是汉字
     */
    public static boolean isChinese(String str) {
        // The + needs at least one character, so an empty string is false. Latin letters, digits
        // and spaces also fail.
        return str != null && str.matches("^[\\u4e00-\\u9fa5]+$");
    }

    /**
     * 禁止输入特殊字符和表情：只允许文字（含汉字）和数字
     */
    public static void setEtInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        // Returning "" drops the whole inserted chunk when any character fails, so
                        // pasting "ab!" inserts nothing. Emoji consist of surrogate chars, which
                        // are neither letters nor digits. Returning null keeps the input as typed.
                        return "";
                    }
                }
                return null;
            }
        };
        // The new filter is appended, so existing filters such as a length limit keep working.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /**
     * 文字在textView中的绘制宽度
     */
    public static float getTextWidth(String text, TextView textView) {
        // The view's own Paint is used, so text size and typeface match what the view draws.
        return textView.getPaint().measureText(text);
    }
}
