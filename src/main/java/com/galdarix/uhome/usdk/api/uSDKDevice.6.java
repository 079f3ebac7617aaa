package com.galdarix.uhome.usdk.api;

import android.os.SystemClock;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.LinearActuator;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.BindInfoCallback;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.api.NetworkQualityInfoV2;
import com.galdarix.uhome.control.base.request.CloudDeviceManager;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalGatewayDevice;
import com.galdarix.uhome.control.local.ble.LocalControlService;
import com.galdarix.uhome.control.noumenon.api.NoumenonDevice;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceBindInfoCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceNetQualityCallback;
import com.galdarix.uhome.usdk.api.interfaces.MessageListener;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.bind.DeviceBinder;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * uSDK设备对象
 *
 */
public class uSDKDevice extends uSDKDeviceInfo implements Observer {

	private uSDKDeviceNetTypeConst netType;
	private int stateCode;
	private List<AbsControlDevice> controlList;
	private AbsControlDevice topControlDevice;
	private LocalDevice localDevice;
	private LocalBleDevice2 bleDevice;
	private CloudDevice cloudDevice;
	private NoumenonDevice noumenonControlDevice;
	private BleMeshDevice bleMeshDevice;
	private LocalGatewayDevice localGatewayDevice;
	private MessageListener messageListener;
	private String authInvalidDeviceId;
	private String legacyDevId;
	private String deviceMac;
	private int devicePort;
	private AtomicBoolean stateFlag;
	private DeviceCommandQueue commandQueue;

	/**
	 * 询问设备状态(调试用)
	 * @return 返回设备状态
	 */
	private String deviceStateLog(){
		StringBuffer sb =new StringBuffer();
		// When controlList is null, a list is assembled on the spot. Each entry is written as
		// "type-status:", with "*P*" before the colon for mesh devices whose fetchOnlineDevices
		// returns true.
		List<AbsControlDevice> list = controlList;
		if(list == null){
			List<AbsControlDevice> controlDeviceList = getControlDeviceList();
			bindChannel();
			list = filterAttributes(controlDeviceList);
		}
		for (AbsControlDevice controlDevice: list){
			sb.append(controlDevice.getDeviceType2()).append("-").append(controlDevice.getDeviceStatus().getValue());
			if(controlDevice != null
					&& controlDevice instanceof BleMeshDevice
					&& ((BleMeshDevice) controlDevice).fetchOnlineDevices()){
				sb.append("*P*");
			}
			sb.append(":");
		}
		return sb.toString();
	}

	/**
	 * 获取设备通道的状态————————meta
	 * @return 返回设备状态
	 */
	public uSDKDeviceStatusConst getDevicePassStatus(uSDKDeviceNetTypeConst netTypeConst){
		// Net types other than these four, and channels that are not present, give null.
		AbsControlDevice controlDevice =null;
		switch (netTypeConst){
			case NET_LOCAL:
				controlDevice = localDevice;
				break;
			case NET_REMOTE:
				controlDevice = cloudDevice;
				break;
			case NET_NOUMENON:
				controlDevice = noumenonControlDevice;
				break;
			case NET_BLE:
				controlDevice = bleDevice;
				break;
		}
		uSDKDeviceStatusConst deviceStatusConst  = null;
		if (controlDevice != null){
			deviceStatusConst = uSDKDeviceStatusConst.getInstance(controlDevice.getDeviceStatus().name());
		}
		return  deviceStatusConst;
	}

	/**
	 * 获取设备中间件类型--非恒定
	 * @return 设备类型
	 */
	public int getMiddleType() {
		// The field is read once, so the null check and the call use the same object.
		AbsControlDevice controlDevice = topControlDevice;
		if (controlDevice == null)
			return 0;
		return controlDevice.getMiddleType();
	}

