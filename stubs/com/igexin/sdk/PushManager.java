// Stand-in for the push vendor's push SDK (com.igexin.sdk, not served by any registry).
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push vendor's SDK entry point (not served by any registry). No push service
 * runs in this build, so stopping it only logs.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void stopService(Context context) {
        Log.d("PushManager", "stopService: no push service in this build");
    }
}
