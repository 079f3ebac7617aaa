/*
 * Handles device alarm broadcasts that come either as a JSON push payload or as separate mac,
 * title and text extras. When the app is in the foreground, it opens an alarm activity directly
 * with all three values; otherwise it shows a notification that opens the device control detail
 * screen for that mac.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.activity.SkipDeviceControlDetailActivity;

import org.json.JSONObject;

public class DeviceAlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "DeviceAlarmReceiver";

	public static final String ACTION = "com.galdarix.uhome.uplus.dev_alarm";
	/**
	 * Key for the alarm's origin, which is either SOURCE_USDK or SOURCE_PUSH.
	 */
	public static final String SOURCE = "source"; // USDK; PUSH
	public static final String SOURCE_USDK = "SOURCE_USDK";
	public static final String SOURCE_PUSH = "SOURCE_PUSH";

	public static final String DATA = "data";
	public static final String MAC = "mac";
	public static final String TITLE = "title";
	public static final String TEXT = "text";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
		String mac = null;
		String title = null;
		String text = null;
		String data = intent.getStringExtra(DATA);
		// A push payload is nested: the top-level data object holds an extData string that is
		// itself JSON, for example
		// {"data":{"extData":"{\"mac\":\"m1\",\"title\":\"t\",\"text\":\"x\"}"}} gives mac m1.
		if (!TextUtils.isEmpty(data)) {
			try {
				HttpUtils httpUtils = HttpUtils.getInstance(context);
				JSONObject jsonObj = httpUtils.parseToJson(data);

				JSONObject dataj = jsonObj.optJSONObject("data");
				String extData = dataj.optString("extData");
				JSONObject extJsonObj = new JSONObject(extData);
				mac = extJsonObj.optString("mac");
				title = extJsonObj.optString("title");
				text = extJsonObj.optString("text");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			mac = intent.getStringExtra(MAC);
			title = intent.getStringExtra(TITLE);
			text = intent.getStringExtra(TEXT);
		}
		if (UIUtil.isAppTop(context)) {
			Intent dintent = new Intent(context, SkipDeviceControlDetailActivity.class);
			// NEW_TASK is set because the activity is started from a receiver context rather than
			// from an activity.
			dintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dintent.putExtra("mac", mac);
			dintent.putExtra("title", title);
			dintent.putExtra("text", text);
			context.startActivity(dintent);
		} else {
			// The notification path passes only the mac on to the detail screen; title and text
			// are used for the notification itself.
			Intent dintent = new Intent(context, DeviceControlDetailActivity.class);
			dintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dintent.putExtra("mac", mac);
			IMManager im = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
			im.showDefaultNotifaction(context, title, text, dintent);
		}
	}
}
