package com.syremex.and.travel.util;

public class FastCheckUtils {
    private static final long MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * True when this click follows the last accepted one within half a second.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
