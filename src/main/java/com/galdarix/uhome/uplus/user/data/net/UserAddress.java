/*
 * Mirrors one user-center address: receiver, flags, and a nested Address with the name and id of
 * province, city and district plus the street detail. toAddressInfo turns it into the domain
 * AddressInfo, renaming district to area and ids to codes, and converting isDefault to the 1/0
 * that AddressInfo.setIsDefault expects. userId and isService have no counterpart in AddressInfo
 * and are dropped on conversion.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;

/**
 * One delivery address as the user center sends and takes it. The request bodies extend it and
 * block the id accessors they must not carry.
 */
public class UserAddress {

    private String id;

    private String userId;

    private String receiverName;

    private String receiverPhone;

    private boolean isDefault;

    private boolean isService;

    /**
     * Starts as an empty Address rather than null; toAddressInfo still checks for null before
     * reading it.
     */
    private Address address = new Address();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean getIsService() {
        return isService;
    }

    public void setIsService(boolean isService) {
        this.isService = isService;
    }

    /**
     * Returns the live nested object, so callers fill it in place; there is no setter for it.
     */
    public Address getAddress() {
        return address;
    }

    /**
     * The reverse of UpdateAddressRequest(AddressInfo): district maps to area, the ids to the codes.
     */
    public AddressInfo toAddressInfo() {
        AddressInfo info = new AddressInfo();
        info.setId(id);
        info.setName(receiverName);
        info.setPhone(receiverPhone);
        // AddressInfo takes the flag as an int and compares it with 1, so true goes over as 1 and
        // false as 0, and the boolean survives the round trip.
        info.setIsDefault(isDefault ? 1 : 0);
        // With a null address only the id, name, phone and default flag are filled, and every
        // location field stays null.
        if (address != null) {
            info.setProvince(address.getProvince());
            info.setProvinceCode(address.getProvinceId());
            info.setCity(address.getCity());
            info.setCityCode(address.getCityId());
            // The district becomes the area, and each id becomes the matching code, e.g.
            // districtId becomes areaCode.
            info.setArea(address.getDistrict());
            info.setAreaCode(address.getDistrictId());
            // The street detail becomes AddressInfo's address text.
            info.setAddress(address.getDetail());
        }
        return info;
    }

    /**
     * Location part of an address: each level has a display name and an id.
     */
    public static class Address {
        private String province;
        private String provinceId;
        private String city;
        private String cityId;
        private String district;
        private String districtId;
        private String detail;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDistrictId() {
            return districtId;
        }

        public void setDistrictId(String districtId) {
            this.districtId = districtId;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
