package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.control.local.ble.OneKeyConnectConfigurator;
import com.galdarix.uhome.control.local.ble.OneKeyConnectSubscriber;
import com.galdarix.uhome.control.local.json.req.ConfigDeviceByOneKeyConnectReq;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OneKeyConnectBindImpl extends BindTask {

    private OneKeyConnectBindInfo oneKeyConnectBindInfo;
    private IBindCallback<uSDKDeviceHolder> bindCallback;

    private int connectedCount = 0;

    // device id -> state (0: waiting, 1: binding, 2: bound)
    private ConcurrentHashMap<String, Integer> deviceStates = new ConcurrentHashMap<>();

    protected OneKeyConnectBindImpl(OneKeyConnectBindInfo bindInfo) {
        super(bindInfo);
        this.oneKeyConnectBindInfo = bindInfo;
    }

    @Override
    protected uSDKError checkBindState() {

        if (TextUtils.isEmpty(SDKRuntime.getInstance().getToken())) {
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }

        if (this.oneKeyConnectBindInfo == null) {
            uSDKLogger.e("CFG&BD", "", "OneKeyConnect bind: bindInfo is null");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("bindInfo=null");
            error.put("bindInfo=null");
            error.put("bindInfo", "");
            return error;
        }


        if (this.oneKeyConnectBindInfo.getTimeout() < 30 || this.oneKeyConnectBindInfo.getTimeout() > 180) {
            uSDKLogger.e("CFG&BD", "", "OneKeyConnect bind: Illegal parameter timeout :" + this.oneKeyConnectBindInfo.getTimeout());
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("timeout=" + this.oneKeyConnectBindInfo.getTimeout());
            error.put("OneKeyConnect bind: Illegal parameter timeout :" + this.oneKeyConnectBindInfo.getTimeout());
            error.put("mTimeout", "" + this.oneKeyConnectBindInfo.getTimeout());
            return error;
        }
        if (this.oneKeyConnectBindInfo.getDevicesInfo().size() <= 0) {
            uSDKLogger.e("CFG&BD", "", "OneKeyConnect bind: devicesInfo is zero :" + this.oneKeyConnectBindInfo.getTimeout());
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("devicesInfo=" + this.oneKeyConnectBindInfo.getDevicesInfo().size());
            error.put("OneKeyConnect bind: devicesInfo is zero");
            error.put("devicesInfo", "");
            return error;
        }
        return super.checkBindState();
    }

    @Override
    public void bindDevice(IBindCallback<uSDKDeviceHolder> bindCallback) {
        this.bindCallback = bindCallback;
        super.bindDevice(bindCallback);
    }

    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> bindCallback) {
        if (isTicking()) {
            bindCallback.onFailure(ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.toError());
            return;
        }
        connectedCount = 0;
        OneKeyConnectSubscriber.getInstance().setTraceId(this.getTraceId());
        startTimer(this.oneKeyConnectBindInfo.getTimeout());
        config(bindCallback);
        for (ConfigurableDevice device : this.oneKeyConnectBindInfo.getDevicesInfo()) {
            deviceStates.put(device.getDevId(), 0);
        }
    }

    @Override
    public void config(IBindCallback<uSDKDeviceHolder> bindCallback) {
        TraceNode traceNode = traceCsNode(this.oneKeyConnectBindInfo.getRouterDevice().getDeviceId());

        List<String> devices = new ArrayList<>();

        ConfigDeviceByOneKeyConnectReq req = new ConfigDeviceByOneKeyConnectReq();
        req.setRouterDeviceID(this.oneKeyConnectBindInfo.getRouterDevice().getDeviceId());
        for (ConfigurableDevice device : this.oneKeyConnectBindInfo.getDevicesInfo()) {
            devices.add(device.getDevId());
        }
        req.setDevices(devices);
        req.setModule("local");
        req.setSmartlinkSendTime(30);
        req.setTimeout(this.oneKeyConnectBindInfo.getTimeout() - 2);
        req.setNativeSender(SDKBaseNativeService.getInstance());

        OneKeyConnectConfigurator.getInstance().configDevice(req, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                traceCrNode(oneKeyConnectBindInfo.getRouterDevice().getDeviceId(), 0, traceNode);
            }

            @Override
            public void onFailure(uSDKError error) {
                traceCrNode(oneKeyConnectBindInfo.getRouterDevice().getDeviceId(), error.getCode(), traceNode);
                cancel();
                CallbackCaller.onFailure(bindCallback, error);
            }
        });

        OneKeyConnectSubscriber.getInstance().setProgressListener((deviceId, code) -> {
            if (bindCallback == null) {
                uSDKLogger.d("OneKeyConnectBindImpl config callback is null");
                return;
            }
            if (code == 0) {
                bindCallback.notifyProgress(BindProgress.SEND_CONFIG_INFO, deviceId, null);
            } else if (code == 1) {
                bindCallback.notifyProgress(BindProgress.BIND_DEVICE, deviceId, null);
                deviceStates.put(deviceId, 1);
            } else if (code == 2) {
                bindCallback.notifyProgress(BindProgress.BIND_DEVICE_SUCCESS, deviceId, null);
                deviceStates.put(deviceId, 2);
                connectedCount = 0;
                for (String id : deviceStates.keySet()) {
                    if (deviceStates.get(id) == 2) {
                        connectedCount++;
                    }
                }
                if (connectedCount == oneKeyConnectBindInfo.getDevicesInfo().size()) {
                    cancel();
                    UIPoster.getInstance().post(() -> {
                        if (this.bindCallback != null) {
                            onBindError(ErrorConst.RET_USDK_OK.toError());
                            ((BindCallbackAdapter) this.bindCallback).onBindError(null);
                            this.bindCallback = null;
                            deviceStates.clear();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void timeout() {
        for (String deviceId : deviceStates.keySet()) {
            int code = deviceStates.get(deviceId);
            if ( code== 0) {
                bindCallback.notifyProgress(BindProgress.BIND_PROGRESS_CONNECT_FAILURE, deviceId, null);
            } else if (code==1) {
                bindCallback.notifyProgress(BindProgress.BIND_DEVICE_FAILURE, deviceId, null);
            }
        }
        cancel();
        UIPoster.getInstance().post(() -> {
            if (this.bindCallback != null) {
                onBindError(ErrorConst.ERR_USDK_TIMEOUT.toError());
                ((BindCallbackAdapter) this.bindCallback).onBindError(null);
                this.bindCallback = null;
                deviceStates.clear();
            }
        });
    }

    private TraceNode traceCsNode(String gatewayId) {
        return TraceFactory.getSingleInstance().traceOneKeyConnectBindCS(gatewayId, getSRNode());
    }

    private TraceNode traceCrNode(String gatewayId, int errorCode, TraceNode preSdkTraceNode) {
        return TraceFactory.getSingleInstance().traceOneKeyConnectBindCR(gatewayId, errorCode, preSdkTraceNode);
    }

    @Override
    protected void onBindError(uSDKError error) {
        TraceFactory.getSingleInstance().traceOneKeyConnectBindSS(this.oneKeyConnectBindInfo.getRouterDevice().getDeviceId(),
                error.getCode(), getSRNode(), error.getExtendedString());
    }

    @Override
    protected void onBindStart() {
        List<String> devices = new ArrayList<>();
        for (ConfigurableDevice device : this.oneKeyConnectBindInfo.getDevicesInfo()) {
            devices.add(device.getDevId());
        }
        setSRNode(TraceFactory.getSingleInstance().traceOneKeyConnectBindSR(this.oneKeyConnectBindInfo.getAppCsNode(),
                this.oneKeyConnectBindInfo.getRouterDevice().getDeviceId(), this.oneKeyConnectBindInfo.getTimeout(), devices));
    }

    @Override
    protected void onDeviceBound() {
    }
}
