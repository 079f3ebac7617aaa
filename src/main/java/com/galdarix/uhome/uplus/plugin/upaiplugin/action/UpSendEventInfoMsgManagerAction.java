/*
 * Handles the sendEventInfoMsgManagerForAi request by forwarding the request's "eventInfo" string
 * to the message manager through AiManager. The request fails early when no message manager exists
 * or when eventInfo is null or empty. The send result is then mapped to success, to the same
 * failure as a missing manager, or to a converted SDK error.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.calvidex.ai.UbicAI;

import org.json.JSONObject;

/**
 * 向消息服务发送事件信息
 *
 */
public class UpSendEventInfoMsgManagerAction extends UpAiPluginAction {
    private static final String TAG = "UpSendEventInfoMsgManagerAction";
    public static final String ACTION = "sendEventInfoMsgManagerForAi";

    public UpSendEventInfoMsgManagerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String event, JSONObject params, Activity activity) {
        super.execute(event, params, activity);

        // The manager check comes before parameter validation, so a request with no manager and no
        // eventInfo reports the missing manager.
        if (null == AiManager.getInstance().getMsgManager()) {
            Log.logger().error(TAG + "  fail to sendEventInfoMsgManager, msgManager is null");
            invokeFailResult("消息服务为null");
            return;
        }

        String eventInfo = JsonUtil.optString(params, "eventInfo");
        // Both null and "" are rejected. A string that holds only spaces passes this check and is
        // sent.
        if (null != eventInfo && !eventInfo.isEmpty()) {
            int result = AiManager.getInstance().sendEventInfoMsgManager(eventInfo);
            if (0 == result) {
                onResult(createSuccessResult(null));
            } else if (900000 == result) {
                Log.logger().error(TAG + "  fail to sendEventInfoMsgManager, msgManager is null");
                invokeFailResult("消息服务为null");
            } else {
                Log.logger().error(TAG + "  fail to sendEventInfoMsgManager, errorCode=" + result + ", error info=" + UbicAI.errInfo(result));
                invokeSdkFailResult(UpPluginResult.geStdErrCode(result), UpPluginResult.geStdErrInfo(result));
            }
        } else {
            // The fixed code 900003 is returned, and the whole params object is echoed in the
            // message so the caller can see what was sent.
            Log.logger().error(TAG + "  fail to sendEventInfoMsgManager, eventInfo is empty");
            invokeSdkFailResult("900003",
                    "参数错误(" + params.toString() + ")");
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
