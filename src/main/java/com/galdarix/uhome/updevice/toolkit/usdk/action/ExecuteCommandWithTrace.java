/*
 * Sends one command to a device like ExecuteCommand does, but with a callback that also receives
 * an extra string and begin and end values from the SDK. Parameters are read and validated first.
 * A command without a group name writes its first usable attribute; one with a group name runs
 * that group operation with all attributes as arguments. The SDK later calls ExecutionCallBack,
 * which turns the error info and the extra values into one result, emits it and completes the
 * stream.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkCallbackWithTraceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.USDKErrorInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Map;

public class ExecuteCommandWithTrace extends WifiDeviceAction {

    public static final String NAME = "executeDeviceCommandWithTrace";

    public static final String KEY_DEVICE_COMMAND = "usdk-device-command";

    public ExecuteCommandWithTrace(UsdkManagerDelegate mgrDelegate, UsdkDeviceManagerDelegate devMgrDelegate) {
        super(NAME, mgrDelegate, devMgrDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> params) {

        // Exceptions thrown here, including the missing-parameter checks, reach the subscriber
        // through onError because RxJava's create catches them.
        return Observable.create(emitter -> {

            String deviceId = null;
            UpDeviceCommand cmd = null;
            // With null params both values stay null, so the next check rejects the call and names
            // both required keys.
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
                cmd = getParam(params, KEY_DEVICE_COMMAND, UpDeviceCommand.class);
            }

            WifiDeviceToolkitLog.logger().info("ExecuteCommandWithTrace.execute start, deviceId = {}", deviceId);

            if(UpDeviceHelper.isBlank(deviceId) || cmd == null){
                throw new UpDeviceException.MissingParamsException("usdk-device-id", KEY_DEVICE_COMMAND);
            }

            int timeout = getTimeout(params);

            UsdkDeviceDelegate dev = getDevice(deviceId);

            String groupName = cmd.groupName();
            Map<String, String> attributes = cmd.attributes();

            if(UpDeviceHelper.isBlank(groupName)){ // 简单方式

                if(attributes == null || attributes.isEmpty()){
                    throw new UpDeviceException.MissingParamsException(KEY_DEVICE_COMMAND);
                }

                String propName = null;
                String propValue = null;
                // Only the first entry with a non-blank name and value is written; later entries
                // are ignored. If none qualifies, the variables keep the last entry's pair. For
                // example, a single entry {"mode": " "} leaves a blank value, and the check below
                // throws.
                for(Map.Entry<String, String> entry : attributes.entrySet()){
                    propName = entry.getKey();
                    propValue = entry.getValue();
                    if(UpDeviceHelper.isNotBlank(propName) && UpDeviceHelper.isNotBlank(propValue)){
                        break;
                    }
                }

                if(UpDeviceHelper.isBlank(propName) || UpDeviceHelper.isBlank(propValue)){
                    throw new UpDeviceException.MissingParamsException(KEY_DEVICE_COMMAND);
                }

                dev.writeAttribute(propName, propValue, timeout, new ExecutionCallBack<ExtraData>(emitter));

            }else{

                // Blank attributes are passed through as arguments here; this branch checks only
                // that the group name is present.
                dev.execOperation(groupName, WifiDeviceHelper.createArgumentList(attributes), timeout, new ExecutionCallBack<ExtraData>(emitter));
            }

            // This marks that the SDK call has been issued. The command's outcome is reported only
            // through the callback.
            WifiDeviceToolkitLog.logger().info("ExecuteCommandWithTrace.execute end, deviceId = {}", deviceId);
        });
    }

    /**
     * This class is static, so it holds only the emitter. Each SDK reply produces exactly one
     * onNext and one onComplete, including failures, which travel inside the result instead of
     * through onError.
     */
    private static class ExecutionCallBack<ExtraData> implements IuSdkCallbackWithTraceDelegate {

        private final ObservableEmitter<UpDeviceResult<ExtraData>> emitter;

        private ExecutionCallBack(ObservableEmitter<UpDeviceResult<ExtraData>> emitter){
            this.emitter = emitter;
        }

        @Override
        public void onCallback(USDKErrorInfo usdkErrorInfo, String s, long begin, long end) {
            // parseError receives the extra string and both begin and end values as well as the
            // error info. The raw result type is then cast to the caller's ExtraData without a
            // runtime check.
            UpDeviceResult result =  WifiDeviceHelper.parseError(usdkErrorInfo, s, begin, end);
            WifiDeviceToolkitLog.logger().info("ExecuteCommandWithTrace.execute callback, result = {}", result);
            emitter.onNext((UpDeviceResult<ExtraData>) result);
            emitter.onComplete();
        }
    }
}
