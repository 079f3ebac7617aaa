/*
 * Handles network-change broadcasts by notifying every listener registered with NetManager and
 * recording the new network state in a static field. initConnectType seeds that field, so the
 * first broadcast compares against the state at setup rather than against 0.
 */
package com.galdarix.uhome.uplus.basic.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.ui.UIUtil;

import java.util.List;

/**
 * 网络变化广播接收器
 */
public class NetReceiver extends BroadcastReceiver {

	
	private final static String TAG = "NetReceiver";
	
	/**
	 * Static so the last seen state survives across receiver instances; it stays 0 until
	 * initConnectType or a change sets it.
	 */
	private static int mLastConntectType = 0;

	private NetManager nm;
	
	private HomeManager hm;
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
		nm = NetManager.getInstance(mContext);

		List<NetManager.OnNetChangedReceiver> receiverList = nm.getOnNetChangedReceiverList();
		// Listeners are called on every broadcast, even when the state has not changed.
		if (!receiverList.isEmpty()) {
			for (NetManager.OnNetChangedReceiver receiver : receiverList) {
				receiver.onNetChange();
			}
		} else {
			Log.i(TAG, "netchange receiver = null");
		}

		Log.i(TAG, "network changed mLastConntectType=" + mLastConntectType
				+ ", nm.getNetworkState()=" + nm.getNetworkState());
		if (mLastConntectType != nm.getNetworkState()) {

			mLastConntectType = nm.getNetworkState();

			if (UIUtil.isAppTop(mContext)) {

				switch (mLastConntectType) {

				default:
					break;
				}
			}
		}
	}

	public static void initConnectType(Context context) {
		mLastConntectType = NetManager.getInstance(context).getNetworkState();
	}

}
