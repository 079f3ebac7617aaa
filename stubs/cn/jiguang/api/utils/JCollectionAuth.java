/*
 * Stand-in for the Jiguang JCore SDK's JCollectionAuth (not served by any registry here): records
 * whether the app allowed data collection.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static volatile boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }
}
