/*
 * Subscribes the caller to one resource of a device and then forwards that resource's updates as
 * change events. execute reads deviceId and resName and derives a listener id through the subclass
 * hook. It then builds an Rx chain that runs on the manager's io scheduler and reports on its ui
 * scheduler. The chain validates the input, looks up the device, and registers this action with
 * subscriberManager. When registration is accepted, it attaches this action as the device's
 * receiver. The actual attach is delegated to the AttachResourceListener, whose successful extra
 * data becomes the success result. As an UpDeviceReceiver, the action then turns raw or decoded
 * resource data into JSON events sent through doChange under the current event name.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceReceiver;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.BinaryHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractSubscribeResourceAction extends UpDevicePluginAction implements UpDeviceReceiver {

    /**
     * Must be set through setAttachResourceListener before execute runs. Otherwise the chain fails
     * with "attachResourceListener is null", which is routed to throwableConsumer.
     */
    private AttachResourceListener attachResourceListener;

    /**
     * Performs the real resource attach for a device and resource name. Its emitted result decides
     * whether execute reports success or failure.
     */
    public interface AttachResourceListener {

        Observable<UpDeviceResult<String>> attach(UpDevice upDevice, String resName);
    }

    public AbstractSubscribeResourceAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    /**
     * Supplies the key under which subscriberManager registers this action for a given device and
     * resource.
     */
    protected abstract String getListenerId(String deviceId, String resourceName);

    @Override
    public boolean isListener() {
        return true;
    }


    public void setAttachResourceListener(AttachResourceListener attachResourceListener) {
        this.attachResourceListener = attachResourceListener;
    }

    @Override
    public void execute(String action, JSONObject actionArgs, Activity activity) {
        super.execute(action, actionArgs, activity);
        String deviceId = JsonUtil.optString(actionArgs, "deviceId");
        String resourceName = JsonUtil.optString(actionArgs, "resName");
        String listenerId = getListenerId(deviceId, resourceName);
        // The action is captured in a variable so the lambdas can pass it as the device receiver
        // and use it to post the success result.
        final AbstractSubscribeResourceAction action1 = this;
        Observable.create((ObservableOnSubscribe<UpDevice>) e -> {
            // Exceptions thrown inside this emitter end the chain and are delivered to
            // throwableConsumer, not thrown to the caller.
            if (StringsUtil.isNullOrBlank(deviceId) || StringsUtil.notNullButEmpty(resourceName)) {
                throw getArgumentException(actionArgs);
            }
            UpDevice upDevice = null;
            try {
                upDevice = DeviceHelper.getDevice(deviceId);
            } catch (UpDeviceNotFoundException e1) {
                Log.logger().warn("AbstractSubscribeResourceAction device is null", e1);
                throw getDeviceNotExistException();
            }
            // If there is no subscriber manager, no registration or receiver attach happens, but
            // the chain still continues to the resource attach below.
            if(subscriberManager.get() != null){
                boolean isCanSubscribe = subscriberManager.get().subscribeEvent(listenerId, action1);
                Log.logger().info("AbstractSubscribeResourceAction execute listenerId = {}, isCanSubscribe = {}",listenerId,isCanSubscribe);
                // The receiver is attached only when subscribeEvent accepts this listener id. If
                // it is refused, the resource attach still runs, but this action receives no data
                // from the device.
                if (isCanSubscribe) {
                    upDevice.attachReceiver(action1);
                    Log.logger().warn("AbstractSubscribeResourceAction device is {}.",upDevice);
                }
            }
            e.onNext(upDevice);
            e.onComplete();
        }).flatMap((Function<UpDevice, ObservableSource<UpDeviceResult<String>>>) upDevice -> {
            Log.logger().debug("AbstractSubscribeResourceAction before, attach device is {}.", upDevice);
            if (attachResourceListener == null) {
                throw new Exception("attachResourceListener is null");
            }
            return attachResourceListener.attach(upDevice, resourceName);
        }).map(result -> {
            Log.logger().debug("result.getErrorCode() = {} ", result.getErrorCode());
            // An unsuccessful result is turned into a failure exception. On success, only the
            // extra data string is passed on to invokeSuccessResult.
            if (!result.isSuccessful()) {
                throw getFailureException(result);
            } else {
                return result.getExtraData();
            }
        }).subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe(s -> action1.invokeSuccessResult(s), this::throwableConsumer);

    }

    @Override
    public void onDataReceived(UpDevice upDevice, String resName, byte[] data) {
        // Raw bytes are LZ4-compressed and then base64-encoded, so the event carries them as text
        // in the "encode" field.
        sendMessage(upDevice, resName, BinaryHelper.base64Encode(BinaryHelper.lz4Compressor(data)));
    }

    @Override
    public void onDecodeResourceReceived(UpDevice upDevice, String resName, String data) {
        // Data the device has already decoded is forwarded unchanged as the "encode" value.
        sendMessage(upDevice, resName, data);
    }

    /**
     * Builds {"name": resName, "encode": data, "mac": deviceId}. It wraps that object in
     * changed-data form under getEventName() and pushes it through doChange. On a JSONException
     * the stack trace is printed and the event is not sent.
     */
    private void sendMessage(UpDevice upDevice, String resName, String encodeResult) {

        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("name", resName);
            resultJson.put("encode", encodeResult);
            resultJson.put("mac", upDevice.deviceId());
            doChange(createChangedData(getEventName(), resultJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
