/*
 * Checks tn, registers a listener with the shared ActivityResultManager, and then asks the
 * UnionPay provider to start the payment. The waiting flag links the two answering paths. The
 * listener answers only while waiting is true and clears it. A start that fails clears waiting
 * before it answers, so any result that arrives afterwards is ignored.
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.plugin.basecore.OnActivityResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.UpUnionPayPluginManager;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.log.UpUnionPayPluginLog;

import org.json.JSONObject;

/**
 * unionPayOrder: pays the order's transaction number (tn; mode "00" production, "01" test) with
 * UnionPay. The payment's activity result carries pay_result: success answers 000000, anything
 * else 000001 with the result; a payment that cannot start answers 000001 at once.
 */
public class UpUnionPayOrderAction extends UpUnionPayPluginAction {

    public static final String ACTION_NAME = "unionPayOrder";

    /**
     * Set true on each execute and cleared by whichever path answers first. This way the other
     * path, or a repeated activity result, stays silent.
     */
    private boolean waiting;

    public UpUnionPayOrderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject data, Activity activity) {
        super.execute(action, data, activity);
        // Null data, or a missing tn, leaves tn null or empty; both are refused by the isEmpty
        // check before anything is registered.
        String tn = data == null ? null : data.optString("tn");
        if (TextUtils.isEmpty(tn)) {
            invokeFailureResult("tn is empty");
            return;
        }
        // mode defaults to "00" when the page sends none.
        String mode = data.optString("mode", "00");
        waiting = true;
        // Registered before startPay, so the listener is in place whenever the payment's result
        // comes back.
        ActivityResultManager.getInstance().put(new OnActivityResult() {
            @Override
            public void onGetResult(Context context, int requestCode, int resultCode, Intent intent) {
                String payResult = intent == null ? null : intent.getStringExtra("pay_result");
                // A result with no pay_result leaves waiting set, so a later result can still
                // answer. After the first answer, every further result is dropped.
                if (!waiting || payResult == null) {
                    return;
                }
                waiting = false;
                UpUnionPayPluginLog.logger().info("UpUnionPayOrderAction pay_result={}", payResult);
                // Compared ignoring case, so "SUCCESS" also counts. Any other value, such as
                // "fail", is passed back as the failure message.
                if ("success".equalsIgnoreCase(payResult)) {
                    invokeSuccessResult(payResult);
                } else {
                    invokeFailureResult(payResult);
                }
            }
        });
        // When the start fails, waiting is cleared first so that a stray later result cannot send
        // a second answer.
        if (!UpUnionPayPluginManager.getInstance().getUnionPayProvider().startPay(activity, tn, mode)) {
            waiting = false;
            invokeFailureResult("fail");
        }
    }
}