	/**
	 * 获取SDK生成的设备特征ID--非恒定
	 * @return SDK定义的设备特征ID
	 */
	public String getSpecialId() {
		AbsControlDevice controlDevice = topControlDevice;
		if (controlDevice == null)
			return null;
		return controlDevice.getSpecialId();
	}

	/**
	 * 获取设备软件版本
	 * */
	@Deprecated
	public String getSmartLinkSoftwareVersion() {
		DeviceInfo deviceInfo = getDeviceInfo2();
		// Returns "" rather than null when there is no device info.
		if (deviceInfo == null)
			return "";
		return deviceInfo.getLocalInfo().getSoftwareVer();
	}

	/***
	 * 获取设备硬件版本
	 * */
	@Deprecated
	public String getSmartLinkHardwareVersion() {
		DeviceInfo deviceInfo = getDeviceInfo2();
		if (deviceInfo == null)
			return "";
		return deviceInfo.getLocalInfo().getHardwareVer();
	}

	/**
	 * 设置设备网关配置信息 (仅局域网设备使用)
	 *
	 * @param gateway
	 *            网关IP
	 * @param port
	 *            网关端口
	 * @param callback
	 *            回调函数
	 */
	public void setDeviceGatewayAndPort(final String gateway, final int port, final IuSDKCallback callback) {
		setDeviceGatewayAndPort(gateway, port, SDKRuntime.getInstance().getToken(), callback);
	}

	/**
	 * 设置鉴权设备网关配置信息 (仅局域网设备使用)
	 *
	 * @param gateway
	 *            网关IP
	 * @param port
	 *            网关端口
	 * @param token
	 *            令牌信息
	 * @param callback
	 *            回调函数
	 */
	private void setDeviceGatewayAndPort(final String gateway, final int port, final String token,
			final IuSDKCallback callback) {
		if (!uSDKManager.getSingleInstance().isStarted()) {
			UIPoster.getInstance().post(() -> {
				if (null != callback)
					callback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
			});
			return;
		}

		LocalDevice device = this.localDevice;
		if (device == null) {
			// This error is passed to the callback on the calling thread, while the other early
			// errors here are posted.
			if (null != callback)
				callback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_NOT_LOCAL);
			return;
		}

