/*
 * Handles the alipayOrderForAlipay action. It reads the order string from the parameters and
 * rejects a blank value with an argument failure. Otherwise it runs the Alipay payment on a new
 * thread and reports the SDK's result map as a JSON object through invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin.action;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.AliPayManager;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.log.Log;

import java.util.Map;

import org.json.JSONObject;

public class UpAliPayOrderAction extends UpAliPayPluginAction {
    private static final String TAG = "UpAliPayOrderAction";

    public static final String ACTION = "alipayOrderForAlipay";

    public UpAliPayOrderAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String actionCode, JSONObject params, Activity activity) {
        super.execute(actionCode, params, activity);
        final String order = JsonUtil.optString(params, "order");
        // A blank order ends the action here, with the params text in the failure, so no thread is
        // started and no payment screen opens.
        if (UpBaseHelper.isBlank(order)) {
            invokeArgumentFailResult(params.toString());
            return;
        }
        Runnable orderRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask payTask = AliPayManager.getInstance().getPayTask(activity);
                // payV2 blocks until the payment flow returns, which is why it runs on this worker
                // thread. The success callback therefore fires from this thread, with the map's
                // keys turned into JSON fields.
                Map<String, String> result = payTask.payV2(order, true);
                JSONObject resultJson = new JSONObject(result);
                Log.logger().info("aliPay result={}", resultJson);
                invokeSuccessResult(resultJson);
            }
        };
        // A fresh thread per call, so each payment request runs independently of the others.
        Thread orderThread = new Thread(orderRunnable, "payThread");
        orderThread.start();
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
