package com.example.bookadmin.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TestTime {

    /**
     * Unix seconds as text to "yyyy-MM-dd HH:mm:ss" (the input FormatCurrentData.getTimeRange
     * reads); text that is not a number comes back as it is.
     */
    public static String getStrTime(String seconds) {
        try {
            // Seconds become milliseconds, e.g. "1500000000" gives 1,500,000,000,000 ms.
            // Formatting uses the device's default time zone.
            long time = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}
