/*
 * Immutable body for changing a password, serialized under the keys old_password and new_password;
 * with no getters, its values leave only through the serializer.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

/**
 * Body of changing the signed-in user's password.
 */
public class UpdatePasswordRequest {
    @SerializedName("old_password")
    private final String oldPassword;

    @SerializedName("new_password")
    private final String newPassword;

    public UpdatePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
