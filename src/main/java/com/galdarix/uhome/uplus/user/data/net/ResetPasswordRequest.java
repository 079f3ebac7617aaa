package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the SMS step of a password reset: the code goes to this phone.
 */
public class ResetPasswordRequest {
    @SerializedName("mobile")
    private final String phone;

    public ResetPasswordRequest(String phone) {
        this.phone = phone;
    }
}
