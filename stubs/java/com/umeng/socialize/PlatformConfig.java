// Stand-in for the Umeng share SDK's PlatformConfig, written from this app's calls: keeps the keys it is given.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinId, weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
