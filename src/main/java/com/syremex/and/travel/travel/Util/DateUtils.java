package com.syremex.and.travel.travel.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * A time in seconds since the epoch as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDate(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * A span in milliseconds as "mm:ss", the minutes not wrapping at an hour.
     */
    public static String timeText(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
