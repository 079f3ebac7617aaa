// Stand-in for Tencent Shadow's com.tencent.shadow.dynamic.host.DynamicRuntime (not served). The
// real one keeps the last loaded runtime apk in preferences and puts it back into the class loader
// chain; here the record is kept and cleared, and nothing is loaded.
package com.tencent.shadow.dynamic.host;

import android.content.Context;
import android.content.SharedPreferences;

public final class DynamicRuntime {

    private static final String SP_NAME = "ShadowRuntimeLoader";
    private static final String KEY_RUNTIME_APK = "apkPath";

    private DynamicRuntime() {
    }

    public static void removeLastRuntimeInfo(Context context) {
        prefs(context).edit().remove(KEY_RUNTIME_APK).apply();
    }

    /**
     * True when a runtime was recorded by an earlier start.
     */
    public static boolean recoveryRuntime(Context context) {
        return prefs(context).getString(KEY_RUNTIME_APK, null) != null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
