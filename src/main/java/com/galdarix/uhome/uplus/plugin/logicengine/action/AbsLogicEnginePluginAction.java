/*
 * Base class for the logic engine plugin actions. The public execute checks the deviceId argument,
 * looks up the engine through the plugin manager's device manager, and hands the engine to the
 * subclass's execute overload. It also fixes the result codes: 000000 for success, 900000 for
 * generic failure, 900003 for illegal arguments, and 130001 when no engine exists. Unexpected
 * errors get 999999, whether they are thrown synchronously or delivered through the RxJava error
 * consumer.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.logicengine.LogicEnginePluginManager;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 远程逻辑引擎接口操作
 */
public abstract class AbsLogicEnginePluginAction extends UpPluginAction {
    /**
     * Keys understood by invokeIllegalArgument(String); each one maps to the argument name that is
     * reported back as empty.
     */
    protected static final String DEVICEID_ILLEGAL = "illegal_deviceId";
    protected static final String COMMAND_ILLEGAL = "illegal_command";
    protected static final String COMMANDS_ILLEGAL = "illegal_commands";
    protected static final String NAME_ILLEGAL = "illegal_name";

    /**
     * Event names that the attach actions' notify methods pass to createChangedData.
     */
    public static final String REPORT_LOGIC_CAUTION_EVENT = "onUplusReportLogicCaution";
    public static final String REPORT_LOGIC_CONNECTION_EVENT = "onUplusReportLogicConnection";
    public static final String REPORT_LOGIC_ATTRIBUTES_EVENT = "onUplusReportLogicAttributes";
    public static final String REPORT_LOGIC_ONLINE_STATUS_V2_EVENT = "onUplusReportLogicOnlineStateV2";
    public static final String REPORT_LOGIC_BLE_STATE_EVENT = "onUplusReportLogicBleState";
    public static final String REPORT_LOGIC_OFFLINE_CAUSE_EVENT = "onUplusReportLogicOfflineCauseChanged";

    public AbsLogicEnginePluginAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    /** 公共执行方法 */
    @Override
    public void execute(String callback, JSONObject argumentJson, Activity activity) {
        super.execute(callback, argumentJson, activity);
        LEPluginLogger.logger().info("execute action:{},arguments:{}", getAction(), argumentJson);
// 必需 deviceId
        String deviceId = JsonUtil.optString(argumentJson, "deviceId");
        // A missing or blank deviceId ends here with 900003 and the payload {"deviceId":""}.
        if (UpBaseHelper.isBlank(deviceId)) {
            invokeIllegalArgument(DEVICEID_ILLEGAL);
            return;
        }
// LogicEngine
        final LogicEngine engine = LEPluginHelper.getEngineById(
                LogicEnginePluginManager.getInstance().getUpDeviceManager(), deviceId);
        // The engine is looked up before the subclass runs, so subclasses receive a non-null
        // engine.
        if (engine == null) {
            invokeEngineObjNotExist();
            return;
        }
        // Only exceptions thrown synchronously by the subclass are caught here; errors inside its
        // RxJava chains reach throwableConsumer instead.
        try {
            execute(engine, argumentJson);// Action 的实际处理
        } catch (Exception e) {
            LEPluginLogger.logger().error("action:{}, error info:{}", getAction(), e.toString());
            onResult(createFailureResult("999999", "未知错误"));
        }
    }

    /**
     * Package-private hook that receives the engine already resolved from the argument's deviceId.
     */
    abstract void execute(LogicEngine engine, JSONObject argumentJson) throws Exception;

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData extra) {
        return ResultUtil.createJsonResult("000000", "操作成功", extra);
    }

    @Override
    protected JSONObject createFailureResult(String errorNo, String errorInfo) {
        return super.createFailureResult(errorNo, errorInfo);
    }

    /**
     * Fixed failure code and message with the caller's extra; the calculate actions pass null.
     */
    protected <ExtraData> JSONObject createFailureResult(ExtraData extra) {
        return ResultUtil.createJsonResult("900000", "操作失败", extra);
    }

    protected void invokeIllegalArgument(JSONObject argumentJson) {
        onResult(createFailureResult("900003", String.format("非法参数错误(%s)", argumentJson.toString())));
    }

    /**
     * Example: COMMAND_ILLEGAL becomes {"command":""}, which gives failure 900003 with the message
     * 非法参数错误({"command":""}).
     */
    protected void invokeIllegalArgument(String keyName) {
        String paramKey;
        switch (keyName) {
            case DEVICEID_ILLEGAL:
                paramKey = "deviceId";
                break;
            case COMMANDS_ILLEGAL:
                paramKey = "commands";
                break;
            case COMMAND_ILLEGAL:
                paramKey = "command";
                break;
            case NAME_ILLEGAL:
                paramKey = "name";
                break;
            default:
                // Unknown keys still produce a result, using the literal key "null".
                paramKey = "null";
                break;
        }
        JSONObject failParam = new JSONObject();
        try {
            failParam.put(paramKey, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        invokeIllegalArgument(failParam);
    }

    // 逻辑引擎不存在
    private void invokeEngineObjNotExist() {
        onResult(createFailureResult("130001", "逻辑引擎不存在"));
    }

    /** 错误信息回调 */
    Consumer<Throwable> throwableConsumer() {
        // Logs the full throwable but returns only its message as the extra of a 999999 result; a
        // throwable with no message gives a null extra.
        return throwable -> {
            LEPluginLogger.logger().error("error info:{}", throwable.getMessage(), throwable);
            onResult(ResultUtil.createJsonResult("999999", "未知错误", throwable.getMessage()));
        };
    }
}
