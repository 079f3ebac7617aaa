/*
 * Wraps one uSDK device object behind the UsdkDeviceDelegate interface, so callers work only with
 * delegate types. Most methods forward to the held uSDKDevice and translate values both ways
 * through PackUsdkHelper: arguments and device lists go down as uSDK types, and errors, states,
 * FOTA info and devices come back as delegate types. Most asynchronous calls wrap the caller's
 * delegate in a uSDK callback that skips it when it is null, while getters return converted
 * snapshots. Device events reach callers only after setDeviceListener stores a delegate and
 * registers the inner DeviceListener with the uSDK device. A few paths also emit DITraceHelper
 * traces or log lines.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.DeviceNullException;
import com.galdarix.uhome.control.cloud.api.DeviceFOTAInfo;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.local.api.UpdateProgress;
import com.galdarix.uhome.control.local.api.uSDKOTAStatusInfo;
import com.galdarix.uhome.packusdk.util.DITraceHelper;
import com.galdarix.uhome.packusdk.util.PackUsdkLogger;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceNetType;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.DeviceListenerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.FotaInfoDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.FotaStatusInfoDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IProgressCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IQcConnectCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkCallbackWithTraceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkGetDeviceBindInfoDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkOtaCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkReadAttributeDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.USDKErrorInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpUpdateRouterSsIdCallBack;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKArgument;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKDeviceOnlineState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKDeviceStatusConst;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKErrorConst;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAlarmDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAttributeDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkNetworkQualityInfoV2Delegate;
import com.galdarix.uhome.usdk.api.DeviceActiveOfflineCause;
import com.galdarix.uhome.usdk.api.DeviceListener;
import com.galdarix.uhome.usdk.api.DeviceSleepState;
import com.galdarix.uhome.usdk.api.OnlyConfigState;
import com.galdarix.uhome.usdk.api.QCConnectTimeoutType;
import com.galdarix.uhome.usdk.api.interfaces.IProgressCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKOTACallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKUpdateRouterSSIDCallBack;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetQualityLevel;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceOnlineState;
import com.galdarix.uhome.usdk.api.uSDKDeviceOnlineStateV2;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKFaultInformation;
import com.galdarix.uhome.usdk.api.uSDKNetworkQualityInfoV2;
import com.galdarix.uhome.usdk.api.uSDKRouterInfo;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description：对SDK中的设备实现API的包装
 */
public class PackUsdkDevice implements UsdkDeviceDelegate {
    // 持有uSDK设备引用
    private uSDKDevice device;
    // 代理回调
    private DeviceListenerDelegate deviceListenerDelegate;

    /**
     * 获取SDK原始设备
     */
    public uSDKDevice getDevice() {
        // Gives the raw uSDK object, which the inner listener also uses to report events against
        // this wrapper's device.
        return device;
    }

    /**
     * 构造函数
     *
     * @param device SDK设备
     */
    public PackUsdkDevice(uSDKDevice device) {
        // The field is assigned before the null check, but the exception stops construction, so no
        // wrapper with a null device reaches a caller; every other method can dereference device
        // without checking.
        this.device = device;
        if (device == null) {
            throw new DeviceNullException("pack usdk device == null");
        }
    }

    /**
     * The delegate is kept in a field and read on every event, so a later call replaces the
     * receiver for all events. The same deviceListener instance is registered each time; it
     * already exists here because field initializers run before the constructor body. Passing null
     * leaves the listener registered but makes every handler return without doing anything.
     */
    @Override
    public void setDeviceListener(DeviceListenerDelegate deviceListenerDelegate) {
        this.deviceListenerDelegate = deviceListenerDelegate;
        device.setDeviceListener(deviceListener);
    }

    /**
     * Emits a start trace with the fixed code "00000" before the request, then a result trace
     * carrying the returned error id. The result trace is written only when a delegate was
     * supplied.
     */
    @Override
    public void connectNeedProperties(IuSdkCallbackDelegate iuSdkCallbackDelegate) {
        DITraceHelper.connectNeedPropertiesTrace("connectNeedProperties", device.getDeviceId(), "00000");
        device.connectNeedProperties(error -> {
            if (iuSdkCallbackDelegate != null) {
                DITraceHelper.connectNeedPropertiesTrace("connectNeedPropertiesResult", device.getDeviceId(), String.valueOf(error.getErrorId()));
                iuSdkCallbackDelegate.onCallback(PackUsdkHelper.convertErrorStatus(error));
            }
        });
    }

