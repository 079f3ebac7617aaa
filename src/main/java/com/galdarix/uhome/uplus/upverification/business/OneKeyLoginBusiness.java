package com.galdarix.uhome.uplus.upverification.business;

import com.galdarix.uhome.uplus.upverification.callback.VerificationCallback;

/**
 * The default one-key sign-in. It needs the account server that takes carrier login tokens; that
 * sign-in service is not reachable here, so every token is refused and the app goes on to its
 * ordinary login page.
 */
public class OneKeyLoginBusiness implements OneKeyLogin {

    public static final String CODE_NO_SERVICE = "-1";

    @Override
    public void operate(String loginToken, VerificationCallback callback) {
        if (callback != null) {
            callback.onFail(CODE_NO_SERVICE, "one-key sign-in service not available");
        }
    }
}
