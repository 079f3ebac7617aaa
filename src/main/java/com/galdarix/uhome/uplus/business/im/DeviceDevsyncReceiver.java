/*
 * Handles a device-sync broadcast. The JSON in the "data" extra is parsed into a MsgInfo stamped
 * with the current time and unread set to 0. When a user is logged in, the server is asked for the
 * unbound-device list of the message's user. Finally the current user's device list is flagged for
 * reload and the message is handed to the GETUI IM manager's listener.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.MsgInfo;

import org.json.JSONObject;

public class DeviceDevsyncReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.galdarix.uhome.uplus.sync";
    public static final String DATA = "data";
    private static final String TAG = "DeviceDevsyncReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
        String msg = intent.getStringExtra(DATA);
        HttpUtils httpUtils = HttpUtils.getInstance(context);

        // This stays null when parsing or MsgInfo construction throws. The server request below is
        // then skipped, but passMessage still runs and the listener receives null.
        MsgInfo msgInfo = null;
        try {
            JSONObject json = httpUtils.parseToJson(msg);
            msgInfo = new MsgInfo(context, json);
            msgInfo.setTimestamp(System.currentTimeMillis());
            msgInfo.setUnread(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取未绑定设备列表
        if (msgInfo != null && UserManager.getInstance(context).isLogin(context)) {
            String userId = msgInfo.getUserId();
            DevServiceManager.getInstance().getUnbindDeviceListFromServer(context, 1, userId);

        }

        passMessage(context, msgInfo);
    }

    private void passMessage(Context ctx, MsgInfo msg) {
        DeviceManager dm = UserManager.getInstance(ctx).getCurrentUser().getDeviceManager();
        IMManager im = IMFactory.produce(ctx, IMFactory.IMProtocol.GETUI);
        // The reload flag is set whether or not a listener is registered.
        dm.setReload(true);

        if (im.mOnMsgReceiver != null) {
            im.mOnMsgReceiver.onMsgReceiver(msg, false);
        }
    }

}
