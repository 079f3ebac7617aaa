/*
 * Broadcast receiver that reacts to the add-model-succeeded action by asking for a device list
 * refresh, which the base class performs only when logged in; any other action is ignored.
 */
package com.galdarix.uhome.uplus.baseInit.pushmessage;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.baseInit.Log;

/**
 * Device Event push handling class
 */

public class DeviceEventReceiver extends BaseEventReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.logger().debug("PushMessage, deviceEventReceiver, action = {}", action);
        // Switching on a null String would throw NullPointerException, so a missing action is
        // logged and dropped first.
        if (action == null) {
            Log.logger().error("PushMessage, deviceEventReceiver, action = null, cannot forceToRefreshList, return");
            return;
        }
        switch (action) {
            case PushMessageHandle.ADD_MODEL_SUCCEED:
                Log.logger().debug("PushMessage, deviceEventReceiver, action = {}, forceToRefreshList ", action);
                forceToRefreshDeviceList();
                break;
            default:
                break;
        }
    }
}
