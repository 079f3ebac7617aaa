/*
 * Receives family event broadcasts and reads body.extData.api.apiType from the "data" extra. For
 * the five member and shared-device types it marks the relevant device list expired.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.baseInit.pushmessage.JsonDataSeeker;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEventReceiver extends BroadcastReceiver {

    public static final String DATA = "data";                   // 数据
    public static final String ACTION = "com.galdarix.uhome.uplus.family.event";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (TextUtils.equals(action, ACTION)) {
            String data = intent.getStringExtra(DATA);
            handleFamilyEvent(data);
        }
    }

    private void handleFamilyEvent(String data) {
        String apiType;
        try {
            // The dotted path walks nested objects, so the call reads body, then extData, then
            // api, then apiType. If the data does not parse, the error is logged and nothing else
            // happens.
            apiType = JsonDataSeeker.seekStringData(new JSONObject(data), "body.extData.api.apiType");
        } catch (JSONException e) {
            Log.logger().error("Parse FAMILY_EVENT data failed.", e);
            return;
        }

        // Any apiType not listed falls through and does nothing.
        switch (apiType) {
            case "ADD_FAMILY_MEMBER":
            case "DELETE_FAMILY_MEMBER":
            case "MEMBER_LEAVE_FAMILY":
            case "SHARE_DEVICE_TO_FAMILY":
            case "DELETE_FAMILY_SHARE_DEVICE":
                Log.logger().debug("Receive FAMILY_EVENT. Make device list expired.");
                // blockingSingle waits until the list is marked expired before onReceive returns.
                DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();
                break;
        }
    }
}
