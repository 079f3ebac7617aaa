/*
 * Singleton control service for noumenon devices, built on BaseControlService. Devices register
 * here by id; connectDevice and disConnectDevice3 look them up, build a NoumenonDeviceReq of the
 * right type and pass it to base-class methods. Attribute reads, writes and operations go to base
 * overloads with NativeService as the sender, and the create* hooks supply the noumenon request
 * classes. Every request built in this class has from set to 3, and the start and device-removed
 * hooks register and unregister NativeService on the EventBus.
 */
package com.galdarix.uhome.control.noumenon.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.json.req.DeviceAttrReadReq;
import com.galdarix.uhome.control.base.json.req.DeviceAttrWriteReq;
import com.galdarix.uhome.control.base.json.req.DeviceOperReq;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.noumenon.protocol.BindResultListener;
import com.galdarix.uhome.control.noumenon.protocol.NoumenonConstants;
import com.galdarix.uhome.control.noumenon.protocol.req.NoumenonDeviceAttrReadReq;
import com.galdarix.uhome.control.noumenon.protocol.req.NoumenonDeviceAttrWriteReq;
import com.galdarix.uhome.control.noumenon.protocol.req.NoumenonDeviceOperReq;
import com.galdarix.uhome.control.noumenon.protocol.req.NoumenonDeviceReq;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.List;

public class NoumenonControlService extends BaseControlService {

    /**
     * Every request from this service goes out through this NativeService singleton.
     */
    private NativeService nativeService;

    public static NoumenonControlService getInstance() {
        return ControlServiceHolder.instance;
    }
    private NoumenonControlService() {
        nativeService = NativeService.getInstance();
        // Runs once, when the singleton is first created.
        BindResultListener.init();
    }

    @Override
    public void sendRequest4(String devId, int size, Trace trace, ICallback<NetworkQualityInfo> iCallback) {
        getNetworkQuality(nativeService,devId,size,trace,iCallback);
    }

    @Override
    protected DeviceAttrReadReq createAttrReadReq() {
        // Each call returns a new request, with from 3 like every request built in this class.
        NoumenonDeviceAttrReadReq data = new NoumenonDeviceAttrReadReq();
        data.setFrom(3);
        return data;
    }

    @Override
    public void readDeviceAttribute(String devId,String parentDevId, List<Integer> authType, String cmd, int timeout, Trace trace, ICallback<String> iCallback) {
        readDeviceAttribute(nativeService,devId,parentDevId, authType, cmd, timeout,trace, iCallback);
    }

    @Override
    public void writeDeviceAttribute(String devId,String parentDevId, List<Integer> authType, String name, String data, int timeout, Trace trace, ICallback<Void> iCallback) {
        writeDeviceAttribute(nativeService,devId,parentDevId, authType,  name,  data,  timeout, trace, iCallback);
    }

    @Override
    public void execDeviceOperation(String devId, String parentDevId, List<Integer> authType, String operName, List<? extends DeviceArgument> operArgs, int timeout, Trace trace, String traceId, ICallback<Void> iCallback) {
        execDeviceOperation(nativeService,devId,parentDevId, authType,  operName,  operArgs,  timeout, trace,traceId, iCallback);
    }

    @Override
    public void executeOperationWithCommand(String devId, String parentDevId, List<Integer> authType, String operName, List<? extends DeviceArgument> operArgs, int timeout, Trace trace, String traceId, ICallback<String> iCallback) {
        executeOperationWithCommand(nativeService,devId,parentDevId, authType,  operName,  operArgs,  timeout, trace,traceId, iCallback);
    }

    @Override
    protected DeviceAttrWriteReq createAttrWriteReq() {
        NoumenonDeviceAttrWriteReq data = new NoumenonDeviceAttrWriteReq();
        data.setFrom(3);
        return data;
    }
    @Override
    protected DeviceOperReq createDeviceOperReq() {
        NoumenonDeviceOperReq data = new NoumenonDeviceOperReq();
        data.setFrom(3);
        return data;
    }

    @Override
    protected void getDeviceState(String devId, ISimpleCallback iCallback) {
        //无需处理
    }

    public void reportNotLocal(ISimpleCallback iCallback){
        // The callback is posted to the UI thread, so it runs after this method returns.
        UIPoster.getInstance().post(() -> CallbackCaller.simpleCallback(iCallback, ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL));
    }

