/*
 * Configures a device over SmartLink by passing the Wi-Fi credentials and timeout to the toolkit,
 * alongside the timer and search run by the base class. When the toolkit reports success, it first
 * emits a SUCCESS result with no device and then hands the returned device info to notifyDevice. A
 * failure ends the stream with the toolkit's error.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.Log;

import io.reactivex.ObservableEmitter;

public class ConfigDeviceBySmartLink extends AbstractConfigDevice {

    public ConfigDeviceBySmartLink(UpDeviceCenter deviceCenter) {
        super(deviceCenter);
    }

    @Override
    protected void configDevice(String wifiName, String password, int timeout, final ObservableEmitter<ResponseValue> emitter) {
        Log.logger().info("ConfigDevice.SmartLink, {}, {}, {}", wifiName, "******", timeout);

        getDeviceCenter().getDeviceToolkit().configDeviceBySmartLink(wifiName, password, timeout, r -> { com.galdarix.uhome.updevice.UpDeviceResult<WifiDeviceBaseInfo> result = (com.galdarix.uhome.updevice.UpDeviceResult<WifiDeviceBaseInfo>) r;
            Log.logger().info("ConfigDevice.SmartLink.RESULT: {}", result);

            // A result that arrives after the subscriber has disposed is only logged, never
            // emitted.
            if (emitter.isDisposed()) Log.logger().info("ConfigDevice.SmartLink.ABORT, emitter is disposed");
            else {
                if (result.isSuccess()) {
                    Log.logger().info("ConfigDevice.SmartLink.NOTIFY, command success");
                    // A null device signals that the command succeeded; the configured device
                    // follows through notifyDevice.
                    emitter.onNext(new ResponseValue(UpDeviceError.SUCCESS, null));

                    // notifyDevice ignores null, so missing extra data yields only the first
                    // emission.
                    final WifiDeviceBaseInfo deviceBaseInfo = (WifiDeviceBaseInfo) result.getExtraData();
                    Log.logger().info("ConfigDevice.SmartLink.NOTIFY, device={}", deviceBaseInfo);
                    notifyDevice(deviceBaseInfo);
                } else {
                    Log.logger().info("ConfigDevice.SmartLink.NOTIFY, error={}", result.getError());
                    // onError ends the stream, so the base timer's next tick finds the emitter
                    // disposed and stops.
                    emitter.onError(new ConfigDeviceException(result.getError()));
                }
            }
        });
    }
}
