package com.example.bookadmin.tools.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timestamps from the server are unix seconds.
 */
public class TimeUtils {

    // First day of the second sign in each month: 1月20日 starts 水瓶座, 2月19日 双鱼座, ...
    private static final int[] SIGN_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Thirteen entries, so December dates from the 22nd index one past the end and land on 摩羯座
     * again.
     */
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    // year % 12 == 0 is a year of the monkey (e.g. 2016)
    private static final String[] ANIMALS = {"猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊"};

    /**
     * Star sign of a birthday, e.g. (3, 21) gives "白羊座"; "" for a month outside 1..12.
     */
    public static String getConstellation(Integer month, Integer day) {
        // Month and day are unboxed, so a null throws NullPointerException. The day is not
        // range-checked.
        if (month < 1 || month > 12) {
            return "";
        }
        return day < SIGN_START_DAYS[month - 1] ? SIGNS[month - 1] : SIGNS[month];
    }

    /**
     * Chinese zodiac animal of a birth year (by calendar year), e.g. 2015 gives "羊".
     */
    public static String getZodiac(Integer year) {
        // Adding 12 before the second modulo keeps negative years in range: -1 gives index 11.
        return ANIMALS[((year % 12) + 12) % 12];
    }

    /**
     * A new formatter is made on each call, because SimpleDateFormat is not thread-safe to share.
     * Output uses the device's default time zone.
     */
    public static String getDateStringByTimeSTamp(Long timeStamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeStamp * 1000L));
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String getDuration(int ms) {
        // Minutes do not wrap into hours: 65000 gives "01:05" and 3600000 gives "60:00".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Unix seconds as text to "yyyy-MM-dd HH:mm:ss".
     */
    public static String stampToDate(String seconds) {
        // Throws NumberFormatException when the trimmed text is not a whole number.
        return getDateStringByTimeSTamp(Long.valueOf(seconds.trim()), "yyyy-MM-dd HH:mm:ss");
    }
}
