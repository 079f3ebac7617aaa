/*
 * Base for plugin actions that run a device-SDK operation and hand a plugin result to a callback.
 * Subclasses implement execute, read the center through getDeviceCenter, and build RxJava
 * subscribers with onNextConsumer and throwableConsumer. Both consumers end in invokeCallback,
 * which posts delivery to the Android main thread. SDK results map to plugin code "000000" for
 * success and "900000" for failure.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.exception.UpException;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.Log;

import io.reactivex.functions.Consumer;

public abstract class AbsAction<Data> {

    public static final int DEFAULT_OPERATION_TIMEOUT = 15;

    protected final UpDeviceCenter upDeviceCenter;

    /**
     * A null center is accepted; getDeviceCenter then falls back to the injected manager, looked
     * up again on every call.
     */
    AbsAction(UpDeviceCenter upDeviceCenter) {
        this.upDeviceCenter = upDeviceCenter;
    }

    /**
     * 优先使用传进来的实例，为空时使用 SDK 注入的实例
     */
    protected UpDeviceCenter getDeviceCenter() {
        return upDeviceCenter != null ? upDeviceCenter : UpDeviceInjection.getInstance().getManager();
    }

    /**
     * 为 observable next 消息消费提供方法
     */
    public <ExtraData> Consumer<UpDevicePluginResult<ExtraData>> onNextConsumer(
            UpDeviceResultCallback<ExtraData> successConsumer) {
        return result -> invokeCallback(successConsumer, result);
    }

    <DataItem> void invokeCallback(UpDeviceResultCallback<DataItem> cb, UpDevicePluginResult<DataItem> result) {
        // The post happens even when cb is null; the null check runs later on the main thread,
        // where a missing callback is skipped.
        runOnUiThread(() -> {
            if (cb != null) {
                cb.onResult(result);
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        // A new Handler bound to the main looper is made per call, and posting is asynchronous, so
        // the callback runs after the current main-thread work even when called from the main
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 把 sdk 的对象转化为 plugin 的回调结果
     */
    public <DataItem> UpDevicePluginResult<DataItem> convertUpDeviceResult(UpDeviceResult<DataItem> result) {
        DataItem data = result.getExtraData();
        // Only the success flag is kept from the SDK result, the message is always empty, and the
        // extra data is passed on even when the call failed.
        String retCode = result.isSuccessful() ? "000000" : "900000";
        return new UpDevicePluginResult<>(retCode, "", data);
    }

    /**
     * 为 observable 异常消费提供方法
     */
    public <ExtraData> Consumer<Throwable> throwableConsumer(UpDeviceResultCallback<ExtraData> failConsumer) {
        return throwable -> {
            Log.logger().warn("throwableConsumer: " + throwable.getMessage(), throwable);
            // An UpException supplies its retInfo as the message; any other throwable gets the
            // fixed "unknown error" text. Both cases get code "900000" and null data.
            invokeCallback(failConsumer, throwable instanceof UpException
                    ? createFailureResult(((UpException) throwable).getRetInfo())
                    : createFailureResult("未知错误"));
        };
    }

    protected <ExtraData> UpDevicePluginResult<ExtraData> createFailureResult(String message) {
        return new UpDevicePluginResult<ExtraData>("900000", message, null);
    }

    public abstract void execute(UpDeviceResultCallback<Data> callback);
}
