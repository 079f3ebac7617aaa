// Stand-in for the Umeng share SDK (com.umeng.umsdk:share-core, not served by the registry).
// No social app is reachable on this machine: nothing is installed and every share ends in onError.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/** Keeps the platform keys and file provider authorities the app registers. */
public class PlatformConfig {
    private static final Map<String, String> VALUES = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        VALUES.put("weixin.id", appId);
        VALUES.put("weixin.secret", appSecret);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        VALUES.put("sina.key", appKey);
        VALUES.put("sina.secret", appSecret);
        VALUES.put("sina.redirect", redirectUrl);
    }

    public static void setQQZone(String appId, String appKey) {
        VALUES.put("qq.id", appId);
        VALUES.put("qq.key", appKey);
    }

    public static void setSinaFileProvider(String authority) {
        VALUES.put("sina.provider", authority);
    }

    public static void setWXFileProvider(String authority) {
        VALUES.put("weixin.provider", authority);
    }

    public static void setQQFileProvider(String authority) {
        VALUES.put("qq.provider", authority);
    }

    public static String get(String name) {
        return VALUES.get(name);
    }
}
