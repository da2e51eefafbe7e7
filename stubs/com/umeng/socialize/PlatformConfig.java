// Stand-in for umeng share (not served by any registry): keeps the QQ app id and key.
package com.umeng.socialize;

public class PlatformConfig {

    private static String qqAppId;
    private static String qqAppKey;

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }
}
