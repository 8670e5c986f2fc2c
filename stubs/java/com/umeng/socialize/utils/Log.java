// Stand-in for the Umeng share SDK's log switch, written from this app's calls.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = false;
}
