/*
 * Result of a logout call: a success flag from JSON success and the error code for invalid uhome
 * parameters.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

public class LogoutResponse extends UserCenterResponse {

    public static final String ERROR_INVALID_UHONE_PARAMS = "invalid_uhome_params";

    @SerializedName("success")
    private boolean isSuccess;

    public boolean getIsSuccess() {
        return isSuccess;
    }
}
