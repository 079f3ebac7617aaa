/*
 * Base class for location actions. The constructor initialises the location plugin manager and
 * attaches the platform. The helpers report fixed outcomes: "000000" success with data; "160002"
 * when phone location is off; "160001" when permission fails; "000001" when positioning fails. All
 * failure results carry null data.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.UpLocationPluginManager;

import org.json.JSONObject;

public abstract class UpLocationPluginAction extends UpPluginAction {
    public UpLocationPluginAction(PluginPlatform pluginPlatform) {
        UpLocationPluginManager.getInstance().init();
        setPluginPlatform(pluginPlatform);
    }

    protected void invokeSuccessResult(JSONObject jsonObject) {
        onResult(ResultUtil.createJsonResult("000000", "定位成功", jsonObject));
    }

    protected void invokeGpsNotEnabledResult() {

        onResult(ResultUtil.createJsonResult("160002", "手机定位未开启", null));
    }

    protected void invokeNoPermissionResult() {
        onResult(ResultUtil.createJsonResult("160001", "获取定位权限失败", null));
    }


    protected void invokePositionFailResult() {
        onResult(ResultUtil.createJsonResult("000001", "定位失败", null));
    }
}
