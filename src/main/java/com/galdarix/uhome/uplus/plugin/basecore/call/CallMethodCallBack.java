package com.galdarix.uhome.uplus.plugin.basecore.call;

import org.json.JSONObject;

/**
 * Answers one plugin call to its container.
 */
public interface CallMethodCallBack {

    /**
     * The action's answer: retCode, retInfo and retData, whatever its code.
     */
    void onSuccess(JSONObject content);

    /**
     * The call failed before or while the action ran.
     */
    void onError(String errorCode, String errorMessage, JSONObject defaultContent);

    /**
     * No action is registered under the name.
     */
    void notImplemented();
}
