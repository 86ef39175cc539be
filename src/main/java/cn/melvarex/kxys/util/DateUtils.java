/*
 * Static date and time helpers that keep no shared state, since each call builds its own
 * SimpleDateFormat, Calendar or Random. They cover an age in whole years from a yyyy-MM-dd birth
 * date, splitting a date string, the current year, date and time, formatting epoch seconds, an
 * hh:mm:ss countdown from milliseconds, a five-digit random number and a chat-style label of
 * today, yesterday or a full date for a millisecond timestamp. Formats that pass no locale use the
 * device default locale, and all of them use the default time zone.
 */
package cn.melvarex.kxys.util;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 时间帮助类
 */
public class DateUtils {

    /**
     * 根据生日获取年龄
     *
     * @param bornDate 生日 yyyy-MM-dd
     * @return 年龄，无法计算时为 "0"
     * @throws ParseException
     */
    public static String calculateDatePoor(String bornDate) throws ParseException {
        try {
            String year = "0";

            if (TextUtils.isEmpty(bornDate)) {
                return year;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date bornTime = sdf.parse(bornDate);

            // Formatting now and parsing it back drops the time of day, so both dates sit at
            // midnight and their difference is a whole number of days.
            Date currTime = sdf.parse(sdf.format(new Date()));//获取当前日期

            // A birth date after today gives "0" instead of a negative age.
            if (bornTime.getTime() > currTime.getTime()) {
                return year;
            }

            long diff = currTime.getTime() - bornTime.getTime();//这样得到的差值是毫秒级别

            // Integer division floors to whole days, and the age is then days / 365 with no
            // leap-year adjustment, so 3652 days gives 10.005, which becomes "10.00" and an age of
            // 10.
            long days = diff / (1000 * 60 * 60 * 24);

            // US symbols force '.' as the decimal separator, so Double.valueOf below can parse the
            // text even where the default locale writes a comma.
            DecimalFormat df1 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)); // 保留小数点后2位
            df1.setRoundingMode(RoundingMode.DOWN);
            // The value is cut down to two places before the int cast truncates it. For example,
            // 400 days gives "1.09" and an age of 1, and 364 days gives "0.99", which is an
            // age of 0.
            String formatFloat = df1.format(days / (float) 365);

            if (TextUtils.isEmpty(formatFloat)) {
                return year;
            }

            double num2 = Double.valueOf(formatFloat);

            year = String.valueOf((int) num2);

            return year;

        } catch (ParseException e) {
            // An unparsable bornDate ends up here and the method returns "0".
            e.printStackTrace();
        }

