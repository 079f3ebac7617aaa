/*
 * Cordova entry point for the share plugin. It accepts one action, which parses a share object
 * from the first argument and opens the share dialog. From then on the dialog owns the callback
 * and answers it once the user acts. A bad argument gets an immediate 90100 error, and any other
 * action name gets a 90003 error.
 */
package com.galdarix.uhome.uplus.plugin.umshare;

import android.text.TextUtils;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟分享插件。
 */
public class UpSharePlugin extends CordovaPlugin {

    /**
     * Returns true for every action, including unknown ones, because each path has already
     * answered or handed off the callback.
     */
    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        UpHybridLog.logger().info("UpSharePlugin.execute(): action = {}, data = {}", action, data);
        boolean handled = false;
        // 显示分享界面
        if (TextUtils.equals(action, "showShareView")) {
            UpShare share = parseShareData(data);
            if (share == null) {
                UpShareResult result = UpShareResult.createShareResult(UpShareResult.ERROR_CODE_ARGS_FORMAT, null);
                callbackContext.error(result.toJsonObject());
            } else {
                // No result is sent here; the dialog answers the callback later, or not at all if
                // the activity is finishing.
                UpShareDialog popupWindow = new UpShareDialog(cordova, webView, share, callbackContext);
                popupWindow.show();
            }
            handled = true;
        } else {
            UpShareResult result = UpShareResult.createShareResult(UpShareResult.ERROR_CODE_NOT_SUPPORT, null);
            callbackContext.error(result.toJsonObject());
            handled = true;
        }
        return handled;
    }

    /**
     * 解析分享数据
     *
     * @param data 插件的参数, 所有字段都是必须的, 格式如下:
     *             {
     *             "url": "...",
     *             "image": "...",
     *             "title": "...",
     *             "desc": "..."
     *             }
     */
    private UpShare parseShareData(JSONArray data) {
        // Any failure, such as an empty array, a non-object first element or a missing key, is
        // caught and logged, and null is returned. The caller then reports 90100.
        UpShare share = null;
        try {
            JSONObject object = data.getJSONObject(0);
            String link = object.getString("url");
            String image = object.getString("image");
            String title = object.getString("title");
            String desc = object.getString("desc");
            share = new UpShare(link, image, title, desc);
        } catch (Exception e) {
            UpHybridLog.logger().error("UpSharePlugin.parseShareData()", e);
        }
        return share;
    }

}
