/*
 * Stores and reads one boolean "don't remind again" flag in the "sp_user" preferences; it reads as
 * false until it is set.
 */
package com.syremex.and.travel.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private final static String DONTREMINDEAGAIN = "dontRemindeAgain";

    public static void setDontReminde(Context mContext, boolean dontReminde) {
        SharedPreferences sp = mContext.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        sp.edit().putBoolean(DONTREMINDEAGAIN, dontReminde).commit();
    }
    public static boolean getDontReminde(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        return sp.getBoolean(DONTREMINDEAGAIN,false);
    }
}
