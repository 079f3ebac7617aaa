/*
 * Hands every intent it receives to the IMManager that IMFactory builds for the current protocol,
 * and leaves all handling to that manager.
 */
package com.galdarix.uhome.uplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.manager.IMFactory;
import com.galdarix.uhome.uplus.manager.IMManager;

public class IMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent intent) {
        IMManager im = IMFactory.produce(mContext, IMFactory.getProtocol());
        im.receiveMessage(intent);
    }
}
