/*
 * Holds the fields read from a mesh device's UUID JSON under the JSONField keys such as company_id
 * and product_id, plus fields that only setters fill. After parsing, decodeProperties turns the
 * Base64 text in companyId and reserved into UTF-8 strings in place, using decodeProperty for each
 * value; that helper leaves blank input alone and keeps the original on failure. getDeviceId
 * derives an id from address on every call instead of storing one. equals and hashCode cover all
 * twelve fields.
 */
package com.galdarix.uhome.search.service.entity;

import android.os.Build;
import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * device uuid info
 */
public final class MeshDeviceUUIDInfo {
    /**
     * decodeProperties treats this as Base64, so it holds encoded text from parsing until that
     * call replaces it.
     */
    @JSONField(name = "company_id")
    private String mCompanyId;
    @JSONField(name = "product_id")
    private String mProductCode;
    @JSONField(name = "mac")
    private String mMac;
    @JSONField(name = "version")
    private int mVersion;
    @JSONField(name = "is_silence")
    private int mSilence;
    @JSONField(name = "bit_reserved")
    private int mBitReserved;
    /**
     * decodeProperties decodes this in place the same way as mCompanyId.
     */
    @JSONField(name = "reserved")
    private String mReserved;
    /**
     * With deserialize = false, this field and the next two are skipped when JSON is parsed into
     * the object and are filled only through their setters.
     */
    @JSONField(deserialize = false)
    private String mLongProductCode;
    @JSONField(deserialize = false)
    private String devUuid;
    @JSONField(deserialize = false)
    private String typeId;
    /**
     * name and address carry no JSONField; address is the source for getDeviceId.
     */
    private String name;
    private String address;

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public void setCompanyId(String mCompanyId) {
        this.mCompanyId = mCompanyId;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public String getLongProductCode() {
        return mLongProductCode;
    }

    public void setLongProductCode(String mLongProductCode) {
        this.mLongProductCode = mLongProductCode;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mMac) {
        this.mMac = mMac;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }

    public int getSilence() {
        return mSilence;
    }

    public void setSilence(int mSilence) {
        this.mSilence = mSilence;
    }

    public int getBitReserved() {
        return mBitReserved;
    }

    public void setBitReserved(int mBitReserved) {
        this.mBitReserved = mBitReserved;
    }

    public String getReserved() {
        return mReserved;
    }

    public void setReserved(String mReserved) {
        this.mReserved = mReserved;
    }

    public String getDevUuid() {
        return devUuid;
    }

    public void setDevUuid(String devUuid) {
        this.devUuid = devUuid;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Computed on each call by passing address to SDKUtils.trimDeviceId; nothing is cached, so a
     * later setAddress shows up at once.
     */
    public String getDeviceId() {
        return SDKUtils.trimDeviceId(address);
    }

    /**
     * 解码设备信息
     */
    public void decodeProperties() {
        // Each call decodes the current values again, so a second call would treat already decoded
        // text as Base64; call it once per parsed instance.
        setCompanyId(decodeProperty(mCompanyId));
        setReserved(decodeProperty(mReserved));
    }

    private String decodeProperty(String property) {
        // Input that StringUtil.isNullOrBlank accepts is returned as is, with no decode attempt
        // and no log.
        if (StringUtil.isNullOrBlank(property)) {
            // don't need decode
            return property;
        }

        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and the catch
            // below takes it; property is reassigned only after decoding and the String build both
            // succeed, so on any failure the original text is returned.
            byte[] resultBytes = Base64.decode(property, Base64.DEFAULT);
            // Below KITKAT the charset-name overload is used; it declares
            // UnsupportedEncodingException, which the same catch absorbs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                property = new String(resultBytes, StandardCharsets.UTF_8);
            } else {
                property = new String(resultBytes, "UTF-8");
            }
        } catch (Exception e) {
            // log and return the undecoded value
            uSDKLogger.e(
                    "Decode content: %s error",
                    property,
                    e.getMessage()
            );
        }

        return property;
    }

    /**
     * Uses a getClass check, so only exact MeshDeviceUUIDInfo instances compare equal; all twelve
     * fields must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MeshDeviceUUIDInfo that = (MeshDeviceUUIDInfo) o;
        return mVersion == that.mVersion
            && mSilence == that.mSilence
            && mBitReserved == that.mBitReserved
            && Objects.equals(mCompanyId, that.mCompanyId)
            && Objects.equals(mProductCode, that.mProductCode)
            && Objects.equals(mMac, that.mMac)
            && Objects.equals(mReserved, that.mReserved)
            && Objects.equals(mLongProductCode, that.mLongProductCode)
            && Objects.equals(devUuid, that.devUuid)
            && Objects.equals(typeId, that.typeId)
            && Objects.equals(name, that.name)
            && Objects.equals(address, that.address);
    }

    /**
     * Hashes the same twelve fields as equals; both setters and decodeProperties change the hash,
     * so an instance must not be changed while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mCompanyId, mProductCode, mMac, mVersion, mSilence, mBitReserved,
            mReserved, mLongProductCode, devUuid, typeId, name, address);
    }

    @Override
    public String toString() {
        return "MeshDeviceUUIDInfo{" +
            "mCompanyId='" + mCompanyId + '\'' +
            ", mProductCode='" + mProductCode + '\'' +
            ", mMac='" + mMac + '\'' +
            ", mVersion=" + mVersion +
            ", mSilence=" + mSilence +
            ", mBitReserved=" + mBitReserved +
            ", mReserved='" + mReserved + '\'' +
            ", mLongProductCode='" + mLongProductCode + '\'' +
            ", devUuid='" + devUuid + '\'' +
            ", typeId='" + typeId + '\'' +
            ", name='" + name + '\'' +
            ", address='" + address + '\'' +
            '}';
    }
}
