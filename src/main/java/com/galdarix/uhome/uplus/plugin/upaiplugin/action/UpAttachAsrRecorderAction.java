/*
 * Hooks a listener into the shared AiManager so that speech-recognition callbacks reach the plugin
 * caller as change events. execute first checks that a recorder is registered, then installs a
 * callback that routes each data map by its "event" key to one of four builders. Each builder
 * wraps the payload differently for Flutter and for other platforms, then pushes it with
 * onChanged. Only after the callback is in place does it mark ASR as attached and answer the call
 * once with a success result.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpAttachAsrRecorderAction extends UpAiPluginAction {

    public static final String ACTION = "attachAsrRecorderForAi";
    private static final String TAG = UpAttachAsrRecorderAction.class.getSimpleName();
    /**
     * These four names are matched against the "event" entry of incoming data maps and are echoed
     * back as the "event" field of each emitted object.
     */
    private static final String ON_ASR_EVENT = "onAsrEvent";
    private static final String ON_ASR_RESULT = "onAsrResult";
    private static final String ON_ASR_ERR = "onAsrError";
    private static final String ON_ASR_VOLUME = "onAsrVolume";


    public UpAttachAsrRecorderAction(PluginPlatform plugin) {
        super(plugin);
    }

    @Override
    public void execute(String params, JSONObject object, Activity activity) {
        super.execute(params, object, activity);

        String eventNameTemp = getEventName();
        Log.logger().info(TAG + "  UpAttachAsrRecorderAction eventNameTemp:" + eventNameTemp);
        // check register asr first
        if (AiManager.getInstance().getAsrRecorder() == null) {
            // Without a recorder, nothing is attached and the call ends with a failure result.
            Log.logger().error(TAG + "  fail to attachAsrRecorder, iAsrRecorder is null");
            invokeFailResult("录音机为null");
            return;
        }

        // The callback captures this action, so later events are emitted through this action's
        // event name.
        AiManager.getInstance().setAttachAsrDataCallBack(new AiManager.AttachAsrDataCallBack() {
            @Override
            public void onAttachAsrDataChanged(Map dataMap) {
                String eventType = (String) dataMap.get("event");
                switch (eventType) {
                    case ON_ASR_EVENT:
                        int status = (int) dataMap.get("status");
                        int params = (int) dataMap.get("param");
                        dealOnEventData(status, params);
                        break;
                    case ON_ASR_RESULT:
                        int errorCode = (int) dataMap.get("errorCode");
                        String msgResult = (String) dataMap.get("msg");
                        dealOnResultData(errorCode, msgResult);
                        break;
                    case ON_ASR_ERR:
                        int errorCode1 = (int) dataMap.get("errorCode");
                        String errMsg = (String) dataMap.get("errMsg");
                        dealOnErrData(errorCode1, errMsg);
                        break;
                    // The volume case shares the default branch, so any event name not listed
                    // above is read as a volume reading with a "volume" entry.
                    case ON_ASR_VOLUME:
                    default:
                        double volume = (double) dataMap.get("volume");
                        dealOnVolumeData(volume);
                        break;
                }
            }
        });

        // The attached flag is set only after the callback is installed, so it is never true while
        // no handler exists.
        AiManager.getInstance().setAsrAttached(true);
        onResult(createSuccessResult(null));
    }

    /**
     * Maps the raw SDK code through UpPluginResult to a standard code and text. Flutter gets only
     * those two values. Other platforms get retCode/retInfo from the standard values plus rawData
     * holding the raw code and the SDK's own message.
     */
    private void dealOnErrData(int i, String errMsg) {
        String errCode = UpPluginResult.geStdErrCode(i);
        String msg = UpPluginResult.geStdErrInfo(i);
        Log.logger().error(TAG + "  UpAsrRecorderCallback onError: " + msg);
        JSONObject jsonObject = new JSONObject();
        try {
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                JSONObject dataObj = new JSONObject();
                dataObj.put("errCode", errCode);
                dataObj.put("errMsg", msg);
                jsonObject.put("event", ON_ASR_ERR);
                jsonObject.put("data", dataObj);
            } else {
                JSONObject data = new JSONObject();
                JSONObject retData = new JSONObject();
                JSONObject errorData = new JSONObject();
                errorData.put("errCode", i);
                errorData.put("errMsg", errMsg);
                retData.put("rawData", errorData);
                data.put("retCode", errCode);
                data.put("retInfo", msg);
                data.put("retData", retData);
                jsonObject.put("event", ON_ASR_ERR);
                jsonObject.put("data", data);
            }
            // On any exception the catch still emits jsonObject, possibly partly built, so the
            // listener gets an event for every callback.
            onChanged(createChangedData(getEventName(), jsonObject));
        } catch (Exception e) {
            Log.logger().error(TAG + "  UpAsrRecorderCallback onError Exception: " + e.getMessage());
            onChanged(createChangedData(getEventName(), jsonObject));
        }
    }

    /**
     * Flutter receives the raw code and message unchanged. Other platforms go through
     * buildNebulaResultData, which looks only at the message text and ignores errorCode.
     */
    private void dealOnResultData(int errorCode, String msg) {
        Log.logger().error(TAG + "  UpAsrRecorderCallback onResult errorCode: " + errorCode + " msg:" + msg);
        if (getPluginPlatform() == PluginPlatform.Flutter) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("errCode", errorCode);
                dataObj.put("resultMessage", msg);
                jsonObject.put("event", ON_ASR_RESULT);
                jsonObject.put("data", dataObj);
                onChanged(createChangedData(getEventName(), jsonObject));
            } catch (Exception e) {
                Log.logger().error(TAG + "  UpAsrRecorderCallback Exception: " + e.getMessage());
                onChanged(createChangedData(getEventName(), jsonObject));
            }
        } else {
            buildNebulaResultData(msg);
        }
    }

    /**
     * Non-Flutter events always report success "000000"; the SDK status and param are nested under
     * retData.rawData.
     */
    private void dealOnEventData(int status, int params) {
        JSONObject jsonObject = new JSONObject();
        Log.logger().error(TAG + "  UpAsrRecorderCallback onEvent status: " + status + " param:" + params);
        try {
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                JSONObject dataObj = new JSONObject();
                dataObj.put("statusCode", status);
                dataObj.put("paramCode", params);
                jsonObject.put("event", ON_ASR_EVENT);
                jsonObject.put("data", dataObj);
            } else {
                JSONObject data = new JSONObject();
                JSONObject retData = new JSONObject();
                JSONObject eventJsonObject = new JSONObject();
                eventJsonObject.put("statusCode", status);
                eventJsonObject.put("paramCode", params);
                retData.put("rawData", eventJsonObject);
                data.put("retCode", "000000");
                data.put("retInfo", "AsrEvent事件触发");
                data.put("retData", retData);
                jsonObject.put("event", ON_ASR_EVENT);
                jsonObject.put("data", data);
            }
            onChanged(createChangedData(getEventName(), jsonObject));
        } catch (Exception e) {
            Log.logger().error(TAG + "  UpAsrRecorderCallback onEvent Exception: " + e.getMessage());
            onChanged(createChangedData(getEventName(), jsonObject));
        }
    }

    /**
     * For non-Flutter callers, retData is the bare volume number rather than an object, unlike the
     * other event types.
     */
    private void dealOnVolumeData(double volume) {
        JSONObject jsonObject = new JSONObject();
        Log.logger().error(TAG + "  UpAsrRecorderCallback onVolume volume: " + volume);
        try {
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                JSONObject dataObj = new JSONObject();
                dataObj.put("volume", volume);
                jsonObject.put("event", ON_ASR_VOLUME);
                jsonObject.put("data", dataObj);
            } else {
                JSONObject data = new JSONObject();
                data.put("retCode", "000000");
                data.put("retInfo", "实时音量");
                data.put("retData", volume);
                jsonObject.put("event", ON_ASR_VOLUME);
                jsonObject.put("data", data);
            }
            onChanged(createChangedData(getEventName(), jsonObject));
        } catch (Exception e) {
            Log.logger().error(TAG + "  UpAsrRecorderCallback onVolume Exception: " + e.getMessage());
            onChanged(createChangedData(getEventName(), jsonObject));
        }
    }


    /**
     * Turns the SDK's result text into a success or failure envelope for non-Flutter callers. For
     * example, {"retCode":"00000","data":{"asrResult":[{"recogniationText":"hi"}]}} yields retCode
     * "000000" with retData {recogniationText:"hi", rawData:<parsed msg>}.
     */
    private void buildNebulaResultData(String msg){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject msgJson = null;
            if (!TextUtils.isEmpty(msg)) {
                // Text that is not valid JSON leaves msgJson null, so the failure envelope is
                // emitted.
                try {
                    msgJson = new JSONObject(msg);
                } catch (JSONException e) {
                    Log.logger().error(TAG + "  UpAsrRecorderCallback onResult invalid msg: " + e.getMessage());
                }
                // If data is non-empty but has no asrResult, the failure envelope is emitted.
                if (msgJson != null && "00000".equals(msgJson.optString("retCode", null)) && msgJson.optJSONObject("data") != null && msgJson.optJSONObject("data").length() != 0 && msgJson.optJSONObject("data").optJSONArray("asrResult") != null && msgJson.optJSONObject("data").optJSONArray("asrResult").length() != 0) {
                    // Only the first asrResult entry is read. A missing text gives null, and
                    // org.json drops a key put with null. A first entry that is not an object
                    // throws, and the outer catch emits the unfinished jsonObject.
                    String recogniationText = ((JSONObject) msgJson.optJSONObject("data").getJSONArray("asrResult").get(0)).optString("recogniationText", null);
                    JSONObject data = new JSONObject();
                    JSONObject retData = new JSONObject();
                    retData.put("recogniationText", recogniationText);
                    retData.put("rawData", msgJson);
                    data.put("retCode", "000000");
                    data.put("retInfo", "语音识别成功");
                    data.put("retData", retData);
                    jsonObject.put("event", ON_ASR_RESULT);
                    jsonObject.put("data", data);
                    onChanged(createChangedData(getEventName(), jsonObject));
                    return;
                }
            }
            JSONObject data = new JSONObject();
            JSONObject retData = new JSONObject();
            // msgJson is still null when msg was empty or not valid JSON, so rawData is then absent.
            retData.put("rawData", msgJson);
            data.put("retCode", "000001");
            data.put("retInfo", "语音识别失败");
            data.put("retData", retData);
            jsonObject.put("event", ON_ASR_RESULT);
            jsonObject.put("data", data);
            onChanged(createChangedData(getEventName(), jsonObject));
        } catch (Exception e) {
            // An exception here emits jsonObject as it stands, which may lack both "event" and
            // "data".
            Log.logger().error(TAG + "  UpAsrRecorderCallback onResult Exception: " + e.getMessage());
            onChanged(createChangedData(getEventName(), jsonObject));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * Marks this action as a listener: execute answers once with onResult, and later events arrive
     * through onChanged.
     */
    @Override
    public boolean isListener() {
        return true;
    }
}
