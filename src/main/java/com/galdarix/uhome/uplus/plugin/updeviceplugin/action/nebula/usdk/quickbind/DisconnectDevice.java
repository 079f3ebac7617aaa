/*
 * Disconnects the device held by the delegate and emits exactly one result. A missing deviceId
 * throws before the Observable is built. A device whose control state is NONE gets a FAILURE
 * result and no SDK call; otherwise the disconnect callback's error is parsed into the emitted
 * result. handleResult forwards it to invokeSuccessResult.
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
 *断开设备的连接
 */
public class DisconnectDevice extends CallUsdkDeviceAction<String> {
	public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.DisconnectDevice";

	public static final String ACTION = "disconnectDeviceForDevice";

	private CallInterface<String> call = new CallInterface<String>() {
		@Override
		public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate delegate, JSONObject params) {
			String deviceId = JsonUtil.optString(params, "deviceId");
			// requireNonNull throws NullPointerException with this message when the id is missing;
			// the id only feeds the logs.
			Objects.requireNonNull(deviceId, "miss params, deviceId is null");

			return Observable.create(e -> {
				Log.logger().info("DisConnectDevice.execute end, deviceId = {}", deviceId);
				// The refusal is sent as data with a FAILURE code, followed by onComplete, not as
				// an error.
				if (delegate.getDeviceControlState() == UpDeviceControlState.NONE) {
					Log.logger().info("DisConnectDevice.execute, deviceId = {}，已经绑定的设备不能断开连接。", deviceId);
					e.onNext(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "controlState is null, 已经绑定的设备不能断开连接"));
					e.onComplete();
				} else {
					delegate.disconnect(error -> {
						// Whatever the disconnect outcome, it is emitted through onNext. The
						// result's extra data is overwritten with a single space before it goes
						// out.
						UpDeviceResult<String> upDeviceResult = DeviceHelper.parseErrorWithNoExtraData(error);
						upDeviceResult.setExtraData(" ");
						Log.logger().info("DisConnectDevice.execute/uSDKDevice.disconnect, result = {}", upDeviceResult.toString());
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

	public DisconnectDevice(PluginPlatform pluginPlatform) {
		super(pluginPlatform);
		setCallInterface(call);
	}

	@Override
	public String getAction() {
		return ACTION;
	}
}
