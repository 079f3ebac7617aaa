/*
 * Binds a device that is already reachable, without network provisioning, by filling the
 * UsualConfigPresenter hooks. It needs no permission array, always reports location as on and sets
 * a 60 * 1000 countdown. startBindDeviceActually blocks to load unrelated devices of the product's
 * type id, then loads the relevant device list asynchronously. handleDirectDevice compares the two
 * by device id: it caches and brings online the first unrelated device missing from the relevant
 * list, rebinds the first one otherwise, or reports the device as not found.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: 直连配网presenter
 */

class DirectConfigPresenter extends UsualConfigPresenter {

    private String typeId;

    DirectConfigPresenter(UsualConfigContract.View view, Context context){
        super(view, context);
        // 60 * 1000 = 60000 is passed as the countdown length.
        setCountDownTime(60 * 1000);
    }

    @Override
    String[] getRequiredPermissions() {
        return null;
    }

    @Override
    boolean isLocationEnabled() {
        // Always true, so location state never blocks this flow.
        return true;
    }

    @Override
    void startBindDeviceActually() {
        Log.logger().info("BindingDevice.Direct.CONFIG");
        view.showStatusText(R.string.config_searching);
        // Kept in a field so the error callback and handleDirectDevice can pass it to the
        // not-found dialog.
        typeId = productInfo.getTypeId();
        Set<String> typeIds = new HashSet<>();
        typeIds.add(productInfo.getTypeId());
        // blockingSingle holds the calling thread until the list arrives, so the list is ready
        // before the second query is subscribed.
        List<UpLegacyDevice> unrelatedDeviceList = DeviceInjection.getInstance()
                .provideGetUnrelatedDeviceList().executeUseCase(typeIds).blockingSingle();
        // The relevant device list is fetched on an io thread and delivered on the main thread,
        // where handleDirectDevice touches the view.
        DeviceInjection.getInstance().provideGetRelevantDeviceList()
                .executeUseCase(false).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(responseValue -> handleDirectDevice(unrelatedDeviceList,
                        responseValue), throwable -> {
                    // A failed query stops binding, while an empty device list below only pauses
                    // it.
                    Log.logger().error(throwable.getMessage(), throwable);
                    stopBind();
                    view.showDeviceNoFoundDialog(typeId);
                });
    }

    private void handleDirectDevice(List<UpLegacyDevice> unrelatedDeviceList, List<DeviceInfo> deviceInfoList){
        Log.logger().info("BindingDevice.Direct.handleDirectDevice: {}", deviceInfoList);
        // With no candidate devices there is nothing to bind, so the countdown pauses and the
        // not-found dialog appears.
        if((unrelatedDeviceList == null) || unrelatedDeviceList.size() == 0){
            pauseBind();
            view.showDeviceNoFoundDialog(typeId);
        }else{
            // Device ids from the relevant list form the set used to skip devices below.
            Set<String> boundDeviceIds = new HashSet<>();
            for(DeviceInfo deviceInfo : deviceInfoList){
                boundDeviceIds.add(deviceInfo.getDeviceId());
                Log.logger().info("BindingDevice.Direct.boundDeviceId：{}", deviceInfo.getDeviceId());
            }
            for(int i = 0; i < unrelatedDeviceList.size(); i ++){
                UpLegacyDevice unrelatedDevice = unrelatedDeviceList.get(i);
                String deviceId = unrelatedDevice.deviceId();
                Log.logger().info("BindingDevice.Direct.deviceId: {}", deviceId);
                // The first candidate not in that set wins. Example: candidates [A, B] with set
                // {A} caches B and calls handleOnlineDevice. The return skips the rebind path.
                if(!boundDeviceIds.contains(deviceId)){
                    UpDeviceCache.getInstance().setUpDevice(unrelatedDevice);
                    handleOnlineDevice();
                    Log.logger().info("BindingDevice.Direct.unrelatedDevice: {}", unrelatedDevice.deviceId());
                    return;
                }
            }
            // Every candidate is already in the set, so the first one is rebound once its
            // DeviceInfo is found by device id.
            UpLegacyDevice relatedDevice = unrelatedDeviceList.get(0);
            DeviceInfo relatedInfo = null;
            for(DeviceInfo deviceInfo : deviceInfoList){
                if(deviceInfo.getDevice().deviceId().equals(relatedDevice.deviceId())){
                    relatedInfo = deviceInfo;
                    break;
                }
            }
            // Without matching info a rebind cannot go ahead, so the flow ends the same way as an
            // empty list.
            if(relatedInfo == null){
                pauseBind();
                view.showDeviceNoFoundDialog(typeId);
                return;
            }
            Log.logger().info("BindingDevice.Direct.handleRebind: {}", relatedDevice.deviceId());
            handleRebindDevice(relatedDevice, relatedInfo);

        }
    }
}
