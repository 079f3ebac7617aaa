/*
 * Handles device unbind broadcasts unless do-not-disturb is on. It reads extData.message and
 * extData.name from the "data" extra. If the user is logged in, it opens JumpOrderUnbindActivity
 * when the app is in front, or else shows the unbind notification. The two fields are filled
 * before handleReceiver reads them.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.IsLogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 说明： 设备解绑
 */

public class DeviceExitReceiver extends BroadcastReceiver {

    public static final String DATA = "data";                   // 数据
    public static final String ACTION = "com.galdarix.uhome.uplus.order";


    /**
     * Set from extData on each broadcast; optString makes a missing key an empty string.
     */
    private String message;
    private String name;

    @Override
    public void onReceive(Context context, Intent intent) {
        /*先判断是否为免打扰，仅当免打扰没开启才弹出消息*/
        if (!(Boolean) UserInjection.provideIsInNoDisturb().executeUseCase().blockingFirst()) {
            String data = intent.getStringExtra(DATA);     //取出消息体中的目标信息
            try {
                JSONObject jsonObject = new JSONObject(data);

                // Here extData sits at the top level of the data JSON. getJSONObject throws if it
                // is missing, and the catch below then ends the broadcast with nothing shown.
                JSONObject extData = jsonObject.getJSONObject("extData");
                message = extData.optString("message");
                name = extData.optString("name");

                // The login check runs only after parsing succeeds, and nothing is shown to a user
                // who is not logged in.
                if (isLogin(context)) {
                    handleReceiver(context);
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

    }

    private void handleReceiver(Context ctx) {
        if (DeviceMessageUtils.isAppTop(ctx)) {
            jumpOrderUnbindActivity(ctx);
        } else {
            DeviceMessageUtils.showOrderUnbindNotifaction(ctx, message, name);
        }
    }

    /**
     * The context is injected before provideIsLogin, and the result is read synchronously with
     * blockingFirst.
     */
    private boolean isLogin(Context context) {
        //注入上下文
        UserInjection.injectContext(context);

        IsLogin isLogin = UserInjection.provideIsLogin();
        boolean result = (Boolean) isLogin.executeUseCase().blockingFirst();
        return result;
    }

    private void jumpOrderUnbindActivity(Context context) {
        Intent intent = new Intent(context, JumpOrderUnbindActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("name", name);
        // NEW_TASK is needed because a receiver context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.galdarix.uhome.uplus");
        context.startActivity(intent);
    }

}
