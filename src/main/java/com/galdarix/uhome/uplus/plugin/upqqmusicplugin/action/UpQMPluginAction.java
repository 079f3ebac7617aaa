/*
 * Base class for this plugin's actions that builds each reply with ResultUtil.createJsonResult and
 * hands it to onResult. The constructor attaches the PluginPlatform and fills a table that turns
 * error codes from the auth flow into plugin error codes and messages; several incoming codes
 * share one plugin code. Subclasses call invokeSuccessResult or invokeFailureResult instead of
 * building results themselves.
 */
package com.galdarix.uhome.uplus.plugin.upqqmusicplugin.action;

import android.util.Pair;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upqqmusicplugin.log.UpQMPluginLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class UpQMPluginAction extends UpPluginAction {

    /**
     * Keyed by the error code received from the auth flow; each value pairs the plugin error code
     * with its message. Filled once per instance in the constructor.
     */
    private final Map<String, Pair<String, String>> errorMap = new HashMap<>();

    public UpQMPluginAction(PluginPlatform pluginPlatform){
        setPluginPlatform(pluginPlatform);
        errorMap.put("240000", new Pair<>("1100001","未安装QQ音乐"));
        errorMap.put("240001", new Pair<>("000001","操作失败"));
        errorMap.put("240002", new Pair<>("000001","操作失败"));
        errorMap.put("240003", new Pair<>("1100002","拉起qq音乐，但QQ音乐处于未登录状态"));
        errorMap.put("240009", new Pair<>("1100002","拉起qq音乐，但QQ音乐处于未登录状态"));
        errorMap.put("240010", new Pair<>("1100002","拉起qq音乐，但QQ音乐处于未登录状态"));
        errorMap.put("240004", new Pair<>("1100004","授权取消"));
        errorMap.put("240005", new Pair<>("1100003","授权失败"));
        errorMap.put("240006", new Pair<>("1100003","授权失败"));
        errorMap.put("240007", new Pair<>("1100003","授权失败"));
        errorMap.put("240008", new Pair<>("1100003","授权失败"));
    }

    protected void invokeSuccessResult(Object obj){
        // Success is always reported as 000000 with its message, with obj as the result data.
        onResult(ResultUtil.createJsonResult("000000", "执行成功", obj));
    }

    protected void invokeFailureResult(String errCode){
        Pair<String,String> errPair = errorMap.get(errCode);
        JSONObject json;
        // A code missing from the map, including null, falls back to 000001 with the generic
        // failure message, the same pair mapped for 240001 and 240002. For example 240004 yields
        // 1100004, while 999999 yields 000001.
        if (errPair == null){
            UpQMPluginLog.logger().debug("invokeFailureResult no errPair match errCode errCode = {} errMap = {}", errCode, errorMap);
            //默认的错误信息
            json = ResultUtil.createJsonResult("000001", "操作失败", null);
        }else {
            json = ResultUtil.createJsonResult(errPair.first, errPair.second, null);
        }
        onResult(json);
    }



}
