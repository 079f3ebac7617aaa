/*
 * Broadcast receiver bound to one device view model and one image view, which it shows when a red
 * warning arrives for that device. The intent's DATA extra is parsed and handed straight to
 * Message.build, without the "data" unwrapping that DeviceRedWarningFilter does. The device id
 * from the body's extData device control is then compared with the view model's mac.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.message.jpush.entity.ExtData;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRedWarningReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.galdarix.uhome.uplus.device.red.warning";

    public static final String DATA = "data";

    private AbsDeviceVM        deviceVM;
    private ImageView          warningView;

    public DeviceRedWarningReceiver(AbsDeviceVM deviceVM, ImageView warningView) {
        this.deviceVM = deviceVM;
        this.warningView = warningView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(DATA);
        try {
            JSONObject data = new JSONObject(message);
            Message messageObj = Message.build(data);
            ExtData extData = messageObj.getBody().getExtData();
            if (extData != null && extData.getDevControl() != null) {
                String mac = extData.getDevControl().getDeviceId();
                // An exact, case-sensitive match is required; this receiver only ever sets the
                // view visible and never hides it again.
                if (deviceVM.getMac().equals(mac)) {
                    warningView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
