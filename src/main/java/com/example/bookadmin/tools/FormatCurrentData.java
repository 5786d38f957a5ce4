package com.example.bookadmin.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatCurrentData {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * A date text ("yyyy-MM-dd HH:mm:ss", as TestTime.getStrTime and TimeUtils.stampToDate give)
     * as 刚刚 / x分钟前 / x小时前 / x天前; 30 days or older gives the date "yyyy-MM-dd". Text that
     * is not such a date comes back as it is.
     */
    public static String getTimeRange(String dateText) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateText);
        } catch (ParseException e) {
            return dateText;
        }
        // Example: 90 minutes ago gives diff = 5,400,000 ms, which is under DAY and shows 1小时前 by
        // integer division. A future date gives a negative diff and 刚刚.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
