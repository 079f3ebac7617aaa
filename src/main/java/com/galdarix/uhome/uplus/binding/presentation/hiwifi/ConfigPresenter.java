/*
 * Runs Hiwifi device setup against a 60-second countdown. startConfig() shows the scan view,
 * starts a new CountDownUnit, and subscribes to the setup use case. A success stores the device in
 * UpDeviceCache and sets a flag, and completion stops the countdown. Ticks are forwarded to the
 * view. When the countdown reports an interrupt, the subscriptions are disposed and the flag
 * chooses between the model screen and the failure dialog.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.binding.domain.unit.CountDownUnit;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigDeviceByHiwifi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: Hiwifi配置呈现者
 */

public class ConfigPresenter implements ConfigContract.Presenter, CountDownUnit.OnClockListener {

    private ConfigContract.View view;

    /**
     * Holds every setup subscription so destroyConfig and onInterrupt can cancel them together.
     */
    private List<Disposable> disposableList = new ArrayList<>();

    private CountDownUnit timeUnit;

    /**
     * Written by the request callbacks and read only in onInterrupt to choose the next page.
     */
    private boolean isConfigSuccess; // 配置是否成功

    ConfigPresenter(ConfigContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void startConfig() {
        Log.logger().info("BindingDevice.START");
        view.showScanDeviceView();
        // Each call replaces the previous countdown, so a retry from the failure dialog starts
        // again from 60 000 ms.
        timeUnit = new CountDownUnit();
        timeUnit.setCountDownTime(60 * 1000L);
        timeUnit.addOnClockListener(this);
        timeUnit.startCountDown();
        view.showStatusText(R.string.config_hiwifi_waiting);
        String deviceId = DeviceBindDataCache.getInstance().getBindingInfo().getDeviceId();
        ConfigDeviceByHiwifi.RequestValues request = new ConfigDeviceByHiwifi.RequestValues(deviceId);
        DeviceBindInjection.provideConfigDeviceByHiwifi().executeUseCase(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .subscribe(upDevice -> {
                    Log.logger().info("BindingDevice.Hiwifi SUCCESS");
                    // Cached as UpLegacyDevice so the fragment can read its type id when it opens
                    // the model screen.
                    UpDeviceCache.getInstance().setUpDevice((UpLegacyDevice) upDevice);
                    isConfigSuccess = true;
                }, throwable -> {
                    Log.logger().info("BindingDevice.Hiwifi ERROR={}" + throwable.getMessage());
                    // An error only clears the flag. It does not call complete(), so the countdown
                    // keeps running.
                    isConfigSuccess = false;
                }, this::complete);
    }

    @Override
    public void restartConfig() {
        Log.logger().info("BindingDevice.RESTART");
        timeUnit.restartCountDown();
    }

    @Override
    public void pauseConfig() {
        Log.logger().info("BindingDevice.PAUSE");
        timeUnit.pauseCountDown();
    }

    @Override
    public void destroyConfig() {
        Log.logger().info("BindingDevice.DESTROY");
        clearDisposable();
        timeUnit.destroyCountDown();
    }

    @Override
    public void onCountDown(long duration, long remain) {
        view.showCountdownText(duration, remain);
    }

    @Override
    public void onInterrupt(long remain) {
        clearDisposable();
        // By the time this runs the request is cancelled, so the flag holds whatever the last
        // callback set.
        if (isConfigSuccess) {
            view.showFindDeviceView();
        } else {
            view.showBindingFailedPage();
        }
    }

    private void addDisposable(Disposable disposable) {
        disposableList.add(disposable);
    }

    private void clearDisposable() {
        for (Disposable disposable : disposableList) {
            // Null entries are skipped, and the list is emptied afterwards so a later clear does
            // not dispose the same subscriptions again.
            if (disposable != null) {
                disposable.dispose();
            }
        }
        disposableList.clear();
    }

    private void complete() {
        Log.logger().info("BindingDevice.TERMINATE");
        // Runs only on successful completion and ends the countdown before its 60 seconds are up.
        timeUnit.stopCountDown();
    }
}
