/*
 * On any broadcast, gets the user-changed callback from the current-protocol IMManager and calls
 * it with no arguments. If no callback is set, nothing happens.
 */
package com.galdarix.uhome.uplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.manager.IMFactory;
import com.galdarix.uhome.uplus.manager.IMManager;

public class MemberChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IMManager im = IMFactory.produce(context, IMFactory.getProtocol());
		IMManager.OnUserChangedReceiver ucr = im.getOnUserChangedReceiver();
		if(ucr != null) {
			ucr.onUserChanged();
		}
	}

}
