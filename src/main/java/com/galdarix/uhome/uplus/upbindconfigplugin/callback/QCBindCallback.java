/*
 * Extends the general bind callback with QC-specific notifications: device ID, type ID and model,
 * SSID and offline reports, plus separate bind and config failures alongside the inherited ones.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.callback;

import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;

public interface QCBindCallback extends BindCallback {

    void onDeviceIdEvent(String mac, String deviceId);

    void onTypeIdAndModelEvent(String typeId, String Model, String deviceModel);

    void onSsidEvent(String ssid, String mac);

    void onBindFailure(BindFailure bindFailure);

    void onConfigFailure(BindFailure bindFailure);

    void onDeviceOfflineEvent(String mac, String time);
}
