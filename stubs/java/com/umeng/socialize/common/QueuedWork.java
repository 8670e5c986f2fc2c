// Stand-in for the Umeng share SDK's QueuedWork switch, written from this app's calls.
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
