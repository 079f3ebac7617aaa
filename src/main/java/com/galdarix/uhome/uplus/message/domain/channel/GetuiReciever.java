/*
 * Forwards every broadcast's extras to the GetuiChannel singleton, which dispatches on their
 * action code.
 */
package com.galdarix.uhome.uplus.message.domain.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GetuiReciever extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        GetuiChannel.getInstance().receive(intent.getExtras());
    }
}
