/*
 * Registers a scan listener on the uSDK device manager singleton. The listener mirrors
 * configurable device arrivals and removals into the bind data cache and announces each change
 * with a local broadcast. Entries with an empty device id are ignored. The returned observable
 * completes at once without items, so subscribing only installs the listener, and nothing here
 * unregisters it.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.usdk.api.ConfigurableDevice;
import com.galdarix.uhome.usdk.api.interfaces.IDeviceScanListener;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import io.reactivex.Observable;

public class SubscribeNoPwdDevice extends RxUseCase<Context, Void> {

    @Override
    protected Observable<Void> buildUseCaseObservable(Context context) {

        // The listener captures the given context for every later broadcast, so that context stays
        // referenced for as long as the listener is registered.
        uSDKDeviceManager.getSingleInstance().setDeviceScanListener(new IDeviceScanListener() {
            @Override
            public void onDeviceScanned(ConfigurableDevice configurableDevice) {
                if (!TextUtils.isEmpty(configurableDevice.getDevId())) {

                    Log.logger().info("BindingDevice Hiwifi ScanDevice:" + configurableDevice.getDevId() + ",scanned");
                    DeviceBindDataCache.getInstance().addConfigurableDevice(configurableDevice);
                    // The intent carries no device id, so receivers learn only that the set
                    // changed and must read the cache, which is updated first.
                    Intent intent = new Intent("com.galdarix.uhome.uplus.intent.action.hiwifionline.scanned");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

            // Permission denials are ignored, so no cache change or broadcast follows them.
            @Override
            public void onPermissionDenied(String[] permission, String[] needNotice) {

            }

            @Override
            public void onDeviceRemoved(ConfigurableDevice configurableDevice) {
                if (!TextUtils.isEmpty(configurableDevice.getDevId())) {
                    Log.logger().info("BindingDevice Hiwifi ScanDevice:" + configurableDevice.getDevId()  + ",removed");

                    DeviceBindDataCache.getInstance().removeConfigurableDevice(configurableDevice);
                    Intent intent = new Intent("com.galdarix.uhome.uplus.intent.action.hiwifionline.removed");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        });
        return Observable.empty();
    }

    /**
     * Pairs a scan event kind with its device; nothing in this class builds one, because the
     * listener broadcasts instead.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        public enum DeviceScanType{
            SCANNED, REMOVED
        }

        private DeviceScanType type;
        private ConfigurableDevice configurableDevice;

        public ResponseValue(DeviceScanType type, ConfigurableDevice configurableDevice) {
            this.type = type;
            this.configurableDevice = configurableDevice;
        }

        public DeviceScanType getType() {
            return type;
        }

        public ConfigurableDevice getConfigurableDevice() {
            return configurableDevice;
        }
    }
}
