package com.galdarix.uhome.uplus.plugin.basecore.utils;

import org.json.JSONObject;

/**
 * Builds the result every plugin action answers with: retCode, retInfo and retData.
 */
public class ResultUtil {

    public static final String KEY_RET_CODE = "retCode";
    public static final String KEY_RET_INFO = "retInfo";
    public static final String KEY_RET_DATA = "retData";

    /**
     * A null extraData is sent as "", so the key is always there. Other values (JSON objects and
     * arrays, text, numbers, booleans) are put as they are;
     * lists and maps become JSON arrays and objects.
     */
    public static <ExtraData> JSONObject createJsonResult(String retCode, String retInfo, ExtraData extraData) {
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_RET_CODE, retCode == null ? UpPluginErrors.ExtraCode.UNKNOWN : retCode);
            result.put(KEY_RET_INFO, retInfo == null ? "" : retInfo);
            Object retData = extraData == null ? null : JSONObject.wrap(extraData);
            result.put(KEY_RET_DATA, extraData == null ? "" : retData == null ? extraData : retData);
        } catch (Exception e) {
            Log.logger().warn("createJsonResult error", e);
        }
        return result;
    }
}
