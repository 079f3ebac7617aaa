/*
 * Sends one command to a device through the SDK and reports the SDK's reply as a single result.
 * execute reads the device id and the command from params and rejects either if missing. With no
 * group name it writes one attribute; otherwise it runs the named group operation with all
 * attributes as arguments. Both paths pass an ExecutionCallback that holds the emitter, and that
 * callback emits the parsed reply and completes. Nothing is read or sent until the returned
 * Observable is subscribed.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKErrorConst;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Map;

public class ExecuteCommand extends WifiDeviceAction {

    public static final String NAME = "executeDeviceCommand";

    public static final String KEY_DEVICE_COMMAND = "usdk-device-command";

    public ExecuteCommand(UsdkManagerDelegate mgrDelegate, UsdkDeviceManagerDelegate devMgrDelegate) {
        super(NAME, mgrDelegate, devMgrDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> params) {

        // Anything thrown inside this lambda, such as MissingParamsException, is caught by
        // RxJava's create and delivered to the subscriber's onError, so validation failures arrive
        // as stream errors rather than as exceptions from execute.
        return Observable.create(emitter -> {

            String deviceId = null;
            UpDeviceCommand cmd = null;
            // A null params map leaves both values null, and the check below then turns that into
            // MissingParamsException naming both keys.
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
                cmd = getParam(params, KEY_DEVICE_COMMAND, UpDeviceCommand.class);
            }

            WifiDeviceToolkitLog.logger().info("ExecuteCommand.execute start, deviceId = {}", deviceId);

            if (UpDeviceHelper.isBlank(deviceId) || cmd == null) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id", KEY_DEVICE_COMMAND);
            }

            // The timeout is read only after validation and is passed unchanged to whichever SDK
            // call the branch below picks.
            int timeout = getTimeout(params);

            UsdkDeviceDelegate dev = getDevice(deviceId);

            String groupName = cmd.groupName();
            Map<String, String> attributes = cmd.attributes();

            if (UpDeviceHelper.isBlank(groupName)) { // 简单方式

                if (attributes == null || attributes.isEmpty()) {
                    throw new UpDeviceException.MissingParamsException(KEY_DEVICE_COMMAND);
                }

                String propName = null;
                String propValue = null;
                // This takes the first entry whose key and value are both non-blank and ignores
                // the rest, so which entry wins depends on the map's iteration order. If no entry
                // qualifies, the loop ends holding the last entry's pair. For example, {a:"",
                // b:null} ends with b and null, which the check below rejects.
                for (Map.Entry<String, String> entry : attributes.entrySet()) {
                    propName = entry.getKey();
                    propValue = entry.getValue();
                    if (UpDeviceHelper.isNotBlank(propName) && UpDeviceHelper.isNotBlank(propValue)) {
                        break;
                    }
                }

                if (UpDeviceHelper.isBlank(propName) || UpDeviceHelper.isBlank(propValue)) {
                    throw new UpDeviceException.MissingParamsException(KEY_DEVICE_COMMAND);
                }

                dev.writeAttribute(propName, propValue, timeout, new ExecutionCallback<ExtraData>(emitter));
            } else { // 组命令形式
                // Every attribute becomes an argument of the group operation, blank or not; this
                // branch does not check attributes for null or empty.
                dev.execOperation(groupName, WifiDeviceHelper.createArgumentList(attributes), timeout, new ExecutionCallback<ExtraData>(emitter));
            }

            // This is logged once the SDK call has been issued, not when the device replies; the
            // reply comes later through the callback.
            WifiDeviceToolkitLog.logger().info("ExecuteCommand.execute end, deviceId = {}", deviceId);
        });
    }

    /**
     * Bridges the SDK's callback to the stream. Every reply, success or failure, becomes one
     * onNext followed by onComplete and never onError, so callers must inspect the result's error
     * code.
     */
    private class ExecutionCallback<ExtraData> implements IuSdkCallbackDelegate {

        private ObservableEmitter<UpDeviceResult<ExtraData>> emitter;

        private ExecutionCallback(ObservableEmitter<UpDeviceResult<ExtraData>> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onCallback(UpuSDKErrorConst upuSDKErrorConst) {
            UpDeviceResult<String> result = WifiDeviceHelper.parseError(upuSDKErrorConst);
            WifiDeviceToolkitLog.logger().info("ExecuteCommand.execute callback, result = {}", result.toString());
            // This cast is unchecked: the payload is the String result from parseError, whatever
            // ExtraData the caller expects.
            emitter.onNext((UpDeviceResult<ExtraData>) result);
            emitter.onComplete();
        }
    }
}