        return "0";
    }


    /**
     * 根据生日获取 年，月
     *
     * @param bornDate 生日 yyyy-MM-dd
     * @return 按 "-" 拆分后的数组
     */
    public static String[] calculateDate(String bornDate) {

        // "1990-05-12" splits into ["1990", "05", "12"], and a null bornDate throws
        // NullPointerException here.
        String[] str = bornDate.split("-");

        return str;
    }


    /**
     * 获取当前年
     */
    public static int getYear() {
        Calendar cal = null;
        cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }


    /**
     * @param time 输入 time Long
     * @return 输出 时间格式 yyyy-MM-dd HH:mm:ss
     */
    public static String timeDate(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc_time = Long.valueOf(time);
        // The input is epoch seconds and must fit in an int, because Integer.parseInt throws
        // NumberFormatException for anything larger or non-numeric.
        int i_time = Integer.parseInt(time);
        // The 1000L literal makes the multiplication long, which keeps an int product from
        // overflowing for values above about 2.1 million seconds.
        String times = sdr.format(new Date(i_time * 1000L));
        return times;

    }

    /**
     * 根据毫秒值计算时分秒
     * @param ms 毫秒
     * @return 时分秒的字符串, 时间小于0时为 00:00:00.
     */
    public static String getCountTimeByLong(long ms) {
        int hour;
        int minute;
        int second;
        // For 3725000 ms this gives 3725 s, then hour 1, remainder 125, minute 2 and second 5,
        // which prints as "01:02:05". Hours have no cap at 24, so 90000 s prints "25:00:00".
        int secondStr = (int) (ms / 1000);
        hour = secondStr / (60 * 60);
        int n = secondStr % (60 * 60);
        minute = n / (60);
        second = n % (60);


        // Java division and remainder truncate toward zero, so any negative ms makes every part
        // zero or negative, and these clamps turn it into "00:00:00".
        if(0 > hour){
            hour = 0;
        }
        if(0 > minute){
            minute = 0;
        }
        if(0 > second){
            second = 0;
        }

        String htr = "";
        String mtr = "";
        String str = "";

        StringBuilder sb = new StringBuilder();
        // Values below 10 get a leading zero, and hours of 100 or more print with three digits.
        if (hour < 10) {
            htr = "0" + hour;
            sb.append(htr);
            sb.append(":");
        } else {
            htr = hour + "";
            sb.append(htr);
            sb.append(":");
        }

        if (minute < 10) {
            mtr = "0" + minute;
            sb.append(mtr);
            sb.append(":");
        } else {
            mtr = minute + "";
            sb.append(mtr);
            sb.append(":");
        }
        if (second < 10) {
            str = "0" + second;
            sb.append(str);
        } else {
            str = second + "";
            sb.append(str);
        }
        return sb.toString();
    }


    /**
     * 获取一个五位随机数
     */
    public static int getTimestamp() {

        Random rand = new Random();

        // nextInt(90000) yields 0 to 89999, and adding 10000 shifts the result to 10000 to 99999,
        // which is always five digits.
        int randomNum = rand.nextInt(90000) + 10000;

        return randomNum;
    }


    /**
     * 获取当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        long time = System.currentTimeMillis();
        final Date data = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String t = format.format(data);
        return t;
    }

    /**
     * 获取当前日期 MMdd
     */
    public static String getMmDd() {
        long time = System.currentTimeMillis();
        final Date data = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("MMdd", Locale.getDefault());
        String t = format.format(data);
        return t;
    }


    public static String getCurrentDate(String pattern) {
        // The caller's pattern is used as given, and SimpleDateFormat throws
        // IllegalArgumentException for an invalid one.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date();
        return sdf.format(date);
    }


    /**
     * 获取时间的方法： HH:mm, 昨天 HH:mm,  yyyy-MM-dd HH:mm
     *
     * @param dateTime 毫秒时间戳
     */
    public static String getDateTimeStr(long dateTime) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date currDate = new Date();
            String currDateStr = dateFormat.format(currDate);
            // This is today's midnight, in milliseconds, in the default time zone.
            long currDateTime = dateFormat.parse(currDateStr).getTime();
            // currDate is reused to hold the target timestamp, so the formatters below render
            // dateTime and not now.
            currDate.setTime(dateTime);
            // The window runs from yesterday's midnight up to tomorrow's midnight, and
            // 24*3600*1000 = 86,400,000 still fits in an int. With today's midnight as T, T+8h
            // gives "08:00", T-2h gives "昨天 22:00", and T-25h falls outside the window, so it
            // prints the full date and time.
            if (dateTime >= currDateTime - 24 * 3600 * 1000 && dateTime < currDateTime + 24 * 3600 * 1000) {
                String timeStr = new SimpleDateFormat("HH:mm").format(currDate);
                String retStr = "";
                if (dateTime >= currDateTime) {
                    retStr = timeStr;
                } else {
                    retStr =  "昨天 " + timeStr;
                }
                return retStr;
            } else {
                String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(currDate);
                return dateStr;
            }
        } catch (Exception e) {
            // On any failure the method returns null, so callers must handle null.
            e.printStackTrace();
        }
        return null;
    }

}
