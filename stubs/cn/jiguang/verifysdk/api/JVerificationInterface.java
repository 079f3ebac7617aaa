/*
 * Stand-in for the Jiguang JVerification SDK's JVerificationInterface (not served by any registry here). One-key login asks the mobile carrier for the number of the SIM in use; this machine has no carrier network, so the SDK starts but one-key login is never available: checkVerifyEnable answers false, and preLogin and loginAuth report failure, which sends the app to its ordinary login page.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {

    /** Codes the SDK reports: init done, prelogin done, login token got, token not got. */
    static final int CODE_INIT_SUCCESS = 8000;
    static final int CODE_PRELOGIN_SUCCESS = 7000;
    static final int CODE_LOGIN_TOKEN_FAILED = 6001;
    static final int CODE_PRELOGIN_FAILED = 7001;

    private static volatile boolean initSuccess;
    private static volatile JVerifyUIConfig uiConfig;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        initSuccess = true;
        if (callback != null) {
            callback.onResult(CODE_INIT_SUCCESS, "init success");
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** No carrier data network here, so the carrier cannot tell the number. */
    public static boolean checkVerifyEnable(Context context, boolean checkNetwork) {
        return false;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (listener != null) {
            listener.onResult(CODE_PRELOGIN_FAILED, "no carrier network", null);
        }
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        if (listener != null) {
            listener.onResult(CODE_LOGIN_TOKEN_FAILED, "no carrier network", null, null);
        }
    }

    public static void dismissLoginAuthActivity() {
    }
}
