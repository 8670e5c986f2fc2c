// Stand-in for the Baidu map SDK (written from the app's calls): keeps the application context, which the
// bitmap descriptors use to load resources and assets.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
