/*
 * Opens the device detail page for http and https links to the DetailView target by starting a
 * DeviceDetailDataPrepareViewControl for the page's origin URL. A new control is created only when
 * none exists or the previous one reports it is finished, so launches while one is still running
 * are ignored. If no activity is in the foreground yet, launching is deferred by polling every 300
 * ms until one appears or the retry cap passes. On the immediate path, Wi-Fi and BLE device
 * scanning is started before the control.
 */
package com.galdarix.uhome.uplus.updeviceinit.launcher;

import android.content.Context;

import com.galdarix.uhome.uplus.updeviceinit.Log;
import com.galdarix.uhome.uplus.updeviceinit.launcher.devicedetailprepare.DeviceDetailDataPrepareViewControl;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKSystemCapabilityManager;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.scanner.DeviceScanner;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DeviceDetailPageLauncher implements PageLauncher {

    /**
     * Scheme-less path; getHandledPaths registers it under both http and https.
     */
    private static final String TARGET_URL = "//uplus.galdarix.com/uplusapp/DeviceList/DetailView.html";

    /**
     * The current control; its isFinish state decides whether a later launch may replace it.
     */
    private DeviceDetailDataPrepareViewControl control;

    @Override
    public Map<String, List<String>> getHandledPaths() {
        // Anonymous HashMap subclass filled in its instance initializer; a fresh map is built on
        // every call.
        return new HashMap<String, List<String>>() {
            {
                put("http", VdnHelper.asList(TARGET_URL));
                put("https", VdnHelper.asList(TARGET_URL));
            }
        };
    }

    @Override
    public void launchPage(Context context, Page page) {
        Log.logger().info("DeviceDetailLauncher >> launchPage originalVDN:{}", page.getOriginUrl());
        // When the control exists and is not finished, neither branch runs and the call is
        // dropped.
        if (control == null) {
            if (ActivityLifecycle.getInstance().getCurrentActivity() != null) {//当前页面是否有起activity
                processScanWifiAndBle();
                control = new DeviceDetailDataPrepareViewControl(context, page.getOriginUrl());
                control.start();
            } else {
                // The deferred path skips processScanWifiAndBle and creates the control later on
                // the main thread.
                pendingActivityReady(context, page); //如果当前页面没有起activity存一下启动之前&需要跳转的页面
            }
        } else if (control.isFinish()) {
            if (ActivityLifecycle.getInstance().getCurrentActivity() != null) {//当前页面是否有起activity
                processScanWifiAndBle();
                control = new DeviceDetailDataPrepareViewControl(context, page.getOriginUrl());
                control.start();
            } else {
                pendingActivityReady(context, page); //如果当前页面没有起activity存一下启动之前&需要跳转的页面
            }
        }
    }

    /**
     * 起apk后延时跳转
     */
    private void pendingActivityReady(Context context, Page page) {
        // interval emits 0, 1, 2 and so on every 300 ms. Ticks up to 5 keep waiting while no
        // activity exists, so by tick 6, about 2.1 s after subscribing, the wait ends and the
        // control starts even without an activity.
        Observable.create((ObservableOnSubscribe<Boolean>)emitter -> emitter.setDisposable(
                Observable.interval(300, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.computation())
                        .map(onNext -> {
                            if (ActivityLifecycle.getInstance().getCurrentActivity() == null && onNext <= 5) {
                                return false; // 重试继续等待
                            } else {
                                Log.logger().info("DeviceDetailLauncher >> pendingActivityReady originalVDN:{},重试次数:{}",
                                        page.getOriginUrl(), onNext);
                                return true; // 退出等待
                            }
                        })
                        .subscribe(onNext -> {
                            // Emits once and completes; completion disposes the interval
                            // registered through setDisposable, which stops further ticks.
                            if (onNext && !emitter.isDisposed()) {
                                emitter.onNext(true);
                                emitter.onComplete();
                            }
                        }, emitter::onError)
        ))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                            // Runs on the main thread because of observeOn, and replaces whatever
                            // control the field holds at that moment.
                            control = new DeviceDetailDataPrepareViewControl(context, page.getOriginUrl());
                            control.start();
                        }, throwable -> Log.logger().info("DeviceDetailLauncher >> pendingActivityReady originalVDN:{} 发生异常:{}",
                                page.getOriginUrl(), throwable.getMessage())
                );
    }

    private void processScanWifiAndBle() {
        // The callback logs its result at error level whatever the code is.
        DeviceScanner.getSingleInstance().startScanConfigurableDevice(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst uSDKErrorConst) {
                Log.logger().error("DeviceDetailPageLauncher, startScanConfigurableDevice uSDKErrorConst = {}", uSDKErrorConst.toString());
            }
        });
        uSDKSystemCapabilityManager.sharedInstance().wifiScanResume();
        uSDKDeviceManager.getSingleInstance().startBleSearch(new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.logger().info("DeviceDetailPageLauncher, startBleSearch onSuccess!");
                // The BLE scan is resumed only after startBleSearch reports success, while the
                // Wi-Fi scan resume above runs without condition.
                uSDKSystemCapabilityManager.sharedInstance().bleScanResume();
            }

            @Override
            public void onFailure(uSDKError error) {
                Log.logger().error("DeviceDetailPageLauncher, startBleSearch uSDKError = {}", error);
            }
        });
    }
}
