/*
 * Handles washing-machine-clean push messages by parsing the message, reading the device mac from
 * the API params, and opening that device's detail page. A missing body or extData, or an empty
 * mac, shows an error toast; an unknown mac shows a not-found toast. Messages with any other
 * msgName are ignored.
 */
package com.galdarix.uhome.uplus.baseInit.pushmessage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.model.DeviceInfo;
import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.updeviceinit.utils.UpDeviceDataHelper;
import com.galdarix.uhome.uppush.model.ExtDataApi;
import com.galdarix.uhome.uppush.model.UpPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wash Machine push intercept controller
 */
public class WashMachineEventReceiver extends BaseEventReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("MESSAGE");

        // Any exception thrown while building or reading the message is caught and only logged.
        try {
            UpPushMessage upPushMessage = UpPushMessage.build(content);
            if (!TextUtils.equals(upPushMessage.getMsgName(), PushMessageHandle.DEV_WASHING_MACHINE_CLEAN)) {
                return;
            }

            if (upPushMessage.getBody() == null || upPushMessage.getBody().getExtData() == null) {
                new MToast(context, R.string.push_message_error);
                return;
            } else {
                execApi(context, upPushMessage.getBody().getExtData().getApi());
            }
        } catch (Exception e) {
            Log.logger().warn("PushMessage wash machine message error", e);
        }

    }

    private void execApi(Context context, ExtDataApi api) {
        // A missing api or empty apiType ends silently, with no toast, unlike the other failure
        // cases.
        if (api == null || TextUtils.isEmpty(api.getApiType())) {
            return;
        }

        String param = api.getParams();
        try {
            // The params field is itself a JSON string; optString gives empty strings for a
            // missing mac or typeId, and typeId is only used for logging.
            JSONObject json = new JSONObject(param);
            String mac = json.optString("mac");
            String typeId = json.optString("typeId");
            if (TextUtils.isEmpty(mac)) {
                new MToast(context, R.string.push_message_error);
                return;
            }

            DeviceInfo deviceInfo = UpDeviceDataHelper.getDevice(mac);
            if (deviceInfo == null) {
                new MToast(context, R.string.push_not_find_wash_machine);
                Log.logger().info("PushMessage not find device, mac: {}, typeId: {}", mac, typeId);
            } else {
                // Still subject to the 500 ms repeat guard in the launch helper.
                DeviceDetailHelper.launch(deviceInfo);
            }

        } catch (JSONException e) {
            Log.logger().info(e.getMessage());
        }
    }
}
