package com.galdarix.uhome.uplus.upverification.callback;

import com.galdarix.uhome.uplus.upverification.data.VerificationData;

/**
 * Result of exchanging the carrier's login token for the user's sign-in.
 */
public interface VerificationCallback {

    void onSuccess(VerificationData verificationData);

    /** The account server refused the token. */
    void onFail(String code, String errorMsg);

    /** The exchange could not be made. */
    void onError(Throwable throwable);
}
