/*
 * Reports each device's unsubscribe outcome by id, then one final map of string keys to boolean
 * results.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.callback;

import java.util.Map;

public  interface UnsubscribeResultCallback{
    void onUnsubscribeDeviceResult(String deviceId, boolean result);
    void onAllDevicesUnsubscribedCompleted(Map<String,Boolean> result);

}
