/*
 * On each broadcast, calls the NetManager change callback and passes the SSID and network state to
 * HomeManager. It starts PingTestService when the state has just turned to Wi-Fi while the app is
 * on top.
 */
package com.galdarix.uhome.uplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.basic.net.test.PingTestService;
import com.galdarix.uhome.uplus.util.UIUtil;

public class NetReceiver extends BroadcastReceiver {

	private static final String TAG = "NetReceiver";
	/**
	 * Static so the last seen type outlives each receiver instance. initConnectType seeds it, so
	 * the first broadcast after startup counts as a change only if the type really differs.
	 */
	private static int mLastConntectType = 0;
	private NetManager nm;
	private HomeManager hm;

	public NetReceiver() {
	}

	@Override
	public void onReceive(Context mContext, Intent intent) {
		nm = NetManager.getInstance(mContext);
		NetManager.OnNetChangedReceiver receiver = nm.getOnNetChangedReceiver();
		if (receiver != null) {
			receiver.onNetChange();
		}
		hm = new HomeManager(mContext);
		hm.updateHomeSsid(nm.getSSID(), nm.getNetworkState(), null);
		Log.i(TAG, "network changed mLastConntectType=" + mLastConntectType
				+ ", nm.getNetworkState()=" + nm.getNetworkState());
		// The stored type is updated before the foreground check, so a switch to Wi-Fi seen while
		// the app is in the background never starts the ping test later.
		if (mLastConntectType != nm.getNetworkState()) {
			mLastConntectType = nm.getNetworkState();
			if (UIUtil.isAppTop(mContext)) {
				switch (mLastConntectType) {
				case ConnectivityManager.TYPE_WIFI:
					Intent tIntent = new Intent(mContext,PingTestService.class);
					mContext.startService(tIntent);
					break;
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
