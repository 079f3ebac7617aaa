package com.galdarix.uhome.uplus.loginpatch;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.vdn.VirtualDomain;

/**
 * Login checks for pages that need a signed-in user.
 */
public class AuthHelper {

    /**
     * The login page (the user center H5 app).
     */
    public static final String LOGIN_URL = "mpaas://usercenter";

    public enum AuthResult {
        RET_SUCCESS,
        RET_FAIL
    }

    public interface AuthCallback {
        void onResult(AuthResult result);
    }

    public static boolean isLogin() {
        return UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN;
    }

    /**
     * Reports RET_SUCCESS for a signed-in user. Otherwise it opens the login page and reports
     * RET_FAIL, so the caller leaves its flow to the login page.
     */
    public static void checkLogin(AuthCallback callback) {
        if (isLogin()) {
            callback.onResult(AuthResult.RET_SUCCESS);
            return;
        }
        try {
            VirtualDomain.getInstance().goToPage(LOGIN_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onResult(AuthResult.RET_FAIL);
    }
}
