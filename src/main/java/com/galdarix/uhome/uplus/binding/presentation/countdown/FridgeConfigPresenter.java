/*
 * Binds a fridge sub-device by building a VirtualDevice from bindingInfo and productInfo instead
 * of discovering it. It uses the same 60 * 1000 countdown and permission and location hooks as
 * direct binding. startBindDeviceActually loads the cached DeviceInfo for the sub-device id and
 * the current account on an io thread, pairs them, and handles the pair on the main thread. There
 * the virtual device is cached in UpDeviceCache. It is then rebound when the account owns the
 * device and bound through bindDeviceNotSafety otherwise. Any failure in the chain takes the
 * bindDeviceNotSafety path as well.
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
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.VirtualDevice;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description: 冰箱子设备配网presenter
 */

class FridgeConfigPresenter extends UsualConfigPresenter {

    FridgeConfigPresenter(UsualConfigContract.View view, Context context){
        super(view, context);
        setCountDownTime(60 * 1000);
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
        Log.logger().info("BindingDevice.FridgeSpecialDevice.CONFIG");
        // This id is both the cache lookup key and the id and MAC of the virtual device built
        // below.
        String fridgeSubId = bindingInfo.getDeviceId();
        Log.logger().info("BindingDevice.FridgeSpecialDevice: deviceId{}", fridgeSubId);
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(fridgeSubId)
                .flatMap((DeviceInfo info) -> {
                    GetCurrentAccount getCurrentAccount = UserInjection.provideGetCurrentAccount();
                    // singleOrError fails the whole chain if the account stream emits no item or
                    // more than one, which routes to the error callback.
                    return getCurrentAccount.executeUseCase().singleOrError().toObservable()
                            .map((Account acc) -> Pair.create(info, acc));
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe((Pair<DeviceInfo, Account> result) -> {
                    DeviceInfo deviceInfo = result.first;
                    // A fresh virtual device is built and cached before the branch, so both rebind
                    // and plain binding work on the cached instance.
                    UpLegacyDevice fridgeVirtualDevice = createDeviceForFridge();
                    UpDeviceCache.getInstance().setUpDevice(fridgeVirtualDevice);
                    // The current account is read on the io thread before this callback runs.
                    Account account = result.second;
                    // TextUtils.equals treats two nulls as equal, so a null account id and a null
                    // owner id count as ownership.
                    if(TextUtils.equals(account.getId(), deviceInfo.getRelation().getOwnerId())){
                        handleRebindDevice(fridgeVirtualDevice, deviceInfo);
                    }else{
                        bindDeviceNotSafety(fridgeVirtualDevice);
                    }
                }, throwable -> {
                    // Whether the device lookup or the account lookup failed, the code still
                    // builds and caches the virtual device and binds without the owner check.
                    Log.logger().error(throwable.getMessage(), throwable);
                    UpLegacyDevice fridgeVirtualDevice = createDeviceForFridge();
                    UpDeviceCache.getInstance().setUpDevice(fridgeVirtualDevice);
                    bindDeviceNotSafety(fridgeVirtualDevice);
                });
    }

    /**
     * Builds a cloud device record that has only the sub-device id, name and product type id
     * filled in, with empty strings everywhere else, and wraps it in a VirtualDevice.
     */
    private UpLegacyDevice createDeviceForFridge(){
        UpCloudDevice cloudDevice = new UpCloudDevice();
        cloudDevice.setId(bindingInfo.getDeviceId());
        cloudDevice.setMac(bindingInfo.getDeviceId());
        cloudDevice.setName(bindingInfo.getDeviceName());
        cloudDevice.setStatus(new UpCloudDeviceStatus(false));
        cloudDevice.setLocation(new UpCloudDeviceLocation("", "", ""));
        cloudDevice.setAttribute(new UpCloudDeviceAttribute("", ""));
        // The product type id goes in the last constructor slot; the other three are empty.
        cloudDevice.setType(new UpCloudDeviceType("", "",
                "", productInfo.getTypeId()));
        cloudDevice.setVersion(new UpCloudDeviceVersion(new UpCloudDeviceSmartLinkVersion(
                "", "", "", ""), ""));
        cloudDevice.setBaseboard(new UpCloudDeviceBaseboardVersion("", ""));
        UpLegacyDevice device = new VirtualDevice(cloudDevice);
        return device;
    }


}
