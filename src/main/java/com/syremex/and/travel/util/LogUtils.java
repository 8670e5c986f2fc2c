/*
 * Writes messages to the Android log under one fixed tag at four levels.
 */
package com.syremex.and.travel.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "travel";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
