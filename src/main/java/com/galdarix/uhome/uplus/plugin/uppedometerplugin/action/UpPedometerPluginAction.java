/*
 * Base class for pedometer actions. It stores the calling platform and turns any payload into the
 * plugin's standard success reply. ResultUtil builds that reply with the shared success code and
 * message, and it is passed to onResult.
 */
package com.galdarix.uhome.uplus.plugin.uppedometerplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.uppedometerplugin.model.UpPedometerErrConstant;

/**
 * 计步器模块插件统一入口
 */
public abstract class UpPedometerPluginAction extends UpPluginAction {

    public UpPedometerPluginAction(PluginPlatform platform) {
        setPluginPlatform(platform);
    }

    /**
     * Every success from this plugin carries code "000000" and the same message, whatever the
     * action.
     */
    public void invokeSuccessResult(Object result) {
        onResult(ResultUtil.createJsonResult(UpPedometerErrConstant.SUCCESS_CODE, UpPedometerErrConstant.SUCCESS_INFO, result));
    }
}
