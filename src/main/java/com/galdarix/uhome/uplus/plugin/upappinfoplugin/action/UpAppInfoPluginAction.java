package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.model.UpAppInfoConstant;

/**
 * Base of the app info plugin's actions: makes sure the manager (and its provider) is set up and
 * builds the results with the plugin's codes.
 */
public abstract class UpAppInfoPluginAction extends UpPluginAction {

    public UpAppInfoPluginAction(PluginPlatform pluginPlatform) {
        UpAppInfoPluginManager.getInstance().init();
        setPluginPlatform(pluginPlatform);
    }

    protected void invokeSuccessResult(Object data) {
        onResult(ResultUtil.createJsonResult(UpAppInfoConstant.SUCCESS_CODE, UpAppInfoConstant.SUCCESS_INFO, data));
    }

    /**
     * 入参校验失败，提供给flutter调用; the argument text goes in parentheses.
     */
    protected void invokeIllegalEmptyResultFlutter(String error) {
        onResult(ResultUtil.createJsonResult(UpAppInfoConstant.ILLEGAL_ARGUMENT_CODE_FLUTTER,
                UpAppInfoConstant.ILLEGAL_PARAM + "(" + error + ")", null));
    }
}
