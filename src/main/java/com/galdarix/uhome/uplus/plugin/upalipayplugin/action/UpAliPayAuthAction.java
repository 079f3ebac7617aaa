/*
 * Handles the alipayAuthForAlipay action. It reads authInfo from the parameters and rejects a
 * blank value with an argument failure. Otherwise it runs the Alipay authorization on a new thread
 * and reports the SDK's result map as a JSON object through invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin.action;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.AliPayManager;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.log.Log;

import java.util.Map;

import org.json.JSONObject;

public class UpAliPayAuthAction extends UpAliPayPluginAction {
    private static final String TAG = "UpAliPayAuthAction";

    public static final String ACTION = "alipayAuthForAlipay";

    public UpAliPayAuthAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String actionCode, JSONObject params, Activity activity) {
        super.execute(actionCode, params, activity);
        final String authInfo = JsonUtil.optString(params, "authInfo");
        // A blank value ends the action here, with the params text in the failure, so no thread is
        // started and no SDK call is made.
        if (UpBaseHelper.isBlank(authInfo)) {
            invokeArgumentFailResult(params.toString());
            return;
        }
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = AliPayManager.getInstance().getAuthTask(activity);
                // authV2 blocks until the authorization flow returns, which is why it runs on this
                // worker thread. As a result, the success callback is also invoked from this
                // thread, not the caller's.
                Map<String, String> result = authTask.authV2(authInfo, true);
                JSONObject resultJson = new JSONObject(result);
                Log.logger().info("aliPay result={}", resultJson);
                invokeSuccessResult(resultJson);
            }
        };
        // Each call gets its own thread, so concurrent requests do not wait on one another.
        Thread authThread = new Thread(authRunnable, "authThread");
        authThread.start();
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
