/*
 * Creates a message manager from the "config" parameter, stores it in AiManager and attaches a new
 * UpMsgManagerCallback. The callback is registered with AiManager and success reported only when
 * attach returns 0. The static callback converts error, message and timeout notifications into
 * event maps for AiManager.onMsgManagerDataChanged, but only while the manager is marked attached.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.calvidex.ai.IMessageCallback;
import com.calvidex.ai.IMsgManager;
import com.calvidex.ai.UbicAI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpCreateMsgManagerAction extends UpAiPluginAction {
    private static final String TAG = UpCreateMsgManagerAction.class.getSimpleName();
    public static final String ACTION = "createMsgManagerForAi";
    /**
     * The event values placed in the maps built by UpMsgManagerCallback.
     */
    public final static String ON_MSG_MANAGER_ERROR = "onMsgManagerError";
    public final static String ON_MSG_MANAGER_RESULT = "onMsgManagerResult";
    public final static String ON_MSG_MANAGER_TIMEOUT = "onMsgManagerTimeout";

    public UpCreateMsgManagerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject params, Activity activity) {
        super.execute(actionName, params, activity);
        String config = JsonUtil.optString(params, "config");

        // A null manager fails before anything is stored, so any manager AiManager already holds
        // is kept.
        IMsgManager iMsgManager = AiManager.getInstance().createMsgManager(config);
        if (iMsgManager == null   ) {
            Log.logger().error(TAG + "  fail to createMsgManager, msgManager is null");
            invokeFailResult("创建消息服务失败");
            return;
        }
        AiManager.getInstance().setIMsgManager(iMsgManager);
        // A fresh callback per execute; being a static class, it holds no reference to this
        // action.
        UpMsgManagerCallback upMsgManagerCallback = new UpMsgManagerCallback();
        int attachCode =  AiManager.getInstance().attachMsgManager(upMsgManagerCallback);
        Log.logger().error(TAG + "  attachCode:" + attachCode);
        // Code 900000 is checked before the general nonzero case. It reports a plain failure and,
        // unlike other nonzero codes, leaves the new manager stored.
        if (attachCode == 900000){
            Log.logger().error(TAG + "  fail to getMsgManager, msgManager is null");
            invokeFailResult("创建消息服务失败");
            return;
        }
        // Any other nonzero code clears the stored manager and is reported through its
        // standardized code and text.
        if (attachCode != 0){
            AiManager.getInstance().setIMsgManager(null);
            Log.logger().error(TAG + "  fail to attachMsgManager, attachCode=" + attachCode + ", error info=" + UbicAI.errInfo(attachCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(attachCode),UpPluginResult.geStdErrInfo(attachCode));
            return;
        }
        AiManager.getInstance().setMsgManagerCallBack(upMsgManagerCallback);
        onResult(createSuccessResult(null));
    }


    public static class UpMsgManagerCallback extends IMessageCallback{
        @Override
        public void onError(int errorCode) {
            if(!AiManager.getInstance().isMsgManagerAttached()){
                return;
            }
            Map errorMap = new HashMap<>();
            errorMap.put("event", ON_MSG_MANAGER_ERROR);
            // This map uses the key "errCode", where the other AI callbacks use "errorCode".
            errorMap.put("errCode", errorCode);
            AiManager.getInstance().onMsgManagerDataChanged(errorMap);
        }

        @Override
        public void onReceiveMsg(String message) {
            if(!AiManager.getInstance().isMsgManagerAttached()){
                return;
            }
            Map resultMap = new HashMap<>();
            resultMap.put("event", ON_MSG_MANAGER_RESULT);
            resultMap.put("msg", message);
            AiManager.getInstance().onMsgManagerDataChanged(resultMap);
        }

        @Override
        public void onTimeout() {
            if(!AiManager.getInstance().isMsgManagerAttached()){
                return;
            }
            // A timeout carries no data beyond the event name.
            Map timeMap = new HashMap<>();
            timeMap.put("event", ON_MSG_MANAGER_TIMEOUT);
            AiManager.getInstance().onMsgManagerDataChanged(timeMap);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
