// Stand-in for com.tencent.smtt.sdk.TbsFramework, the licensed entry of the Tencent X5 web engine,
// which the served tbssdk (44286) lacks. It keeps the app licence it is set up with and refuses every
// authentication: no licence service is reachable from this build, so the container stays on the
// system web view.
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.IAuthRequestCallback;

public class TbsFramework {

    /** The code the refusal carries. */
    public static final int ERROR_NO_LICENCE_SERVICE = -1;

    private static String appLicense;

    public static void setUp(Context context, String license) {
        appLicense = license;
    }

    public static void authenticateX5(boolean force, IAuthRequestCallback callback) {
        if (callback != null) {
            callback.onFailed(ERROR_NO_LICENCE_SERVICE, "X5 licence service not available"
                    + (appLicense == null || appLicense.isEmpty() ? ", no app licence" : ""));
        }
    }
}
