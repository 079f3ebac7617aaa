package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.NebulaHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpSigner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * getSpecialSignForSignRequest: the signature signRequestForSignRequest would put on a request,
 * for a page that sends the request itself. The arguments are that action's ("url", "body",
 * "signType", "headers" with appId/appKey/timestamp); the answer carries "sign" and the
 * "timestamp" it was made with. The signing is the plugin's own (UpSignRequestHelper).
 */
public class UpGetSpecialSignRequestAction extends UpSignRequestPluginAction {

    public static final String ACTION = "getSpecialSignForSignRequest";

    public UpGetSpecialSignRequestAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);
        Log.logger().info("module: {},H5 {},param:{}", getClass().getSimpleName(), this, params);
        String url = NebulaHelper.optString(params, "url");
        if (UpBaseHelper.isBlank(url)) {
            invokeArgumentFailResult(String.valueOf(params));
            return;
        }
        String signType = NebulaHelper.optString(params, "signType");
        // As signRequestForSignRequest: anything but exactly "SHA256" signs with MD5.
        if (!"SHA256".equals(signType)) {
            signType = "MD5";
        }
        String body = NebulaHelper.optString(params, "body");
        // A request without a body is signed over an empty one.
        if (body == null) {
            body = "";
        }
        Map<String, String> headers = UpSignRequestHelper.convertToMap(NebulaHelper.optJsonObject(params, "headers"));
        // The timestamp is fixed here, so the page sends the same one it gets back.
        String timestamp = UpSignRequestHelper.fixTimestamp(UpSignRequestHelper.getTimestamp(activity, headers));
        String appKey = UpSignRequestHelper.getAppKey(activity, headers);
        if (UpBaseHelper.isBlank(appKey)) {
            appKey = AppUtils.getAppKey(activity);
        }
        UpSigner upSigner = new UpSigner();
        upSigner.setAppId(UpSignRequestHelper.getAppId(activity, headers));
        upSigner.setAppKey(appKey);
        upSigner.setBody(body);
        upSigner.setUrl(UpSignRequestHelper.getSignUrl(url));
        upSigner.setSignType(signType);
        upSigner.setTimestamp(timestamp);
        UpSignRequestHelper.getUpSignature(upSigner, this, result -> {
            if (!result.isSuccessful()) {
                invokeFailResult("执行失败", result.getExtraData());
                return;
            }
            JSONObject data = new JSONObject();
            try {
                data.put("sign", result.getExtraData());
                data.put("timestamp", timestamp);
            } catch (JSONException e) {
                Log.logger().error("getSpecialSign:" + e.getMessage());
            }
            onResult(createSuccessResult(data));
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
