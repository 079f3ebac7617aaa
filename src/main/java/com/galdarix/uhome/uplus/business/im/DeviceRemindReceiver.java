/*
 * Handles a device-reminder broadcast. It parses the "data" extra as JSON, takes the nested
 * data.extData string, parses that again for its "mac" and "text" fields, and builds an intent for
 * SkipDeviceControlDetailActivity carrying both. If the app is in the foreground the activity
 * opens at once; otherwise the same intent is wrapped in a notification through the GETUI IM
 * manager.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.SkipDeviceControlDetailActivity;

import org.json.JSONObject;

public class DeviceRemindReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.galdarix.uhome.uplus.dev_remind";
    public static final String DATA = "data";
    private static final String TAG = "DeviceRemindReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
        String MAC;
        String ALERTINFO;

        try {
            String msg = intent.getStringExtra(DATA);

            HttpUtils httpUtils = HttpUtils.getInstance(context);

            JSONObject json = httpUtils.parseToJson(msg);

            // extData is itself a JSON string, so it needs a second parse. A missing "data" object
            // makes this line throw, and the method then returns without showing anything.
            String extData = json.optJSONObject("data").optString("extData");
            JSONObject ext = new JSONObject(extData);

            MAC = ext.optString("mac");
            ALERTINFO = ext.optString("text");

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // 跳转到设备页面
        Intent intent1 = new Intent(context, SkipDeviceControlDetailActivity.class);
        // Starting an activity from a receiver's non-activity context requires the new-task flag.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.putExtra("mac", MAC);
        intent1.putExtra("text", ALERTINFO);
        if (UIUtil.isAppTop(context)) {
            context.startActivity(intent1);
        } else {
            IMManager im = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
            im.showDefaultNotifaction(context, "", ALERTINFO, intent1);
        }
    }
}
