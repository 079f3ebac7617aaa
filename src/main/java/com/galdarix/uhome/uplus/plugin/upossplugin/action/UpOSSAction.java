package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.UpOSSPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpOSSAction extends UpPluginAction {

    /**
     * Runs the OSS manager's init before the platform is attached, each time any OSS action is
     * constructed.
     */
    public UpOSSAction(PluginPlatform pluginPlatform) {
        UpOSSPluginManager.getInstance().init();
        setPluginPlatform(pluginPlatform);
    }


    protected void invokeResult(String returnCode, String returnMsg){
        invokeResult(returnCode, returnMsg, null);
    }

    protected void invokeResult(String returnCode, String returnMsg, JSONObject output){
        JSONObject jsonObject = ResultUtil.createJsonResult(returnCode, returnMsg, output);
        UpOSSPluginLog.logger().debug("JSONObject:" + jsonObject);
        onResult(jsonObject);
    }

    /**
     * Writes retCode and retInfo into the caller's object in place, then passes that same object
     * to onChanged.
     */
    protected void invokeChanged(String retCode, String retInfo, JSONObject result){
        try {
            result.put("retCode", retCode);
            result.put("retInfo", retInfo);
        }catch (JSONException e)
        {
            UpOSSPluginLog.logger().error(e.getMessage(), e);
        }
        UpOSSPluginLog.logger().debug("JSONObject:" + result);
        onChanged(result);
    }


    /**
     * Absent keys give "", while the text "null" (which optString also returns for a JSON null)
     * becomes a Java null.
     */
    protected String optString(JSONObject jsonObject, String name) {
        String value = jsonObject.optString(name, "");
        if("null".equals(value)){
            value = null;
        }
        return value;
    }
}
