/*
 * Runs the shared flow for quick-bind device actions, with the per-action work supplied by a
 * QuickAction that subclasses register. execute checks deviceId, gets the toolkit from
 * deviceCenter's broker and runs the supplied call on the IO scheduler. It turns an unsuccessful
 * result into an UpDeviceException and hands the unwrapped data to the QuickAction on the main
 * thread. runJavaScript lets subclasses push data to a page outside a request, as the QC timeout
 * reports do.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 快绑处理的基类
 */

public abstract class QuickBindAction<T> extends DeviceModuleAction {

    public QuickBindAction(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter) {
        super(adapter, deviceCenter);
    }

    /**
     * Subclasses set this from their constructors; execute reads it in both the flatMap step and
     * the subscribe step.
     */
    protected QuickAction quickAction;
    void setQuickAction(QuickAction<T> quickAction) {
        this.quickAction = quickAction;
    }

    @Override
    void execute(UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext moduleContext) {
        Observable.create((ObservableEmitter<UpDeviceToolkit> emitter) -> {
            // 获取参数
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            if (TextUtils.isEmpty(deviceId)) {
                // deviceId is checked only here, so QuickAction implementations that read it again
                // from the event can rely on it being non-empty.
                emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                return;
            }
            // 获取toolkit
            UpDeviceToolkit toolkit = deviceCenter.getBroker().getToolkit();
            // If no toolkit is available, the chain stops with TOOLKIT_NOT_EXIST before any
            // quick-bind call is made.
            if (toolkit == null) {
                String errorCode = UpDeviceModuleError.TOOLKIT_NOT_EXIST.getCode();
                String errorInfo = UpDeviceModuleError.TOOLKIT_NOT_EXIST.getInfo();
                emitter.onError(new UpNebulaException(errorCode, errorInfo));
                return;
            }
            emitter.onNext(toolkit);
            emitter.onComplete();
        }).flatMap((Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<T>>>) toolkit -> {
            // 执行调用
            return quickAction.executeQuickBindOperate(event,toolkit);
        }).map(result -> {
            // 处理结果
            if (!result.isSuccessful()) {
                // Keeps the result's error code, extra code and extra data in the exception, so
                // the failure details reach throwableConsumer.
                throw new UpDeviceException(result.getErrorCode(), result.getExtraCode(),
                        "操作失败", result.getExtraData());
            }
            return result.getExtraData();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(out -> {
                    // Java结果返回给H5
                    quickAction.handleQuickBindResult(out,adapter,event,moduleContext);
                }, throwableConsumer(moduleContext, event));
    }

    /**
     * executeQuickBindOperate returns the observable to run for a request, and
     * handleQuickBindResult gets the unwrapped data on the main thread.
     */
    interface QuickAction<T>{

        Observable<UpDeviceResult<T>> executeQuickBindOperate(H5Event event, UpDeviceToolkit toolkit)
                throws UpNebulaException;

        void handleQuickBindResult(T out, UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext moduleContext);

    }

    protected void runJavaScript(JavascriptCreator.JsonData javascript, H5Page h5Page) {
        // A page without a WebView cannot receive data, so the push is skipped and an error is
        // logged.
        if (null == h5Page || null == h5Page.getWebView()){
            NebulaLog.logger().error("QuickBindAction runJavaScript h5Page is null. Abort.");
            return;
        }
        NebulaLog.logger().info("QuickBindAction JavascriptRunner.run(),url={} ," +
                ": js = {}",h5Page.getUrl(),javascript.toString());

        // Sends the payload under the report's name with its JSON object; the null argument means
        // no callback is registered.
        h5Page.getBridge().sendDataWarpToWeb(javascript.name,javascript.jsonObject,null);

    }

}
