package com.syremex.and.travel.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }
}
