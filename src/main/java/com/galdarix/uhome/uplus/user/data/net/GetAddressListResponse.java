/*
 * Result of listing a user's addresses: Gson maps JSON success to the flag and the data array to a
 * list of UserAddress.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAddressListResponse extends UserCenterResponse {
    @SerializedName("success")
    private boolean isSuccess;
    /**
     * Null when the JSON has no data key.
     */
    @SerializedName("data")
    private List<UserAddress> addressList;

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public List<UserAddress> getAddressList() {
        return addressList;
    }
}
