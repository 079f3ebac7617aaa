/*
 * Plugin action, registered under ACTION_NAME, that starts authorization and reports its outcome
 * through the base class. execute() first registers a callback with QQMusicAuthCallBackManager and
 * only then asks the manager's AuthProvider to start, so the listener is in place before the flow
 * is launched. On success the callback's JSON becomes the data of a success result; on failure its
 * retCode is turned into a plugin error by invokeFailureResult.
 */
package com.galdarix.uhome.uplus.plugin.upqqmusicplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upqqmusicplugin.UpQMPluginManager;
import com.galdarix.uhome.uplus.plugin.upqqmusicplugin.log.UpQMPluginLog;
import com.galdarix.uhome.uplus.qqmusicauth.callback.AuthResultCallBack;
import com.galdarix.uhome.uplus.qqmusicauth.callback.QQMusicAuthCallBackManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpAuthForQQMusic extends UpQMPluginAction{

    public static final String ACTION_NAME = "qqMusicAuthForQQMusicPlugin";

    public UpAuthForQQMusic(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String jsonParam, JSONObject json, Activity activity) {
        super.execute(jsonParam, json, activity);

        UpQMPluginLog.logger().debug("UpAuthForQQMusic execute param is {}", json);

        QQMusicAuthCallBackManager.initialize();

        AuthResultCallBack callBack = (success, json1) -> {
            UpQMPluginLog.logger().debug("UpAuthForQQMusic onResult success = {}, json = {}", success, json1);
            if (success){
                invokeSuccessResult(json1);
            }else {
                try{
                    // A failure payload with no retCode throws JSONException and lands in the
                    // catch below.
                    String errCode = json1.getString("retCode");
                    invokeFailureResult(errCode);
                }catch (JSONException e){
                    UpQMPluginLog.logger().error("UpAuthForQQMusic decode json error", e);
                    // 000001 is not a key in the base class's error map, so this ends in the
                    // generic failure result.
                    invokeFailureResult("000001");
                }
            }
        };
        QQMusicAuthCallBackManager.getInstance().addCallBack(callBack);
        UpQMPluginManager.getInstance().getAuthProvider().startAuth(activity);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
