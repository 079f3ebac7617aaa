/*
 * Resolves a uSDK device delegate from the "deviceId" parameter and runs a subclass-supplied call
 * against it as an RxJava chain. execute validates the id, looks up the device, hands it to the
 * CallInterface with the params and activity, unwraps a successful UpDeviceResult to its extra
 * data, and passes that data to handleResult. The lookup and the call are subscribed on the IO
 * scheduler, while handleResult and throwableConsumer run on the UI scheduler. A blank id, an
 * unknown device, an unsuccessful result or an exception from the call each ends in
 * throwableConsumer. Subclasses must register their CallInterface with setCallInterface before
 * execute runs.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk;

import android.app.Activity;

import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 usdk 设备
 */
public abstract class CallUsdkDeviceAction<T> extends UpDevicePluginAction {

    /**
     * execute dereferences this without a check, so a subclass must set it, usually from its
     * constructor, before the first execute.
     */
    private CallInterface<T> callInterface;

    public CallUsdkDeviceAction(PluginPlatform platform) {
        super(platform);
    }

    public interface CallInterface<T> {
        Observable<UpDeviceResult<T>> call(UsdkDeviceDelegate uSDKDevice, JSONObject params) throws UpException;

        /**
         * execute always calls this three-argument form, so an implementation that needs the
         * Activity overrides this one; the default simply ignores it.
         */
        default Observable<UpDeviceResult<T>> call(UsdkDeviceDelegate uSDKDevice, JSONObject params, Activity activity) throws UpException {
            return call(uSDKDevice, params);
        }

        /**
         * Runs on the UI scheduler with the unwrapped extra data; a value equal to the string
         * "null" arrives here as null.
         */
        void handleResult(T data) throws JSONException;
    }

    public void setCallInterface(CallInterface<T> callInterface) {
        this.callInterface = callInterface;
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);

        // Read now but validated inside the subscription, so a bad id is reported through
        // throwableConsumer instead of being thrown from execute.
        String deviceId = JsonUtil.optString(params, "deviceId");

        Observable.create((ObservableOnSubscribe<UsdkDeviceDelegate>) emitter -> {
            // Rejects null, blank and the literal text "null" in any case, e.g. "NULL"; throwing
            // inside create becomes onError.
            if (StringsUtil.isNullOrBlank(deviceId) || "null".equalsIgnoreCase(deviceId)) {
                throw getArgumentException(params);
            }

            UsdkDeviceDelegate uSDKDevice;

            try {
                uSDKDevice = DeviceHelper.getUsdkDevice(deviceId);
            } catch (UpDeviceNotFoundException e) {
                // Only the not-found case is remapped to the SDK-device-missing exception; other
                // lookup exceptions propagate unchanged.
                throw getSdkDeviceNotExistException();
            }

            emitter.onNext(uSDKDevice);
            emitter.onComplete();
        }).flatMap((Function<UsdkDeviceDelegate, Observable<UpDeviceResult<T>>>) uSDKDevice -> {
            Log.logger().info("CallUsdkDeviceAction:{} execute start, {}", getAction(), uSDKDevice.getDeviceId());
            return callInterface.call(uSDKDevice, params, activity);
        }).map((Function<UpDeviceResult<T>, T>) upDeviceResult -> {
            Log.logger().info("CallUsdkDeviceAction:{} execute upDeviceResult: {}", getAction(), upDeviceResult);
            // Unsuccessful results become errors, so handleResult only ever receives data from a
            // successful result.
            if (!upDeviceResult.isSuccessful()) {
                throw getFailureException(upDeviceResult);
            } else {
                // RxJava 2 map may not return null, so actions with no payload store the string
                // "null" here; a real null extra data ends as a NullPointerException in
                // throwableConsumer.
                return upDeviceResult.getExtraData();
            }
        }).subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe(data -> {
                    Log.logger().info("CallUsdkDeviceAction:{} execute handleResult, {}", getAction(), data);
                    // Turns the "null" sentinel back into null; for a non-String T, equals with a
                    // String is false and the data passes unchanged.
                    callInterface.handleResult("null".equals(data) ? null : data);
                }, this::throwableConsumer);
    }
}
