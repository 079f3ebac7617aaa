/*
 * Declares subscribe calls for device-change and sub-device-change callbacks, each paired with an
 * unsubscribe call. It also declares methods that invoke the change and alarm callbacks.
 */
package com.galdarix.uhome.updevice.device.compat.api;

public interface UpCompatNotificationApi {
    boolean isNotifyDeviceChange();

    void invokeDeviceChangeCallback();

    void invokeDeviceAlarmCallback();

    void subscribeDeviceChange(final UpDeviceChangeCallback callback);

    void unsubscribeDeviceChange(final UpDeviceChangeCallback callback);

    void subscribeSubDevChange(final UpSubDevChangeCallback callback);

    void unsubscribeSubDevChange(final UpSubDevChangeCallback callback);
}
