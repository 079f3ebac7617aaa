/*
 * Handles order-related broadcasts carrying a JSON payload: it builds a MsgInfo, then reads
 * message and name from the event's extra data to either open an unbind screen or show an unbind
 * notification. Afterwards it marks the device list for reload and hands the message to the
 * registered IM receiver.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.SkipOrderUnbindActivity;

import org.json.JSONObject;

public class DeviceDevexitReceiver extends BroadcastReceiver {
	private static final String TAG = "DeviceDevexitReceiver";

	public static final String ACTION = "com.galdarix.uhome.uplus.order";
	public static final String DATA = "data";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
		String data = intent.getStringExtra(DATA);
		HttpUtils httpUtils = HttpUtils.getInstance(context);
		JSONObject jsonObiect = null;
		MsgInfo emp = null;
		try {
			jsonObiect = httpUtils.parseToJson(data);
			emp = new MsgInfo(context, jsonObiect);
			emp.setTimestamp(System.currentTimeMillis());
			emp.setUnread(0);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		String message = null;
		String name = null;
		try {
			JSONObject obj = httpUtils.parseToJson(emp.getEventExtData());
			message = obj.optString("message");
			name = obj.optString("name");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (UIUtil.isAppTop(context)) {
			Intent dintent = new Intent(context, SkipOrderUnbindActivity.class);
			dintent.putExtra("message", message);
			dintent.putExtra("name", name);
			dintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dintent);
		} else {
			IMManager im = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
			im.showOrderUnbindNotifaction(context, message, name);
		}
		
		// Runs after the UI step on both branches, so the device reload is flagged whether or not
		// the app was in the foreground.
		passMessage(context, emp);
	}
	
	/**
	 * Sets the current user's DeviceManager to reload, then passes the message to any registered
	 * receiver with false as the second argument, unlike the true that ConversationReceiver
	 * passes.
	 */
	private void passMessage(Context ctx, MsgInfo emp) {
		DeviceManager dm = UserManager.getInstance(ctx).getCurrentUser().getDeviceManager();
		IMManager im = IMFactory.produce(ctx, IMFactory.IMProtocol.GETUI);
		dm.setReload(true);
		if (im.mOnMsgReceiver != null) {
			im.mOnMsgReceiver.onMsgReceiver(emp, false);
		}
	}
	
}
