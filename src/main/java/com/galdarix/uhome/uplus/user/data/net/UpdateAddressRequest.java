/*
 * Request body for updating an address, built as a UserAddress from a domain AddressInfo; the id
 * accessors throw.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;

public class UpdateAddressRequest extends UserAddress {


    /**
     * getId and setId both throw IllegalStateException, so no code may read or set an id through
     * this type, including code that treats it as a UserAddress.
     */
    @Override
    public String getId() {
        throw new IllegalStateException("ERROR! This method is not supported !");
    }

    @Override
    public void setId(String id) {
        throw new IllegalStateException("ERROR! This method is not supported !");
    }

    public UpdateAddressRequest() {
    }

    /**
     * Copies the name, the phone and the default flag, then the province, city and area names and
     * codes and the detail line into the nested address. isService is always false. getAddress()
     * must already return a non-null Address.
     */
    public UpdateAddressRequest(AddressInfo addressInfo) {
        this.setReceiverName(addressInfo.getName());
        this.setReceiverPhone(addressInfo.getPhone());
        this.setIsDefault(addressInfo.getIsDefault());
        this.setIsService(false);
        UserAddress.Address address = this.getAddress();
        address.setProvince(addressInfo.getProvince());
        address.setProvinceId(addressInfo.getProvinceCode());
        address.setCity(addressInfo.getCity());
        address.setCityId(addressInfo.getCityCode());
        address.setDistrict(addressInfo.getArea());
        address.setDistrictId(addressInfo.getAreaCode());
        address.setDetail(addressInfo.getAddress());
    }
}
