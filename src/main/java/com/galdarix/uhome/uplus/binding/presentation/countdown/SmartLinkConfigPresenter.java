/*
 * Runs SmartLink device provisioning inside the countdown-driven config flow of its parent
 * presenter. The constructor sets a 60-second countdown, and starting a bind runs a SmartLink use
 * case with that same 60-second value. A returned gateway is cached before the online-device
 * handler runs, while any error goes to the binding failure path. Stopping or destroying the bind
 * also sends a SmartLink cancel request whose outcome is only logged.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.content.Context;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigBySmartLink;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 配网的Presenter
 */
@SuppressWarnings("WeakerAccess")
public class SmartLinkConfigPresenter extends UsualConfigPresenter {

    /**
     * Shared by the countdown, where it becomes 60 * 1000 = 60000 ms, and by the use case
     * argument.
     */
    private static final int SECONDS = 60;

    SmartLinkConfigPresenter(UsualConfigContract.View view, Context context) {
        super(view, context);
        setCountDownTime(SECONDS * 1000L);
    }

    @Override
    String[] getRequiredPermissions() {
        return null;
    }

    @Override
    boolean isLocationEnabled() {
        return true;
    }

    @Override
    void startBindDeviceActually() {
        Log.logger().info("BindingDevice.SmartLink START");
        view.showStatusText(R.string.config_connect_start);
        new ConfigBySmartLink()
            .executeUseCase(SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(this::addDisposable)
            .subscribe(gateway -> {
                    // The gateway is stored first, so it is already cached when handleOnlineDevice
                    // runs.
                    UpDeviceCache.getInstance().setUpDevice(gateway);
                    handleOnlineDevice();
                },
                throwable -> bindingDeviceFailure());
    }

    @Override
    public void stopBind() {
        super.stopBind();
        // Runs after the parent's stop logic, and a failed cancel is only logged.
        cancelSmartlinkConfig();
    }

    @Override
    public void destroyBind() {
        super.destroyBind();
        cancelSmartlinkConfig();
    }

    @Override
    public void onInterrupt(long remainingTime) {
        Log.logger().info("BindingDevice.SmartLink INTERRUPT");
        super.onInterrupt(remainingTime);
    }

    private void cancelSmartlinkConfig() {
        DeviceBindInjection.provideCancelSmartLinkConfig()
            .executeUseCase()
            .subscribe(result -> Log.logger().info("BindingDevice.SmartLink CANCEL result={}", result.toString()),
                throwable -> Log.logger().info("BindingDevice.SmartLink.CANCEL ERROR"));
    }
}
