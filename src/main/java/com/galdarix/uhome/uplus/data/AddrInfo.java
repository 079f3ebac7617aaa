/*
 * Holds one shipping address: a name, a phone, the address text, the province, city and area names
 * with their codes, and a default flag. It is filled either from a cloud JSON object or field by
 * field through setters. It travels between pages as a Parcelable. writeToParcel and CREATOR must
 * use the same order, ten strings and then the isDefault int, or fields come back shifted into
 * each other.
 */
package com.galdarix.uhome.uplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 用户收货地址, 由云端 json 解析; isDefault 为1表示默认地址.
 */
public class AddrInfo implements Parcelable {
    private String id;
    private String name;
    private String phone;
    private String address;
    private String province;
    private String city;
    private String area;
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    private int isDefault;

    /**
     * Leaves every string null and isDefault at 0, so it suits filling through setters.
     */
    public AddrInfo() {
    }

    /** The address pages hand one address or the whole list on in intents. */
    public static final Creator<AddrInfo> CREATOR = new Creator<AddrInfo>() {
        @Override
        public AddrInfo createFromParcel(Parcel in) {
            // Reads the fields in exactly the order writeToParcel writes them. Any field added to
            // the class must go into both places at the same position.
            AddrInfo info = new AddrInfo();
            info.id = in.readString();
            info.name = in.readString();
            info.phone = in.readString();
            info.address = in.readString();
            info.province = in.readString();
            info.city = in.readString();
            info.area = in.readString();
            info.provinceCode = in.readString();
            info.cityCode = in.readString();
            info.areaCode = in.readString();
            // isDefault is written last and read back as an int.
            info.isDefault = in.readInt();
            return info;
        }

        @Override
        public AddrInfo[] newArray(int size) {
            return new AddrInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. A null string written here comes back as null.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(provinceCode);
        dest.writeString(cityCode);
        dest.writeString(areaCode);
        dest.writeInt(isDefault);
    }

    /**
     * 从云端返回的 json 解析, 键名与字段名相同; json 为null时各字段保持默认值.
     */
    public AddrInfo(JSONObject json) {
        // With a null object every string stays null and isDefault stays 0.
        if (json == null) {
            return;
        }
        // optString gives "" for a missing key, so after parsing a missing field is empty rather
        // than null.
        id = json.optString("id");
        name = json.optString("name");
        phone = json.optString("phone");
        address = json.optString("address");
        province = json.optString("province");
        city = json.optString("city");
        area = json.optString("area");
        provinceCode = json.optString("provinceCode");
        cityCode = json.optString("cityCode");
        areaCode = json.optString("areaCode");
        // optInt gives 0 when the key is missing, which leaves the address not marked as default.
        isDefault = json.optInt("isDefault");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