    public void connectDevice(String devId, boolean mDeviceProperty, ISimpleCallback iCallback) {
        // isModuleStarted always returns true in this class, so this branch is not taken here.
        if(!isModuleStarted()){
            CallbackCaller.simpleCallback(iCallback, ErrorConst.ERR_MODULE_UNSTARTED);
            return;
        }
        AbsControlDevice device = getDevice(devId);
        if(device == null){
            uSDKLogger.e("try to connect a not find device<id=%s>!!",devId);
            CallbackCaller.simpleCallback(iCallback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }
        // An already connected device gets RET_USDK_OK with no request, and setNeedProperties is
        // skipped, so mDeviceProperty has no effect in that case.
        if(device.isConnected()){
            uSDKLogger.d("try connect connected device id : %s, return ok",devId);
            CallbackCaller.simpleCallback(iCallback, ErrorConst.RET_USDK_OK);
            return;
        }
        device.setNeedProperties(mDeviceProperty);

        uSDKLogger.d("NoumenonControlService tryConnectDevice(%s).", devId);
        NoumenonDeviceReq req = new NoumenonDeviceReq();
        try {
            req.setNativeSender(nativeService);
            req.setDevId(devId);
            req.setType(NoumenonConstants.TYPE_CONNECT);
            req.setFrom(3);
        }catch (Exception e){
            uSDKLogger.e("connectDevice Error"+ e.getMessage());
            if(iCallback !=null){
                UIPoster.getInstance().post(() -> iCallback.onCallback(ErrorConst.ERR_USDK_INVALID_PARAM));
            }else {
                uSDKLogger.w("connectDevice callback is null,so give up callback");
            }
            return;
        }
        // The base-class overload sends the request; this method only checks the device and builds
        // the request.
        connectDevice(device, req, iCallback);
    }

    public void disConnectDevice3(String devId, ISimpleCallback iCallback) {
        // The device lookup comes before the started check here, the reverse of connectDevice, so
        // an unknown id always gets ERR_USDK_DEVICE_NOT_FOUND.
        AbsControlDevice device = getDevice(devId);
        if(device == null){
            uSDKLogger.e("disconnect a not find device<id=%s>!!",devId);
            CallbackCaller.simpleCallback(iCallback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }
        // Because isModuleStarted returns true, this branch is not taken; if it were, it would
        // mark the device disconnected locally and report success without sending a request.
        if(!isModuleStarted()) {
            device.setConnected(false);
            CallbackCaller.simpleCallback(iCallback, ErrorConst.RET_USDK_OK);
            return;
        }

        uSDKLogger.d("NoumenonControlService disConnectDevice(%s)", devId);
        NoumenonDeviceReq req = new NoumenonDeviceReq();
        try {
            req.setNativeSender(nativeService);
            req.setDevId(devId);
            req.setType(NoumenonConstants.TYPE_DISCONNECT);
            req.setFrom(3);
        }catch (Exception e){
            uSDKLogger.e("disConnectDevice Error"+ e.getMessage());
            if(iCallback !=null){
                UIPoster.getInstance().post(() -> iCallback.onCallback(ErrorConst.ERR_USDK_INVALID_PARAM));
            }else {
                uSDKLogger.w("disConnectDevice callback is null,so give up callback");
            }
            return ;
        }
        disconnectDevice(getDevice(devId),req,iCallback);
    }

    @Override
    protected uSDKError checkDeviceAvailable(AbsControlDevice device) {
        // A null device maps to ERR_INTERNAL, not to not-found.
        if(device == null){
            return ErrorConst.ERR_INTERNAL.toError();
        }
        // Only STATUS_READY and STATUS_CONNECTED pass: a device in STATUS_CONNECTED gets
        // RET_USDK_OK, and a device in any other status gets ERR_USDK_DEVICE_NOT_CONNECTED.
        if(device.getDeviceStatus() != DeviceStatus.STATUS_READY && device.getDeviceStatus() != DeviceStatus.STATUS_CONNECTED){
            return ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError();
        }
        return ErrorConst.RET_USDK_OK.toError();
    }
    @Override
    protected void onStart() {
        // NativeService already registers itself in its constructor, and this call repeats that
        // registration on start.
        nativeService.registerEventBus();
    }

    @Override
    protected void onDeviceRemoved() {
        // After this, EventBus messages no longer reach native code, but sendReq still works
        // because it calls the handler directly.
        nativeService.unRegisterEventBus();
    }

    @Override
    protected boolean isModuleStarted() {
        // Because this is fixed at true, connectDevice never reports ERR_MODULE_UNSTARTED and
        // disConnectDevice3 always builds a real request.
        return true;
    }

    @Override
    public String getModuleName() {
        // The same name that NoumenonDevice returns from getModule and getDeviceType2.
        return "noumenon";
    }
    /**
     * Created on the first getInstance call, which also creates NativeService and initialises
     * BindResultListener.
     */
    private static class ControlServiceHolder{
        private static final NoumenonControlService instance = new NoumenonControlService();
    }
}
