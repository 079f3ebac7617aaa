/*
 * onReceive checks the action and passes the raw data extra to handleFamilyEvent. That method
 * parses the extra as JSON and reads the API type at body.extData.api.apiType. For five member or
 * shared-device types it runs the device-list expiry use case from DeviceInjection and waits for
 * it to finish; any other type does nothing.
 */
package com.galdarix.uhome.uplus.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.baseInit.pushmessage.JsonDataSeeker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the family event broadcast and marks the device list as expired
 * when family members or shared devices change.
 */
public class DeviceEventReceiver extends BroadcastReceiver {

    public static final String ACTION_FAMILY_EVENT = "com.galdarix.uhome.uplus.family.event";
    public static final String EXTRA_FAMILY_EVENT_DATA = "data";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ACTION_FAMILY_EVENT)) {
            String content = intent.getStringExtra(EXTRA_FAMILY_EVENT_DATA);
            handleFamilyEvent(content);
        }
    }

    private void handleFamilyEvent(String content) {
        String apiType;
        try {
            JSONObject object = new JSONObject(content);
            apiType = JsonDataSeeker.seekStringData(object, "body.extData.api.apiType");
        } catch (JSONException e) {
            Log.logger().error("Parse FAMILY_EVENT data failed.", e);
            // A data extra that is not valid JSON ends the handling here and changes nothing.
            return;
        }

        switch (apiType) {
            case "ADD_FAMILY_MEMBER":
            case "DELETE_FAMILY_MEMBER":
            case "MEMBER_LEAVE_FAMILY":
            case "SHARE_DEVICE_TO_FAMILY":
            case "DELETE_FAMILY_SHARE_DEVICE":
                Log.logger().debug("Receive FAMILY_EVENT. Make device list expired.");
                //设置device list 过期
                DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();
                break;
        }
    }
}
