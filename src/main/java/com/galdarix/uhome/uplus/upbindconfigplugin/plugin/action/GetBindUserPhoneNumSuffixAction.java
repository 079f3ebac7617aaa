/*
 * Fetches the phone-number suffix of the user a device is bound to. execute reads an optional
 * deviceId and passes this object to the provider twice, as BindCallback and as StringCallback.
 * The suffix comes back through onStringCallback as the success result, and errors through
 * onFailure. onSuccess and onEvent are empty, so bind success and progress events produce nothing
 * here. Unlike the bind actions, no event name is checked before the call.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.StringCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess;
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;

import org.json.JSONObject;

public class GetBindUserPhoneNumSuffixAction extends UpBindConfigPluginAction implements BindCallback, StringCallback {

    public static final String ACTION_NAME = "GetBindUserPhoneNumSuffixForBindConfigPlugin";

    public GetBindUserPhoneNumSuffixAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public boolean isListener() {
        return true;
    }

    private static final String DEVICE_ID = "deviceId";

    @Override
    public void execute(String actionType, JSONObject param, Activity context) {
        super.execute(actionType, param, context);
        Log.logger().debug("GetBindUserPhoneNumSuffixAction execute param is {}", param);
        String deviceId = null;
        try {
            // deviceId stays null when the key is missing or JSON null, and any getString error is
            // swallowed.
            if (param.has(DEVICE_ID) && !param.isNull(DEVICE_ID)) {
                deviceId = param.getString(DEVICE_ID);
            }
        } catch (Exception e) {

        }
        // The same object serves as both callbacks: the first receives failures, the second
        // receives the suffix string.
        UpBindConfigPluginManager.getInstance().getBindConfigProvider().getBindUserPhoneNumSuffix(deviceId, this, this);
    }

    /**
     * 返回绑定用户手机号后缀
     *
     * @param string
     */
    @Override
    public void onStringCallback(String string) {
        Log.logger().debug("GetBindUserPhoneNumSuffixAction onStringCallback :: suffix = " + string);
        try {
            JSONObject jsonObject = new JSONObject();
            // The result has the shape {"phoneNumSuffix": value}; if string is null, org.json's
            // put removes the key, so the result is an empty object.
            jsonObject.put("phoneNumSuffix", string);
            invokeSuccessResult(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定成功回调
     *
     * @param bindSuccess
     */
    public void onSuccess(BindSuccess bindSuccess) {
    }

    /**
     * 绑定过程遇到错误回调
     *
     * @param bindFailure 绑定过程中的错误信息
     */
    public void onFailure(BindFailure bindFailure) {
        Log.logger().debug("GetBindUserPhoneNumSuffixAction onFailure :: retCode = {}, retInfo = {}", bindFailure.getRetCode(), bindFailure.getRetInfo());
        // Provider failures are returned with their code and message unchanged.
        invokeFailureResult(bindFailure.getRetCode(), bindFailure.getRetInfo());
    }

    /**
     * 绑定过程中的变化事件回调
     *
     * @param bindEvent 绑定过程中的事件类型
     */
    public void onEvent(String bindEvent) {
    }


}
