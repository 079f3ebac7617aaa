/*
 * Contract for one plugin action run against a logic engine with JSON arguments and reported
 * through a LogicEngineActionCallback. It also holds the result codes and the matching Chinese
 * info texts that the callback and helper put into replies.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import org.json.JSONArray;

public interface LogicEngineAction {

    /**
     * CODE_SUCCESS is the only code for which reportResult calls success; any other code is sent
     * as an error.
     */
    public static final String CODE_SUCCESS     = "00000";
    public static final String CODE_FAILURE     = "90000";
    public static final String CODE_INVALID     = "90001";
    public static final String CODE_TIMEOUT     = "90002";
    public static final String CODE_NOT_SUPPORT = "90003";
    public static final String CODE_NO_PROVIDER = "90004";
    public static final String CODE_NOT_EXISTS  = "90005";
    public static final String CODE_UNKNOWN     = "99999";

    public static final String INFO_SUCCESS     = "操作成功";
    public static final String INFO_FAILURE     = "操作失败";
    public static final String INFO_INVALID     = "操作无效";
    public static final String INFO_TIMEOUT     = "操作超市";
    public static final String INFO_NOT_SUPPORT = "不支持的操作";
    public static final String INFO_NO_PROVIDER = "未设置引擎提供器";
    public static final String INFO_NOT_EXISTS  = "逻辑引擎不存在";
    public static final String INFO_UNKNOWN     = "未知错误";

    /**
     * An action may throw; a normal outcome is passed on through the callback.
     */
    public void execute(JSONArray args, LogicEngine logicEngine, LogicEngineActionCallback callback) throws Exception;
}
