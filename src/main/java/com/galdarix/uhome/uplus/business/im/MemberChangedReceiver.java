/*
 * Forwards a member-change broadcast to the user-changed listener on the manager from IMFactory,
 * doing nothing when none is set.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @describe 成员变化时的广播接收器
 */
public class MemberChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IMManager im = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
		IMManager.OnUserChangedReceiver ucr = im.getOnUserChangedReceiver();
		if(ucr != null){
			ucr.onUserChanged();
		}
	}
}
