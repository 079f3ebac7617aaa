/*
 * Refuses a new batch bind while the static currentBinder is still binding, and is the entry point
 * for starting and cancelling a run. startBatchBind wraps the caller's callback in UiCallback and
 * then starts a new BatchBindProxyBinder. UiCallback logs each event, reposts it to the UI thread
 * through UIPoster and reports it for tracing. Completion and cancel both clear currentBinder.
 */
package com.galdarix.uhome.usdk.bind.batch;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.bind.BatchConfigBindInfo;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.IBatchConfigBindDevicesCallback;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.utils.BindTraceReporter;

/**
 * 批量绑定管理类
 */
public class BatchBinderHolder {

    private static final String TAG = "UHomeBatchBinderHolder";

    /**
     * 批量绑定对象
     */
    static BatchBindProxyBinder currentBinder;

    /**
     * 开始批量配网
     */
    public static void startBatchBind(BatchConfigBindInfo info, IBatchConfigBindDevicesCallback callback) {
        uSDKLogger.d("%s: start batchConfigBindDevices", TAG);

        // With no callback there is no way to report anything, so nothing is started and the call
        // only logs.
        if (callback == null) {
            uSDKLogger.d("%s: start batchConfigBindDevices with null callback", TAG);

            return;
        }

        // A finished or cancelled binder does not block a new run; only one still flagged as
        // binding does.
        if (currentBinder != null && currentBinder.isBinding()) {
            callback.completionHandler(ErrorConst.ERR_USDK_DEVICE_IS_IN_BINDING.toError());

            uSDKLogger.w("%s: Enter the call batch bind again when it is not complete", TAG);

            return;
        }

        UiCallback uiCallback = new UiCallback(callback);

        BatchBindProxyBinder proxyBinder = new BatchBindProxyBinder(info, uiCallback);

        proxyBinder.start();

        currentBinder = proxyBinder;
    }

    /**
     * 取消批量绑定
     */
    public static void cancelBatchBind(ICallback<Void> callback) {
        uSDKLogger.w("%s: start cancelBatchConfigBindDevice", TAG);

        if (currentBinder != null && currentBinder.isBinding()) {
            ICallback proxyCallback = CallbackCaller.makeProxyCallback(callback, ICallback.class);

            currentBinder.cancel(proxyCallback);

            // Cleared right after cancel is requested, so the next startBatchBind passes the busy
            // check even before the tasks confirm.
            currentBinder = null;

        } else {
            // When nothing is binding, the caller gets a not-in-binding failure.
            CallbackCaller.onFailure(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_IN_BINDING.toError());

            uSDKLogger.w("%s: start cancelBatchConfigBindDevice with null", TAG);
        }
    }

    static class UiCallback implements IBatchConfigBindDevicesCallback {

        private final UIPoster uiPoster = UIPoster.getInstance();

        private final IBatchConfigBindDevicesCallback callback;


        public UiCallback(IBatchConfigBindDevicesCallback callback) {
            this.callback = callback;
        }

        @Override
        public void progressNotify(BindProgress bindProgress, ConfigurableDevice mSearchDevice) {
            uSDKLogger.d("%s progressNotify %s %s", TAG, mSearchDevice.getDevId(), bindProgress);

            // Logging runs on the calling thread, while the caller's callback runs later on the UI
            // thread.
            uiPoster.post2UI(() -> callback.progressNotify(bindProgress, mSearchDevice));
        }

        @Override
        public void boundNotify(ConfigurableDevice searchDevice, uSDKDevice usdkDevice, uSDKError uSDKError) {
            // The bound device's id is used when binding produced a uSDKDevice; otherwise the
            // scanned device's id is used.
            String deviceId = usdkDevice != null ? usdkDevice.getDeviceId() : searchDevice.getDevId();

            uSDKLogger.d("%s boundNotify %s %s", TAG, deviceId, uSDKError);

            uiPoster.post2UI(() -> callback.boundNotify(searchDevice, usdkDevice, uSDKError));

            BindTraceReporter.reportBindDeviceOnce(uSDKError, deviceId);
        }

        @Override
        public void completionHandler(uSDKError error) {
            uSDKLogger.d("%s completionHandler %s", TAG, error);

            uiPoster.post2UI(() -> callback.completionHandler(error));

            BindTraceReporter.reportBindEnd(false);

            // Clears currentBinder whichever binder it holds at that moment.
            currentBinder = null;
        }
    }
}
