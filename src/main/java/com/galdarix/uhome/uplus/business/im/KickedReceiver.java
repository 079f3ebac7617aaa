/*
 * Handles the forced-logout broadcast. When the app is not running, it unbinds the push alias and
 * sets imBind false. Otherwise it compares the client id carried in the broadcast with the locally
 * configured one and opens ForceLogoutActivity when they differ.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.ForceLogoutActivity;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

/**
 * @describe 账号强制下线时的广播接收器
 */
public class KickedReceiver extends BroadcastReceiver {
		
	private static final String TAG=KickedReceiver.class.getSimpleName();
	/**
	 * DATA names the extra holding the JSON payload; onReceive reads the same key as the literal
	 * "data".
	 */
	public static final String ACTION = "com.galdarix.uhome.uplus.kicked";
	public static final String DATA = "data";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);

        // With no running app there is no screen to show, so only the binding is dropped. Clearing
        // imBind makes IMManager's chat notifications fall back to the login check.
        if (!UIUtil.isAppRunning(context)){
            Log.i(TAG, "app not run unbind im");
            IMManager imManager = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
            imManager.unBindAlias();
            PreferencesUtils.putBoolean(context, "imBind", false);
        }else {
            HttpUtils httpUtils = HttpUtils.getInstance(context);
            String clientId = null;

            // The payload is JSON whose extData field is itself a JSON string holding clientId. A
            // missing extra is parsed as "". Any exception is printed and leaves clientId null.
            try {
                String strData = intent.getStringExtra("data");
                if (strData == null) {
                    strData = "";
                }
                String extStrData  = httpUtils.parseToJson(strData).optString("extData");
                clientId = httpUtils.parseToJson(extStrData).optString("clientId");
                if (clientId == null) {
                    clientId = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            ConfigurationUtils conUtils = new ConfigurationUtils(context);
            Log.i(TAG, "checkUserLogin, native clientId is" + conUtils.clientId + ", receiving clientId=" + clientId);
            // equalsIgnoreCase returns false for null, so a failed parse also forces logout; ids
            // that match ignoring case leave the session alone.
            if(!conUtils.clientId.equalsIgnoreCase(clientId)){
                Intent it = new Intent(context, ForceLogoutActivity.class);
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(it);
            }
        }
	}
}
