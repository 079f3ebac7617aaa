/*
 * Result of a password change, holding only the success flag read from JSON success.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

public class UpdatePasswordResponse extends UserCenterResponse {
    @SerializedName("success")
    private boolean isSuccess;

    public boolean getIsSuccess() {
        return isSuccess;
    }
}
