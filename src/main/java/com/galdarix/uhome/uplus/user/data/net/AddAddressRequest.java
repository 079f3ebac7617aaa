/*
 * Request body for adding an address, filled from an AddressInfo through UpdateAddressRequest;
 * getUserId and setUserId throw IllegalStateException, as do the inherited id accessors.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;

public class AddAddressRequest extends UpdateAddressRequest {

    @Override
    public String getUserId() {
        throw new IllegalStateException("ERROR! This method is not supported !");
    }

    @Override
    public void setUserId(String userId) {
        throw new IllegalStateException("ERROR! This method is not supported !");
    }

    public AddAddressRequest() {
    }

    public AddAddressRequest(AddressInfo addressInfo) {
        super(addressInfo);
    }
}
