/*
 * Relays text-to-speech player events to the caller as a long-lived listener. execute refuses to
 * run unless AiManager already holds a TTS player. Otherwise it installs an
 * AiManager.AttachTtsDataCallBack, raises the player-attached flag and answers once through
 * onResult. Each map later delivered to that callback is dispatched on its "event" value to one of
 * three handlers, which build a JSONObject and push it through onChanged under the action's event
 * name. Flutter receives one payload shape and other platforms a retCode/retInfo/retData shape.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;

import java.util.Map;

import org.json.JSONObject;

public class UpAttachTtsPlayerAction extends UpAiPluginAction {
    private static final String TAG = UpAttachTtsPlayerAction.class.getSimpleName();
    public static final String ACTION = "attachTtsForAi";

    public UpAttachTtsPlayerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject params, Activity activity) {
        super.execute(actionName,params,activity);
        String eventNameTemp = getEventName();
        Log.logger().debug(TAG + "  UpAttachTtsPlayerAction eventNameTemp:"+eventNameTemp);
        // A player must already exist, for example one made by UpCreateTtsPlayerAction; otherwise
        // the call fails and no data callback is installed.
        if (AiManager.getInstance().getTtsPlayer() == null){
            Log.logger().error(TAG + "  fail to attachTts, player is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }

        AiManager.getInstance().setAttachTtsDataCallBack(new AiManager.AttachTtsDataCallBack() {
            @Override
            public void onAttachTtsDataChanged(Map dataMap) {
                // Every map must carry a String "event", since switching on a null String throws
                // NullPointerException; the casts below likewise throw if a value is missing or of
                // another boxed type.
                String event = (String) dataMap.get("event");
                switch (event){
                    case ON_TTS_EVENT:
                        // Casting an Object to int unboxes it, so status and param must be stored
                        // as Integer, as the autoboxed ints from UpTtsPlayerCallback are.
                        int status = (int) dataMap.get("status");
                        int param = (int) dataMap.get("param");
                        dealOnEventData(status,param);
                        break;
                    case ON_TTS_ERR:
                        int errorCode = (int) dataMap.get("errorCode");
                        String errMsg = (String) dataMap.get("errMsg");
                        dealOnErrData(errorCode,errMsg);
                        break;
                    // Any event other than the two named ones, "onTtsResult" included, lands here
                    // and is read as errorCode plus msg.
                    default:
                        int retCode = (int) dataMap.get("errorCode");
                        String msg = (String) dataMap.get("msg");
                        dealOnResultData(retCode,msg);
                        break;
                }
            }
        });
        // The flag is raised only after the callback is in place; UpTtsPlayerCallback drops every
        // SDK notification while isPlayerAttached is false.
        AiManager.getInstance().setPlayerAttached(true);
        onResult(createSuccessResult(null));
    }


    /**
     * UpPluginResult maps the raw SDK code to a standard code and text. Flutter gets
     * {"event":"onTtsError","data":{"errCode":code,"errMessage":info}}, without the SDK's errMsg;
     * other platforms get retCode, retInfo and errMsg as retData.
     */
    private void dealOnErrData(int errorCode,String errMsg){
        String retCode = UpPluginResult.geStdErrCode(errorCode);
        String retInfo = UpPluginResult.geStdErrInfo(errorCode);
        Log.logger().error(TAG + "  UpTtsPlayerCallback onError: " + retInfo);
        JSONObject errorObject = new JSONObject();
        try {
            if (getPluginPlatform() == PluginPlatform.Flutter){
                JSONObject errObject = new JSONObject();
                errObject.put("errCode", retCode);
                errObject.put("errMessage", retInfo);
                errorObject.put("event", ON_TTS_ERR);
                errorObject.put("data", errObject);
            }else {
                JSONObject errObject = new JSONObject();
                errObject.put("retCode", retCode);
                errObject.put("retInfo", retInfo);
                errObject.put("retData", errMsg);
                errorObject.put("event", ON_TTS_ERR);
                errorObject.put("data", errObject);
            }
            onChanged(createChangedData(getEventName(),errorObject));
        }catch (Exception e){
            Log.logger().error(TAG + "  UpTtsPlayerCallback onError Exception: " + e.getMessage());
            onChanged(createChangedData(getEventName(),errorObject));
        }
    }

    /**
     * Flutter receives status and param unchanged as statusCode and paramCode; elsewhere status
     * becomes retCode, param becomes retData and retInfo is a fixed text. Both stay numbers in the
     * JSON.
     */
    private void dealOnEventData(int status,int param){
        Log.logger().error(TAG + "  UpTtsPlayerCallback onEvent status: " + status+ " param:"+param);
        JSONObject errorObject = new JSONObject();
        try {
            if (getPluginPlatform() == PluginPlatform.Flutter){
                JSONObject errObject = new JSONObject();
                errObject.put("statusCode", status);
                errObject.put("paramCode", param);
                errorObject.put("event", ON_TTS_EVENT);
                errorObject.put("data", errObject);
            }else {
                JSONObject errObject = new JSONObject();
                errObject.put("retCode", status);
                errObject.put("retInfo", "TtsEvent事件触发");
                errObject.put("retData", param);
                errorObject.put("event", ON_TTS_EVENT);
                errorObject.put("data", errObject);
            }
            onChanged(createChangedData(getEventName(),errorObject));
        }catch (Exception e){
            Log.logger().error(TAG + "  UpTtsPlayerCallback onEvent Exception: " + e.getMessage());
            onChanged(createChangedData(getEventName(),errorObject));
        }

    }

    /**
     * Unlike the event handler, the code is sent as a string: errorCode 0 becomes "0". Flutter
     * gets errCode and resultMessage, other platforms retCode, a fixed retInfo and msg as retData.
     */
    private void dealOnResultData(int errorCode,String msg){
        Log.logger().error(TAG + "  UpTtsPlayerCallback onResult errorCode: " + errorCode+ " msg:"+msg);
        if (getPluginPlatform() == PluginPlatform.Flutter){
            JSONObject errorObject = new JSONObject();
            try {
                JSONObject errObject = new JSONObject();
                errObject.put("errCode", String.valueOf(errorCode));
                errObject.put("resultMessage", msg);
                errorObject.put("event", ON_TTS_RESULT);
                errorObject.put("data", errObject);
                onChanged(createChangedData(getEventName(),errorObject));
            }catch (Exception e){
                Log.logger().error(TAG + "  UpTtsPlayerCallback onResult Exception: " + e.getMessage());
                onChanged(createChangedData(getEventName(),errorObject));
            }
        }else {
            JSONObject errorObject = new JSONObject();
            try {
                JSONObject errObject = new JSONObject();
                errObject.put("retCode", String.valueOf(errorCode));
                errObject.put("retInfo", "语音合成结果");
                errObject.put("retData", msg);
                errorObject.put("event", ON_TTS_RESULT);
                errorObject.put("data", errObject);
                onChanged(createChangedData(getEventName(),errorObject));
            }catch (Exception e){
                Log.logger().error(TAG + "  UpTtsPlayerCallback  onResult Exception: " + e.getMessage());
                onChanged(createChangedData(getEventName(),errorObject));
            }
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * Marks the action as one whose results keep arriving through onChanged after the single
     * onResult from execute.
     */
    @Override
    public boolean isListener() {
        return true;
    }

    /**
     * ON_TTS_ERR and ON_TTS_EVENT are matched against incoming maps; all three name the outgoing
     * event and equal the strings UpTtsPlayerCallback writes.
     */
    private static final String ON_TTS_ERR = "onTtsError";
    private static final String ON_TTS_EVENT = "onTtsEvent";
    private static final String ON_TTS_RESULT = "onTtsResult";
}
