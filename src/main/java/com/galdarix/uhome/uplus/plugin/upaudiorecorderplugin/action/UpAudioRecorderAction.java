/*
 * Base for audio recorder actions: the constructor initialises the recorder plugin manager and
 * binds the platform, and both invokeResult forms end in the three-argument one, which builds the
 * JSON with ResultUtil, logs it at debug level and passes it to onResult.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log.UpAudioRecorderLog;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.UpAudioRecorderPluginManager;

import org.json.JSONObject;

public abstract class UpAudioRecorderAction extends UpPluginAction {

    public UpAudioRecorderAction(PluginPlatform platform) {
        super();
        UpAudioRecorderPluginManager.getInstance().init();
        setPluginPlatform(platform);
    }

    /**
     * Shorthand for a result with a null data payload.
     */
    protected void invokeResult(String code, String msg) {
        invokeResult(code, msg, null);
    }

    protected void invokeResult(String retCode, String retInfo, JSONObject data) {
        JSONObject result = ResultUtil.createJsonResult(retCode, retInfo, data);
        UpAudioRecorderLog.logger().debug("JSONObject:" + result);
        onResult(result);
    }
}
