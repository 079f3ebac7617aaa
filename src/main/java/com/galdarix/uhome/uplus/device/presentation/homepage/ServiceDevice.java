/*
 * Base for homepage device cards: it holds the texts, icons and alarm flag that a card shows and
 * keeps them in step with a live device. The two-argument constructor takes the device out of the
 * DeviceInfo, analyses it once if it is online and ready, and then subscribes to its change
 * notifications. Each change runs analysisDeviceStatus, then the subclass's
 * analysisDeviceAttributes while the device is online and ready, then the registered listener.
 * unsubUpDeviceChangeNotification removes that subscription.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.text.DecimalFormat;

public abstract class ServiceDevice {

    private static final String TAG = "ServiceDeviceStatus";

    public Context context;

    private DeviceInfo deviceInfo;

    private UpLegacyDevice upDevice;

    /**
     * Kept so that the same callback instance can be passed to unsubscribe.
     */
    private UpDeviceChangeCallback notificationCallback;

    /**
     * A single listener, told after each device change has been applied to the fields; when null,
     * nobody is told.
     */
    private DeviceChangeListener changeListener;

    /**
     * 设备主页图标
     */
    public int deviceIcnId;

    /**
     * 设备状态信息1
     */
    public String statusTxt1 = "";

    /**
     * 设备状态信息2
     */
    public String statusTxt2 = "";

    /**
     * 设备状态信息3
     */
    public String statusTxt3 = "";

    /**
     * 设备标签说明文字1
     */
    public String labelTxt1 = "";

    /**
     * 设备标签说明文字2
     */
    public String labelTxt2 = "";

    /**
     * 设备标签说明文字3
     */
    public String labelTxt3 = "";

    /**
     * 设备状态图标1
     */
    public int statusDrawableId1 = -1;

    /**
     * 设备状态图标2
     */
    public int statusDrawableId2 = -1;

    /**
     * 设备运行是否异常
     */
    public boolean isAlarm;


    /**
     * Receives the card after its fields have been refreshed from a device change.
     */
    public interface DeviceChangeListener {
        void onDeviceChange(ServiceDevice serviceDevice);
    }


    /**
     * 构建静态ServiceDevice，不需要订阅
     */
    public ServiceDevice() {
    }


    /**
     * This runs the overridden analysisDeviceAttributes before the subclass constructor body, so
     * subclasses that set defaults afterwards overwrite what it computed. Offline or not-ready
     * devices skip this first analysis but are still subscribed.
     */
    public ServiceDevice(Context context, DeviceInfo deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        upDevice = deviceInfo.getDevice();
        if (!isOffline() && isReady() && isAnalysisImmediately()) {
            analysisDeviceAttributes(upDevice);
        }
        subUpDeviceChangeNotification(upDevice);
    }


    /**
     * Subclasses return false to skip the analysis in the constructor; the subscription is made
     * either way.
     */
    protected boolean isAnalysisImmediately() {
    	return true;
    }

    /**
     * 在构造函数中结束Service后，为UpDevice增加通知。
     * 需要实现在UpDevice发生变化后，如何改变service的状态。
     */
    protected void subUpDeviceChangeNotification(final UpLegacyDevice device) {
        notificationCallback = new UpDeviceChangeCallback() {
            @Override
            public void onDeviceAlarm(UpLegacyDevice device) {
                // An alarm only re-runs status analysis; the attributes and the listener are left
                // alone.
                analysisDeviceStatus();
            }

            @Override
            public void onDeviceChange(UpLegacyDevice device) {
                analysisDeviceStatus();
                // Attributes are read only from an online, ready device, so earlier values stay on
                // the card while it is offline.
                if (!isOffline() && isReady()) { //设备在线且已经准备好
                    analysisDeviceAttributes(device);
                }
                // The listener is told on every change, even when the attributes were not re-read.
                if (changeListener != null) {
                    changeListener.onDeviceChange(ServiceDevice.this);
                }
            }
        };
        device.subscribeDeviceChange(notificationCallback);
    }

    /**
     * 取消订阅设备变化通知
     */
    public void unsubUpDeviceChangeNotification() {
        // Instances built with the no-argument constructor never subscribe, so the callback stays
        // null and nothing happens.
        if (notificationCallback != null) {
            upDevice.unsubscribeDeviceChange(notificationCallback);
        }
    }

    /**
     * 根据UpDevice的属性，给出设备展示状态
     */
    public void analysisDeviceStatus() {
    }

    /**
     * 根据具体设备的UpDevice对象，实现具体Service的属性设置方法。
     * @param device UpDevice对象
     */
    public abstract void analysisDeviceAttributes(UpLegacyDevice device);

    public DeviceChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(DeviceChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 格式化温度
     * @param tempStr 要转换的温度
     */
    public String formatTemperature(String tempStr) {
        // Null or empty input gives the default temperature text. Otherwise the number is parsed
        // and shown with one decimal plus the unit, so 23.46 becomes 23.5 and 7 becomes 7.0 before
        // the unit. Non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(tempStr) ? context.getString(R.string.temperature_default) : new DecimalFormat("0.0").format(Double.parseDouble(tempStr)) + context.getString(R.string.temperature_unit);
    }

    public int getDeviceIcnId() {
        return deviceIcnId;
    }

    public void setDeviceIcnId(int deviceIcnId) {
        this.deviceIcnId = deviceIcnId;
    }

    public String getStatusTxt1() {
        return statusTxt1;
    }

    public void setStatusTxt1(String statusTxt1) {
        this.statusTxt1 = statusTxt1;
    }

    public String getStatusTxt2() {
        return statusTxt2;
    }

    public void setStatusTxt2(String statusTxt2) {
        this.statusTxt2 = statusTxt2;
    }

    public int getStatusDrawableId1() {
        return statusDrawableId1;
    }

    public void setStatusDrawableId1(int statusDrawableId1) {
        this.statusDrawableId1 = statusDrawableId1;
    }

    public int getStatusDrawableId2() {
        return statusDrawableId2;
    }

    public void setStatusDrawableId2(int statusDrawableId2) {
        this.statusDrawableId2 = statusDrawableId2;
    }



    public String getDeviceName() {
        // Name and position come from the DeviceInfo's basic data, not from the live device.
        return deviceInfo.getBasic().getDisplayName();
    }

    public String getDeviceLocation() {
        return deviceInfo.getBasic().getPosition();
    }

    //设备是否离线
    public boolean isOffline() {
        // Compares the device's own status with OFFLINE; together with isReady, it gates attribute
        // analysis.
        return upDevice.getDeviceStatus() == UpDeviceStatus.OFFLINE;
    }

    public boolean isReady() {
        return upDevice.getConnectionStatus() == UpDeviceConnectionStatus.READY;
    }

    public String getDeviceMac() {
        return upDevice.getMac();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public UpLegacyDevice getDevice() {
        return upDevice;
    }

    public String getStatusTxt3() {
        return statusTxt3;
    }

    public void setStatusTxt3(String statusTxt3) {
        this.statusTxt3 = statusTxt3;
    }

    public String getLabelTxt1() {
        return labelTxt1;
    }

    public void setLabelTxt1(String labelTxt1) {
        this.labelTxt1 = labelTxt1;
    }

    public String getLabelTxt2() {
        return labelTxt2;
    }

    public void setLabelTxt2(String labelTxt2) {
        this.labelTxt2 = labelTxt2;
    }

    public String getLabelTxt3() {
        return labelTxt3;
    }

    public void setLabelTxt3(String labelTxt3) {
        this.labelTxt3 = labelTxt3;
    }
}
