/*
 * Result of registration: the success flag from JSON success, plus error codes for a bad phone
 * number, a wrong or expired verification code, a phone already in use and a rejected password.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse extends UserCenterResponse {

    public static final String ERROR_INVALID_PHONE_NUMBER = "invalid_phone_number";
    public static final String ERROR_VERIFICATION_CODE_NOT_MATCH = "verification_code_not_match";
    public static final String ERROR_VERIFICATION_CODE_EXPIRED = "verification_code_expired";
    public static final String ERROR_PHONE_NUMBER_OCCUPIED = "phone_number_occupied";
    public static final String ERROR_INVALID_PASSWORD = "invalid_password";

    @SerializedName("success")
    private boolean isSuccess;

    public boolean getIsSuccess() {
        return isSuccess;
    }
}
