package com.galdarix.uhome.uplus.upverification.business;

import com.galdarix.uhome.uplus.upverification.callback.VerificationCallback;

/**
 * Signs the user in with the login token the carrier gave for the phone's number.
 */
public interface OneKeyLogin {

    void operate(String loginToken, VerificationCallback callback);
}
