/*
 * Binds a device that needs no network setup, using the device manager reached through
 * UpPluginDeviceManager, and streams the bind progress to the business side as change events. The
 * call that receives an Activity checks the device id and event name, then wraps
 * bindDeviceWithoutWifi in an Observable. Progress callbacks are turned into a JSON object and
 * pushed through doChange under the event name. Success emits one SUCCESS result and completes,
 * and failure ends the stream with an UpDeviceException; both outcomes are also recorded through
 * QCGioTrace, keyed by the device id. handleResult forwards the emitted message to
 * invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.BindResultCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpBindProgress;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.CallUsdkDeviceAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.QCGioTrace;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *绑定不需要配网的设备
 */
public class BindDeviceWithoutWifi extends CallUsdkDeviceAction<String> {
	public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.BindDeviceWithoutWifi";

	public static final String ACTION = "bindDeviceWithoutWifiForDevice";

	private CallInterface<String> call = new CallInterface<String>() {
		// Only the overload that receives an Activity builds a request; this form returns null.
		@Override
		public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate delegate, JSONObject params) {
			return null;
		}

		@Override
		public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate delegate, JSONObject params, Activity activity) throws UpException {
			String deviceId = JsonUtil.optString(params, "deviceId");
			// parseAndSetEventName stores the event name that getEventName reads in the progress
			// callback, so it must run before the Observable is created.
			String eventName = parseAndSetEventName(params);
			// An empty or missing device id or event name throws an argument exception
			// synchronously, before any bind starts.
			if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(eventName)) {
				throw getArgumentException(params);
			}
			return Observable.create(e ->

					UpPluginDeviceManager.getInstance().getDeviceManager().getUsdkDeviceManager().
							bindDeviceWithoutWifi(deviceId, new BindResultCallbackDelegate<UsdkDeviceDelegate>() {
								@Override
								public void progressNotify(UpBindProgress progress, String deviceId, String uplusId) {
									//绑定进度回调
									Log.logger().info("BindDeviceWithoutWifi progressNotify. progress:{}, {}, {} ", progress, deviceId, uplusId);
									// The object carries deviceId, a text form of the progress and
									// uplusId; a null progress yields an empty object.
									JSONObject jsonObject = createQuickBindProgress(deviceId, progress, uplusId);
                                    //通知业务 绑定进度回调
									doChange(createChangedData(getEventName(), jsonObject));
								}

								@Override
								public void onSuccess(UsdkDeviceDelegate device) {
									//绑定成功
									Log.logger().info("BindDeviceWithoutWifi onSuccess, success ");
									// Records the bind end with the success code, then the binding
									// result using the Activity, before the result is emitted.
									QCGioTrace.getInstance(deviceId).gioTraceQCBindEnd(QCGioTrace.RESULT_CODE_SUCCESS);
									QCGioTrace.getInstance(deviceId).gioTraceBindingResult(activity, QCGioTrace.BIND_WITHOUT_WIFI_SUCCESS);
                                    //通知成功
                                    UpDeviceResult<String> upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "BindDeviceWithoutWifi onSuccess, success ");
                                    e.onNext(upDeviceResult);
                                    e.onComplete();
								}

								@Override
								public void onFailure(UsdkErrorDelegate error) {
									//失败
									Log.logger().info("BindDeviceWithoutWifi onFailure. error info:{}. ", error);
									// The failure trace stores the SDK error code as a string, and
									// the parsed error ends the stream through onError.
									QCGioTrace.getInstance(deviceId).gioTraceQCBindEnd(String.valueOf(error.getCode()));
									e.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
								}
							})
			);
		}

		@Override
		public void handleResult(String result) {
			invokeSuccessResult(result);
		}
	};

	public BindDeviceWithoutWifi(PluginPlatform pluginPlatform) {
		super(pluginPlatform);
		setCallInterface(call);
	}

	/**
	 * 快绑绑定进度
	 */
	private JSONObject createQuickBindProgress(String deviceId, UpBindProgress progress, String uplusId) {
		JSONObject quickBindProgress = new JSONObject();
		if (progress == null) {
			return quickBindProgress;
		}
		// A JSONException is logged, and the object is returned with whatever keys were already
		// put.
		try {
			JsonHelper.put(quickBindProgress, "deviceId", deviceId);
			JsonHelper.put(quickBindProgress, "bindProgress", getQuickBindProgressStateDescription(progress));
			JsonHelper.put(quickBindProgress, "uplusId", uplusId);
		} catch (JSONException e) {
			Log.logger().error("createQuickBindProgress exception, error:", e);
		}
		return quickBindProgress;
	}

	/**
	 * Maps the progress enum to the name sent to the business side; for example, BIND_DEVICE gives
	 * progressBindDevice. Values not listed here fall through to the second mapping.
	 */
	private String getQuickBindProgressStateDescription(UpBindProgress progress) {
	    if(progress == null){
	        return "";
        }
		switch (progress) {
			case CONNECT_DEVICE:
				return "connectDevice";
			case SEND_CONFIG_INFO:
				return "progressSendConfigInfo";
			case VERIFICATION:
				return "progressVerification";
			case BIND_DEVICE:
				return "progressBindDevice";
			case START_NETWORKING_MODE:
				return "startEnterNetworkingMode";
			case START_NETWORKING:
				return "startNetworking";
			case START_BIND_SLAVE_DEVICE:
				return "startBindSlaveDevice";
			case BIND_DEVICE_SUCCESS:
				return "bindDeviceSuccess";
			default:
				break;
		}
		return getOtherQuickBindProgressStateDescription(progress);
	}

	/**
	 * Handles the two failure states; for example, BIND_DEVICE_FAILURE gives bindDeviceFailure.
	 * Any other value maps to an empty string.
	 */
	private String getOtherQuickBindProgressStateDescription(UpBindProgress progress) {
		switch (progress) {
			case BIND_PROGRESS_CONNECT_FAILURE:
				return "configDeviceFailure";
			case BIND_DEVICE_FAILURE:
				return "bindDeviceFailure";
			default:
				break;
		}
		return "";
	}

	@Override
	public String getAction() {
		return ACTION;
	}
}
