package com.galdarix.uhome.uplus.device.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.VoiceBoxDotBase;

/**
 * Registered by DeviceInjection for the binding page's local "bind succeeded" broadcast: when the
 * device just bound (its MAC in the "mac" extra) is a smart speaker, it is handed the user's token.
 */
public class VoiceDotSendTokenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String mac = intent.getStringExtra("mac");
        UpDeviceCenter deviceCenter = DeviceInjection.provideDeviceCenter();
        if (TextUtils.isEmpty(mac) || deviceCenter == null) {
            return;
        }
        Object device = deviceCenter.getDeviceByMac(mac);
        if (device instanceof VoiceBoxDotBase) {
            ((VoiceBoxDotBase) device).doExecTokenForBind();
        }
    }
}
