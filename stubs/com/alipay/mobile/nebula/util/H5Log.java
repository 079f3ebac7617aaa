/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.util;

import android.util.Log;

/** The container's log. */
public class H5Log {
    private H5Log() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
