/*
 * Holds one discovered device's three identifiers, a temporary id, a device id and a mac, and
 * mirrors them into its ConfigurableDeviceInfo and DeviceInfo parts whenever refresh accepts new
 * values. refresh refuses ids that conflict with ones already set, so an object never switches to
 * a different temporary id or device id, though its mac may change. A single observable is handed
 * to the QC part as well as used by the notify methods here. clone copies the scan and QC parts
 * but keeps the rest shared.
 */
package com.galdarix.uhome.usdk.base.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.api.observer.DeviceInfoObservable;
import com.galdarix.uhome.usdk.base.api.observer.DeviceInfoObserver;

import java.util.Objects;

/**
 * uSDK已发现的设备
 * 该类中包含设备的基本信息，如ID、MAC、设备类型。
 */
public class UHomeDeviceInfo implements Cloneable {

    /**
     * volatile, so a flag written on one thread is seen by reads on another without locking.
     */
    private volatile boolean isBindWithoutWifiNotFinished;

    private final DeviceInfoObservable mObservable = new DeviceInfoObservable();
    private final DeviceInfo mDeviceInfo;
    private ConfigurableDeviceInfo mScanInfo;
    private QCDeviceInfo mQCDeviceInfo;
    private String deviceTmpId;
    private String deviceId;
    private String mac;
    private String typeId;

    UHomeDeviceInfo(String deviceTmpId, String deviceId, String mac) {
        this.deviceTmpId = deviceTmpId;
        this.deviceId = deviceId;
        this.mac = mac;
        this.mScanInfo = new ConfigurableDeviceInfo();
        this.mDeviceInfo = new DeviceInfo();
        // Built before refresh so the QC part gets the shared observable; refresh then copies the
        // constructor ids into the scan and device parts.
        this.mQCDeviceInfo = new QCDeviceInfo(mObservable);
        this.refresh(deviceTmpId, deviceId, mac);
    }

