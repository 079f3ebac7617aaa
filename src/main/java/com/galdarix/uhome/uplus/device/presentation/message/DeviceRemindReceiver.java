/*
 * Turns an accepted scene reminder into either an immediate screen or a notification. It returns
 * early in no-disturb mode, then reads mac and text from the JSON string held under extData. When
 * this app's activity is on top it opens JumpDeviceControlDetailActivity with them; otherwise it
 * posts a notification whose tap opens the same activity.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.user.UserInjection;

import org.json.JSONObject;

public class DeviceRemindReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.galdarix.uhome.uplus.dev_remind";
    public static final String DATA   = "data";
    public static final String MAC    = "mac";
    public static final String TEXT   = "text";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.logger().info("DeviceRemindReceiver.onReceive() called with: context = [{}], intent = [{}]", context,
                intent);

        // 全局免打扰模式下不显示
        boolean inNoDisturb = UserInjection.provideIsInNoDisturb().executeUseCase().blockingFirst();
        if (inNoDisturb) {
            return;
        }

        String mac = null;
        String text = null;
        String eventExtData = null;

        try {
            String message = intent.getStringExtra(DATA);
            // DATA names both the intent extra and the nested JSON object, so the extra must hold
            // the whole message including its "data" member.
            JSONObject data = new JSONObject(message).optJSONObject(DATA);
            eventExtData = data.optString(DeviceMessageUtils.KEY_EXT_DATA);
            // extData is itself a JSON string. Any failure here, such as a missing data object or
            // an extData that is not JSON, drops the reminder without showing anything.
            JSONObject extJson = new JSONObject(eventExtData);
            mac = extJson.optString(MAC);
            text = extJson.optString(TEXT);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent jumpIntent = new Intent(context, JumpDeviceControlDetailActivity.class);
        // Starting an activity from a receiver's non-activity context requires a new task.
        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jumpIntent.putExtra(MAC, mac);
        jumpIntent.putExtra(TEXT, text);
        if (DeviceMessageUtils.isAppTop(context)) {

            jumpIntent.setPackage("com.galdarix.uhome.uplus");
            context.startActivity(jumpIntent);
        } else {
            //弹通知
            String name = "";
            // The notification goes out with an empty title and the reminder text as its content.
            String title = name;
            String content = text;

            DeviceMessageUtils.showDefaultNotification(context, title, content, jumpIntent);
        }
    }
}
