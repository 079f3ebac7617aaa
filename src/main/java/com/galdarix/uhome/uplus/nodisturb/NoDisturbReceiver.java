/*
 * Starts NoDisturbService for every broadcast it receives, without checking the intent's action or
 * extras.
 */
package com.galdarix.uhome.uplus.nodisturb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoDisturbReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //启用NoDisturbService
        Intent serviceIntent = new Intent(context, NoDisturbService.class);
        context.startService(serviceIntent);
    }
}