    /**
     * 刷新设备信息
     *
     * @param deviceTmpId 更新后的deviceTmpId
     * @param deviceId    更新后的deviceId
     * @param mac         更新后的mac
     * @return 返回false表示数据非法
     */
    public boolean refresh(String deviceTmpId, String deviceId, String mac) {
        // A call is rejected whole when a non-empty tmp id or device id differs from a non-empty
        // stored one, and mac is never checked. Example: with stored device id A, refresh(null, B,
        // m) returns false and changes nothing, while refresh(null, null, m) returns true.
        if (!isInvalidId(deviceTmpId, this.deviceTmpId) && !isInvalidId(deviceId, this.deviceId)) {
            // Empty or null arguments keep the stored value, so a partial update never clears an
            // id.
            if (!TextUtils.isEmpty(deviceTmpId)) {
                this.deviceTmpId = deviceTmpId;
                this.mScanInfo.setDeviceTmpId(deviceTmpId);
                this.mDeviceInfo.setDeviceTmpId(deviceTmpId);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                this.deviceId = deviceId;
                this.mDeviceInfo.setDevId(deviceId);
            }
            if (!TextUtils.isEmpty(mac)) {
                this.mac = mac;
                // The mac doubles as the scan part's device id as well as its wifi mac.
                this.mScanInfo.setDevId(mac);
                this.mScanInfo.setWifiMac(mac);
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean isInvalidId(String paramId, String currentId) {
        return !TextUtils.isEmpty(paramId) && !TextUtils.isEmpty(currentId) && !Objects.equals(paramId, currentId);
    }

    /**
     * 订阅设备属性更新的消息
     *
     * @param observer 属性更新的回调
     */
    public void registerDataSetObserver(DeviceInfoObserver observer) {
        if (observer == null) {
            return;
        }
        // Any exception from the observable is swallowed, so the caller gets no sign of whether
        // the observer was added.
        try {
            this.mObservable.registerObserver(observer);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * 取消订阅设备属性更新的消息
     *
     * @param observer 属性更新的回调
     */
    public void unregisterDataSetObserver(DeviceInfoObserver observer) {
        if (observer == null) {
            return;
        }
        try {
            this.mObservable.unregisterObserver(observer);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * 触发具体某项属性变化的通知，比如名称等可配置的属性
     *
     * @param change 属性的定义
     */
    public void notifyDataSetChanged(int change) {
        this.mObservable.notifyChanged(change);
    }

    /**
     * 触发所有的属性变化的通知
     */
    public void notifyAllDataSetChanged() {
        // Sends the fixed change code 100 through the same observable path as
        // notifyDataSetChanged.
        this.mObservable.notifyChanged(100);
    }

    /**
     * 可配置的属性，比如名称
     *
     * @return 可配置的属性
     */
    public ConfigurableDeviceInfo getConfigurableInfo() {
        return this.mScanInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return this.mDeviceInfo;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    /**
     * 获取IOT平台分配的唯一标识。
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取设备的mac地址
     */
    public String getMac() {
        return mac;
    }

    /**
     * 设备产品id
     */
    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
        // The type id is not part of refresh, so only this setter writes it, mirrored into the
        // scan part.
        this.mScanInfo.setUplusId(typeId);
    }

    public QCDeviceInfo initializeQCController(QCDeviceController qcDeviceController) {
        this.mQCDeviceInfo.setQCDeviceController(qcDeviceController);
        return this.mQCDeviceInfo;
    }

    public boolean isPureBLEDevice() {
        int channelMask = this.mDeviceInfo.getChannel();

        // A nonzero accessory wifi value rules out pure BLE before the channel mask is read, and a
        // mask of 0 counts as pure BLE.
        if (this.mDeviceInfo.getBleInfo().getAccessoryWifi() != 0) {

            return false;
        }
        if (channelMask == 0) {
            return true;
        }
        return DeviceChannel.contains(channelMask, 2);
    }

    public QCDeviceInfo getQCDeviceInfo() {
        return this.mQCDeviceInfo;
    }

    public boolean isBindWithoutWifiNotFinished() {
        return this.isBindWithoutWifiNotFinished;
    }

    public void setBindWithoutWifiNotFinished(boolean isBindWithoutWifiNotFinished) {
        this.isBindWithoutWifiNotFinished = isBindWithoutWifiNotFinished;
    }

    public boolean isSupportTlv() {
        // True as soon as any of the cloud, local or BLE parts reports support, checked in that
        // order.
        return getDeviceInfo().getCloudInfo().isSupportTlv() || getDeviceInfo().getLocalInfo().isSupportTlv() || getDeviceInfo().getBleInfo().isSupportTlv();
    }


    @Override
    public UHomeDeviceInfo clone() {
        UHomeDeviceInfo dupDeviceInfo = null;
        try {
            // 只针对mScanInfo和mQCDeviceInfo作了深拷贝，其他引用对象未实现深拷贝
            dupDeviceInfo = (UHomeDeviceInfo) super.clone();
            dupDeviceInfo.mScanInfo = this.mScanInfo.clone();
            dupDeviceInfo.mQCDeviceInfo = this.mQCDeviceInfo.clone();
        } catch (CloneNotSupportedException e) {
            uSDKLogger.e("Clone configure device info error", e);
        }
        // Returns null, after logging, if cloning fails; the clone shares this object's observable
        // and DeviceInfo.
        return dupDeviceInfo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UHomeDeviceInfo").append("{");
        builder.append("hashCode=").append(this.hashCode()).append(", ");
        builder.append("name=").append(this.mScanInfo.getName()).append(", ");
        builder.append("deviceTmpId='").append(this.deviceTmpId).append('\'').append(", ");
        builder.append("deviceId='").append(this.deviceId).append('\'').append(", ");
        builder.append("mac='").append(this.mac).append('\'');
        builder.append("}");
        return builder.toString();
    }
}
