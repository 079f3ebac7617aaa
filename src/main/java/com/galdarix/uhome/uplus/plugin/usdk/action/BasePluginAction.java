/*
 * Shared base for the uSDK plugin actions. The platform entry point logs each call and runs the
 * subclass's two-argument execute. It turns anything that call throws into exactly one failure
 * result. The class also holds the common result formats: success code "000000", parameter
 * failures whose code depends on the platform, and execution failures with "000001". It also
 * serializes listener payloads into changed-data events named after the action's event.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import android.app.Activity;

import com.galdarix.library.json.JSON;
import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public abstract class BasePluginAction extends UpPluginAction {
    /**
     * One static logger is shared by all actions of this plugin under the "USDKPlugin" name.
     */
    static Logger log = UpLoggerManager.getInstance().createLogger("USDKPlugin");

    /**
     * Argument key that every device-scoped action reads the target device id from.
     */
    static final String DEVICE_ID = "deviceId";

    public BasePluginAction(PluginPlatform pluginPlatform){
        setPluginPlatform(pluginPlatform);
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData result) {
        return ResultUtil.createJsonResult("000000", "执行成功", result);
    }

    @Override
    protected JSONObject createFailureResult(String code, String message) {
        return ResultUtil.createJsonResult(code, message, null);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        // The superclass runs first, then logging, then the subclass. Only exceptions thrown
        // synchronously are caught here. Failures in later SDK callbacks must report themselves
        // through the invoke*FailureResult methods.
        super.execute(action, args, activity);
        log.debug("execute action:{}, arguments:{}", getAction(), args);
        try {
            execute(action, args);
        } catch (Exception e) {
            handleException(e);
        }
    }

    public abstract void execute(String action, JSONObject args);

    private void handleException(Exception e) {
        // This is an exact class match on the plugin's own IllegalArgumentException, so a subclass
        // of it would get the generic exception path instead.
        if (e.getClass() == IllegalArgumentException.class) {
            invokeParameterFailureResult(((IllegalArgumentException) e).getArgs());
        } else {
            invokeExceptionFailureResult(e);
        }
    }

    protected boolean isOrderTypeInRange(String orderType) {
        // Accepts only the strings "0" and "1". Null or anything else gives false.
        return "0".equals(orderType) || "1".equals(orderType);
    }

    protected void invokeParameterFailureResult(JSONObject args) {
        // Flutter callers get code "900003" and other platforms "000001". The message embeds the
        // rejected arguments as JSON.
        onResult(createFailureResult(getPluginPlatform() == PluginPlatform.Flutter
                ? "900003" : "000001",
                String.format("参数无效(%s)", args.toString())));
    }

    protected void invokeExecuteFailureResult(Object msg) {
        // String.valueOf makes a null message print as "null" instead of throwing.
        onResult(createFailureResult("000001", String.format("执行失败(%s)", String.valueOf(msg))));
    }

    protected void invokeExceptionFailureResult(Exception e) {
        // An ApiException supplies its own code and message. Any other exception falls back to
        // "000001" with the exception's message.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            onResult(createFailureResult(apiException.getCode(), apiException.getMessage()));
        } else {
            invokeExecuteFailureResult(e.getMessage());
        }
    }

    protected void result() {
        result(null);
    }

    /**
     * Non-null results go through the JSON library and back into a JSONObject, and null becomes an
     * empty object. If the output is not a JSON object, for example a list, JSONException produces
     * a failure result.
     */
    protected void result(Object result) {
        try {
            if (result != null) {
                String jsonList = JSON.toJSONString(result);
                onResult(createSuccessResult(new JSONObject(jsonList)));
            } else {
                onResult(createSuccessResult(new JSONObject()));
            }
        } catch (JSONException e) {
            invokeExceptionFailureResult(e);
        }
    }

    /**
     * Strings are taken as ready JSON text and other objects are serialized. Any error is logged
     * and swallowed, so SDK listener callbacks never see an exception.
     */
    protected void onChangedData(Object data) {
        try {
            JSONObject result;
            if (data instanceof String) {
                result = new JSONObject((String) data);
            } else {
                result = new JSONObject(JSON.toJSONString(data));
            }
            log.debug("FOTA onChangedData = {}", JSON.toJSONString(data));
            onChanged(createChangedData(getEventName(), result));
        } catch (Exception e) {
            log.error("onChanged send error!", e);
        }
    }
}
