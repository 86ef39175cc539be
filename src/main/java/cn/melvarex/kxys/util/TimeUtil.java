/*
 * Formats the current time, or a date some days ahead, with SimpleDateFormat in the default
 * locale. It also shifts an order time by a fixed cancel window and renders millisecond counts as
 * minutes and seconds.
 */
package cn.melvarex.kxys.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 接单后可免费取消的分钟数
     */
    private static final int FREE_CANCEL_MINUTES = 10;

    private static String format(String pattern, Calendar calendar) {
        // A formatter is built per call, so callers on different threads never share one.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getTimeNow() {
        return format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
    }

    /**
     * HH:mm
     */
    public static String getHourMinute() {
        return format("HH:mm", Calendar.getInstance());
    }

    /**
     * HH
     */
    public static String getTimeHour() {
        return format("HH", Calendar.getInstance());
    }

    /**
     * yyyy-MM-dd
     */
    public static String getTimeYMD() {
        return format("yyyy-MM-dd", Calendar.getInstance());
    }

    /**
     * 今天之后day天的日期 yyyy-MM-dd
     */
    public static String getTimeTomDate(int day) {
        Calendar calendar = Calendar.getInstance();
        // A negative day count moves back in time, and month and year roll over as needed.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return format("yyyy-MM-dd", calendar);
    }

    /**
     * 两个 HH:mm 比较，now晚于limit时为true
     */
    public static boolean isExpress(String now, String limit) {
        // String comparison orders times correctly only when both are zero-padded. "09:05" is
        // before "10:00", but "9:05" would sort after it.
        return now.compareTo(limit) > 0;
    }

    /**
     * 接单时间（yyyy-MM-dd HH:mm:ss）加上免费取消时长，格式不变；无法解析时原样返回
     */
    public static String stringAddToDate(String time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(time));
            // The result crosses midnight when needed, so 23:55:00 becomes 00:05:00 of the next
            // day.
            calendar.add(Calendar.MINUTE, FREE_CANCEL_MINUTES);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            // A time that does not parse comes back as given.
            return time;
        }
    }

    /**
     * 倒计时 mm:ss
     */
    public static String getMinuteSecond(long millis) {
        long seconds = millis / 1000;
        // Leftover milliseconds are dropped, so 125,999 ms gives "02:05". Minutes are not capped
        // at 59, so 3,725,000 ms gives "62:05".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
