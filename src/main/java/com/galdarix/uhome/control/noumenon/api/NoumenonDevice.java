/*
 * Represents one noumenon device and forwards every control call to the shared
 * NoumenonControlService singleton, passing along its own device id, parent id and auth types. The
 * constructor registers the device with that service under its id, and the service later finds it
 * by that id for connect and disconnect. refreshState sends a disconnect and then removes that
 * registration. Attribute reads and writes, commands, queries and network-quality requests go to
 * service methods that hand them to base-class code with NativeService as the sender.
 */
package com.galdarix.uhome.control.noumenon.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.BindInfoCallback;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.noumenon.service.NoumenonControlService;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.trace.SimpleCallbackWrapper;

import java.util.List;

public class NoumenonDevice extends AbsControlDevice {

    /**
     * Every device gets the same singleton instance, and the registration made in the constructor
     * is kept inside it.
     */
    private NoumenonControlService controlService;
    public NoumenonDevice(String devId, String category, String parentDevId, String name) {
        super(devId,name,category,parentDevId,null);
        uSDKLogger.d("NoumenonDevice create %s-%s-%s",devId,category,parentDevId);
        controlService = NoumenonControlService.getInstance();
        // Registration must happen before any connect, because connectDevice and disConnectDevice3
        // look the device up by id and answer ERR_USDK_DEVICE_NOT_FOUND when it is absent.
        controlService.register(devId, this);
        this.linkParentAndChildren();
    }

    @Override
    public void refreshState() {
        //先断开连接，再从服务中注销
        connectLocal(new SimpleCallbackWrapper(error -> {
            if(error != ErrorConst.RET_USDK_OK){
                uSDKLogger.e("destroy device<id=%s> first call disConnect, but disConnect fail<err id=%d>!!",
                        getDevId(), error.getErrorId());
            }
            // This runs whatever the disconnect returned, so the device leaves the service even
            // after a failed disconnect; later connect calls for this id then get
            // ERR_USDK_DEVICE_NOT_FOUND.
            controlService.unregister(getDevId());
        }));
    }

    @Override
    public void setOnlineMode(boolean onlineMode, ISimpleCallback iSimpleCallback) {
        uSDKLogger.d("NoumenonDevice<%s>　connect ...",this.getDevId());
        // The service stores onlineMode on the device with setNeedProperties before it builds the
        // request; a device that is already connected gets RET_USDK_OK, no request is sent and the
        // flag is not stored.
        controlService.connectDevice(getDevId(), onlineMode, iSimpleCallback);
    }

    @Override
    public void connectLocal(ISimpleCallback iSimpleCallback) {
        uSDKLogger.d("NoumenonDevice<%s>　disConnect ...",this.getDevId());
        // Sends a NoumenonDeviceReq of type TYPE_DISCONNECT for this id; refreshState relies on
        // this before it unregisters.
        controlService.disConnectDevice3(getDevId(), iSimpleCallback);
    }
    @Override
    public BaseControlService getControlCenter() {
        return controlService;
    }

    @Override
    public void requestToken(String token, int size, Trace trace, ICallback<String> iCallback) {
        uSDKLogger.d("NoumenonDevice<%s>　readAttribute <%s>...",this.getDevId(),token);
        // size is passed into the service's timeout parameter.
        controlService.readDeviceAttribute(getDevId(),getParentDevId(),getAuthTypes(),token,size,trace,iCallback);
    }

    /**
     * Writes value to the attribute named by token.
     */
    @Override
    public void sendAuthToken(String token, String value, int timeout, Trace trace, ICallback<Void> iCallback) {
        uSDKLogger.d("NoumenonDevice<%s>　writeAttribute <%s> ",this.getDevId(),token);
        // Like a read, the write carries the device id, parent id and auth types taken from this
        // device.
        controlService.writeDeviceAttribute(getDevId(),getParentDevId(),getAuthTypes(),token,value,timeout,trace,iCallback);
    }

    /**
     * The timeout and the trace id are passed on to the control service.
     */
    @Override
    public void sendCommand(String cmd, List<? extends DeviceArgument> args, int timeout, Trace trace, String traceId, ICallback<Void> iCallback) {
        uSDKLogger.d("NoumenonDevice<%s> execDeviceOperation <%s> args <%s> ",this.getDevId(),  cmd, args);
        controlService.execDeviceOperation(getDevId(),getParentDevId(), getAuthTypes(), cmd, args,  timeout, trace,traceId, iCallback);
    }

    @Override
    public void sendQuery(String cmd, List<? extends DeviceArgument> args, Trace trace, ICallback<String> iCallback) {
        uSDKLogger.d("NoumenonDevice<%s> executeOperationWithCommand <%s> args <%s> ",this.getDevId(), cmd,args);
        // Queries always use a fixed timeout of 5 and a null trace id, while sendCommand passes on
        // the caller's values.
        controlService.executeOperationWithCommand(getDevId(), getParentDevId(),getAuthTypes(), cmd, args, 5, trace,null, iCallback);
    }

    @Override
    public void queryDeviceBindInfo(String s, boolean isUpdate, TraceNode trace, BindInfoCallback callback) {
        // Only the device id, isUpdate and trace come from this call; every other argument is a
        // fixed null, zero or empty string, and s is not passed on.
        controlService.getDeviceBindInfo(getDevId(), null, 0, null, "", null, isUpdate, trace, "", callback);
    }

    @Override
    public void queryBindInfoLocal(String s, int i, String s1, ISimpleCallback iSimpleCallback) {
        // Always answers ERR_USDK_DEVICE_NOT_LOCAL, posted to the UI thread, without any request
        // to the device.
        controlService.reportNotLocal(iSimpleCallback);
    }

    @Override
    public void queryBindInfoByTrace(int i, Trace trace, ICallback<NetworkQualityInfo> iCallback) {
        // i becomes the size argument of the service's network-quality request.
        controlService.sendRequest4(getDevId(), i,trace,iCallback);
    }

    @Override
    public String getModule() {
        // The same name that NoumenonControlService.getModuleName returns.
        return "noumenon";
    }

    @Override
    public String getDeviceType2() {
        return "noumenon";
    }

    @Override
    public String getTraceId() {
        return null;
    }

    @Override
    public void disconnectLocal(ISimpleCallback iSimpleCallback) {
        // Only writes a log line; iSimpleCallback is not invoked.
        uSDKLogger.d("NoumenonDevice is not support");
    }
    @Override
    public String toString() {
        return "NoumenonDevice{" +
                super.toString() +
                "mControlService=" + controlService +
                '}';
    }
}
