package com.drarorel.android.mobiledictionary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Format1 is "yyyy-MM-dd HH:mm:ss", the form of the server's time fields.
 */
public class DateUtil {

    private static final String FORMAT1 = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrDayAsFormat1() {
        return getStrAsFormat1(System.currentTimeMillis());
    }

    public static String getStrAsFormat1(long millis) {
        return new SimpleDateFormat(FORMAT1, Locale.CHINA).format(new Date(millis));
    }

    /** The time in milliseconds, or 0 when text is not in Format1. */
    public static long getTimeFromFormat1(String text) {
        try {
            return new SimpleDateFormat(FORMAT1, Locale.CHINA).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
