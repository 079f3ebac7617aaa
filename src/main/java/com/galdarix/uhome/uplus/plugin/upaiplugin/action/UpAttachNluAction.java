/*
 * Attaches a listener to the shared NLU engine so that its results and errors reach the plugin
 * caller as change events. execute checks that an NLU engine is registered, installs a callback
 * that routes each data map by its "event" entry, then marks NLU as attached and answers success
 * once. The handlers wrap the data for Flutter or other platforms and emit it through onChanged.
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

public class UpAttachNluAction extends UpAiPluginAction {

    public static final String ACTION = "attachNluForAi";
    private static final String TAG = UpAttachNluAction.class.getSimpleName();
    private static final String ON_NLU_RESULT = "onNluResult";
    private static final String ON_NLU_ERR = "onNluError";


    public UpAttachNluAction(PluginPlatform plugin) {
        super(plugin);
    }

    @Override
    public void execute(String params, JSONObject object, Activity activity) {
        super.execute(params, object, activity);

        String eventNameTemp = getEventName();
        Log.logger().debug(TAG + "  UpAttachNluAction eventNameTemp:" + eventNameTemp);
        // check register Nlu first
        if (AiManager.getInstance().getNlu() == null) {
            Log.logger().error(TAG + "  fail to attachNlu, nlu is null");
            // With no engine registered, the call fails and no callback is installed.
            invokeFailResult("语义理解器为null");
            return;
        }

        AiManager.getInstance().setAttachNluDataCallBack(new AiManager.AttachNluDataCallBack() {
            @Override
            public void onAttachNluDataChanged(Map dataMap) {
                String eventType = (String) dataMap.get("event");
                switch (eventType) {
                    case ON_NLU_ERR:
                        int errCode = (int) dataMap.get("errorCode");
                        String msg = (String) dataMap.get("errMsg");
                        dealOnErrData(errCode, msg);
                        break;
                    // Every event other than the error name, including unknown ones, is handled as
                    // a result that must carry "errorCode" and "msg".
                    case ON_NLU_RESULT:
                    default:
                        int errorCode = (int) dataMap.get("errorCode");
                        String msgResult = (String) dataMap.get("msg");
                        dealOnResultData(errorCode, msgResult);
                        break;
                }
            }
        });

        // The attached flag is set only once the callback is installed.
        AiManager.getInstance().setNluAttached(true);
        onResult(createSuccessResult(null));
    }

    /**
     * Same scheme as the ASR error handler, except that Flutter receives the text under
     * "errMessage" rather than "errMsg". Other platforms also get the raw code and SDK message in
     * rawData.
     */
    private void dealOnErrData(int errorCode, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            String errCode = UpPluginResult.geStdErrCode(errorCode);
            String msg = UpPluginResult.geStdErrInfo(errorCode);
            Log.logger().error(TAG + "  UpNluCallback onError: " + msg);
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                JSONObject dataObj = new JSONObject();
                dataObj.put("errCode", errCode);
                dataObj.put("errMessage", msg);
                jsonObject.put("event", ON_NLU_ERR);
                jsonObject.put("data", dataObj);
            } else {
                JSONObject data = new JSONObject();
                JSONObject retData = new JSONObject();
                JSONObject errorData = new JSONObject();
                errorData.put("errCode", errorCode);
                errorData.put("errMsg", errorMsg);
                retData.put("rawData", errorData);
                data.put("retCode", errCode);
                data.put("retInfo", msg);
                data.put("retData", retData);
                jsonObject.put("event", ON_NLU_ERR);
                jsonObject.put("data", data);
            }
            onChanged(createChangedData(getEventName(), jsonObject));
        } catch (Exception e) {
            Log.logger().error(TAG + "  INluCallback onError Exception: " + e.getMessage());
            onChanged(createChangedData(getEventName(), jsonObject));
        }
    }

    /**
     * Flutter gets the raw code under "errorCode" and the message as is. Other platforms get a
     * success or failure envelope built from the message text, and errorCode is not used there.
     */
    private void dealOnResultData(int errorCode, String msg) {
        Log.logger().error(TAG + "  UpNluCallback onResult errorCode: " + errorCode + " msg:" + msg);
        JSONObject jsonObject;
        if (getPluginPlatform() == PluginPlatform.Flutter) {
            jsonObject = new JSONObject();
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("errorCode", errorCode);
                dataObj.put("resultMessage", msg);
                jsonObject.put("event", ON_NLU_RESULT);
                jsonObject.put("data", dataObj);
                onChanged(createChangedData(getEventName(), jsonObject));
            } catch (Exception e) {
                Log.logger().error(TAG + "  UpNluCallback Exception: " + e.getMessage());
                onChanged(createChangedData(getEventName(), jsonObject));
            }
        } else {
            jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(msg)) {
                    // Unlike the ASR path, text that is not valid JSON throws here. The catch
                    // below then emits the still-empty jsonObject instead of the failure envelope.
                    JSONObject msgJson = new JSONObject(msg);
                    // Success needs retCode to be exactly "00000" and a non-empty
                    // data.nlpResult.userQuery. For example,
                    // {"retCode":"00000","data":{"nlpResult":{"userQuery":"turn on"}}} yields
                    // retCode "000000" with userQuery "turn on".
                    if ("00000".equals(msgJson.optString("retCode", null)) && null != msgJson.optJSONObject("data") && null != msgJson.optJSONObject("data").optJSONObject("nlpResult") && !TextUtils.isEmpty(msgJson.optJSONObject("data").optJSONObject("nlpResult").optString("userQuery", null))) {
                        String userQuery = msgJson.optJSONObject("data").optJSONObject("nlpResult").optString("userQuery", null);
                        JSONObject data = new JSONObject();
                        JSONObject retData = new JSONObject();
                        retData.put("userQuery", userQuery);
                        // rawData here is the original message string, not a parsed object.
                        retData.put("rawData", msg);
                        data.put("retCode", "000000");
                        data.put("retInfo", "语义理解成功");
                        data.put("retData", retData);
                        jsonObject.put("event", ON_NLU_RESULT);
                        jsonObject.put("data", data);
                        onChanged(createChangedData(getEventName(), jsonObject));
                        return;
                    }
                }
                JSONObject data = new JSONObject();
                JSONObject retData = new JSONObject();
                // A null message makes org.json drop rawData, so the failure envelope then has an
                // empty retData.
                retData.put("rawData", msg);
                data.put("retCode", "000001");
                data.put("retInfo", "语义理解失败");
                data.put("retData", retData);
                jsonObject.put("event", ON_NLU_RESULT);
                jsonObject.put("data", data);
                onChanged(createChangedData(getEventName(), jsonObject));
            } catch (Exception e) {
                Log.logger().error(TAG + "  UpNluCallback onResult Exception: " + e.getMessage());
                onChanged(createChangedData(getEventName(), jsonObject));
            }
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * Reports this action as a listener; after execute's single onResult, NLU events keep coming
     * through onChanged.
     */
    @Override
    public boolean isListener() {
        return true;
    }
}
