/*
 * Result of removing an address: a success flag from JSON success and the error code for info that
 * does not match.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

public class RemoveAddressResponse extends UserCenterResponse {

    public static final String ERROR_INFO_NOT_MATCHED = "info_not_matched";

    @SerializedName("success")
    private boolean isSuccess;

    public boolean getIsSuccess() {
        return isSuccess;
    }
}
