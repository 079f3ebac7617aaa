/*
 * Binds a fridge chosen for the "scan" configuration type without configuring the device itself.
 * It loads the cached cloud record for the binding info's device id and pairs it with the current
 * account off the main thread. Then, on the main thread, it picks the rebind path or the
 * not-safety bind path. Both paths, and the error path, receive a placeholder VirtualDevice built
 * from the binding and product info, and the whole run sits under a 60-second countdown.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ConfigInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.VirtualDevice;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @desc :特殊冰箱绑定逻辑
 */
class FridgeBindingPresenter extends AbstractCountdownPresenter {
    FridgeBindingPresenter(ConfigDeviceCountdownContract.View view, Context context,
                           ConfigInfo configInfo, ProductInfo productInfo, BindingInfo bindingInfo) {
        super(view, context, configInfo, productInfo, bindingInfo);
        // Overrides the inherited countdown length with 60 seconds.
        countDownSeconds = 60;
    }

    @Override
    String[] getRequiredPermissions() {
        return null;
    }

    @Override
    void startBindingDeviceActually() {
        Log.logger().info("BindingDevice.FridgeSpecialDevice.CONFIG");
        String deviceId = bindingInfo.getDeviceId();
            Log.logger().info("BindingDevice.FridgeSpecialDevice: deviceId{}", deviceId);
            // subscribeOn(io) runs the cached lookup and the blocking account fetch off the main
            // thread. observeOn(mainThread) delivers both handlers on the UI thread. This holds
            // whatever order the two operators are written in, because subscribeOn acts upstream
            // and observeOn acts downstream.
            DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceId)
                    // Blocks the io thread until the current account is emitted. If this throws, the
                    // error handler below receives the failure.
                    .map(deviceInfo -> new Pair<>(deviceInfo, (Account) UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe((Pair<DeviceInfo, Account> pair) -> {
                                DeviceInfo deviceInfo = pair.first;
                                Account account = pair.second;
                                UpLegacyDevice virtualDevice = createDeviceForFridge();
                                // Ownership test: if the signed-in account's id equals the owner
                                // id in the cached record, the device goes to rebind; any other
                                // owner goes to bindDeviceNotSafety. TextUtils.equals also counts
                                // two nulls as equal, so that case takes the rebind path.
                                if (TextUtils.equals(account.getId(), deviceInfo.getRelation().getOwnerId())) {
                                    handleRebindDevice(virtualDevice, deviceInfo);
                                } else {
                                    bindDeviceNotSafety(virtualDevice);
                                }
                            },
                            throwable -> {
                                Log.logger().error(throwable.getMessage(), throwable);
                                // A failure in loading either the record or the account falls back
                                // to the not-safety path instead of ending the bind.
                                UpLegacyDevice virtualDevice = createDeviceForFridge();
                                bindDeviceNotSafety(virtualDevice);
                            });
    }

    @Override
    void cancelBindingDevice() {
    }

    /**
     * Builds a device with only its identity filled in. The device id serves as both id and mac,
     * the name comes from the binding info and the type id from the product info. Every other text
     * field set here is an empty string.
     */
    private UpLegacyDevice createDeviceForFridge() {
        UpCloudDevice upCloudDevice = new UpCloudDevice();
        upCloudDevice.setId(bindingInfo.getDeviceId());
        upCloudDevice.setMac(bindingInfo.getDeviceId());
        upCloudDevice.setName(bindingInfo.getDeviceName());
        upCloudDevice.setStatus(new UpCloudDeviceStatus(false));

        upCloudDevice.setLocation(new UpCloudDeviceLocation("", "", ""));
        upCloudDevice.setAttribute(new UpCloudDeviceAttribute("", ""));
        upCloudDevice.setType(new UpCloudDeviceType("", "", "", productInfo.getTypeId()));
        upCloudDevice.setVersion(new UpCloudDeviceVersion(new UpCloudDeviceSmartLinkVersion("", "",
                "", ""), ""));
        upCloudDevice.setBaseboard(new UpCloudDeviceBaseboardVersion("", ""));
        // Wrapped in VirtualDevice so it can be passed wherever an UpLegacyDevice is expected.
        return new VirtualDevice(upCloudDevice);
    }
}
