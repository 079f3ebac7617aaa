/*
 * Attaches a listener to the shared message manager so that streamed messages, errors and timeouts
 * reach the plugin caller as change events. execute fails early if no message manager is
 * registered. Otherwise it installs a callback that sorts each data map by its "event" entry, then
 * sets the attached flag and returns success. Each handler builds a Flutter-shaped or
 * other-platform-shaped object and emits it with onChanged.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;

import java.util.Map;

import org.json.JSONObject;

public class UpAttachMsgManagerAction extends UpAiPluginAction {

    public static final String ACTION = "attachMsgManagerForAi";
    private static final String TAG = UpAttachMsgManagerAction.class.getSimpleName();

    public UpAttachMsgManagerAction(PluginPlatform plugin) {
        super(plugin);
    }

    @Override
    public void execute(String params, JSONObject object, Activity activity) {
        super.execute(params, object, activity);

        String eventNameTemp = getEventName();
        Log.logger().debug(TAG + " eventNameTemp:" + eventNameTemp);

        // check register msgManager first
        if (AiManager.getInstance().getMsgManager() == null) {
            Log.logger().error(TAG + "  fail to attachMsgManager, msgManager is null");
            // Nothing is attached when the manager is missing, and the call ends with a failure
            // result.
            invokeFailResult("消息服务为null");
            return;
        }

        AiManager.getInstance().setAttachMsgManagerDataCallBack(new AiManager.AttachMsgManagerDataCallBack() {
            @Override
            public void onAttachMsgManagerDataChanged(Map dataMap) {
                // Event names are compared ignoring case. Any map that is neither an error nor a
                // timeout, including one with no event, is handled as a result.
                String onErrorEvent = "onMsgManagerError";
                String onTimeout = "onMsgManagerTimeout";
                String eventType = (String) dataMap.get("event");
                if (onErrorEvent.equalsIgnoreCase(eventType)) {
                    dealOnErrorEvent(dataMap);
                } else if (onTimeout.equalsIgnoreCase(eventType)) {
                    dealOnTimeout();
                } else {
                    dealOnResult(dataMap);
                }
            }
        });

        // The flag is set after the callback exists, so attached state always has a handler behind
        // it.
        AiManager.getInstance().setMsgManagerAttached(true);
        onResult(createSuccessResult(null));
    }


    /**
     * The raw code is read from "errCode", unlike the ASR and NLU maps, which use "errorCode". It
     * is converted by UpPluginResult into a standard code and text. Flutter gets these under
     * errCode/errMessage. Other platforms get them as retCode/retInfo with an empty-string
     * rawData.
     */
    private void dealOnErrorEvent(Map dataMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            int errorCode = (int) dataMap.get("errCode");
            String errCode = UpPluginResult.geStdErrCode(errorCode);
            String errMsg = UpPluginResult.geStdErrInfo(errorCode);
            Log.logger().error(TAG + "  UpMsgManagerCallback onError : " + errMsg);
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                JSONObject dataObj = new JSONObject();
                dataObj.put("errCode", errCode);
                dataObj.put("errMessage", errMsg);
                jsonObject.put("event", "onMsgManagerError");
                jsonObject.put("data", dataObj);
            } else {
                JSONObject data = new JSONObject();
                data.put("retCode", errCode);
                data.put("retInfo", errMsg);
                JSONObject retData = new JSONObject();
                retData.put("rawData", "");
                data.put("retData", retData);
                jsonObject.put("event", "onMsgManagerError");
                jsonObject.put("data", data);
            }
        } catch (Exception e) {
            Log.logger().error(TAG + "  UpMsgManagerCallback onError Exception: " + e.getMessage());
        }
        // The emit sits outside the try, so an event is sent even when reading the map or building
        // the JSON fails.
        onChanged(createChangedData(getEventName(), jsonObject));
    }

    /**
     * Flutter always receives the message as is. Other platforms get success "000000" only for a
     * non-empty message, carried as the raw string in rawData; an empty or missing message gives
     * "000001" with rawData "".
     */
    private void dealOnResult(Map dataMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            String resultMsg = (String) dataMap.get("msg");
            JSONObject dataObj;
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                dataObj = new JSONObject();
                dataObj.put("resultMessage", resultMsg);
                jsonObject.put("event", "onMsgManagerResult");
                jsonObject.put("data", dataObj);
                Log.logger().error(TAG + "  UpMsgManagerCallback onResult msg: " + resultMsg);
                onChanged(createChangedData(getEventName(), jsonObject));
            } else {
                dataObj = new JSONObject();
                JSONObject retData = new JSONObject();
                if (resultMsg != null && !TextUtils.isEmpty(resultMsg)) {
                    dataObj.put("retCode", "000000");
                    dataObj.put("retInfo", "流式消息成功");
                    retData.put("rawData", resultMsg);
                } else {
                    dataObj.put("retCode", "000001");
                    dataObj.put("retInfo", "流式消息失败");
                    retData.put("rawData", "");
                }
                dataObj.put("retData", retData);
                jsonObject.put("event", "onMsgManagerResult");
                jsonObject.put("data", dataObj);
                Log.logger().error(TAG + "  UpMsgManagerCallback Nebula onResult msg: " + resultMsg);
                onChanged(createChangedData(getEventName(), jsonObject));
            }
        } catch (Exception e) {
            Log.logger().error(TAG + "  UpMsgManagerCallback onResult Exception: " + e.getMessage());
            onChanged(createChangedData(getEventName(), jsonObject));
        }
    }

    /**
     * A timeout emits an object with only the event name and no data field.
     */
    private void dealOnTimeout() {
        JSONObject jsonObject = new JSONObject();
        try {
            Log.logger().error(TAG + "  UpMsgManagerCallback onTimeout");
            jsonObject.put("event", "onMsgManagerTimeout");
        } catch (Exception e) {
            Log.logger().error(TAG + "  UpMsgManagerCallback onTimeout Exception: " + e.getMessage());
        }
        onChanged(createChangedData(getEventName(), jsonObject));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * Reports this action as a listener; after the single onResult from execute, results keep
     * arriving through onChanged.
     */
    @Override
    public boolean isListener() {
        return true;
    }
}
