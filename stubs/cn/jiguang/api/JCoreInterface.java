/*
 * Stand-in for the Jiguang JCore SDK's JCoreInterface (not served by any registry here); there is
 * no core service to configure.
 */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void setWakeEnable(Context context, boolean enable) {
    }
}
