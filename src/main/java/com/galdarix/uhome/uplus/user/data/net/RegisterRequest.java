/*
 * Immutable signup body. The SerializedName annotations give the wire keys, so the Java field
 * phone goes out as mobile. With no getters, the values are read only through serialization.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

/**
 * Body of signing up with a phone, its SMS code and a password.
 */
public class RegisterRequest {
    @SerializedName("mobile")
    private final String phone;

    @SerializedName("verification_code")
    private final String verificationCode;

    @SerializedName("password")
    private final String password;

    @SerializedName("invitation_code")
    private final String invitationCode;

    public RegisterRequest(String phone, String verificationCode, String password, String invitationCode) {
        this.phone = phone;
        this.verificationCode = verificationCode;
        this.password = password;
        this.invitationCode = invitationCode;
    }
}
