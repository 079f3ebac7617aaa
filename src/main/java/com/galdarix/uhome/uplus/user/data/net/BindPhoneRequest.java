package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

/**
 * Body of binding a phone to the signed-in user, proved by the SMS code sent to it.
 */
public class BindPhoneRequest {
    @SerializedName("user_id")
    private final String userId;

    @SerializedName("mobile")
    private final String mobile;

    @SerializedName("verification_code")
    private final String verificationCode;

    public BindPhoneRequest(String userId, String mobile, String verificationCode) {
        this.userId = userId;
        this.mobile = mobile;
        this.verificationCode = verificationCode;
    }
}
