package com.galdarix.uhome.usdk.base.json.dto;

import java.util.Objects;

/**
 * 子设备的基本信息数据类。
 */
public class SlaveInfoDTO {
    /**
     * The getters and setters drop the m prefix, so the accessor names differ from these field
     * names.
     */
    private String mTypeId;
    private String mProductCode;
    private String mDiscoverMethod;
    private String mNetType;
    private String mNetAddr;

    /**
     * bindCode and deviceTempId appear in toString but take no part in equals or hashCode.
     */
    private String bindCode;
    private String deviceTempId;
    /**
     * A primitive, so it is 0 until set and can never be null.
     */
    private int sn;

    /**
     * 获取子设备类型ID。
     *
     * @return 返回子设备类型ID。
     */
    public String getTypeId() {
        return mTypeId;
    }

    /**
     * 设置子设备类型ID。
     *
     * @param mTypeId 子设备类型ID。
     */
    public void setTypeId(String mTypeId) {
        this.mTypeId = mTypeId;
    }

    /**
     * 获取子设备PC码。
     *
     * @return 返回子设备PC码。
     */
    public String getProductCode() {
        return mProductCode;
    }

    /**
     * 设置子设备PC码。
     *
     * @param mProductCode 子设备PC码。
     */
    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    /**
     * 获取子设备发现方式,例如：{@code BROADCAST}表示局域网扫描。
     *
     * @return 返回子设备发现方式。
     */
    public String getDiscoverMethod() {
        return mDiscoverMethod;
    }

    /**
     * 设置子设备发现方式。
     *
     * @param mDiscoverMethod 子设备发现方式。
     */
    public void setDiscoverMethod(String mDiscoverMethod) {
        this.mDiscoverMethod = mDiscoverMethod;
    }

    /**
     * 获取子设备连接类型,例如：{@code ETHERNET}为以太网。
     *
     * @return 返回子设备连接类型。
     */
    public String getNetType() {
        return mNetType;
    }

    /**
     * 设置子设备连接类型。
     *
     * @param mNetType 子设备连接类型。
     */
    public void setNetType(String mNetType) {
        this.mNetType = mNetType;
    }

    /**
     * 获取子设备连接地址，值是子设备直连网关设备的ID。
     *
     * @return 返回子设备连接地址。
     */
    public String getNetAddr() {
        return mNetAddr;
    }

    /**
     * 设置子设备连接地址。
     *
     * @param mNetAddr 子设备连接地址。
     */
    public void setNetAddr(String mNetAddr) {
        this.mNetAddr = mNetAddr;
    }

    /**
     * 获取子设备绑定码。
     *
     * @return 返回子设备绑定码。
     */
    public String getBindCode() {
        return bindCode;
    }

    /**
     * 设置子设备绑定码。
     *
     * @param bindCode 子设备绑定码。
     */
    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    /**
     * 获取网关为关联子设备分配ID值。
     *
     * @return 返回网关为关联子设备分配ID值。
     */
    public String getDeviceTempId() {
        return deviceTempId;
    }

    /**
     * 设置网关为关联子设备分配ID值。
     *
     * @param deviceTempId 网关为关联子设备分配ID值。
     */
    public void setDeviceTempId(String deviceTempId) {
        this.deviceTempId = deviceTempId;
    }

    /**
     * 获取SN。
     * <p>
     * ps. 限JSON序列化。
     * <p/>
     *
     * @return 返回SN。
     */
    public int getSn() {
        return sn;
    }

    /**
     * 设置SN。
     * <p>
     * ps. 限JSON序列化。
     * <p/>
     *
     * @param sn SN。
     */
    public void setSn(int sn) {
        this.sn = sn;
    }

    /**
     * 比较是否相等。
     *
     * @param object 比较的对象
     * @return 返回是否相等。
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Exact class match: a subclass instance never equals a base instance, even when all
        // compared fields match.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        SlaveInfoDTO dto = (SlaveInfoDTO) object;
        // Only these five fields decide equality; two DTOs that differ only in bindCode,
        // deviceTempId or sn are equal.
        return Objects.equals(mTypeId, dto.mTypeId) &&
                Objects.equals(mProductCode, dto.mProductCode) &&
                Objects.equals(mDiscoverMethod, dto.mDiscoverMethod) &&
                Objects.equals(mNetType, dto.mNetType) &&
                Objects.equals(mNetAddr, dto.mNetAddr);
    }

    /**
     * 获取HashCode的值。
     *
     * @return 返回HashCode的值。
     */
    @Override
    public int hashCode() {
        // Must hash exactly the fields that equals compares, or equal objects could land in
        // different hash buckets.
        return Objects.hash(mTypeId, mProductCode, mDiscoverMethod, mNetType, mNetAddr);
    }

    /**
     * 转字符串。
     *
     * @return 返回字符串。
     */
    @Override
    public String toString() {
        // Prints sn, bindCode and deviceTempId even though equals ignores them, so equal objects
        // can print differently.
        return "SlaveInfoDTO{" +
                "sn=" + sn +
                ", mTypeId='" + mTypeId + '\'' +
                ", mProductCode='" + mProductCode + '\'' +
                ", mDiscoverMethod='" + mDiscoverMethod + '\'' +
                ", mNetType='" + mNetType + '\'' +
                ", mNetAddr='" + mNetAddr + '\'' +
                ", bindCode='" + bindCode + '\'' +
                ", deviceTempId='" + deviceTempId + '\'' +
                '}';
    }
}
