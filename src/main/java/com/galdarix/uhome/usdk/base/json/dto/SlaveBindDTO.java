/*
 * Holds the result of binding one sub-device, layered on the discovery fields it inherits from
 * SlaveInfoDTO. It adds a device id, trace id, account id, error code, bind info, extension text
 * and a progress counter. All of these are only stored and read through plain accessors. The
 * equals, hashCode and toString methods combine the inherited base fields with this class's own
 * fields.
 */
package com.galdarix.uhome.usdk.base.json.dto;

import java.util.Objects;

/**
 * 子设备的绑定信息数据类。
 */
public class SlaveBindDTO extends SlaveInfoDTO {
    /**
     * 子设备id。
     */
    private String devId;

    /**
     * 子设备创建业务的消息id，内容类似：{@code 0222403312250c3086}。
     */
    private String traceId;
    /**
     * Read and written through getuPlusId and setuPlusId, but it takes no part in equals, hashCode
     * or toString, so two objects that differ only here compare equal.
     */
    private String uPlusId;

    /**
     * 结果状态码，{@code 0}：表示成功。
     */
    private Integer error;

    /**
     * 子设备绑定信息。
     */
    private String bindSn;

    /**
     * 扩展字段。
     */
    private String extendInfo;

    /**
     * 进度，取值范围：0到(10+N)，N为进度所在网络下的设备数量。{@code 0}：表示搜索到设备，等待服务器生成devid。
     * {@code 10}：设备已生成devid,等待配网。{@code (10+N)}表示配网成功。
     */
    private Integer process;

    /**
     * 获取子设备ID。
     *
     * @return 返回子设备ID。
     */
    public String getDevId() {
        return devId;
    }

    /**
     * 设置子设备ID。
     *
     * @param devId 子设备ID。
     */
    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * 获取子设备创建业务消息ID。
     *
     * @return 返回子设备创建业务消息ID。
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * 设置子设备创建业务消息ID。
     *
     * @param traceId 子设备创建业务消息ID。
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * 获取智能优家账号ID。
     *
     * @return 返回智能优家账号ID。
     */
    public String getuPlusId() {
        return uPlusId;
    }

    /**
     * 设置智能优家账号ID。
     *
     * @param uPlusId 智能优家账号ID。
     */
    public void setuPlusId(String uPlusId) {
        this.uPlusId = uPlusId;
    }

    /**
     * 获取错误码。
     *
     * @return 返回错误码。
     */
    public Integer getError() {
        // Boxed Integer, so null means no code was set, which is distinct from 0 for success.
        return error;
    }

    /**
     * 设置错误码。
     *
     * @param error 错误码。
     */
    public void setError(Integer error) {
        this.error = error;
    }

    /**
     * 获取子设备绑定信息。
     *
     * @return 返回子设备绑定信息。
     */
    public String getBindSn() {
        return bindSn;
    }

    /**
     * 设置子设备绑定信息。
     *
     * @param bindSn 子设备绑定信息。
     */
    public void setBindSn(String bindSn) {
        this.bindSn = bindSn;
    }

    /**
     * 获取扩展字段。
     *
     * @return 返回扩展字段。
     */
    public String getExtendInfo() {
        return extendInfo;
    }

    /**
     * 设置扩展字段。
     *
     * @param extendInfo 扩展字段。
     */
    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    /**
     * 获取配网进度。
     *
     * @return 返回配网进度。
     */
    public Integer getProcess() {
        // Boxed Integer, so null means no progress was reported. For example, with 3 devices on
        // the network, the counter runs 0, then 10, then 13 on success.
        return process;
    }

    /**
     * 设置配网进度。
     *
     * @param process 配网进度。
     */
    public void setProcess(Integer process) {
        this.process = process;
    }

    /**
     * 比较是否相等。
     *
     * @param object 比较的对象。
     * @return 返回是否相等。
     */
    @Override
    public boolean equals(Object object) {
        // Same reference is equal without comparing any field.
        if (this == object) {
            return true;
        }

        // An exact class match is required, so a plain SlaveInfoDTO with the same base fields
        // never equals a SlaveBindDTO; this check also keeps the cast below from throwing.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        // The parent compares only type id, product code, discover method, net type and net
        // address. bindCode, deviceTempId and sn are compared by neither class.
        if (!super.equals(object)) {
            return false;
        }

        SlaveBindDTO dto = (SlaveBindDTO) object;
        // Objects.equals treats two nulls as equal, so fields left unset on both sides match.
        return Objects.equals(devId, dto.devId) &&
                Objects.equals(traceId, dto.traceId) &&
                Objects.equals(error, dto.error) &&
                Objects.equals(bindSn, dto.bindSn) &&
                Objects.equals(extendInfo, dto.extendInfo) &&
                Objects.equals(process, dto.process);
    }

    /**
     * 获取HashCode的值。
     *
     * @return 返回HashCode的值。
     */
    @Override
    public int hashCode() {
        // The parent hash covers the same five base fields that super.equals compares, and the own
        // fields listed here match those compared above, so equal objects get equal hashes.
        return Objects.hash(super.hashCode(), devId, traceId, error, bindSn, extendInfo, process);
    }

    /**
     * 转字符串。
     *
     * @return 返回字符串。
     */
    @Override
    public String toString() {
        // Inherited values are read through getters because the parent's fields are private. The
        // sn and uPlusId fields are not printed.
        return "SlaveBindDTO{" +
                "mTypeId='" + getTypeId() + '\'' +
                ", mProductCode='" + getProductCode() + '\'' +
                ", mDiscoverMethod='" + getDiscoverMethod() + '\'' +
                ", mNetType='" + getNetType() + '\'' +
                ", mNetAddr='" + getNetAddr() + '\'' +
                ", bindCode='" + getBindCode() + '\'' +
                ", deviceTempId='" + getDeviceTempId() + '\'' +
                ", devId='" + devId + '\'' +
                ", traceId='" + traceId + '\'' +
                ", error=" + error +
                ", bindSn='" + bindSn + '\'' +
                ", extendInfo='" + extendInfo + '\'' +
                ", process=" + process +
                '}';
    }
}
