/*
 * Base for Alipay plugin actions: construction initialises the plugin manager singleton and binds
 * the platform, and the two helpers wrap a code, message and data with ResultUtil and pass the
 * result to onResult.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.UpAliPayPluginManager;

import org.json.JSONObject;

/**
 * Action基类
 */
public abstract class UpAliPayPluginAction extends UpPluginAction {
    /**
     * 构造方法
     *
     * @param platform 平台对象
     */
    public UpAliPayPluginAction(PluginPlatform platform) {
        super();
        UpAliPayPluginManager.getInstance().init();
        setPluginPlatform(platform);
    }

    public void invokeArgumentFailResult(String msg) {
        // Code 000001 marks an argument error, and the caller's detail goes inside the parentheses
        // of the message.
        JSONObject result = ResultUtil.createJsonResult("000001", "参数错误(" + msg + ")", null);
        onResult(result);
    }

    public void invokeSuccessResult(Object data) {
        JSONObject result = ResultUtil.createJsonResult("000000", "执行成功", data);
        onResult(result);
    }
}
