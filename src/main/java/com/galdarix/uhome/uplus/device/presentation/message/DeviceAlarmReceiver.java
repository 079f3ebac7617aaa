/*
 * Shows device alarms unless do-not-disturb is on. It reads mac, title and text from the intent,
 * then opens JumpDeviceControlDetailActivity when the app is in front, or else posts a
 * notification. These three fields are shared by parseMessageInfo and both display methods, so
 * parsing must come first in each onReceive.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.user.UserInjection;

import org.json.JSONObject;

public class DeviceAlarmReceiver extends BroadcastReceiver {

    /**
     * Extra key for the raw JSON message; DeviceAlarmFilter puts this key in its FilterResult.
     */
    public static final String DATA = "data";                   // 数据
    public static final String ACTION = "com.galdarix.uhome.uplus.dev_alarm";

    public static final String SOURCE = "source";
    public static final String SOURCE_USDK = "SOURCE_USDK";
    public static final String SOURCE_PUSH = "SOURCE_PUSH";
    public static final String MAC = "mac";
    public static final String TITLE = "title";
    public static final String TEXT = "text";

    /**
     * Filled by parseMessageInfo for each broadcast and read by the display methods that follow
     * it.
     */
    private String mac;
    private String title;
    private String text;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.logger().info("DeviceAlarmReceiver.onReceive() called with: context = [{}], intent = [{}]", context, intent);


        /*先判断是否为免打扰，仅当免打扰没开启才弹出消息*/
        if (!(Boolean) UserInjection.provideIsInNoDisturb().executeUseCase().blockingFirst()) {

            if (parseMessageInfo(intent)) {
                if (DeviceMessageUtils.isAppTop(context)) {
                    jumpDeviceControlDetailActivity(context);
                } else {
                    showNotification(context);
                }
            }
        }
    }


    /**
     * 跳转到设备详情
     */
    private void jumpDeviceControlDetailActivity(Context context) {
        Intent intent = new Intent(context, JumpDeviceControlDetailActivity.class);
        // NEW_TASK is needed because the start comes from a receiver context, not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MAC, mac);
        intent.putExtra(TITLE, title);
        intent.putExtra(TEXT, text);
        // Limits the intent to the app's own package.
        intent.setPackage("com.galdarix.uhome.uplus");
        context.startActivity(intent);
    }

    /**
     * 解析数据
     *
     * @return 是否解析成功
     */
    private boolean parseMessageInfo(Intent intent) {

        boolean result = true;
        String data = intent.getStringExtra(DATA);
        // With no "data" extra, the fields come straight from the MAC, TITLE and TEXT extras; they
        // may be null, and the method still returns true.
        if (TextUtils.isEmpty(data)) {
            mac = intent.getStringExtra(MAC);
            title = intent.getStringExtra(TITLE);
            text = intent.getStringExtra(TEXT);
        } else {
            try {
                // 解析数据
                JSONObject body = new JSONObject(data);
                // Expects {"data":{"extData":"<JSON text>"}}, where extData is a string parsed a
                // second time. A missing data object throws a NullPointerException, and a missing
                // extData gives "", which fails to parse; catching Exception turns both into
                // false.
                String d = body.optJSONObject("data").optString("extData");
                JSONObject extData = new JSONObject(d);
                mac = extData.optString(MAC);
                title = extData.optString(TITLE);
                text = extData.optString(TEXT);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * 显示通知栏
     */
    private void showNotification(Context context) {
        // The notification intent names its target by action string and carries only the mac.
        Intent intent = new Intent("com.galdarix.uhome.uplus.device.presention.devicedetail.DeviceControlDetailActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(MAC, mac);

        DeviceMessageUtils.showDefaultNotification(context, title, text, intent);
    }

}