    /**
     * Blocks the calling thread until the uSDK returns its uSDKError, then reports it through the
     * same delegate. The value is read with getCode and converted with convertUSDKErrorStatus
     * because the result is a uSDKError. The asynchronous form converts its callback error with
     * convertErrorStatus instead.
     */
    @Override
    public void connectNeedPropertiesSync(IuSdkCallbackDelegate iuSdkCallbackDelegate) {
        DITraceHelper.connectNeedPropertiesTrace("connectNeedProperties", device.getDeviceId(), "00000");
        // The result arrives here, on the caller's thread, instead of in a later callback. The
        // delegate, if any, is invoked before this method returns.
        uSDKError error = device.connectNeedPropertiesSync();
        if (iuSdkCallbackDelegate != null) {
            DITraceHelper.connectNeedPropertiesTrace("connectNeedPropertiesResult", device.getDeviceId(), String.valueOf(error.getCode()));
            iuSdkCallbackDelegate.onCallback(PackUsdkHelper.convertUSDKErrorStatus(error));
        }
    }

    /**
     * The converted status of the subscribe request is passed to the delegate; resource data
     * itself arrives later through the listener's onReceive.
     */
    @Override
    public void subscribeResource(String resUri, IuSdkCallbackDelegate iuSdkCallbackDelegate) {
        device.subscribeResource(resUri, error -> {
            if (iuSdkCallbackDelegate != null) {
                iuSdkCallbackDelegate.onCallback(PackUsdkHelper.convertErrorStatus(error));
            }
        });
    }