		// 验证设备属性是否有id
		if (TextUtils.isEmpty(device.getUplusId())) {
			UIPoster.getInstance().post(() -> {
				if (null != callback)
					callback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT); // 没有id不支持该API
			});
			return; // 不支持的功能
		} else {
			this.localDevice.setGatewayAndPort(gateway, port, token,
					errorConst -> {
						if (null != callback)
							callback.onCallback(uSDKErrorConst.getErrorConst(errorConst));
					});
			return;
		}
	}

	/**
	 * 获取设备绑定信息
	 *
	 * @param deviceId
	 *            设备id
	 * @param callback
	 *            回调
	 * @deprecated 已过期,不建议使用
	 */
	@Deprecated
	public void getDeviceBindInfo(final String deviceId, final IuSDKGetDeviceBindInfoCallback callback) {
		getDeviceBindInfo(deviceId, null, callback);
	}

	/**
	 * 获取设备绑定信息
	 * 
	 * @param deviceId
	 *            设备id
	 * @param traceNode
	 *            追踪节点
	 * @param callback
	 *            回调
	 * @deprecated 已过期,不建议使用
	 */
	@Deprecated
	public void getDeviceBindInfo(final String deviceId, final TraceNode traceNode, final IuSDKGetDeviceBindInfoCallback callback) {
		getDeviceBindInfo(deviceId, true, traceNode, callback);
	}

	/**
	 * 获取设备绑定信息
	 * 
	 * @param deviceId
	 *            设备id
	 * @param isTrace
	 *            是否埋点
	 * @param traceNode
	 *            追踪节点
	 * @param callback
	 *            回调
	 * @deprecated 已过期,不建议使用
	 */
	@Deprecated
	private void getDeviceBindInfo(final String deviceId, final boolean isTrace, final TraceNode traceNode, final IuSDKGetDeviceBindInfoCallback callback) {

		uSDKLogger.d("start getDeviceBindInfo.");
		final int timeoutSec = 5;
		final TraceNode traceChildNode = isTrace
				? TraceFactory.getSingleInstance().getDeviceBindInfoSR(this.getDeviceId(), this.getSecurityLevel(), deviceId, timeoutSec, traceNode)
				: null;

		new  uSDKAsyncTask() {

			@Override
			public Object doInBackground(Object[] params) {
				// The 5000 ms deadline matches timeoutSec above. It starts counting when the
				// background work begins.
				long dealLine = System.currentTimeMillis() + 5000;
				return tryGetDeviceBindInfo(deviceId, isTrace, traceChildNode, dealLine);
			}

			@Override
			public void onPostExecute(Object t) {
				CommonResult<String> deviceBindInfo = (CommonResult<String>) t;
				// A null result is replaced by an internal error, so the trace and the callback
				// always receive an error code.
				if (deviceBindInfo == null) {
					uSDKLogger.e("getDeviceBindInfo error!! info is null.");
					deviceBindInfo = new CommonResult<>();
					uSDKError error = ErrorConst.ERR_INTERNAL.toError();
					error.setFailureReason("getDeviceBindInfo error!! info is null.");
					deviceBindInfo.setError(error);
				}

				if (isTrace) {
					TraceFactory.getSingleInstance().getDeviceBindInfoSS(deviceBindInfo.getError().getCode(), getDeviceId(), getSecurityLevel(), deviceBindInfo.getData(), traceChildNode);
				}
				if (null != callback) {
					uSDKErrorConst error = uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(deviceBindInfo.getError().getCode()));
					callback.onDeviceBindInfoGet(error,
							deviceBindInfo.getData());
				} else {
					uSDKLogger.w("getDeviceBindInfo is null,so give up this callback.");
				}
			}
		}.execute();

	}

	private CommonResult<String> tryGetDeviceBindInfo(String deviceId, boolean isTrace, TraceNode traceNode, long dealLine) {
		uSDKLogger.i("tryGetDeviceBindInfo start");
		CommonResult<String> result = new CommonResult<>();
		if (!uSDKManager.getSingleInstance().isStarted()) {
			result.setError(ErrorConst.ERR_MODULE_UNSTARTED.toError());
			return result;
		}

		// The result is preset to timeout, so the caller sees a timeout if no callback fills it in
		// before the actuator stops waiting.
		result.setError(ErrorConst.ERR_USDK_TIMEOUT.toError());

		long remainTime = dealLine - System.currentTimeMillis();

		if (remainTime <= 0) {
			return result;
		}
		uSDKLogger.i("tryGetDeviceBindInfo remainTime <%d>", remainTime);
		LinearActuator<CommonResult<String>> actuator = new LinearActuator<CommonResult<String>>();
		return actuator.run(() -> {
            BindInfoCallback callback = (errorConst, info) -> {
                result.setError(errorConst.toError());
                result.setData(info);
                actuator.setResult(result);
            };
            // Noumenon devices are queried through a temporary local device built from the search
            // result's shared port and busy flag. If search has no entry for the device, the query
            // fails with an internal error.
            if (uSDKDeviceNetTypeConst.NET_NOUMENON == getNetType()) {
                UHomeDeviceInfo deviceInfo = SearchManager.getInstance().getNetWorkDevice(getDeviceId());
				uSDKLogger.d("NOUMENON device <%s> getDeviceBindInfo search info %s", getDeviceId(), deviceInfo);
                if (null != deviceInfo) {
                    DeviceInfo searchInfo = deviceInfo.getDeviceInfo();
                    // 本体设备借用临时的局域网设备查询绑定信息，查询结束后释放
                    LocalDevice tempDevice = new LocalDevice(getDeviceId(), getDeviceTmpId(), getUplusId(), getUplusIdField());
                    tempDevice.setSharedPort(searchInfo.getLocalInfo().getSharedPort());
                    tempDevice.setBusy(searchInfo.getLocalInfo().isBusy());
                    // tempDevice is released inside the callback, before the result goes to the
                    // actuator.
                    tempDevice.queryDeviceBindInfo(deviceId, isTrace, traceNode, (errorConst, info) -> {
                        result.setError(errorConst.toError());
                        result.setData(info);
                        if (tempDevice != null){
							tempDevice.release();
						}
						actuator.setResult(result);
                    });
                } else {
					uSDKError error = ErrorConst.ERR_INTERNAL.toError();
					error.setFailureReason("deviceInfo = null");
                    result.setError(error);
					actuator.setResult(result);
                }

            } else {
                // For other devices the query tries the local device first, then the top control
                // device, then a direct request by legacyDevId, MAC and port.
                LocalDevice device = localDevice;
                if (device != null) {
					device.queryDeviceBindInfo(deviceId, isTrace, traceNode, callback);
                } else {
					AbsControlDevice controlDevice = topControlDevice;
					if (controlDevice == null){
						LocalControlService.getInstance().getDeviceBindInfo(legacyDevId, deviceMac, devicePort, deviceId, "", null, isTrace, traceNode, callback);
					} else {
						controlDevice.queryDeviceBindInfo(deviceId, isTrace, traceNode, callback);
					}
				}
            }
		}, result, remainTime >= 5000 ? 5000 + 200 : remainTime);
	}

	/**
	 * 获取设备绑定信息
	 *
	 * @param deviceId
	 *            设备id
	 * @param timeoutSeconds
	 *            超时时间，取值范围：[20, 120]
	 * @param callback
	 *            回调
	 * @deprecated 已过期,不建议使用
	 */
	@Deprecated
	public void getDeviceBindInfo(final String deviceId, final int timeoutSeconds, final IuSDKGetDeviceBindInfoCallback callback) {
		getDeviceBindInfo(deviceId, timeoutSeconds, null, callback);
	}

	/**
	 * 获取设备绑定信息
	 * 
	 * @param deviceId
	 *            设备id
	 * @param timeoutSeconds
	 *            超时时间，取值范围：[20, 120]
	 * @param traceNode
	 *            追踪节点
	 * @param callback
	 *            回调
	 * @deprecated 已过期,不建议使用
	 */
	@Deprecated
	public void getDeviceBindInfo(final String deviceId, final int timeoutSeconds, final TraceNode traceNode, final IuSDKGetDeviceBindInfoCallback callback) {
		final TraceNode traceChildNode = TraceFactory.getSingleInstance().getDeviceBindInfoSR(this.getDeviceId(), this.getSecurityLevel(), deviceId, timeoutSeconds, traceNode);
 
		new  uSDKAsyncTask() {

			@Override
			public Object doInBackground(Object[] params) {
                // The range is checked inside the background task so that a bad value still
                // reaches the callback through onPostExecute. The trace is also closed with an
                // invalid-param code.
                if (timeoutSeconds < 20 || timeoutSeconds > 120) {
                    CommonResult<String> result = new CommonResult<>();
                    uSDKError error = uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError();
                    error.setFailureReason("timeout = " + timeoutSeconds);
                    result.setError(error);
                    return result;
                }
                return getDeviceBindInfoWithTimeout(deviceId, timeoutSeconds, traceChildNode);
			}

			@Override
			public void onPostExecute(Object t) {
				CommonResult<String> deviceBindInfo = (CommonResult<String>) t;
				TraceFactory.getSingleInstance().getDeviceBindInfoSS(deviceBindInfo.getError().getCode(), getDeviceId(), getSecurityLevel(), deviceBindInfo.getData(), traceChildNode);
				if (null != callback) {
					uSDKErrorConst error = uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(deviceBindInfo.getError().getCode()));
					callback.onDeviceBindInfoGet(error,
							deviceBindInfo.getData());
				} else {
					uSDKLogger.w("getDeviceBindInfoWithToken is null,so give up this callback.");
				}
			}
		}.execute();

	}

	/**
	 * 在超时时间内反复获取设备绑定信息
	 *
	 * @param deviceId
	 *            设备id
	 * @param timeoutSeconds
	 *            超时时间(秒)
	 * @param traceNode
	 *            追踪节点
	 */
	public CommonResult<String> getDeviceBindInfoWithTimeout(final String deviceId, final int timeoutSeconds,
														 final TraceNode traceNode) {

		CommonResult<String> result = new CommonResult<>();
		uSDKError lastError = ErrorConst.RET_USDK_OK.toError();
		if (!uSDKManager.getSingleInstance().isStarted()) {

			result.setError((uSDKErrorConst.ERR_MODULE_UNSTARTED).toError());
			return result;

		} else if (TextUtils.isEmpty(deviceId)) {

			// An empty target deviceId is rejected before any attempt is made.
			result.setError(uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
			return result;

		} else {

			result.setError(uSDKErrorConst.ERR_USDK_TIMEOUT.toError());

			//请求超时时间
			long dealLine = System.currentTimeMillis() + timeoutSeconds * 1000;

			// 上抛到外面
			TraceNode deviceGetBindInfoTrace = TraceFactory.getSingleInstance().getDeviceBindInfoV2CS(getDeviceId(), getSecurityLevel(), traceNode);

			while (true) {

				long remainTime = dealLine - System.currentTimeMillis();

				// The check is < 0, so an attempt may still start with 0 ms left.
				// tryGetDeviceBindInfo then returns its timeout result at once.
				if (remainTime < 0)
					break;

				// Cancellation is checked only between attempts, so it takes effect after the
				// running attempt ends.
				if (DeviceBinder.getInstance().isCancelled(getDeviceId())) {
					result.setError(ErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED.toError());
					break;
				}

				// lastError holds the outcome of the previous attempt, not the current one. On the
				// first pass it is the timeout preset before the loop.
				lastError = result.getError();

				result = tryGetDeviceBindInfo(deviceId, false, null, dealLine);
				if (!result.getError().sameAs(ErrorConst.RET_USDK_OK)) {

					remainTime = dealLine - System.currentTimeMillis();

					if (remainTime > 0) {
						// Failed attempts are spaced by at most one second and never past the
						// deadline. Example: with 400 ms left the loop sleeps 400 ms.
						SystemClock.sleep(remainTime < 1000 ? remainTime : 1000);
					}

				} else {
					break;
				}
			}

			// A final timeout hides the real cause. If the attempt before the last one ended with
			// a different error, that error is reported instead. If it also timed out, the
			// dedicated bind-info timeout is reported. That also happens when only one attempt
			// ran, because lastError starts as the timeout preset above.
			if (result.getError().sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
				if (!lastError.sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
					result.setError(lastError);
				} else {
					result.setError(ErrorConst.ERR_USDK_GET_BINDINFO_TIMEOUT.toError());
				}
			}
			uSDKLogger.d("CFG&BD", "BD-INF", "getDeviceBindInfo result <%s>, bindinfo<%s>", result.getError().getCode(), result.getData());
			TraceFactory.getSingleInstance().getDeviceBindInfoV2CR(result.getError().getCode(), getDeviceId(), getSecurityLevel(), deviceGetBindInfoTrace);
			result.putExtra("node", deviceGetBindInfoTrace);
			return result;
		}
	}

	/**
	 * 获取设备网络质量
	 *
	 * @param callback
	 *            回调函数
	 */
	public void getDeviceNetQuality(final IuSDKGetDeviceNetQualityCallback callback) {

		if (topControlDevice != null) {

			// A top control device without an uplus id cannot report network quality; the
			// not-supported error is posted.
			if (TextUtils.isEmpty(topControlDevice.getUplusId())) {

				UIPoster.getInstance().post(() -> {
					if (null != callback) {
						callback.onDeviceNetQualityGet(uSDKErrorConst.ERR_USDK_NOT_SUPPORT, null, 0);
					}
				});
				return;

			} else {

				topControlDevice.getNetQuality(SDKRuntime.getInstance().getToken(),
						(errorConst, netQualityInfo, position) -> {
							if (null != callback) {
								callback.onDeviceNetQualityGet(uSDKErrorConst.getErrorConst(errorConst),
										null == netQualityInfo ? null : uSDKDeviceNetQuality.getNetQuality(netQualityInfo), position);
							}
						});
			}

		} else {
			UIPoster.getInstance().post(() -> {
				if (null != callback) {
					callback.onDeviceNetQualityGet(uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST, null,
							0);
				}
			});
		}

	}

	/**
	 * 查询设备是否支持网络质量
	 *
	 * @return 返回设备是否支持网络质量
	 */
	private boolean isNetQualitySupported() {
		DeviceInfo deviceInfo = getDeviceInfo2();
		if (deviceInfo == null) {
			return false;
		}
		return deviceInfo.isSupportNetworkQuality();
	}

	/**
	 * 获取设备网络质量
	 *
	 * @param callback 回调
	 */
	public void getNetworkQuality(final ICallback<uSDKNetworkQualityInfo> callback) {
		AbsControlDevice controlDevice = topControlDevice;
		if (controlDevice == null) {
			postErrorCallback(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
			return;
		}
		// Only devices with a local channel must advertise network-quality support in their device
		// info. Other devices go straight to the query.
		if (isNetTypeContain(uSDKDeviceNetTypeConst.NET_LOCAL)) {
			if (!isNetQualitySupported()) {
				postErrorCallback(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_NETQUALITY.toError());
				return;
			}
		}

		controlDevice.queryBindInfoByTrace(5, null, new ICallback<NetworkQualityInfo>() {
			@Override
			public void onSuccess(NetworkQualityInfo networkQualityInfo) {
				// A null callback is logged here only on success; failures are handled by
				// postErrorCallback.
				if (callback == null) {
					uSDKLogger.i("getNetworkQuality with null callback");
					return;
				}
				UIPoster.getInstance().post(() -> callback.onSuccess(new uSDKNetworkQualityInfo(networkQualityInfo)));
			}

			@Override
			public void onFailure(uSDKError error) {
				uSDKDevice.this.postErrorCallback(callback, error);
			}
		});
	}

	/**
	 * 获取设备网络质量(新接口)
	 * @param callback  回调
	 */
	public void getNetworkQualityV2(final ICallback<uSDKNetworkQualityInfoV2> callback) {
		// With a null callback nothing is reported at all, not even an error.
		if (callback == null) {
			uSDKLogger.w("getNetworkQualityV2 callback is null!");
			return;
		}

		if (!uSDKManager.getSingleInstance().isStarted()) {
			postErrorCallback(callback, ErrorConst.ERR_USDK_UNSTARTED.toError());
			return;
		}

		AbsControlDevice controlDevice = topControlDevice;
		if (controlDevice == null) {
			postErrorCallback(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError());
			return;
		}

		controlDevice.queryAttributes(SDKRuntime.getInstance().getToken(), new ICallback<NetworkQualityInfoV2>() {
			@Override
			public void onSuccess(NetworkQualityInfoV2 networkQualityInfoV2) {
				// getConnectStatus is evaluated when the posted task runs, so the status reflects
				// the channels at delivery time.
				UIPoster.getInstance().post(() -> callback.onSuccess(new uSDKNetworkQualityInfoV2(getConnectStatus(), networkQualityInfoV2)));
			}

			@Override
			public void onFailure(uSDKError error) {
				uSDKDevice.this.postErrorCallback(callback, error);
			}
		});
	}

	/**
	 * Channel priority is cloud, then local, then BLE. The first channel that is READY or
	 * CONNECTED wins; otherwise the status is OFFLINE.
	 */
	private uSDKDeviceConnectStatus getConnectStatus() {
		uSDKDeviceConnectStatus ret;
		if (isControlConnected(cloudDevice)) {
			ret = uSDKDeviceConnectStatus.CLOUD_CONNECTED;
		} else if (isControlConnected(localDevice)) {
			ret = uSDKDeviceConnectStatus.LOCAL_CONNECTED;
		} else if (isControlConnected(bleDevice)) {
			ret = uSDKDeviceConnectStatus.LOCAL_BLE_CONNECTED;
		} else {
			ret = uSDKDeviceConnectStatus.OFFLINE;
		}
		return ret;
	}

	private boolean isControlConnected(AbsControlDevice device) {
		return device != null && (DeviceStatus.STATUS_READY == device.getDeviceStatus()
				|| DeviceStatus.STATUS_CONNECTED == device.getDeviceStatus());
	}

	/**
	 * 站点授权
	 *
	 * @param callback
	 *          回调
	 */
	public void authToDevice(final IuSDKCallback callback) {
		if (topControlDevice != null) {
			String softType = getSoftwareType();
			uSDKLogger.i("softwareType:" + softType);
			// Only software type "mqttUGWAuth" (in any letter case) can be authorized. A null type
			// is rejected too, since equalsIgnoreCase returns false for null.
			if(!"mqttUGWAuth".equalsIgnoreCase(softType)){
				UIPoster.getInstance().post(() -> {
					if (null != callback)
						callback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
				});
				return;
			}
			String thirdToken = SDKRuntime.getInstance().getToken();
			topControlDevice.authorizeDevice(thirdToken, code -> UIPoster.getInstance().post(() -> {
				if (null != callback) {
					callback.onCallback(uSDKErrorConst.getErrorConst(code));
				}
			}));
		} else {
			UIPoster.getInstance().post(() -> {
				if (null != callback)
					callback.onCallback(uSDKErrorConst.ERR_INTERNAL);
			});
		}
	}
	/**
	 * 取消站点授权
	 *
	 * @param callback
	 *          回调
	 */
	public void authToDeviceInvalid( final IuSDKCallback callback) {
		if(topControlDevice!=null) {
			String softType = getSoftwareType();
			uSDKLogger.i("softwareType:" + softType);
			// The same software-type rule as authToDevice applies to revocation.
			if(!"mqttUGWAuth".equalsIgnoreCase(softType)){
				UIPoster.getInstance().post(() -> {
					if (null != callback)
						callback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
				});
				return;
			}
			String thirdToken = SDKRuntime.getInstance().getToken();
			topControlDevice.revokeDevice(thirdToken, code -> UIPoster.getInstance().post(() -> {
				if (null != callback) {
					callback.onCallback(uSDKErrorConst.getErrorConst(code));
				}
			}));
		} else {
			// With no control device, revocation falls back to a cloud request for
			// authInvalidDeviceId.
			uSDKLogger.i("mAuthInvalidDeviceId=" + authInvalidDeviceId);
			CloudDeviceManager.getInstance().requestInvalidateDeviceToken(SDKRuntime.getInstance().getContext(),
					SDKRuntime.getInstance().getToken(), authInvalidDeviceId, code -> {
						if (code.equals(ErrorConst.RET_USDK_OK)) {
							UIPoster.getInstance().post(() -> {
								if (null != callback) {
									callback.onCallback(uSDKErrorConst.RET_USDK_OK);
								}
							});
						} else {
							UIPoster.getInstance().post(() -> {
								if (null != callback) {
									callback.onCallback(uSDKErrorConst.getErrorConst(code));
								}
							});
						}

					});
		}
	}

}
