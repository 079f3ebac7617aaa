/*
 * Wraps one UpLegacyDevice for display and holds the status text and icon ids that a subclass
 * fills in from the device's attributes. The constructor parses the attributes unless the device
 * is offline, then subscribes a change callback on the device. On each change the callback first
 * tells the DeviceChangeListener and then parses again, so the listener runs before the fields are
 * refreshed. unsubUpDeviceChangeNotification detaches that callback.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;

import java.text.DecimalFormat;

public abstract class ServiceDevice {
	private static final String TAG = "ServiceDeviceStatus";

	/**
	 * Set once in the constructor; every name, MAC, status and cloud lookup reads through it.
	 */
	private UpLegacyDevice upDevice;

	public Context context;

	public String statusTxt1 = "";
	public String statusTxt2 = "";
	public int deviceIcnId;
	public int statusDrawableId1 = -1;
	public int statusDrawableId2 = -1;

	UpDeviceChangeCallback notificationCallback;
	public DeviceChangeListener changeListener;

	public ServiceDevice(Context context, UpLegacyDevice upDevice) {
		this.context = context;
		this.upDevice = upDevice;
		// Offline state is read from the device at this moment, and the subscription below is made
		// in either case, so a device that comes online later is parsed by the callback.
		if(!isOffline()){//离线设备不需要解析属性
			analysisDeviceAttributes(upDevice);
		}
		subUpDeviceChangeNotification(upDevice);
	}

	/**
	 * 将通知与此实例绑定
	 */
	private void subUpDeviceChangeNotification(UpLegacyDevice upDevice) {
		notificationCallback = new UpDeviceChangeCallback() {
			@Override
			public void onDeviceChange(final UpLegacyDevice device) {
				// 需要通知
				changeListener.onDeviceChange(ServiceDevice.this);
				// 刷新数据
				if(!isOffline()){//离线设备不需要解析属性
					analysisDeviceAttributes(device);
				}
			}
			@Override
			public void onDeviceAlarm(UpLegacyDevice device) {
			}
		};
		upDevice.subscribeDeviceChange(notificationCallback);
	}

	/**
	 * 取消通知绑定
	 */
	public void unsubUpDeviceChangeNotification() {
		if (notificationCallback != null) {
			upDevice.unsubscribeDeviceChange(notificationCallback);
		}
	}

	public void setChangeListener(DeviceChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * 格式化温度
	 */
	public String formatTemperature(String temperature) {
		// Null or empty input gives the default string; otherwise the text is parsed as a double
		// and shown with one decimal before the unit string is appended, e.g. "25" becomes "25.0"
		// and "23.46" becomes "23.5". Non-numeric text throws NumberFormatException.
		return TextUtils.isEmpty(temperature) ? context.getString(R.string.temperature_default) : new DecimalFormat("0.0").format(Double.parseDouble(temperature)) + context.getString(R.string.temperature_unit);
	}

	public int getDeviceIcnId() {
		return deviceIcnId;
	}

	public void setDeviceIcnId(int deviceIcnId) {
		this.deviceIcnId = deviceIcnId;
	}

	/**
	 * 设备的设计去的第一行第一个状态的文字内容（如果只有一个文字状态，可以设置为除“等”之外的状态，最好避免重复）
	 */
	public String getStatusTxt1() {
		return statusTxt1;
	}

	public void setStatusTxt1(String statusTxt1) {
		this.statusTxt1 = statusTxt1;
	}

	/**
	 * 设备的设计去的第一行第二个状态的文字内容（或者为“等”）
	 */
	public String getStatusTxt2() {
		return statusTxt2;
	}

	public void setStatusTxt2(String statusTxt2) {
		this.statusTxt2 = statusTxt2;
	}

	/**
	 * 设备的设计去的第一行第一个状态的icon（如果没有，不传或传-1）
	 */
	public int getStatusDrawableId1() {
		return statusDrawableId1;
	}

	public void setStatusDrawableId1(int statusDrawableId1) {
		this.statusDrawableId1 = statusDrawableId1;
	}

	/**
	 * 设备的设计去的第一行第二个状态的icon（如果没有，不传或传-1）
	 */
	public int getStatusDrawableId2() {
		return statusDrawableId2;
	}

	public void setStatusDrawableId2(int statusDrawableId2) {
		this.statusDrawableId2 = statusDrawableId2;
	}

	public String getDeviceName() {
		return upDevice.getName();
	}

	/**
	 * 获取设备位置
	 */
	public String getDeviceLocation() {
		// Assumes the cloud device is a CloudExtendDevice; any other type throws
		// ClassCastException here.
		CloudExtendDevice cloudDevice = (CloudExtendDevice) upDevice.getCloudDevice();
		String deviceLoca = cloudDevice.getDeviceLoca();
		return deviceLoca;
	}

	public CloudExtendDevice getCloudExtendDevice() {
		CloudExtendDevice cloudDevice = (CloudExtendDevice) upDevice.getCloudDevice();
		return cloudDevice;
	}

	public interface DeviceChangeListener {
		public void onDeviceChange(ServiceDevice serviceDevice);
	}

	public boolean isOffline() {
		if (upDevice.getDeviceStatus() == UpDeviceStatus.OFFLINE) {
			return true;
		}
		return false;
	}
	
	public String getDeviceMac(){
		return upDevice.getMac();
	}
	/**
	 * 分析传入updevice的属性
	 */
	 public abstract void analysisDeviceAttributes(UpLegacyDevice upDevice);
}
