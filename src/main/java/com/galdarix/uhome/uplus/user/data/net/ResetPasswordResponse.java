/*
 * Result of a password reset: the success flag from JSON success, and error codes for a rejected
 * password, bad credentials and the cannot_getback_more case.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordResponse extends UserCenterResponse {
    public static final String ERROR_INVALID_PASSWORD = "invalid_password";
    public static final String ERROR_BAD_CREDENTIALS = "bad_credentials";
    public static final String ERROR_CANNOT_GET_BACK_MORE = "cannot_getback_more";

    @SerializedName("success")
    private boolean isSuccess;

    public boolean getIsSuccess() {
        return isSuccess;
    }
}
