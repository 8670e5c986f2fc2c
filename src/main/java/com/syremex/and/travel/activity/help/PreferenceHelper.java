package com.syremex.and.travel.activity.help;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings in SharedPreferences.
 */
public class PreferenceHelper {
    private static final String NAME = "app_preference";
    private final SharedPreferences sp;

    public PreferenceHelper(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the update state: code 0 up to date, 1 a new version, 2 a forced update; and the
     * newest version's name.
     */
    public void setInstallMsg(int code, String versionName) {
        sp.edit().putInt("car_install", code).putString("car_install_mention", versionName).apply();
    }

    public String getStringPreference(String key) {
        return sp.getString(key, "");
    }

    public int getIntegerPreference(String key) {
        return sp.getInt(key, 0);
    }

    public boolean getBooleanPreference(String key) {
        return sp.getBoolean(key, false);
    }
}
