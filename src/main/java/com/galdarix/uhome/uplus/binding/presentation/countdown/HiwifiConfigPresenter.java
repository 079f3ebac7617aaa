/*
 * Binds a device reported by a Hiwifi router, fetching it by the id in bindingInfo instead of
 * scanning, with a 60-second countdown. The request runs on an io thread and reports on the main
 * thread. Success caches the device and sets isConfigSuccess, while an error clears the flag;
 * either an error or completion stops the countdown. onInterrupt cancels the pending request and
 * uses the flag to choose the found-device view or the failure page.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigDeviceByHiwifi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Hiwifi设备，无需扫描设备即可获取目标设备信息
 */

public class HiwifiConfigPresenter extends UsualConfigPresenter {

    /**
     * Starts false by Java default; onInterrupt reads it to choose between the success and failure
     * screens.
     */
    private boolean isConfigSuccess;

    HiwifiConfigPresenter(UsualConfigContract.View view, Context context) {
        super(view, context);
        // Milliseconds; the fragment uses this as the progress max and shows (60000 - elapsed) /
        // 1000 seconds.
        setCountDownTime(60000L);
    }

    @Override
    String[] getRequiredPermissions() {
        return null;
    }

    @Override
    boolean isLocationEnabled() {
        // The router reports the device itself: no Wi-Fi scan, so no location service needed.
        return true;
    }

    @Override
    public void onInterrupt(long flowTime) {
        // Disposes the request registered by doOnSubscribe, so no callback arrives after the page
        // is chosen.
        clearDisposable();
        if (isConfigSuccess) {
            view.showFindDeviceView();
        } else {
            view.showBindingFailedPage();
        }
    }

    @Override
    void startBindDeviceActually() {
        Log.logger().info("BindingDevice.Hiwifi START");
        view.showStatusText(R.string.config_hiwifi_waiting);
        ConfigDeviceByHiwifi.RequestValues values = new ConfigDeviceByHiwifi.RequestValues(bindingInfo.getDeviceId());
        DeviceBindInjection.provideConfigDeviceByHiwifi()
                .executeUseCase(values)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .subscribe((UpLegacyDevice upDevice) -> {
                    Log.logger().info("BindingDevice.Hiwifi SUCCESS");
                    // The device is cached before the flag is set, because showFindDeviceView
                    // reads its type id from this cache.
                    UpDeviceCache.getInstance().setUpDevice(upDevice);
                    isConfigSuccess = true;
                }, (throwable) -> {
                    Log.logger().info("BindingDevice.Hiwifi ERROR={}" + throwable.getMessage());
                    isConfigSuccess = false;
                    timeUnit.stopCountDown();
                }, () -> timeUnit.stopCountDown());
    }
}