    @Override
    public void cancelFetchBLEHistoryData(ICallbackDelegate<Void> iCallbackDelegate) {
        // Void success data is forwarded as is, and failures are turned into the delegate error
        // type. The same wrapping is used by the other Void-returning calls in this class.
        device.cancelFetchBLEHistoryData(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onSuccess(data);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    @Override
    public void checkBoardFotaInfo(ICallbackDelegate<FotaInfoDelegate> iCallbackDelegate) {
        // The uSDK FOTAInfo is converted to a FotaInfoDelegate before it reaches the caller, so
        // callers never see the cloud API type.
        device.checkBoardFOTAInfo(new ICallback<FOTAInfo>() {
            @Override
            public void onSuccess(FOTAInfo data) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onSuccess(PackUsdkHelper.convertFotaInfoToDelegate(data));
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    @Override
    public String getDeviceId() {
        return device.getDeviceId();
    }

    /**
     * Exposes the type as the enum constant's name string, or null when the uSDK reports no type.
     */
    @Override
    public String getType() {
        uSDKDeviceTypeConst type = device.getType();
        if (type == null) {
            return null;
        }
        return type.name();
    }

    /**
     * Maps each listed uSDK network type one to one onto UpDeviceNetType. For example, NET_BLE
     * becomes BLE, and any constant not listed falls to UNKNOWN instead of failing.
     */
    @Override
    public UpDeviceNetType getNetType() {
        uSDKDeviceNetTypeConst netType = device.getNetType();
        switch (netType) {
            case NET_REMOTE:
                return UpDeviceNetType.REMOTE;
            case NET_NOUMENON:
                return UpDeviceNetType.NOUMENON;
            case NET_LOCAL:
                return UpDeviceNetType.LOCAL;
            case NET_BLE:
                return UpDeviceNetType.BLE;
            case NET_MESH:
                return UpDeviceNetType.MESH;
            case NET_LOCAL_GATEWAY:
                return UpDeviceNetType.LOCAL_GATEWAY;
            default:
                return UpDeviceNetType.UNKNOWN;
        }
    }

    /**
     * Builds a fresh wrapper on each call, so two calls give distinct objects. The new wrapper has
     * no listener delegate until setDeviceListener is called on it.
     */
    @Override
    public UsdkDeviceDelegate getParentDevice() {
        uSDKDevice usdkDevice = device.getParentDevice();
        if (usdkDevice == null) {
            return null;
        }
        return new PackUsdkDevice(usdkDevice);
    }

    @Override
    public int getSubDeviceId() {
        return device.getSubDeviceId();
    }

    @Override
    public String getUplusId() {
        return device.getUplusId();
    }

    @Override
    public void disconnect(IuSdkCallbackDelegate iuSdkCallbackDelegate) {
        device.disconnect(error -> {
            if (iuSdkCallbackDelegate != null) {
                iuSdkCallbackDelegate.onCallback(PackUsdkHelper.convertErrorStatus(error));
            }
        });
    }

    /**
     * The uSDK callback is raw, so success data arrives as Object. It is dropped, and the delegate
     * always receives null on success.
     */
    @Override
    public void qcConnect(IQcConnectCallbackDelegate<Void> iQcConnectCallbackDelegate) {
        device.QCConnect(new ICallback() {
            @Override
            public void onSuccess(Object data) {
                if (iQcConnectCallbackDelegate != null) {
                    iQcConnectCallbackDelegate.onSuccess(null);
                }

            }

            @Override
            public void onFailure(uSDKError error) {
                if (iQcConnectCallbackDelegate != null) {
                    iQcConnectCallbackDelegate.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    @Override
    public void qcDisconnect(ICallbackDelegate<Void> iCallbackDelegate) {
        device.QCDisconnect(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onSuccess(data);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    @Override
    public void unsubscribeResource(String resUri, IuSdkCallbackDelegate iuSdkCallbackDelegate) {
        device.unsubscribeResource(resUri, error -> {
            if (iuSdkCallbackDelegate != null) {
                iuSdkCallbackDelegate.onCallback(PackUsdkHelper.convertErrorStatus(error));
            }
        });
    }

    /**
     * The tout value is handed unchanged to the uSDK, and only the converted status reaches the
     * delegate.
     */
    @Override
    public void writeAttribute(String resourceUri, String attrValue, int tout, IuSdkCallbackDelegate iuSdkCallbackDelegate) {
        device.writeAttribute(resourceUri, attrValue, tout, error -> {
            if (iuSdkCallbackDelegate != null) {
                iuSdkCallbackDelegate.onCallback(PackUsdkHelper.convertErrorStatus(error));
            }
        });
    }

    /**
     * Traced variant: a Trace named "app-operate" is created and passed down with the write. The
     * delegate receives the trace id plus start and end timestamps. For example, a start of 1000
     * ms and a callback at 1350 ms deliver 1000 and 1350, a 350 ms round trip. The delegate is
     * invoked without a null check, so callers must pass a non-null one.
     */
    @Override
    public void writeAttribute(String resourceUri, String attrValue, int tout, IuSdkCallbackWithTraceDelegate iuSdkCallbackWithTraceDelegate) {
        Trace trace = Trace.createTrace("app-operate");
        // The start time is taken before dispatch, so the reported interval includes the whole
        // uSDK round trip.
        long startTime = System.currentTimeMillis();
        device.writeAttribute(resourceUri, attrValue, tout, trace, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Success is reported as a synthetic RET_USDK_OK info with code 0 and empty text,
                // because the uSDK success callback carries no error object.
                USDKErrorInfo errorInfo = new USDKErrorInfo(UpuSDKErrorConst.RET_USDK_OK, 0, "");
                iuSdkCallbackWithTraceDelegate.onCallback(errorInfo, trace.getTraceId(), startTime, System.currentTimeMillis());
            }

            @Override
            public void onFailure(uSDKError error) {
                // 转换错误error
                USDKErrorInfo errorInfo = PackUsdkHelper.convertUSDKErrorToErrorInfo(error);
                // When the converter yields an info, its text is replaced by error.toString().
                // When it yields null, a generic ERR_USDK_OTHER_REASON info is built, so the
                // delegate is never given null.
                if (errorInfo != null) {
                    errorInfo.setErrorInfo(error.toString());
                } else {
                    errorInfo = new USDKErrorInfo(UpuSDKErrorConst.ERR_USDK_OTHER_REASON, 0, "");
                }
                iuSdkCallbackWithTraceDelegate.onCallback(errorInfo, trace.getTraceId(), startTime, System.currentTimeMillis());
            }
        });
    }

    /**
     * Arguments are converted to the uSDK argument form before the call; the result is reported
     * like the plain writeAttribute.
     */
    @Override
    public void execOperation(String resourceUri, List<UpuSDKArgument> arguments, int tout, IuSdkCallbackDelegate iuSdkCallbackDelegate) {
        device.execOperation(resourceUri, PackUsdkHelper.convertUpuSDKArgumentTouSDKArg(arguments), tout, error -> {
            if (iuSdkCallbackDelegate != null) {
                iuSdkCallbackDelegate.onCallback(PackUsdkHelper.convertErrorStatus(error));
            }
        });
    }

    /**
     * Traced variant of execOperation with the same "app-operate" trace, timestamps and error
     * fallback as the traced writeAttribute, and the same need for a non-null delegate.
     */
    @Override
    public void execOperation(String resourceUri, List<UpuSDKArgument> arguments, int tout, IuSdkCallbackWithTraceDelegate iuSdkCallbackWithTraceDelegate) {
        Trace trace = Trace.createTrace("app-operate");
        long startTime = System.currentTimeMillis();
        device.execOperation(resourceUri, PackUsdkHelper.convertUpuSDKArgumentTouSDKArg(arguments), tout, trace, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                USDKErrorInfo errorInfo = new USDKErrorInfo(UpuSDKErrorConst.RET_USDK_OK, 0, "");
                iuSdkCallbackWithTraceDelegate.onCallback(errorInfo, trace.getTraceId(), startTime, System.currentTimeMillis());
            }

            @Override
            public void onFailure(uSDKError error) {
                // A null conversion result is replaced with ERR_USDK_OTHER_REASON so the delegate
                // always receives an error info.
                USDKErrorInfo errorInfo = PackUsdkHelper.convertUSDKErrorToErrorInfo(error);
                if (errorInfo != null) {
                    errorInfo.setErrorInfo(error.toString());
                } else {
                    errorInfo = new USDKErrorInfo(UpuSDKErrorConst.ERR_USDK_OTHER_REASON, 0, "");
                }
                iuSdkCallbackWithTraceDelegate.onCallback(errorInfo, trace.getTraceId(), startTime, System.currentTimeMillis());
            }
        });
    }

    /**
     * Only the start request's result is reported here; the history records themselves arrive
     * through the listener's onBLEHistoryData.
     */
    @Override
    public void fetchBLEHistoryData(ICallbackDelegate<Void> iCallbackDelegate) {
        device.fetchBLEHistoryData(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onSuccess(data);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    /**
     * Returns the board FOTA status on request, converted to FotaStatusInfoDelegate. Later status
     * changes come through onBoardFOTAStatusChange.
     */
    @Override
    public void fetchBoardFotaStatus(ICallbackDelegate<FotaStatusInfoDelegate> iCallbackDelegate) {
        device.fetchBoardFOTAStatus(new ICallback<FOTAStatusInfo>() {
            @Override
            public void onSuccess(FOTAStatusInfo data) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onSuccess(PackUsdkHelper.convertFotaStatusToDelegate(data));
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    /**
     * Passes the converted status and the bind info exactly as the uSDK returned it, without
     * conversion.
     */
    @Override
    public void getDeviceBindInfo(String moduleId, int timeout, IuSdkGetDeviceBindInfoDelegate iuSdkGetDeviceBindInfoDelegate) {
        device.getDeviceBindInfo(moduleId, timeout, (error, bindInfo) -> {
            if (iuSdkGetDeviceBindInfoDelegate != null) {
                iuSdkGetDeviceBindInfoDelegate.onDeviceBindInfoGet(PackUsdkHelper.convertErrorStatus(error), bindInfo);
            }
        });
    }

    /**
     * The read value is forwarded unchanged alongside the converted status.
     */
    @Override
    public void readAttribute(String resourceUri, int tout, IuSdkReadAttributeDelegate iuSdkReadAttributeDelegate) {
        device.readAttribute(resourceUri, tout, (error, value) -> {
            if (iuSdkReadAttributeDelegate != null) {
                iuSdkReadAttributeDelegate.onAttributeRead(PackUsdkHelper.convertErrorStatus(error), value);
            }
        });
    }

    /**
     * Each call converts the device's current attribute map into a new delegate map, so later
     * attribute changes do not show up in a map already returned.
     */
    @Override
    public HashMap<String, UsdkDeviceAttributeDelegate> getAttributeMap() {
        return PackUsdkHelper.convertAttrMapToDelegateMap(device.getAttributeMap());
    }

    @Override
    public ArrayList<UsdkDeviceAlarmDelegate> getAlarmList() {
        // The converted alarms are copied into a new ArrayList so the result matches the declared
        // return type.
        return new ArrayList<>(PackUsdkHelper.convertDeviceAlarmToDelegate(device.getAlarmList()));
    }

    @Override
    public UpuSDKDeviceStatusConst getStatus() {
        return PackUsdkHelper.convertDeviceStatus(device.getStatus());
    }

    @Override
    public void getNetworkQualityV2(ICallbackDelegate<UsdkNetworkQualityInfoV2Delegate> iCallbackDelegate) {
        device.getNetworkQualityV2(new ICallback<uSDKNetworkQualityInfoV2>() {
            @Override
            public void onSuccess(uSDKNetworkQualityInfoV2 data) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onSuccess(PackUsdkHelper.convertNetWorkInfoToDelegate(data));
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    /**
     * Converts the uSDK quality level to DeviceNetworkLevel with the same helper the listener uses
     * for onUpdateNetQualityLevel.
     */
    @Override
    public DeviceNetworkLevel getNetQualityLevel() {
        return PackUsdkHelper.convertNetworkQuality(device.getNetQualityLevel());
    }

    @Override
    public String getSmartLinkSoftwareVersion() {
        return device.getSmartLinkSoftwareVersion();
    }

    /**
     * Sub-devices are wrapped through PackUsdkHelper; the listener's onSubDeviceListChange reports
     * later changes to this list.
     */
    @Override
    public ArrayList<UsdkDeviceDelegate> getSubDeviceList() {
        return PackUsdkHelper.convertDeviceListToDelegate(device.getSubDeviceList());
    }

    @Override
    public boolean inFocus() {
        return device.inFocus();
    }

    @Override
    public boolean outFocus() {
        return device.outFocus();
    }

    @Override
    public boolean isBound() {
        return device.isBound();
    }

    @Override
    public boolean isModuleNeedOTA() {
        return device.isModuleNeedOTA();
    }

    /**
     * Progress notifications and the final result go to separate delegate methods. Each OTA status
     * info is converted before forwarding, and the final code goes through convertErrorStatus.
     */
    @Override
    public void moduleOTA(IuSdkOtaCallbackDelegate iuSdkOtaCallbackDelegate) {
        device.moduleOTA(new IuSDKOTACallback() {
            @Override
            public void progressNotify(uSDKOTAStatusInfo statusInfo) {
                if (iuSdkOtaCallbackDelegate != null) {
                    iuSdkOtaCallbackDelegate.progressNotify(PackUsdkHelper.convertOtaInfoToDelegate(statusInfo));
                }
            }

            @Override
            public void onCallback(uSDKErrorConst error) {
                if (iuSdkOtaCallbackDelegate != null) {
                    iuSdkOtaCallbackDelegate.onCallback(PackUsdkHelper.convertErrorStatus(error));
                }
            }
        });
    }

    @Override
    public String getSmartLinkHardwareVersion() {
        return device.getSmartLinkHardwareVersion();
    }

    @Override
    public void startBoardFota(ICallbackDelegate<Void> iCallbackDelegate) {
        device.startBoardFOTA(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onSuccess(data);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    @Override
    public String getSpecialId() {
        return device.getSpecialId();
    }

    @Override
    public boolean isGroup() {
        return device.isGroup();
    }

    /**
     * On success the newly created group device is returned wrapped as a UsdkDeviceDelegate.
     */
    @Override
    public void createGroup(int groupDeviceId, ICallbackDelegate<UsdkDeviceDelegate> callback) {
        device.createGroup(groupDeviceId, new ICallback<uSDKDevice>() {
            @Override
            public void onSuccess(uSDKDevice data) {
                if (callback != null) {
                    callback.onSuccess(PackUsdkHelper.convertDeviceToDelegate(data));
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null) {
                    callback.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    @Override
    public void deleteGroup(ICallbackDelegate<Void> callback) {
        device.deleteGroup(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null) {
                    callback.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    /**
     * The member list is copied into an ArrayList before conversion, as is the list in
     * fetchGroupableDeviceList.
     */
    @Override
    public List<UsdkDeviceDelegate> getGroupMemberList() {
        return PackUsdkHelper.convertDeviceListToDelegate(new ArrayList<>(device.getGroupMemberList()));
    }

    @Override
    public void fetchGroupableDeviceList(ICallbackDelegate<List<UsdkDeviceDelegate>> callback) {
        device.fetchGroupableDeviceList(new ICallback<List<uSDKDevice>>() {
            @Override
            public void onSuccess(List<uSDKDevice> data) {
                if (callback != null) {
                    callback.onSuccess(PackUsdkHelper.convertDeviceListToDelegate(new ArrayList<>(data)));
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null) {
                    callback.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    /**
     * Delegate devices are unwrapped to uSDK devices for the call. onProgress fires per processed
     * device with that device's error, and onComplete reports the overall result.
     */
    @Override
    public void addDevicesToGroup(List<UsdkDeviceDelegate> devices, int groupType, IProgressCallbackDelegate<UsdkDeviceDelegate, Void> iProgressCallbackDelegate) {
        device.addDevicesToGroup(PackUsdkHelper.convertDeviceDelegateListToDevice(devices), groupType, new IProgressCallback<uSDKDevice, Void>() {
            @Override
            public void onProgress(uSDKDevice result, uSDKError progressError) {
                if (iProgressCallbackDelegate != null) {
                    iProgressCallbackDelegate.onProgress(PackUsdkHelper.convertDeviceToDelegate(result), PackUsdkHelper.convertErrorToDelegate(progressError));
                }
            }

            @Override
            public void onComplete(Void data, uSDKError error) {
                if (iProgressCallbackDelegate != null) {
                    iProgressCallbackDelegate.onComplete(data, PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    /**
     * Mirrors addDevicesToGroup: per-device progress goes to onProgress, followed by onComplete
     * with the overall error.
     */
    @Override
    public void removeDevicesFromGroup(List<UsdkDeviceDelegate> devices, int groupType, IProgressCallbackDelegate<UsdkDeviceDelegate, Void> iProgressCallbackDelegate) {
        device.removeDevicesFromGroup(PackUsdkHelper.convertDeviceDelegateListToDevice(devices), groupType, new IProgressCallback<uSDKDevice, Void>() {
            @Override
            public void onProgress(uSDKDevice result, uSDKError progressError) {
                if (iProgressCallbackDelegate != null) {
                    iProgressCallbackDelegate.onProgress(PackUsdkHelper.convertDeviceToDelegate(result), PackUsdkHelper.convertErrorToDelegate(progressError));
                }
            }

            @Override
            public void onComplete(Void data, uSDKError error) {
                if (iProgressCallbackDelegate != null) {
                    iProgressCallbackDelegate.onComplete(data, PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    /**
     * Decoded data for the subscribed resource arrives later through the listener's
     * onReceiveDecodeResource.
     */
    @Override
    public void subscribeResourceWithDecode(String resourceUri, ICallbackDelegate<Void> callbackDelegate) {
        device.subscribeResourceWithDecode(resourceUri, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callbackDelegate != null) {
                    callbackDelegate.onSuccess(data);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callbackDelegate != null) {
                    callbackDelegate.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    /**
     * The trace and firmware ids are packed into a new DeviceFOTAInfo, which is the form startFOTA
     * takes.
     */
    @Override
    public void startFoTa(String traceID, String firmwareID, ICallbackDelegate<Void> iCallbackDelegate) {
        DeviceFOTAInfo info = new DeviceFOTAInfo();
        info.setTraceID(traceID);
        info.setFirmwareID(firmwareID);
        device.startFOTA(info, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onSuccess(data);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (iCallbackDelegate != null) {
                    iCallbackDelegate.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    @Override
    public UpDeviceControlState getDeviceControlState() {
        return PackUsdkHelper.convertControlState(device.getDeviceControlState());
    }

    /**
     * Gives null when the uSDK has no fault information, otherwise its state code. Fault
     * information is fetched twice, once for the check and once for the value.
     */
    @Override
    public Integer getFaultInformationStateCode() {
        return (device.getSDKFaultInformation() == null ? null : device.getSDKFaultInformation().getStateCode());
    }

    /**
     * Copies SSID, BSSID, password and timeout from routerInfo into a uSDK builder, so routerInfo
     * must be non-null. Progress, success with an Integer result and failure go to three separate
     * callback methods.
     */
    @Override
    public void updateRouterSsId(UpRouterInfo routerInfo, UpUpdateRouterSsIdCallBack callBack) {
        uSDKRouterInfo newInfo = new uSDKRouterInfo.Builder().setSSID(routerInfo.getSsId()).setBSSID(routerInfo.getBssId())
                .setPassword(routerInfo.getPassword()).setTimeoutInterval(routerInfo.getTimeoutInterval()).build();
        device.updateRouterSSID(newInfo, new IuSDKUpdateRouterSSIDCallBack() {
            @Override
            public void updateSSIDProgress(UpdateProgress progress) {
                if (callBack != null) {
                    callBack.updateSsIdProgress(PackUsdkHelper.convertUpdateProgress(progress));
                }
            }

            @Override
            public void onSuccess(Integer data) {
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callBack != null) {
                    callBack.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    @Override
    public UpuSDKDeviceOnlineState getOnlineState() {
        return PackUsdkHelper.convertOnlineStatus(device.getOnlineState());
    }

    @Override
    public UpDeviceRealOnlineV2 getOnlineStateV2() {
        return PackUsdkHelper.convertOnlineStatusV2(device.getOnlineStateV2());
    }

    /**
     * Success or failure of the wake request is reported here; sleep state changes arrive through
     * onDeviceSleepStateChange.
     */
    @Override
    public void wakeUpDevice(ICallbackDelegate<Void> callback) {
        //唤醒设备
        device.wakeUp(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null) {
                    callback.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    /**
     * A missing sleep state is reported as UNSLEEPING instead of null, so callers always receive a
     * value.
     */
    @Override
    public UpDeviceSleepState getSleepState() {
        DeviceSleepState sleepState = device.getSleepState();
        if (sleepState == null) {
            return UpDeviceSleepState.UNSLEEPING;
        }
        return PackUsdkHelper.convertSleepState(sleepState);
    }

    /**
     * The local and BLE getters share one converter that turns a uSDK device status into an
     * UpDeviceConnection.
     */
    @Override
    public UpDeviceConnection getLocalState() {
        return PackUsdkHelper.convertDeviceStatusToConnection(device.getLocalStatus());
    }

    @Override
    public UpDeviceConnection getBleState() {
        return PackUsdkHelper.convertDeviceStatusToConnection(device.getBleStatus());
    }

    /**
     * The listener reports changes to the active offline cause through
     * onDeviceActiveOfflineCauseChange, using the same converter.
     */
    @Override
    public UpDeviceOfflineCause getOfflineCause() {
        return PackUsdkHelper.convertToUpDeviceOffline(device.getActiveOfflineCause());
    }

    @Override
    public int getOfflineDays() {
        return device.getOfflineDays();
    }

    /**
     * Converted with the same helper as the listener's onUpdateOnlyConfigState, so polled and
     * pushed values match.
     */
    @Override
    public UpDeviceOnlyConfigState getDeviceOnlyConfigState() {
        return PackUsdkHelper.convertUSDKOnlyConfigToUpOnlyConfig(device.getOnlyConfigState());
    }

    @Override
    public String getProductCode() {
        return this.device.getProductCode();
    }

    /**
     * Single listener created with each wrapper and registered by setDeviceListener. Every handler
     * reads deviceListenerDelegate at event time and returns silently while it is null. Each
     * handler converts uSDK arguments through PackUsdkHelper before forwarding.
     */
    DeviceListener deviceListener = new DeviceListener() {

        @Override
        public void onDeviceAlarm(uSDKDevice device, List<uSDKDeviceAlarm> alarms) {
            // The alarming device is passed to the delegate wrapped in a delegate type, together
            // with the converted alarm list.
            if (deviceListenerDelegate != null) {
                deviceListenerDelegate.onDeviceAlarm(PackUsdkHelper.convertDeviceToDelegate(device), PackUsdkHelper.convertDeviceAlarmToDelegate(alarms));
            }
        }

        @Override
        public void onDeviceAttributeChange(uSDKDevice device, List<uSDKDeviceAttribute> attributes) {
            // Reported against the wrapped device from getDevice(), with the changed attributes
            // converted to delegate form.
            if (deviceListenerDelegate != null) {
                deviceListenerDelegate.onDeviceAttributeChange(PackUsdkHelper.convertDeviceToDelegate(getDevice()), PackUsdkHelper.convertDeviceAttributeToDelegate(attributes));
            }
        }

        @Override
        public void onUpdateFaultInformation(uSDKFaultInformation alarm) {
            if (deviceListenerDelegate != null) {
                // Fault information is attributed to the wrapped device, since this callback
                // carries no device argument.
                deviceListenerDelegate.onUpdateFaultInformation(PackUsdkHelper.convertDeviceToDelegate(getDevice()), PackUsdkHelper.convertFaultInformationToDelegate(alarm));
            }
        }

        @Override
        public void onDeviceOnlineStatusChange(uSDKDevice device, uSDKDeviceStatusConst onlineStatus, int resultCode) {
            // The online-status trace is written only when a delegate is set, so status changes
            // without a receiver leave no trace.
            if (deviceListenerDelegate != null) {
                // The trace records the result code as a string together with the raw uSDK status
                // constant.
                DITraceHelper.deviceOnlineStatusTrace("onlinestatuschange", getDevice().getDeviceId(), String.valueOf(resultCode), onlineStatus);
                deviceListenerDelegate.onDeviceOnlineStatusChange(PackUsdkHelper.convertDeviceToDelegate(getDevice()), PackUsdkHelper.convertDeviceStatus(onlineStatus), resultCode);
            }
        }

        @Override
        public void onUpdateOnlineState(uSDKDeviceOnlineState state) {
            if (deviceListenerDelegate != null) {
                // Converts with convertOnlineStatus, the helper also used by getOnlineState.
                deviceListenerDelegate.onDeviceRealOnlineStatusChange(PackUsdkHelper.convertDeviceToDelegate(getDevice()), PackUsdkHelper.convertOnlineStatus(state));
            }
        }

        @Override
        public void onUpdateOnlineStateV2(uSDKDeviceOnlineStateV2 state) {
            if (deviceListenerDelegate != null) {
                // Converts with convertOnlineStatusV2, the helper also used by getOnlineStateV2.
                deviceListenerDelegate.onDeviceRealOnlineStatusChangeV2(PackUsdkHelper.convertDeviceToDelegate(getDevice()), PackUsdkHelper.convertOnlineStatusV2(state));
            }
        }

        @Override
        public void onDeviceBaseInfoChange(uSDKDevice device) {
            if (deviceListenerDelegate != null) {
                deviceListenerDelegate.onDeviceBaseInfoChange(PackUsdkHelper.convertDeviceToDelegate(getDevice()));
            }
        }

        @Override
        public void onSubDeviceListChange(uSDKDevice device, ArrayList<uSDKDevice> sdkSubDevices) {
            if (deviceListenerDelegate != null) {
                // The new sub-device list is wrapped element by element before it reaches the
                // delegate.
                deviceListenerDelegate.onSubDeviceListChange(PackUsdkHelper.convertDeviceToDelegate(getDevice()), PackUsdkHelper.convertDeviceListToDelegate(sdkSubDevices));
            }
        }

        @Override
        public void onReceive(uSDKDevice device, String resourceUri, byte[] data) {
            if (deviceListenerDelegate != null) {
                // Raw resource bytes are forwarded untouched; only the device is wrapped.
                deviceListenerDelegate.onReceive(PackUsdkHelper.convertDeviceToDelegate(device), resourceUri, data);
            }
        }

        @Override
        public void onBoardFOTAStatusChange(uSDKDevice device, FOTAStatusInfo statusInfo) {
            if (deviceListenerDelegate != null) {
                // Converts the pushed FOTA status with the same helper that fetchBoardFotaStatus
                // uses for its reply.
                deviceListenerDelegate.onBoardFotaStatusChange(PackUsdkHelper.convertDeviceToDelegate(device), PackUsdkHelper.convertFotaStatusToDelegate(statusInfo));
            }
        }

        @Override
        public void onBLERealTimeData(uSDKDevice device, byte[] data) {
            if (deviceListenerDelegate != null) {
                // Real-time BLE bytes are forwarded as received.
                deviceListenerDelegate.onBLERealTimeData(PackUsdkHelper.convertDeviceToDelegate(device), data);
            }
        }

        @Override
        public void onBLEHistoryData(uSDKDevice device, int linkID, int direction, byte[] data) {
            if (deviceListenerDelegate != null) {
                // The link id, direction and bytes go through unchanged; this is the data stream
                // started by fetchBLEHistoryData.
                deviceListenerDelegate.onBLEHistoryData(PackUsdkHelper.convertDeviceToDelegate(device), linkID, direction, data);
            }
        }

        @Override
        public void onReceiveDecodeResource(uSDKDevice device, String resourceUri, String attribute) {
            if (deviceListenerDelegate != null) {
                deviceListenerDelegate.onReceiveDecodeResource(PackUsdkHelper.convertDeviceToDelegate(device), resourceUri, attribute);
            }
        }

        @Override
        public void onDeviceSleepStateChange(uSDKDevice device, DeviceSleepState state) {
            if (deviceListenerDelegate != null) {
                // Converts the pushed sleep state with the helper getSleepState uses.
                deviceListenerDelegate.onDeviceSleepStatusChange(PackUsdkHelper.convertDeviceToDelegate(device), PackUsdkHelper.convertSleepState(state));
            }
        }

        @Override
        public void onUpdateNetQualityLevel(uSDKDevice device, uSDKDeviceNetQualityLevel level) {
            if (deviceListenerDelegate != null) {
                deviceListenerDelegate.onDeviceNetworkQualityChange(PackUsdkHelper.convertDeviceToDelegate(device), PackUsdkHelper.convertNetworkQuality(level));
            }
        }

        @Override
        public void onQCConnectTimeout(QCConnectTimeoutType reason) {
            // The timeout reason is logged before the delegate check, so it is recorded even when
            // no delegate is set. reason.name() requires a non-null reason.
            PackUsdkLogger.logger().info("onQCConnectTimeout:" + reason.name());
            if (deviceListenerDelegate != null) {
                PackUsdkLogger.logger().info("onQCConnectTimeout: deviceListenerDelegate != null");
                // The reason is converted with convertQCConnectTimeoutType, and the event is
                // attributed to the wrapped device.
                deviceListenerDelegate.onQCConnectTimeout(PackUsdkHelper.convertDeviceToDelegate(getDevice()), PackUsdkHelper.convertQCConnectTimeoutType(reason));
            }
        }

        @Override
        public void onDeviceActiveOfflineCauseChange(uSDKDevice device, DeviceActiveOfflineCause activeOfflineCause) {
            if (deviceListenerDelegate != null) {
                // Logged only when a delegate is present, then converted like getOfflineCause.
                PackUsdkLogger.logger().info("onDeviceActiveOfflineCauseChange: activeOfflineCause = " + activeOfflineCause);
                deviceListenerDelegate.onDeviceOfflineCauseChange(PackUsdkHelper.convertDeviceToDelegate(device), PackUsdkHelper.convertToUpDeviceOffline(activeOfflineCause));
            }
        }

        @Override
        public void onUpdateOfflineDays(uSDKDevice device, int offlineDays) {
            if (deviceListenerDelegate != null) {
                // The day count is logged and forwarded as a plain int, the same value
                // getOfflineDays reads.
                PackUsdkLogger.logger().info("onUpdateOfflineDays: offlineDays = " + offlineDays);
                deviceListenerDelegate.onDeviceOfflineDaysChange(PackUsdkHelper.convertDeviceToDelegate(device), offlineDays);
            }
        }

        @Override
        public void onUpdateBleState(uSDKDevice device, uSDKDeviceStatusConst newBleState, uSDKError subDevMappingError) {
            if (deviceListenerDelegate != null) {
                // The sub-device mapping error is reduced to its converted error id, and that
                // integer is what the delegate receives.
                deviceListenerDelegate.onUpdateBleState(PackUsdkHelper.convertDeviceToDelegate(getDevice()), PackUsdkHelper.convertDeviceStatus(newBleState), PackUsdkHelper.convertUSDKErrorStatus(subDevMappingError).getErrorId());
            }
        }

        @Override
        public void onUpdateOnlyConfigState(uSDKDevice device, OnlyConfigState state) {
            if (deviceListenerDelegate != null) {
                // Uses the same converter as getDeviceOnlyConfigState.
                deviceListenerDelegate.onUpdateOnlyConfigState(PackUsdkHelper.convertDeviceToDelegate(device), PackUsdkHelper.convertUSDKOnlyConfigToUpOnlyConfig(state));
            }
        }
    };

    /**
     * Returns null in every case; the model is not read from the uSDK device, so callers must
     * handle null.
     */
    @Override
    public String getModel() {
        return null;
    }

    /**
     * Returns null in every case, like getModel; no type code is taken from the uSDK device.
     */
    @Override
    public String getTypeCode() {
        return null;
    }
}
