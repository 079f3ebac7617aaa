/*
 * Base class for signed-request plugin actions. It builds JSON replies for the H5 page with
 * retCode "000000" for success or "000001" for failure, and sends them through the inherited
 * onResult. handleException turns any Throwable into one such reply. A flag on
 * UpSignRequestPluginManager decides whether the reply data is wrapped with an HTTP status code.
 * The remaining helpers build UpBaseResult and HttpCodeResult objects, with the same codes, for
 * native callbacks.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestPluginManager;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.HttpCodeException;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.HttpCodeResult;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpNebulaException;

import org.json.JSONObject;

public abstract class UpSignRequestPluginAction extends UpPluginAction {

    /**
     * The platform is stored through the inherited setter, so subclasses can use it as soon as the
     * constructor returns.
     */
    public UpSignRequestPluginAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    @Override
    public <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        // Overrides the parent's success JSON so that this plugin's replies use the "000000" code
        // and its fixed message.
        return ResultUtil.createJsonResult("000000", "执行成功", extraData);
    }

    public void invokeSuccessResult(String retInfo, Object extraData) {
        onResult(ResultUtil.createJsonResult("000000", retInfo, extraData));
    }

    public void invokeFailResult(String retInfo, Object extraData) {
        // Failure replies carry the caller's message, so only retCode "000001" tells them apart
        // from success replies.
        onResult(ResultUtil.createJsonResult("000001", retInfo, extraData));
    }

    public void invokeArgumentFailResult(String retInfo) {
        // Wraps the detail in the fixed prefix, so "deviceId" becomes "参数错误(deviceId)", and sends
        // null extra data.
        onResult(ResultUtil.createJsonResult("000001", "参数错误(" + retInfo + ")", null));
    }

    /**
     * 处理各种异常情况,处理完毕后，通过onResult返回给h5
     * @param methodName
     * @param throwable
     */
    public void handleException(String methodName, Throwable throwable) {
        // Only the message is logged, not the stack trace.
        Log.logger().info("H5 {},exception:{}", methodName, throwable.getMessage());
        // With the flag set, every reply data object gets an HTTP status. Otherwise the plain
        // branches below are used.
        if(UpSignRequestPluginManager.getInstance().isReturnHttpErrorCodeWhenRequestFail()) {
            handleHttpException(throwable);
        } else {
            if (throwable instanceof UpNebulaException) {
                UpNebulaException e = (UpNebulaException) throwable;
                // The exception's own code, info and data pass through unchanged.
                onResult(ResultUtil.createJsonResult(e.getRetCode(), e.getRetInfo(), e.getRetData()));
            } else {
                // Any other throwable becomes a generic failure whose extra data is its message,
                // which may be null.
                onResult(ResultUtil.createJsonResult("000001", "执行失败", throwable.getMessage()));
            }
        }
    }

    // 带http错误码的异常处理流程
    private void handleHttpException(Throwable throwable) {
        if (throwable instanceof HttpCodeException) {
            HttpCodeException httpCodeException = (HttpCodeException) throwable;
            int httpCode = httpCodeException.getHttpCode();
            String retCode = httpCodeException.getRetCode();
            String retInfo = httpCodeException.getRetInfo();
            // String.valueOf turns null data into the text "null" before it is wrapped with the
            // exception's real HTTP status.
            JSONObject retData = UpSignRequestHelper.getHttpCodeResponseJSONObject(httpCode, String.valueOf(httpCodeException.getRetData()));
            Log.logger().info("handleHttpException HttpCodeException httpCode=" + httpCode + ",retCode=" + retCode+ ",retInfo=" + retInfo+ ",retData=" + retData);
            onResult(ResultUtil.createJsonResult(retCode, retInfo, retData));
        } else if (throwable instanceof UpNebulaException) {
            // 插件内部的异常，统一处理成http错误码480
            UpNebulaException e = (UpNebulaException) throwable;
            String retCode = e.getRetCode();
            String retInfo = e.getRetInfo();
            // 返回给h5的数据包装成jsonObject
            JSONObject retData = UpSignRequestHelper.getHttpCodeResponseJSONObject(480, String.valueOf(e.getRetData()));
            Log.logger().info("handleHttpException UpNebulaException retCode=" + retCode + ",retInfo=" + retInfo+ ",retData=" + retData);
            onResult(ResultUtil.createJsonResult(retCode, retInfo, retData));
        } else {
            // Every other throwable is also reported as status 480, using the fixed failure code
            // and its message.
            JSONObject retData = UpSignRequestHelper.getHttpCodeResponseJSONObject(480, throwable.getMessage());
            Log.logger().info("handleHttpException else retCode=000001,retInfo=执行失败,retData=" + retData);
            onResult(ResultUtil.createJsonResult("000001", "执行失败", retData));
        }
    }

    public <ExtraData> void invokeCallback(UpBaseResult<String> result, UpBaseCallback<String> requestCallback) {
        // A null callback is skipped without error, so the result is dropped.
        if (requestCallback != null) {
            requestCallback.onResult(result);
        }
    }

    public UpBaseResult<String> createBaseFailureResult(String content) {
        // The content string rides along as the result data, so callers can pass detail back.
        return createResult(UpBaseCode.FAILURE, content, "000001", "执行失败");
    }

    public <ExtraData> UpBaseResult<ExtraData> createResult(UpBaseCode baseCode, Object content, String retCode, String retInfo) {
        return new UpBaseResult(baseCode, content, retCode, retInfo);
    }

    public <ExtraData> UpBaseResult<ExtraData> createBaseSuccessResult(ExtraData extraData) {
        return new UpBaseResult<ExtraData>(UpBaseCode.SUCCESS, extraData, "000000", "执行成功");
    }

    /**
     * The HTTP variants add the status in front of the same code and message pairs as the plain
     * results.
     */
    public HttpCodeResult<String> createHttpFailureResult(int httpCode, String content) {
        return new HttpCodeResult<String>(httpCode, UpBaseCode.FAILURE, content, "000001", "执行失败");
    }

    public <ExtraData> HttpCodeResult<ExtraData> createHttpSuccessResult(int httpCode, ExtraData extraData) {
        return new HttpCodeResult<ExtraData>(httpCode, UpBaseCode.SUCCESS, extraData, "000000", "执行成功");
    }
}
