/*
 * Runs every device-binding flow of the SDK: each public method builds a bind task for one method
 * (BLE, pure BLE, softAP, smartLink, QR code, camera scan, slave, mesh, direct link, cellular and
 * others), starts it, and on success hands the bound device to a DeviceRegisterer, which reports
 * to the caller's callback. Task failures go straight to the callback. Many flows also record a
 * bind type string before starting and the error on failure in the RetryBindDeviceHandler
 * singleton, which retryBindDevice later replays. Some flows reset the cached UHomeDeviceInfo
 * state of the bound device before registering it. The class has no fields, so all shared state
 * lives in the singletons it calls.
 */
package com.galdarix.uhome.usdk.bind;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.api.StrategyHelper;
import com.galdarix.library.sumhttp.bean.TransDeviceModelInfo;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.config.entity.ConfigRouterInfo;
import com.galdarix.uhome.search.dispatch.DeviceDispatcher;
import com.galdarix.uhome.search.status.DeviceConfigStatusManager;
import com.galdarix.uhome.trace.api.TraceCancelQrAuthBindHelper;
import com.galdarix.uhome.trace.api.TraceGetQrAuthTypeHelper;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.bind.batch.BatchBinderHolder;
import com.galdarix.uhome.usdk.bind.entity.BindProgressInfo;
import com.galdarix.uhome.usdk.bind.entity.QRAuthCodeInfo;
import com.galdarix.uhome.usdk.bind.registration.DeviceRegisterer;
import com.galdarix.uhome.usdk.bind.registration.DeviceUnregisterer;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.scanner.DeviceModelInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class Binding {


    /**
     * Private so that the only instance is the one created by SingletonHolder.
     */
    private Binding() {
    }

    /**
     * The holder class is initialized on first call, so the single instance is created lazily, and
     * JVM class initialization guarantees it is constructed once even under concurrent first
     * calls.
     */
    public static Binding getSingleInstance() {
        return Binding.SingletonHolder.INSTANCE;
    }

    /**
     * A new CellularDeviceBinder is created per call and owns the whole flow, including any
     * registration; this method adds no registration or retry bookkeeping of its own.
     */
    public void bindCellularDevice(final CellularDeviceBindInfo bindInfo, IBindCellularDeviceCallback callback) {
        CellularDeviceBinder cellularDeviceBinder = new CellularDeviceBinder(bindInfo);
        cellularDeviceBinder.bind(callback);
    }

    /**
     * 绑定设备（ConfigurableDevice）
     * 如果是协议5设备，走单独的绑定流程，否则走BLE绑定流程
     * 绑定成功后注册设备
     * 注册失败，返回失败回调
     */
    public void bindDeviceByBLE(final ConfigurableDevice configurableDevice,
                                BLEBindInfo bleBindInfo,
                                final IBindResultCallback<uSDKDevice> callback) {
        //统一替换配网设备对象
        BLEBindInfo bindInfo = (bleBindInfo != null) ?
                bleBindInfo.rebuild().setConfigurableDevice(configurableDevice).build() :
                bleBindInfo;
        //配网失败需要重试的时候，缓存相关配网信息
        RetryBindDeviceHandler.getSingleInstance().setBindType("bindDeviceByBLE");
        // A null configurableDevice yields protocol 0 and so always takes the direct BLE path;
        // this is why bindProtocol5BLEDevice can treat its device argument as non-null.
        int deviceProtocol = (configurableDevice != null) ?
                configurableDevice.getProtocolVers() : 0;
        // Example: a device reporting protocol 5 goes to the protocol-5 flow with binding-mode
        // handling; protocol 4 or 6 goes to BLEDeviceBinder.
        if (deviceProtocol == 5) {
            bindProtocol5BLEDevice(configurableDevice, bindInfo, callback);
        } else {
            bindBLEDeviceDirect(bindInfo, callback);
        }
    }



    /**
     * Plain BLE flow: the BLEDeviceBinder result is registered with the registerer built from the
     * same bind info, so registration settings come from the request rather than from the bound
     * device.
     */
    private void bindBLEDeviceDirect(BLEBindInfo bindInfo,
                                     final IBindResultCallback<uSDKDevice> callback) {
        BindTask bleDeviceBind = new BLEDeviceBinder(bindInfo);
        // The registerer is created before the task starts so the success callback only has to
        // call register with the bound device.
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        bleDeviceBind.bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                // Registration, not the bind task, delivers the final success or failure to the
                // caller's callback.
                registerer.register(holder.getDevice(), callback);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                CallbackCaller.failure(callback, usdkError);
                // The error is cached after the caller has already been notified, so
                // retryBindDevice can use it on a later call.
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(usdkError);
            }

            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId, @Nullable String extendParam) {
                // Progress is forwarded only when a callback was given; otherwise it is just
                // logged.
                if (callback != null) {
                    callback.notifyProgress(progress, deviceId, extendParam);
                } else {
                    uSDKLogger.d("callback is null");
                }
            }
        });
    }

    /**
     * 通过协议5绑定直连BLE设备，特殊处理
     */
    private void bindProtocol5BLEDevice(@NonNull ConfigurableDevice configurableDevice,
                                        BLEBindInfo bindInfo,
                                        final IBindResultCallback<uSDKDevice> callback) {
        // Looks up an already known uSDKDevice with the same id; it exists only if the device
        // manager has it, and it is the object binding mode is started on and stopped on.
        uSDKDevice uSDKDevice = uSDKDeviceManager.getSingleInstance().getDevice(configurableDevice.getDevId());
        // Binding mode is entered only when all three hold: the device is configurable,
        // controllable and authorized, and a uSDKDevice was found.
        boolean canShowNotification = configurableDevice.getConfigStatus() == ConfigStatus.CONFIG_ABLE &&
                configurableDevice.getControlState() == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED &&
                uSDKDevice != null;
        if (canShowNotification) {
            uSDKDevice.startBindingMode();
        }
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        // The proxy from CallbackCaller is used for every later call on this path, which is why
        // progress and failure go through it without the null checks used in other flows.
        final IBindResultCallback<uSDKDevice> safeCB =
                CallbackCaller.makeProxyCallback(callback, IBindResultCallback.class);
        new BLEBindTask(bindInfo).bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                // Binding mode is stopped on both outcomes whenever a device was found, even if it
                // was not started above because the state check failed.
                if (uSDKDevice != null) {
                    uSDKDevice.stopBindingMode();
                }
                // The cached info is looked up with an empty third argument; when nothing is
                // cached the state update is skipped and registration still proceeds.
                UHomeDeviceInfo uHomeDeviceInfo = UHomeDeviceManager.getInstance()
                        .getInfoById(holder.getDeviceType(), holder.getDeviceId(), "");
                if (uHomeDeviceInfo != null) {
                    // After a successful bind the cached entry is set to control state NONE and
                    // config status 3 in both the device and configurable info, without calling
                    // notifyInfoChanged as the without-Wi-Fi path does.
                    uHomeDeviceInfo.getQCDeviceInfo().setControlState(DeviceControlState.NONE);
                    uHomeDeviceInfo.getDeviceInfo().setConfigStatus(3);
                    uHomeDeviceInfo.getConfigurableInfo().setConfigStatus(3);
                }
                registerer.register(holder.getDevice(), safeCB);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                if (uSDKDevice != null) {
                    uSDKDevice.stopBindingMode();
                }
                safeCB.onFailure(usdkError);
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(usdkError);
            }

            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId, @Nullable String extendParam) {
                safeCB.notifyProgress(progress, deviceId, extendParam);
            }
        });
    }

    /**
     * binding任务需要操作对应的设备，如果设备存在且可控已授权，先进入绑定模式
     * binding失败，直接调用失败回调
     * binding成功后更新设备状态并注册，注册成功或失败，同样调用对应回调
     */

    public void bindDeviceWithoutWifi(@NonNull WithoutWifiBindInfo bindInfo, final IBindResultCallback<uSDKDevice> callback) {
        // The device is looked up only when the bind info carries a configurable device; otherwise
        // no binding mode is started or stopped.
        final uSDKDevice uSDKDevice = bindInfo.getConfigurableDevice() == null ? null :
                uSDKDeviceManager.getSingleInstance().getDevice(bindInfo.getConfigurableDevice().getDevId());
        // Same three-part condition as the protocol-5 flow: configurable status, controllable and
        // authorized state, and a known uSDKDevice.
        if (bindInfo != null
                && bindInfo.getConfigurableDevice() != null
                && bindInfo.getConfigurableDevice().getConfigStatus() == ConfigStatus.CONFIG_ABLE
                && bindInfo.getConfigurableDevice().getControlState() == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED
                && uSDKDevice != null) {
            uSDKDevice.startBindingMode();
        }
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        final IBindResultCallback<uSDKDevice> safeCB =
                CallbackCaller.makeProxyCallback(callback, IBindResultCallback.class);
        new WithoutWifiBindTask(bindInfo).bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                // The cached info gets config status 3 on both infos and control state NONE, and
                // notifyInfoChanged is chained onto the QC info update so listeners learn of the
                // change before registration starts.
                UHomeDeviceInfo uHomeDeviceInfo = UHomeDeviceManager.getInstance()
                        .getInfoById(holder.getDeviceType(), holder.getDeviceId(), "");
                if (uHomeDeviceInfo != null) {
                    uHomeDeviceInfo.getConfigurableInfo().setConfigStatus(3);
                    uHomeDeviceInfo.getDeviceInfo().setConfigStatus(3);
                    uHomeDeviceInfo.getQCDeviceInfo().setControlState(DeviceControlState.NONE)
                            .notifyInfoChanged();
                }
                registerer.register(holder.getDevice(), safeCB);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                // On success WithoutWifiBindTask stops binding mode once the bind without Wi-Fi
                // finishes; on failure it is stopped here.
                if (uSDKDevice != null) {
                    uSDKDevice.stopBindingMode();
                }
                // Unlike most flows, this failure is not stored in RetryBindDeviceHandler and no
                // bind type was set, so a later retry does not replay this path.
                safeCB.onFailure(usdkError);
            }

            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId, @Nullable String extendParam) {
                safeCB.notifyProgress(progress, deviceId, extendParam);
            }
        });

    }

    /**
     * 协议6及以上设备按安全版本区分：CERT、PSK，其他版本需要升级
     * 协议6以下设备按安全版本绑定
     * 注册成功或失败，同样调用对应回调
     */
    public void bindPureBLEDevice(@NonNull PureBLEBindInfo bindInfo, final IBindResultCallback<uSDKDevice> callback) {
        ConfigurableDevice configurableDevice = bindInfo.getConfigurableDevice();
        // Rejects a missing configurable device up front with an invalid-parameter error, putting
        // the empty value under the ConfigurableDevice key, before the task is built.
        if (configurableDevice == null) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is null!");
            error.put("ConfigurableDevice", "");
            CallbackCaller.failure(callback, error);
            return;
        }
        // Both values are read from the configurable device; getDeviceInfo is dereferenced here,
        // so it must be non-null.
        int protocolVers = configurableDevice.getProtocolVers();
        String securityVersion = configurableDevice.getDeviceInfo().getSecurityVersion();
        // Protocol 6 and above accept only cert0 or psk0; any other security version fails with
        // the need-upgrade error. Example: protocol 6 with psk1 fails, while protocol 5 with psk1
        // goes to bindPureBLEDeviceBySecurity and uses PureBleBindImpl.
        if(protocolVers>=6) {
            if(StringUtil.equals("cert0", securityVersion)) {
                bindPureBLEDeviceBySecurity(securityVersion, bindInfo, callback);
            }else if(StringUtil.equals("psk0", securityVersion)){
                bindPureBLEPskDevice(bindInfo, callback);
            }else{
                CallbackCaller.failure(callback, ErrorConst.ERR_USDK_UNSUPPORT_NEED_UPGRADE.toError());
            }
        }else{
            bindPureBLEDeviceBySecurity(securityVersion, bindInfo, callback);
        }
    }

    /**
     * PSK flow for protocol 6 and above: the task comes from PureBleBindTask.newInstance, and this
     * path sets no bind type, stores no retry error and forwards no progress.
     */
    private void bindPureBLEPskDevice(@NonNull PureBLEBindInfo bindInfo, final IBindResultCallback<uSDKDevice> callback) {
        final BindTask pureBLEBind = PureBleBindTask.newInstance(bindInfo);
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        pureBLEBind.bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                registerer.register(holder.getDevice(), callback);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                CallbackCaller.failure(callback, usdkError);
            }
        });
    }

    private void bindPureBLEDeviceBySecurity(String security,@NonNull PureBLEBindInfo bindInfo,
                                             final IBindResultCallback<uSDKDevice> callback){
        // cert0 selects the certificate binder, and every other version (only reachable here for
        // protocol below 6) uses PureBleBindImpl.
        BindTask pureBLEBind =
                StringUtil.equals(security, "cert0")?
                        new PureBLECertBinder(bindInfo) : new PureBleBindImpl(bindInfo);
        // The bind type is recorded for both pure BLE binders before the task starts, so a failure
        // below can be replayed by retryBindDevice.
        RetryBindDeviceHandler.getSingleInstance().setBindType("bindPureBLEDevice");
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        pureBLEBind.bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                registerer.register(holder.getDevice(), callback);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                CallbackCaller.failure(callback, usdkError);
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(usdkError);
            }

            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId, @Nullable String extendParam) {
                if (callback != null) {
                    callback.notifyProgress(progress, deviceId, extendParam);
                } else {
                    uSDKLogger.d("callback is null");
                }
            }
        });
    }

    public void
    bindDeviceBySoftAp(SoftApBindInfo bindInfo, final ISoftApResultCallback<uSDKDevice> callback) {
        // SoftAP uses IBindCallback directly rather than BindCallbackAdapter because it must also
        // forward switchNetworkNotify to the caller.
        final BindTask softAPBind = new SoftApDeviceBinder(bindInfo);
        RetryBindDeviceHandler.getSingleInstance().setBindType("bindDeviceBySoftAp");
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        softAPBind.bindDevice(new IBindCallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                UHomeDeviceInfo uHomeDeviceInfo = UHomeDeviceManager.getInstance()
                        .getInfoById(holder.getDeviceType(), holder.getDeviceId(), "");
                if (uHomeDeviceInfo != null){
                    // The temporary id of the cached entry, not the holder's device id, is the key
                    // for the bound-delete dispatch and the config-status update that follow.
                    String deviceId = uHomeDeviceInfo.getDeviceTmpId();
                    uHomeDeviceInfo.getQCDeviceInfo().setControlState(DeviceControlState.NONE);
                    uHomeDeviceInfo.getDeviceInfo().setConfigStatus(3);
                    // Sends a bound-delete for the temporary id and sets its config status to 7
                    // after the cached entry is marked control state NONE and config status 3.
                    DeviceDispatcher.sendBoundDelete(deviceId);
                    DeviceConfigStatusManager.getInstance().updateConfigStatus(deviceId, 7);
                }
                // Registration runs whether or not a cached entry was found, so only the
                // bookkeeping above depends on the lookup.
                registerer.register(holder.getDevice(), callback);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                CallbackCaller.failure(callback, usdkError);
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(usdkError);
            }

            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId,
                                       @Nullable String extendParam) {
                if (callback != null) {
                    callback.notifyProgress(progress, deviceId, extendParam);
                } else {
                    uSDKLogger.d("callback is null");
                }
            }

            @Override
            public void switchNetworkNotify() {
                // Forwards the network-switch notice from the softAP task so the caller can react
                // while the bind is still running.
                if (callback != null) {
                    callback.switchNetworkNotify();
                } else {
                    uSDKLogger.d("callback is null");
                }
            }
        });
    }

    /**
     * Shared by bindDeviceBySmartLink and the fallback of bindDeviceBySmartLinkAuto; it records
     * the smartLink bind type before starting so a failure can be retried.
     */
    private void bindSmartLinkDevice(SmartLinkBindInfo bindInfo,
                                     final IBindResultCallback<uSDKDevice> callback) {
        final SmartLinkBinder smartLinkBind = new SmartLinkBinder(bindInfo);
        RetryBindDeviceHandler.getSingleInstance().setBindType("bindDeviceBySmartLink");
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        smartLinkBind.bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                registerer.register(holder.getDevice(), callback);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                CallbackCaller.failure(callback, usdkError);
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(usdkError);
            }

            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId, @Nullable String extendParam) {
                // Progress is forwarded only to a non-null callback; unlike other flows nothing is
                // logged when it is null.
                if (callback != null) {
                    callback.notifyProgress(progress, deviceId, extendParam);
                } else {
                    return;
                }
            }
        });
    }

    /**
     * 先尝试创建任务切换到softAp，任务为空或切换失败时，走smartLink
     */
    public void bindDeviceBySmartLinkAuto(final SmartLinkBindInfo bindInfo, final IAutoBindCallback<uSDKDevice> callback) {
        // create returns null when no softAP attempt can be built; in that case smartLink starts
        // at once.
        SoftApAutoBinder task = SoftApAutoBinder.create(bindInfo, callback);
        if (task != null) {
            task.tryChangeToSoftAp(new ICallback<Void>() {
                // Empty on purpose here: the caller's callback was passed to
                // SoftApAutoBinder.create, and this method only supplies the smartLink fallback
                // for a failed switch.
                @Override
                public void onSuccess(Void data) {
                }

                @Override
                public void onFailure(uSDKError usdkError) {
                    //切换失败，通过SmartLink配网
                    bindSmartLinkDevice(bindInfo, callback);
                }
            });
        } else {
            bindSmartLinkDevice(bindInfo, callback);
        }
    }

    /**
     * Public smartLink entry that skips the softAP attempt of bindDeviceBySmartLinkAuto.
     */
    public void bindDeviceBySmartLink(SmartLinkBindInfo bindInfo,
                                      final IBindResultCallback<uSDKDevice> callback) {
        bindSmartLinkDevice(bindInfo, callback);
    }

    public void bindDeviceByQRCode(QRCodeBindInfo bindInfo,
                                   final ICallback<uSDKDevice> callback) {
        // QR code binding gets no progress override; only success and failure are handled here.
        final BindTask qrCodeBind = new QRCodeBindHandler(bindInfo);
        RetryBindDeviceHandler.getSingleInstance().setBindType("bindDeviceByQRCode");
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        qrCodeBind.bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                registerer.register(holder.getDevice(), callback);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                CallbackCaller.failure(callback, usdkError);
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(usdkError);
            }
        });
    }

    /**
     * 先轮询二维码对应的authType信息，再在剩余时间内扫描二维码
     *
     * @param info 二维码 & timeout
     * @param callback
     */
    public void getQRAuthType(final QRCodeAuthInfo info, final ICallback<QRAuthCodeInfo> callback){
        // The timeout is given in seconds, and values below 1 fall back to one minute. Example: 0
        // gives 60000 ms, 30 gives 30000 ms.
        final long timeout = info.getTimeout() < 1?1000*60:(info.getTimeout())*1000;
        // Absolute deadline for the whole operation; polling and scanning share it rather than
        // each getting the full timeout.
        final long timePoint = timeout + System.currentTimeMillis();
        final TraceGetQrAuthTypeHelper trace = new TraceGetQrAuthTypeHelper(info.getAppCsNode());
        // Trace records the request with the timeout as given in seconds, before any default is
        // applied.
        trace.getQRAuthTypeSR(info.getQRCode(), info.getTimeout());
        BindSessionManager.getInstance().pollQrBindResult(info.getQRCode(), timeout, false, trace, new ICallback<QRAuthCodeInfo>() {
            @Override
            public void onSuccess(final QRAuthCodeInfo qrAuthCodeInfo) {
                // The scan gets only what is left of the deadline. Example: with a 30000 ms budget
                // and polling that took 12000 ms, the scan receives about 18000 ms.
                BindSessionManager.getInstance().scanQrCode(info.getQRCode(),
                        timePoint - System.currentTimeMillis(),
                        qrAuthCodeInfo, trace, callback);
            }

            @Override
            public void onFailure(uSDKError error) {
                // On poll failure the scan is skipped; the trace is closed with the error code
                // after the caller is told.
                callback.onFailure(error);
                trace.getQRAuthTypeSS(error.getCode());
            }
        });
    }

    /**
     * 通过二维码取消绑定，timeout需在30到120之间
     */
    public void cancelBindDeviceByQRAuth(QRCodeAuthInfo info, ICallback<Void> callback){
        if(info == null){
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("QRCodeAuthInfo is null!");
            CallbackCaller.failure(callback, error);
            return;
        }
        int timeout = info.getTimeout();
        // Bounds are inclusive and in seconds: 30 and 120 pass, 29 or 121 fail with an
        // invalid-parameter error carrying the value.
        if( timeout < 30 || timeout > 120 ) {
            uSDKLogger.e("CFG&BD", "BD-INF",
                    "illegal parameter timeout :" + timeout);
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.put("illegal parameter timeout :" + timeout);
            CallbackCaller.failure(callback, error);
            return;
        }
        final TraceCancelQrAuthBindHelper trace = new TraceCancelQrAuthBindHelper(info.getAppCsNode());
        // The trace start is recorded only after validation, so rejected calls leave no trace
        // entry.
        trace.cancelBindDeviceByQRAuthSR(info.getQRCode(), timeout);
        BindSessionManager.getInstance().cancelQrCode(timeout, info.getQRCode(), new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                callback.onSuccess(null);
                // A successful cancel is traced with code 0; failures trace the error's own code.
                trace.cancelBindDeviceByQRAuthSS(0);
            }

            @Override
            public void onFailure(uSDKError error) {
                callback.onFailure(error);
                trace.cancelBindDeviceByQRAuthSS(error.getCode());
            }
        });
    }

    /**
     * 通过二维码授权信息绑定设备，返回绑定结果
     * @param info
     * @param callback
     */
    public void bindDeviceByQRAuth(QRCodeAuthInfo info, final ICallback<uSDKDevice> callback){
        final BindTask qrAuthBind = new QRAuthBindHandler(info);
        // Records the same bind type string as bindDeviceByQRCode, so both QR flows share one
        // retry entry.
        RetryBindDeviceHandler.getSingleInstance().setBindType("bindDeviceByQRCode");
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(info);
        qrAuthBind.bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                registerer.register(holder.getDevice(), callback);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                CallbackCaller.failure(callback, usdkError);
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(usdkError);
            }
        });
    }

    /**
     * 摄像头扫描二维码绑定，二维码图片通过onQRCodeImageCallback回调
     *
     * @param bindInfo
     * @param callback
     */
    public void bindDeviceByCameraScanQRCode(CameraQRCodeBindInfo bindInfo,
                                             final IBindByCameraScanQRCodeCallback callback) {

        // The proxy is built first so the QR image, failure and registration result all go to the
        // same wrapped callback.
        final IBindByCameraScanQRCodeCallback safeCB =
                CallbackCaller.makeProxyCallback(callback, IBindByCameraScanQRCodeCallback.class);
        RetryBindDeviceHandler.getSingleInstance().setBindType("bindDeviceByCameraScanQRCode");
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        new CameraQRCodeBinder(bindInfo).bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                registerer.register(holder.getDevice(), safeCB);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                safeCB.onFailure(usdkError);
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(usdkError);
            }

            @Override
            public void onQrCodeBitmap(@NonNull Bitmap codeBitmap) {
                // Each QR bitmap produced by the binder is passed straight to the caller for
                // display while binding continues.
                safeCB.onQRCodeImageCallback(codeBitmap);
            }


        });
    }


    /**
     * 绑定子设备，批量绑定时不注册，直接回调绑定结果
     */
    public void bindSlaveDevice(SlaveDeviceBindInfo bindInfo, final IBindResultCallback<uSDKDevice> callback) {
        final SlaveDeviceBinder slaveDeviceBind = new SlaveDeviceBinder(bindInfo);
        RetryBindDeviceHandler.getSingleInstance().setBindType("bindSlaveDevice");
        // A batchbind extend value of 1 marks a batch bind: no registerer is created and the bound
        // device is returned unregistered, leaving registration to the batch caller.
        final boolean isBitchBind = SlaveDeviceBinder.parseExtendValue(bindInfo, "batchbind") == 1;
        final DeviceRegisterer registerer = isBitchBind ? null : DeviceRegisterer.fromRequest(bindInfo);
        slaveDeviceBind.bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                if (isBitchBind) {
                    // The callback is used without a null check on this branch, unlike the
                    // progress path below.
                    callback.onSuccess(holder.getDevice());
                } else {
                    registerer.register(holder.getDevice(), callback);
                }
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                CallbackCaller.failure(callback, usdkError);
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(usdkError);
            }

            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId, @Nullable String extendParam) {
                if (callback != null) {
                    callback.notifyProgress(progress, deviceId, extendParam);
                } else {
                    return;
                }
            }
        });
    }

    /**
     * Batch slave binding: progress is translated into BindProgressInfo, each bound device is
     * registered here with a registerer built from the timeout extend value, and the end of the
     * whole batch is reported through completionHandler from the failure path.
     */
    public void bindSlaveDevicesWithBindInfo(@NonNull SlaveDeviceBindInfo bindInfo,
                                             final IBindSlaveDevicesCallback callback){
        final int timeout = SlaveDeviceBinder.parseExtendValue(bindInfo, "timeout");
        // The timeout comes from the same extend values that bindSlaveDevice reads for batchbind.
        final DeviceRegisterer registerer = DeviceRegisterer.fromTimeout(timeout);
        //AtomicBoolean用于标识配网状态，初始值false，当出现进度回调时，修改为true
        final AtomicBoolean has = new AtomicBoolean(false);
        bindSlaveDevice(bindInfo, new IBindResultCallback<uSDKDevice>() {
            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId, @Nullable String extendParam) {
                //标识处在配网状态
                has.set(true);
                if (callback == null) {
                    uSDKLogger.d("bitchBind notifyProgress with callback is null");
                    return;
                }
                // Each progress event becomes a BindProgressInfo sent with a null device, since no
                // device object exists yet.
                BindProgressInfo progressInfo = BindProgressInfo.of(deviceId, extendParam, progress);
                uSDKLogger.d("bitchBind progressNotify with %s %s %s", deviceId, progress.getStateDescription(), extendParam);
                callback.progressNotify(progressInfo, null);
            }

            @Override
            public void onSuccess(uSDKDevice device) {
                if (callback == null) {
                    uSDKLogger.d("bitchBind bind onSuccess with callback is null");
                    return;
                }
                // Id and uplus id are captured before registering so the success notice can be
                // built from them.
                final String deviceId = device.getDeviceId();
                final String uplusId = device.getUplusId();
                registerer.register(device, new ICallback<uSDKDevice>() {
                    @Override
                    public void onSuccess(uSDKDevice registeredDevice) {
                        // A registered device is reported as a BIND_DEVICE_SUCCESS progress entry
                        // carrying the device; the batch itself is not completed here.
                        BindProgressInfo progressInfo = BindProgressInfo.of(deviceId, uplusId, BindProgress.BIND_DEVICE_SUCCESS);
                        uSDKLogger.d("bitchBind progressNotify with %s %s %s", deviceId, BindProgress.BIND_DEVICE_SUCCESS.getStateDescription(), uplusId);
                        callback.progressNotify(progressInfo, device);
                    }

                    @Override
                    public void onFailure(uSDKError uSDKError) {
                        // A registration failure is only logged; the caller receives no notice for
                        // that device.
                        uSDKLogger.d("bitchBind progressNotify with onFailure %s", uSDKError);
                    }
                });
            }

            @Override
            public void onFailure(uSDKError uSDKError) {
                if (callback == null) {
                    uSDKLogger.d("bitchBind bind onFailure with callback is null");
                    return;
                }
                // 已进入配网状态且错误为超时类错误时，回调completionHandler(null)
                boolean isBusyTimeErrCode = uSDKError != null
                        && (uSDKError.getCode() != ErrorConst.ERR_USDK_WAIT_NETWORKING_RESULT_TIMEOUT.getErrorId()
                        && uSDKError.getCode() != ErrorConst.ERR_USDK_GET_BIND_RESULT_TIMEOUT.getErrorId()
                        && uSDKError.getCode() != ErrorConst.ERR_USDK_ENTER_NETWORKING_MODE_TIMEOUT.getErrorId()
                        && uSDKError.getCode() != ErrorConst.ERR_USDK_TIMEOUT.getErrorId()
                        && uSDKError.getCode() != -25001);

                // Once progress was seen, a null error or one of the listed codes completes the
                // batch with null. Example: progress received and the networking-result timeout
                // arrives, so completionHandler(null); no progress yet, so the error is passed on.
                if (has.get() && !isBusyTimeErrCode) {
                    uSDKLogger.d("bitchBind completionHandler with null");
                    callback.completionHandler(null);
                } else {
                    uSDKLogger.d("bitchBind completionHandler with %s", uSDKError == null ? "empty" : uSDKError.toString());
                    callback.completionHandler(uSDKError);
                }
                // clearActiveBinder runs inside the log message, so this line also releases the
                // active binder; removing the log would leave it set and stopBindSlaveDevices
                // would still find it.
                uSDKLogger.d("bitchBind completionHandler with and clear bitch instance:" + SlaveDeviceBinder.clearActiveBinder());
            }
        });
    }

    public void stopBindSlaveDevices(final ICallback<Void> callback) {
        // A null active binder means no batch is running, so stopping succeeds at once.
        SlaveDeviceBinder bindImpl = SlaveDeviceBinder.getActiveBinder();
        if (bindImpl == null) {
            uSDKLogger.d("bitchBind SlaveDeviceBindImpl is null, so bitch bind is completed!");
            CallbackCaller.success(callback, null);
        } else {
            uSDKLogger.d("bitchBind start stop bitch slave bind!");
            bindImpl.stopBind(callback);
        }
    }


    /**
     * 绑定BLE MESH设备，绑定成功后注册设备
     */
    public void bindBLEMeshDevice(@NonNull BLEMeshBindInfo bindInfo, final IBindResultCallback<uSDKDevice> callback){
        // Mesh flow wraps the callback once and routes success, failure and progress through that
        // proxy.
        final IBindResultCallback<uSDKDevice> safeCB =
                CallbackCaller.makeProxyCallback(callback, IBindResultCallback.class);
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        new MeshBindTask(bindInfo).bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                registerer.register(holder.getDevice(), safeCB);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                safeCB.onFailure(usdkError);
            }

            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId, @Nullable String extendParam) {
                safeCB.notifyProgress(progress, deviceId, extendParam);
            }

        });
    }

    /**
     * 用于打开设备的用户绑定时间窗
     */
    public void openUserBindTimeWindow(String gatewayId, String subDevId, int maxSecond,
                                       final ICallback<Void> callback) {
        // Opens the bind window through the gateway session and passes only success or the error
        // on to the caller.
        BindSessionManager.getInstance().connectGateway(gatewayId, subDevId, maxSecond, new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                CallbackCaller.success(callback, null);
            }

            @Override
            public void onFailure(uSDKError uSDKError) {
                CallbackCaller.failure(callback, uSDKError);
            }
        });
    }


    /**
     * 绑定新直连设备
     */
    @SuppressWarnings("all")
    public void bindNewDirectLinkDevice(NewDirectLinkManualConfirmBindInfo bindInfo,
                                        final IBindResultCallback<uSDKDevice> callback) {
        // All three direct-link overloads pick a different task for their bind info type, record
        // the same bind type, then share bindNewDirectLinkWith.
        BindTask bcsDeviceBind = new ManualConfirmBind(bindInfo);
        RetryBindDeviceHandler.getSingleInstance()
                .setBindType("bindNewDirectLinkDevice");
        bindNewDirectLinkWith(bindInfo, callback, bcsDeviceBind);
    }

    /**
     * 绑定新直连设备
     */
    public void bindNewDirectLinkDevice(NewDirectLinkVerificationCodeBindInfo bindInfo,
                                        final IBindResultCallback<uSDKDevice> callback) {
        BindTask code = new VerificationCodeBind(bindInfo);
        RetryBindDeviceHandler.getSingleInstance()
                .setBindType("bindNewDirectLinkDevice");
        bindNewDirectLinkWith(bindInfo, callback, code);
    }

    /**
     * 绑定新直连设备
     */
    public void bindNewDirectLinkDevice(NewDirectLinkWithoutVerificationBindInfo bindInfo,
                                        final IBindResultCallback<uSDKDevice> callback) {

        BindTask directBindImpl = new WithoutVerificationBind(bindInfo);
        RetryBindDeviceHandler.getSingleInstance()
                .setBindType("bindNewDirectLinkDevice");
        bindNewDirectLinkWith(bindInfo, callback, directBindImpl);

    }


    /**
     * Common direct-link runner: the given task's success is registered using the request's bind
     * info, and failures are cached for retryBindDevice.
     */
    private void bindNewDirectLinkWith(BaseBindInfo<?> bindInfo,
                                       final IBindResultCallback<uSDKDevice> callback,
                                       BindTask bcsDeviceBind) {
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        bcsDeviceBind.bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                registerer.register(holder.getDevice(), callback);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                CallbackCaller.failure(callback, usdkError);
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(usdkError);
            }

            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId, @Nullable String extendParam) {
                if (callback != null) {
                    callback.notifyProgress(progress, deviceId, extendParam);
                } else {
                    uSDKLogger.d("callback is null");
                }
            }
        });
    }

    /**
     * 绑定BLE广播设备
     */
    @SuppressWarnings("all")
    public void bindBLEAdvDevice(BLEAdvBindInfo bindInfo, final IBindResultCallback<uSDKDevice> callback){
        // BLE advertising binding follows the standard register-on-success flow but does not
        // record a bind type.
        BindTask bcsDeviceBind = new BLEAdvBindImpl(bindInfo);
        final DeviceRegisterer registerer = DeviceRegisterer.fromRequest(bindInfo);
        bcsDeviceBind.bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                registerer.register(holder.getDevice(), callback);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                CallbackCaller.failure(callback, usdkError);
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(usdkError);
            }

            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId, @Nullable String extendParam) {
                if (callback != null) {
                    callback.notifyProgress(progress, deviceId, extendParam);
                } else {
                    uSDKLogger.d("callback is null");
                }
            }
        });
    }


    /**
     * 一键连接设备配网接口，ToB业务不支持
     */
    public void bindOneKeyConnectDevice(OneKeyConnectBindInfo bindInfo,
                                        final OneKeyConnectCallback callback) {
        // Business type 1 rejects one-key connect with the ToB-not-supported error through
        // completionHandler before any task is created.
        if (isTobBusiness()) {
            if (callback != null) {
                callback.completionHandler(ErrorConst.ERR_TOB_NOT_SUPPORT_ERROR.toError());
            }
            return;
        }
        new OneKeyConnectBindImpl(bindInfo).bindDevice(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(@NonNull uSDKDeviceHolder holder) {
                // Success reports null, since this flow ends at connection and does not register
                // the device.
                CallbackCaller.success(callback, null);
            }

            @Override
            public void onFailure(@NonNull uSDKError usdkError) {
                CallbackCaller.failure(callback, usdkError);
            }

            @Override
            public void notifyProgress(BindProgress progress, @NonNull String deviceId, @Nullable String extendParam) {
                if (callback != null && bindInfo != null) {
                    // Each progress event builds a fresh temporary info keyed by the device id and
                    // tagged with the router device id, so the caller gets a ConfigurableDevice
                    // even before binding completes.
                    UHomeDeviceInfo tmpInfo = UHomeDeviceManager.getInstance()
                            .newTmpInfo("", deviceId, deviceId);
                    ConfigurableDeviceInfo info = tmpInfo.getConfigurableInfo();
                    info.setDevId(deviceId);
                    info.setRouterDeviceId(bindInfo.getRouterDevice().getDeviceId());
                    ConfigurableDevice configurableDevice = new ConfigurableDevice(tmpInfo);
                    callback.progressNotify(progress, configurableDevice);
                } else {
                    uSDKLogger.d("callback is null");
                }
            }

            @Override
            public void onBindError(@NonNull uSDKError usdkError) {
                if (callback != null) {
                    // Bind errors reported while the task runs go to completionHandler, separate
                    // from the failure path.
                    callback.completionHandler(usdkError);
                }
            }

        });
    }


    /**
     * 解绑设备
     *
     * @param device      设备对象
     * @param gatewayType 网关设备id类型
     * @param callback
     */
    public void unbindDevice(uSDKDevice device, int gatewayType,
                             ICallback<Void> callback) {
        DeviceUnregisterer.unbind(device,gatewayType,callback);
    }


    /**
     * 通过cloud绑定设备，绑定成功后注册设备
     *
     * @param  device 设备对象
     * @param  timeout 超时时间
     */
    public void bindDevice(uSDKDevice device, @NonNull String cloudServerUrl,
                           int timeout, TraceNode traceNode, final ICallback<Void> callback) {

        // The registerer is built from the timeout alone because only a uSDKDevice and not a bind
        // info is available here.
        final DeviceRegisterer registerer = DeviceRegisterer.fromTimeout(timeout);
        uSDKDeviceManager.getSingleInstance()
                .bindDevice(device, cloudServerUrl, timeout, traceNode, ec -> {
                    // Only RET_USDK_OK starts registration; any other result becomes the caller's
                    // failure without registering.
                    if (ec.getErrorId() == ErrorConst.RET_USDK_OK.getErrorId()) {
                        registerer.register(device, new ICallback<uSDKDevice>() {
                            @Override
                            public void onSuccess(uSDKDevice uSDKDevice) {
                                if (callback != null) {
                                    // Success carries null because the caller receives a Void
                                    // result after registration.
                                    callback.onSuccess(null);
                                }
                            }

                            @Override
                            public void onFailure(uSDKError uSDKError) {
                                if (callback != null) {
                                    callback.onFailure(uSDKError);
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onFailure(ec.toError());
                        } else {
                            uSDKLogger.d("empty callback!");
                        }
                    }
                });
    }

    /**
     * 重新执行原绑定流程，成功后注册设备
     */
    public void retryBindDevice(int timeout, final ICallback<uSDKDevice> callback){
        // Replays whichever flow RetryBindDeviceHandler last recorded, then registers the result
        // with a registerer built from the new timeout.
        final DeviceRegisterer registerer = DeviceRegisterer.fromTimeout(timeout);
        RetryBindDeviceHandler.getSingleInstance().retryBindDevice(timeout, new ICallback<uSDKDevice>() {
               @Override
               public void onSuccess(uSDKDevice uSDKDevice) {
                   registerer.register(uSDKDevice, callback);
               }

               @Override
               public void onFailure(uSDKError uSDKError) {
                   if(callback != null){
                       callback.onFailure(uSDKError);
                   }
               }
            }
        );
    }

    /**
     * @param timeoutSecond 超时时间
     * @param softId        softAp名称
     * @param bssid
     * @param callback
     */
    @SuppressWarnings("all")
    public void getDeviceModelInfo(int timeoutSecond, String softId, String bssid,
                                   final ICallback<DeviceModelInfo> callback) {
        uSDKLogger.d("getDeviceModelInfo in timeOut = %d,deviceName = %s,bssid = %s",
                timeoutSecond, softId, bssid);

        // Any SDK state other than started fails at once with the unstarted error, before any
        // network request.
        uSDKState state = uSDKManager.getSingleInstance().getSDKState();
        if (uSDKState.STATE_STARTED != state) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        // The softAP name is parsed into a device name and the BSSID normalized before the HTTP
        // query, which also gets an empty string as its fourth argument.
        String deviceName = SDKUtils.parserSoftApNameInfo(softId);
        String correctBssid = NetUtil.correctBSSID(bssid);
        HttpRequestManager.getInstance()
                .getDeviceModelInfo(timeoutSecond, deviceName, correctBssid, "",
                        new ICallback<TransDeviceModelInfo>() {
                            @Override
                            public void onSuccess(TransDeviceModelInfo info) {
                                // The transport model is wrapped in the public DeviceModelInfo
                                // before being passed on.
                                DeviceModelInfo model = new DeviceModelInfo(info);

                                CallbackCaller.success(callback, model);
                            }

                            @Override
                            public void onFailure(uSDKError error) {
                                CallbackCaller.failure(callback, error);
                            }
                        });

    }


    /**
     * 获取绑定用户的手机号后缀
     */
    @SuppressWarnings("all")
    public void getBindUserPhoneNumSuffix(final String markKey,
                                          final ICallback<String> callback) {
        uSDKState state = uSDKManager.getSingleInstance().getSDKState();
        if (uSDKState.STATE_STARTED != state) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        // Null or empty markKey is rejected, checked only after the SDK-started check.
        if (TextUtils.isEmpty(markKey)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        BindSessionManager.getInstance()
                .getBindUserPhoneNumSuffix(markKey,callback);
    }


    /**
     * 获取配网路由器相关信息
     *
     * @param callback
     */
    public void getConfigRouterInfo(int timeoutSecond,
                                    final ICallback<ConfigRouterInfo> callback) {
        // The proxy wraps the caller's callback before ConfigManager reports router information
        // through it.
        ICallback<ConfigRouterInfo> safetyCB =
                CallbackCaller.makeProxyCallback(callback, ICallback.class);
        ConfigManager.getInstance().fetchRouterInfo(timeoutSecond, safetyCB);
    }

    /**
     * 蓝牙网关管理设备批量绑定
     */
    public void bindBLEMeshDevices(BLEMeshBatchBindInfo bindInfo, final IBindBLEMeshDevicesCallback callback){
        // Mesh batch binding is fully delegated to the MeshBatchBinder singleton with a proxied
        // callback.
        final IBindBLEMeshDevicesCallback callbackWrapper =
                CallbackCaller.makeProxyCallback(callback, IBindBLEMeshDevicesCallback.class);
        MeshBatchBinder.getInstance().bindBleMeshDevices(bindInfo, callbackWrapper);
    }

    private boolean isTobBusiness() {
        SDKRuntime runtime = SDKRuntime.getInstance();
        int type = runtime.getBusinessType();
        // Business type 1 is the value treated as ToB; other values allow one-key connect.
        return type == 1;
    }

    /**
     * 是否使用BLE RSSI策略
     */
    public boolean getIsUseBLERSSIStrategy(){
        return StrategyHelper.isUseBLERSSIStrategy();
    }

    /**
     * 是否使用QC RSSI策略
     */
    public boolean getIsUseQCRSSIStrategy(){
        return StrategyHelper.isUseQCRSSIStrategy();
    }

    public void batchConfigBindDevices(BatchConfigBindInfo configBindInfo, final IBatchConfigBindDevicesCallback callback) {
        // Batch config binding lives in BatchBinderHolder; cancelBatchConfigBindDevice below stops
        // it through the same holder.
        BatchBinderHolder.startBatchBind(configBindInfo, callback);
    }

    public void cancelBatchConfigBindDevice(final ICallback<Void> callback) {
        BatchBinderHolder.cancelBatchBind(callback);
    }

    public static boolean isBindWithoutWifiExecuting() {
        // Reads the static started flag that WithoutWifiBindTask keeps, so it reflects any
        // without-Wi-Fi bind, not one per Binding instance.
        return WithoutWifiBindTask.started.get();
    }

    private static class SingletonHolder {
        private static final Binding INSTANCE = new Binding();
    }
}
