/*
 * Handles conversation broadcasts by building a MsgInfo, either from a raw text message plus a
 * family id or from a JSON payload in the data extra. It stores the message through the IM
 * manager, offers it to the registered message receiver, sets the circle and conversation red
 * points according to whether that receiver accepted it, and may show a chat notification.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

import org.json.JSONObject;

public class ConversationReceiver extends BroadcastReceiver {
	private static final String TAG = "ConversationReceiver";

	public static final String ACTION = "com.galdarix.uhome.uplus.conversation";
	public static final String MSG = "msg";
	public static final String DATA = "data";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
		IMManager im = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
		
		String jsonStr = null;
		MsgInfo info = null;
		// Without a data extra, the msg extra is treated as plain message text with an empty user
		// id and message type 1.
		if (TextUtils.isEmpty(intent.getStringExtra(DATA))) {
			String homeId = intent.getStringExtra("familyId");
			jsonStr = intent.getStringExtra(MSG);
			info = new MsgInfo(context, jsonStr);
			info.setHomeId(homeId);
			info.setUserId("");
			info.setMsgType(1);
			info.setTimestamp(System.currentTimeMillis());
			info.setUnread(0);
			
		}else {
			jsonStr = intent.getStringExtra(DATA);
			HttpUtils httpUtils = HttpUtils.getInstance(context);
			try {
				JSONObject jsonObiect = httpUtils.parseToJson(jsonStr);
				info = new MsgInfo(context, jsonObiect);
				info.setTimestamp(System.currentTimeMillis());
				info.setUnread(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (info == null) {
			return;
		}
		
		// Messages from the user id MS_ROBOT, compared ignoring case, are neither saved, forwarded
		// nor notified; text messages built above have an empty user id and always pass.
		if (!"MS_ROBOT".equalsIgnoreCase(info.getUserId())) {
			im.savMessage(info);
			boolean ret = false;
			if (im.mOnMsgReceiver != null) {
				ret = im.mOnMsgReceiver.onMsgReceiver(info, true);
			}
			
			RedPointHelper redpoint = new RedPointHelper(RedPoint.PointCause.CIRCLE);
			// If a receiver took the message (ret true), both red points are turned off; with no
			// receiver registered, they are turned on.
			redpoint.toggleRedPoint(!ret);
			RedPointHelper conversationRedpoint = new RedPointHelper(RedPoint.PointCause.CONVERSATION);
			conversationRedpoint.toggleRedPoint(!ret);
			
			if (im.isNotify()) {
				im.showChatNotifaction(context, info);
			}
			
		}
		
	}
}
