/*
 * Cancels a resource subscription made by the raw or decode subscribe actions, then asks the
 * device to stop delivering that resource. Inside an Observable, it validates the arguments,
 * fetches the device and removes receivers from the subscriber manager under both key forms. The
 * device is then passed on to detachResource. The work runs on the io scheduler, the result is
 * handled on the ui scheduler, and any exception thrown along the way reaches throwableConsumer.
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
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Describe: unsubscribeResource
 */

public class UnsubscribeResourceAction extends UpDevicePluginAction {
    public static final String ACTION = "unsubscribeResourceForDevice";
    public static final String NAME = UnsubscribeResourceAction.class.getName();

    public UnsubscribeResourceAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);

        String deviceId = JsonUtil.optString(params, "deviceId");
        String resName = JsonUtil.optString(params, "resName");

        Observable<UpDevice> observable = Observable.create(emitter -> {
            // Exceptions thrown inside Observable.create are delivered as onError. So argument
            // failures and missing-device failures end up in throwableConsumer instead of escaping
            // execute.
            if (StringsUtil.isNullOrBlank(deviceId) || StringsUtil.notNullButEmpty(resName)) {
                throw getArgumentException(params);
            }
            UpDevice device;
            try {
                device = DeviceHelper.getDevice(deviceId);
            } catch (UpDeviceNotFoundException e) {
                Log.logger().warn("UnsubscribeResourceAction device is null", e);
                throw getDeviceNotExistException();
            }

            // Both keys are rebuilt exactly as the subscribe actions' getListenerId builds them.
            // That way one call cancels whichever kind was subscribed for this device and
            // resource.
            String keyResource = "SubscribeResource_" + getPluginPlatform().name() + "_" + deviceId + "_" + resName;
            String keyDecodeResource = "SubscribeDecodeResource_" + getPluginPlatform().name() + "_" + deviceId + "_" + resName;
            Object resourceReceiver;
            Object decodeResourceReceiver;

            // On Nebula, one receiver per key is removed and detached, but only if that key still
            // has subscribers. The device is then always passed on, so detachResource runs.
            if (getPluginPlatform() == PluginPlatform.Nebula) {
                int countResource = subscriberManager.get().getSubscriberCountByKey(keyResource);
                int countDecodeResource = subscriberManager.get().getSubscriberCountByKey(keyDecodeResource);
                // resource must be detach once
                detachReceiver(countResource, keyResource, device);
                // decode resource must be detach once
                detachReceiver(countDecodeResource, keyDecodeResource, device);

            } else {
                // On other platforms, one entry is removed from each key first, so the counts read
                // afterwards are the subscribers that remain.
                resourceReceiver = subscriberManager.get().unsubscribeEvent(keyResource);
                decodeResourceReceiver = subscriberManager.get().unsubscribeEvent(keyDecodeResource);
                int countResource = subscriberManager.get().getSubscriberCountByKey(keyResource);
                int countDecodeResource = subscriberManager.get().getSubscriberCountByKey(keyDecodeResource);
                detachDeviceReceiver(resourceReceiver, decodeResourceReceiver, device);
                Log.logger().info("UnsubscribeResourceAction countResource = {}  countDecodeResource = {}", countResource, countDecodeResource);
                // When either key still has subscribers, this returns before the device is
                // emitted, so detachResource is not called for it.
                if (countResource > 0 || countDecodeResource > 0) {
                    emitter.onNext(null);
                    emitter.onComplete();
                    return;
                }
            }
            emitter.onNext(device);
            emitter.onComplete();
        });

        observable.flatMap(device -> {
            if (device == null) {
                return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, null));
            }
            return device.detachResource(resName);
        }).subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe(result -> {
                    // An unsuccessful result is thrown inside onNext, and RxJava routes it to
                    // throwableConsumer. So only a successful detach reports its extra data.
                    if (!result.isSuccessful()) {
                        throw getFailureException(result);
                    }
                    invokeSuccessResult(result.getExtraData());
                }, this::throwableConsumer);
    }

    /**
     * Removes one receiver stored under the given key and detaches it from the device. It does
     * nothing when the subscriber manager is gone or when the count is zero or less. The parameter
     * names say decode, but the Nebula branch calls it for both keys.
     */
    private void detachReceiver(int countDecodeResource, String keyDecodeResource, UpDevice device) {
        Object decodeResourceReceiver;
        if (subscriberManager.get() == null) {
            Log.logger().error("detachReceiver subscriberManager is null");
            return;
        }
        if (countDecodeResource <= 0) {
            Log.logger().error("detachReceiver countResource is zero");
            return;
        }

        // unsubscribe until a receiver is returned
        do {
            decodeResourceReceiver = subscriberManager.get().unsubscribeEvent(keyDecodeResource);
        } while (decodeResourceReceiver == null);
        // Only an UpDeviceReceiver is detached from the device. Any other stored object is removed
        // from the manager without a device detach.
        if (decodeResourceReceiver instanceof UpDeviceReceiver) {
            device.detachReceiver((UpDeviceReceiver) decodeResourceReceiver);
        }
    }

    /**
     * Detaches each argument that is an UpDeviceReceiver. A null fails instanceof and is skipped,
     * so a key with nothing stored does no harm.
     */
    private void detachDeviceReceiver(Object resourceReceiver, Object decodeResourceReceiver, UpDevice device) {
        if (resourceReceiver instanceof UpDeviceReceiver) {
            device.detachReceiver((UpDeviceReceiver) resourceReceiver);
        }
        if (decodeResourceReceiver instanceof UpDeviceReceiver) {
            device.detachReceiver((UpDeviceReceiver) decodeResourceReceiver);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
