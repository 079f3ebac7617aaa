/*
 * Connects the device held by the delegate and reports the outcome as a single-result Observable.
 * After the device id check, a device whose control state is NONE gets a FAILURE result without
 * any SDK call. Otherwise connectNeedProperties runs, and its callback error is parsed into the
 * one result that is emitted. handleResult passes that result to invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.CallUsdkDeviceAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import java.util.Objects;

import org.json.JSONObject;

/***
 *连接设备
 */
public class ConnectDevice extends CallUsdkDeviceAction<String> {
	public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.ConnectDevice";

	public static final String ACTION = "connectDeviceForDevice";

	private CallInterface<String> call = new CallInterface<String>() {
		@Override
		public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate delegate, JSONObject params) {
			String deviceId = JsonUtil.optString(params, "deviceId");
			// A missing deviceId throws NullPointerException here, before the Observable exists;
			// the id is used only for logging.
			Objects.requireNonNull(deviceId, "miss params, deviceId is null");

			return Observable.create(e -> {
				// This case is reported with onNext and a FAILURE code rather than onError, so the
				// stream still completes normally.
				if (delegate.getDeviceControlState() == UpDeviceControlState.NONE) {
					Log.logger().info("connectDevice.execute, deviceId = {}，已经绑定的设备不需要重新连接。", deviceId);
					e.onNext(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "controlState is null, 已经绑定的设备不需要重新连接"));
					e.onComplete();
				} else {
					Log.logger().info("ConnectDevice.execute/开始调用 uSDKDevice.connectNeedProperties, deviceId = {} ", delegate.getDeviceId());
					delegate.connectNeedProperties(error -> {
						// Both success and failure of the connect arrive here and are emitted as
						// data; the parsed error code tells them apart.
						UpDeviceResult<String> upDeviceResult = DeviceHelper.parseErrorWithNoExtraData(error);
						Log.logger().info("ConnectDevice.execute/uSDKDevice.connectNeedProperties, deviceId = {}, 回调result = {}, ", delegate.getDeviceId(), upDeviceResult.toString());
						e.onNext(upDeviceResult);
						e.onComplete();
					});
				}
			});
		}

		@Override
		public void handleResult(String result) {
			invokeSuccessResult(result);
		}
	};

	public ConnectDevice(PluginPlatform pluginPlatform) {
		super(pluginPlatform);
		setCallInterface(call);
	}

	@Override
	public String getAction() {
		return ACTION;
	}
}
