/*
 * Abstract base for the union-pay actions. Each construction initializes the
 * UpUnionPayPluginManager singleton before storing the platform. The two helpers send onResult a
 * JSON envelope holding code 000000 or 000001, a fixed message and the caller's data.
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.UpUnionPayPluginManager;

public abstract class UpUnionPayPluginAction extends UpPluginAction {
    public UpUnionPayPluginAction(PluginPlatform pluginPlatform) {
        super();
        UpUnionPayPluginManager.getInstance().init();
        setPluginPlatform(pluginPlatform);
    }

    public void invokeSuccessResult(Object data) {
        onResult(ResultUtil.createJsonResult("000000", "调用接口成功", data));
    }

    public void invokeFailureResult(Object data) {
        onResult(ResultUtil.createJsonResult("000001", "调用接口失败", data));
    }
}
