// Stand-in for the Baidu SDK's logging class (written from the app's calls): hands over to android.util.Log.
package com.baidu.android.common.logging;

public class Log {
    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}
