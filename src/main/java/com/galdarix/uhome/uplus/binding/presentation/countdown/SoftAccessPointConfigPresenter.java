/*
 * Provisions a device over its own hotspot during a 60-second countdown. The phone joins the
 * device's open hotspot and sends the router name, password and a timeout through
 * ConfigDeviceBySoftAP, then returns to the home router. startBindingDeviceActually starts the
 * hotspot connect, and its success callback runs configBySoftAP. That subscription is kept in
 * disposableReference so that a matching device, a failed router switch or cancelBindingDevice can
 * end it. switchToRouter runs after errors, missing device data and cancellation.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ConfigInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.device.domain.usecase.AbstractConfigDevice;
import com.galdarix.uhome.uplus.device.domain.usecase.ConfigDeviceBySoftAP;
import com.galdarix.uhome.uplus.device.domain.usecase.ConfigDeviceException;
import com.galdarix.uhome.uplus.binding.util.AccessPointConnector;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

class SoftAccessPointConfigPresenter extends AbstractCountdownPresenter {

    /**
     * Used as the timeout for both connectors and as the least countdown value needed to retry the
     * hotspot after a failed router switch.
     */
    private static final int SOFTAP_CHANGE_WIFI_TIMEOUT = 10;

    /**
     * Milliseconds recorded when the hotspot connect starts; configBySoftAP subtracts it to find
     * how much of the countdown is spent.
     */
    private long configStartTime;

    /**
     * Non-null only while the hotspot connect runs: both callbacks clear it and
     * cancelBindingDevice cancels it.
     */
    private AccessPointConnector softAPConnector;
    /**
     * Non-null only while a router connect runs, which is how switchToRouter spots a switch
     * already in progress.
     */
    private AccessPointConnector routerConnector;

    /**
     * Filled by the onSubscribe callback, so it holds the live subscription before any result or
     * connector callback needs to dispose it.
     */
    private AtomicReference<Disposable> disposableReference = new AtomicReference<>();

    SoftAccessPointConfigPresenter(ConfigDeviceCountdownContract.View view,
                                   Context context,
                                   ConfigInfo configInfo,
                                   ProductInfo productInfo,
                                   BindingInfo bindingInfo) {
        super(view, context, configInfo, productInfo, bindingInfo);
        countDownSeconds = 60;
    }

    @Override
    String[] getRequiredPermissions() {
        // Android reports the current connection's SSID only with location access, and
        // switchToRouter compares that SSID.
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    void startBindingDeviceActually() {
        Log.logger().info("BindingDevice.SoftAP.CONNECT");
        // 显示连接设备热点
        view.showStatusTip(productInfo.getDeviceWifiName());

        // Device hotspot names are matched by prefix and joined without a password.
        softAPConnector = new AccessPointConnector.Builder(context)
                .setTimeout(SOFTAP_CHANGE_WIFI_TIMEOUT)
                .setMatchType(AccessPointConnector.MatchType.PREFIX)
                .setSecurity(AccessPointConnector.Security.NONE)
                .setWifiName(productInfo.getDeviceWifiName())
                .setCallback(new AccessPointConnector.Callback() {
                    @Override
                    public void onSuccess(WifiInfo info) {
                        Log.logger().info("BindingDevice.SoftAP.CONNECT, to AP '{}'", info.getSSID());
                        // Cleared first so cancelBindingDevice no longer cancels a connect that
                        // has already finished.
                        softAPConnector = null;

                        configBySoftAP(true);
                    }

                    @Override
                    public void onFailure() {
                        Log.logger().info("BindingDevice.SoftAP.CONNECT_FAILED");
                        softAPConnector = null;

                        switchDeviceWifi(true);
                    }
                })
                .build();
        softAPConnector.connect();
        // 记录配置开始时间
        configStartTime = System.currentTimeMillis();
    }

    void configBySoftAP(boolean isAuto) {
        // Elapsed time is rounded up to whole seconds: 7,200 ms gives ceil(7.2) = 8, leaving 60 -
        // 8 = 52.
        int configSeconds = (int) Math.ceil((System.currentTimeMillis() - configStartTime) / 1000.0);
        int retantSeconds = (countDownSeconds - configSeconds);
        // A call made right after joining the hotspot gets what is left of the countdown, so both
        // end together; any other call gets a fixed 50.
        int timeout = isAuto ? retantSeconds : 50;
        Log.logger().info("BindingDevice.SoftAP.CONFIG, timeout={}", timeout);
        Log.logger().info("BindingDevice.SoftAP.CONFIG, name={}", configInfo.getWifiName());
        // 步骤：发送配网参数, 显示状态tip
        view.showStatusTip(R.string.config_configing);

        // The use case runs on the io scheduler and results arrive on the main thread, because the
        // callbacks update the view.
        Observable<AbstractConfigDevice.ResponseValue> responseValueObservable = new ConfigDeviceBySoftAP(DeviceBindInjection.provideDeviceCenter()).executeUseCase(
                new AbstractConfigDevice.RequestValues(configInfo.getWifiName(), configInfo.getPassword(), timeout)).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        responseValueObservable.subscribe(new Consumer<AbstractConfigDevice.ResponseValue>() {
            @Override
            public void accept(AbstractConfigDevice.ResponseValue responseValue) throws Exception {
                Log.logger().info("BindingDevice.SoftAP.onNext: {}", responseValue);

                // 失败的case，可以忽略，在超时的时候 会提示
                // 成功，则需要判断typeId
                UpDeviceError upDeviceError = responseValue.getDeviceError();
                // Non-success results are ignored; the error path or the countdown ends the
                // attempt instead.
                if (upDeviceError == UpDeviceError.SUCCESS) {
                    UpLegacyDevice upDevice = responseValue.getDevice();
                    if (upDevice == null) {
                        // 没有设备数据
                        switchToRouter();
                    } else {
                        String configedDeviceId = upDevice.uplusId();
                        Log.logger().info("BindingDevice.SoftAP.origin.deviceId: {}", productInfo.getTypeId());
                        Log.logger().info("BindingDevice.SoftAP.find.deviceId: {}", configedDeviceId);

                        // 如果配置的deviceId不相同
                        if (!TextUtils.equals(configedDeviceId, productInfo.getTypeId())) {
                            // A device whose id differs from the product type id is only logged;
                            // the subscription stays open for further results.
                            Log.logger().info("BindingDevice.SoftAP.IGNORED: {}", upDevice);
                            return;
                        }
                        // Disposing before handleOnlineDevice stops later results, so the error
                        // path cannot switch networks or report failure afterwards.
                        disposableReference.get().dispose();

                        handleOnlineDevice(upDevice);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.logger().error("BindingDevice.SoftAP.onERROR, " + throwable.getMessage(), throwable);

                // The router switch runs before the failure is reported, so the phone leaves the
                // hotspot whatever the error.
                switchToRouter();
                // 配置超时
                if (throwable instanceof ConfigDeviceException && UpDeviceError.TIMEOUT == ((ConfigDeviceException) throwable).getDeviceError()) {
                    // Only a ConfigDeviceException carrying TIMEOUT counts as a timeout; every
                    // other throwable is reported as a failure.
                    bindingDeviceTimeout();
                } else {
                    bindingDeviceFailure();
                }
            }
        }, new Action() {
            // Completion needs no work, because results are handled in onNext and errors in the
            // error consumer.
            @Override
            public void run() throws Exception {
            }
        }, new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                disposableReference.set(disposable);
            }
        });

    }

    /**
     * The connecting tip is shown even when the switch is skipped because one is already running.
     */
    void switchToRouter() {
        view.showStatusTip(R.string.config_connect);
        Log.logger().info("BindingDevice.SoftAP.SWITCH");

        // 正在切换中 跳过
        if (routerConnector != null) {
            return;
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // WifiInfo.getSSID wraps a UTF-8 name in double quotes, so the router name is quoted
        // before comparing. When the phone is already on the router, nothing starts and
        // routerConnector stays null.
        if (connectionInfo != null && TextUtils.equals(connectionInfo.getSSID(), "\"" + configInfo.getWifiName() + "\"")) {

            Log.logger().info("BindingDevice.SoftAP.ALREADY_SWITCHED, to Router '{}'", configInfo.getWifiName());

        } else {

            // The router name must match exactly, and unlike the hotspot connector no security
            // type is set.
            routerConnector = new AccessPointConnector.Builder(context)
                    .setTimeout(SOFTAP_CHANGE_WIFI_TIMEOUT)
                    .setMatchType(AccessPointConnector.MatchType.EQUALS)
                    .setWifiName(configInfo.getWifiName())
                    .setCallback(new AccessPointConnector.Callback() {
                        @Override
                        public void onSuccess(WifiInfo info) {
                            Log.logger().info("BindingDevice.SoftAP.SWITCH, to Router '{}'", info.getSSID());
                            routerConnector = null;
                        }

                        @Override
                        public void onFailure() {
                            Log.logger().info("BindingDevice.SoftAP.SWITCH_FAILED");
                            routerConnector = null;
                            // The configuration stream is stopped first so that a retry cannot
                            // overlap it.
                            Disposable dispose = disposableReference.get();
                            if (dispose != null && !dispose.isDisposed()) {
                                dispose.dispose();
                            }
                            //如果剩余倒计时大于切换wifi的时长
                            if (view.showDeviceConfigTime() > SOFTAP_CHANGE_WIFI_TIMEOUT) {
                                // A retry happens only when the view's remaining time exceeds the
                                // connector timeout: 25 > 10 retries the hotspot with false, while
                                // 8 reports failure.
                                switchDeviceWifi(false);
                            } else {
                                bindingDeviceFailure();
                            }
                        }
                    })
                    .build();
            routerConnector.connect();
        }
    }

    /**
     * Stops the hotspot connect and the configuration stream, then switches back to the router.
     */
    @Override
    void cancelBindingDevice() {
        Log.logger().info("BindingDevice.SoftAP.CANCEL");
        // A hotspot connect still running is stopped, so it reports no result after cancellation.
        if (softAPConnector != null) {
            softAPConnector.cancel();
            softAPConnector = null;
        }
        // 关闭通道
        Disposable dispose = disposableReference.get();
        // The reference is empty if no subscription has started yet, and the isDisposed check
        // skips one already ended by onNext or a failed switch.
        if (dispose != null && !dispose.isDisposed()) {
            dispose.dispose();
        }
        // 主动切回去
        switchToRouter();
    }

    void showWaitOnline() {
        view.showStatusTip(R.string.config_waiting);
    }

}
