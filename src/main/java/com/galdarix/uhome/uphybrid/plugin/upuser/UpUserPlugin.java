/*
 * Exposes the logged-in user's data and the app's identity to a Cordova web page, and signs
 * request payloads for it. Cordova sends each call to execute, which picks getUserInfo or
 * getSignInfo by action name and returns the JSON reply through the callback. User fields come
 * from an IUpUserProxy that the host must install through the Manager returned by getManager
 * before pluginInitialize runs. The app id, key and version come from AppInfoProvider, which
 * pluginInitialize sets up. Both replies share the shape {data, retCode, retInfo}.
 */
package com.galdarix.uhome.uphybrid.plugin.upuser;

import android.content.Context;

import com.galdarix.uhome.upbase.app.AppInfo;
import com.galdarix.uhome.upbase.app.AppInfoProvider;
import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;
import com.galdarix.uhome.uphybrid.util.LOG;
import com.galdarix.uhome.uphybrid.util.Utils;
import com.galdarix.uhome.uplus.plugin.user.UpUser;

import junit.framework.Assert;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This plugin is mainly used to provide the user information and application information for the web page.
 */
public class UpUserPlugin extends CordovaPlugin implements UplusPlugin {

    /**
     * Action names the web page passes to execute; any other action is declined.
     */
    private static final String ACTION_GET_USER_INFO = "getUserInfo";
    private static final String ACTION_GET_SIGNCODE = "getSignCode";
    /**
     * retCode and retInfo values put into the reply envelope.
     */
    private static final String CODE_SUCCESS = "00000";
    private static final String CODE_FAILED = "00001";
    private static final String INFO_SUCCESS = "操作成功";
    private Context context;
    /**
     * Set only through Manager.setUpUserProxy and read on every execute, so it must be set before
     * the page makes its first call.
     */
    private IUpUserProxy upUserProxy;
    private Manager manager = new Manager();

    public UpUserPlugin(Context context) {
        // Keeps the application context rather than the context passed in, so the plugin does not
        // hold on to a shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void pluginInitialize() {
        // Fails with an assertion error if the Manager was not given a proxy first, so the plugin
        // must be configured before Cordova initializes it. AppInfoProvider is set up here because
        // both reply builders call AppInfoProvider.getInstance().
        Assert.assertNotNull("upUserProxy == null. You should set the proxy when enabling the UP_USER feature.", upUserProxy);
        AppInfoProvider.initialize(context);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LOG.logger().info("UpUserPlugin.execute() called with : action = [{}], args = [{}], callbackContext = [{}]", action, args, callbackContext);

        upUserProxy.getUpUser();

        // getSignCode expects args[0] to be an object holding data and timestamp;
        // args.getJSONObject(0) throws JSONException if that element is absent or is not an
        // object.
        if (action.equals(ACTION_GET_USER_INFO)) {
            JSONObject result = getUserInfo();
            callbackContext.success(result);
        } else if (action.equals(ACTION_GET_SIGNCODE)) {
            JSONObject jsonObject = args.getJSONObject(0);
            JSONObject result = getSignInfo(jsonObject);
            callbackContext.success(result);
        } else {
            // Returning false tells Cordova the action is not handled, and no callback is sent.
            return false;
        }

        return true;
    }

    private JSONObject getUserInfo() throws JSONException {
        // The proxy is asked on each call, so the page sees the current login state and not a
        // stored copy.
        UpUser upUser = upUserProxy.getUpUser();
        AppInfo appInfo = AppInfoProvider.getInstance().getAppInfo();

        JSONObject jsonObjectInner = new JSONObject();
        jsonObjectInner.put("success", upUser.isSuccess());
        jsonObjectInner.put("isLogin", upUser.isLogin());
        jsonObjectInner.put("userId", upUser.getUserId());
        jsonObjectInner.put("appId",appInfo.getAppId());
        jsonObjectInner.put("appKey", appInfo.getAppKey());
        jsonObjectInner.put("appVersion", appInfo.getVersionName());
        jsonObjectInner.put("accessToken", upUser.getAccessToken());
        jsonObjectInner.put("appName", upUser.getAppName());
        jsonObjectInner.put("phoneNumber", upUser.getPhoneNumber());
        jsonObjectInner.put("clientId", upUser.getClientId());
        jsonObjectInner.put("sdToken", upUser.getSdToken());
        jsonObjectInner.put("coSessionId", upUser.getCoSessionId());
        jsonObjectInner.put("offUserId", upUser.getOffUserId());
        jsonObjectInner.put("lat", upUser.getLat());
        jsonObjectInner.put("lng", upUser.getLng());

        JSONObject jsonObjectOuter = new JSONObject();
        jsonObjectOuter.put("data", jsonObjectInner);
        jsonObjectOuter.put("retCode", CODE_SUCCESS);
        jsonObjectOuter.put("retInfo", INFO_SUCCESS);
        return jsonObjectOuter;
    }


    private JSONObject getSignInfo(JSONObject jsonObject) throws JSONException {
        // Removes every space, tab, CR and LF, so formatting differences in the payload don't
        // change the signature. A missing data key gives an empty string, not null.
        String source = jsonObject.optString("data").replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
        AppInfo appInfo = AppInfoProvider.getInstance().getAppInfo();

        String timestamp = jsonObject.optString("timestamp");
        // The signed string is the cleaned data, then appId, then appKey, then timestamp. For
        // example, data '{ "a": 1 }' with timestamp "42" becomes '{"a":1}' followed by the app id,
        // the app key and "42", and is then hashed to 32 lowercase hex characters.
        StringBuilder stringBuilder = new StringBuilder(source);
        stringBuilder.append(appInfo.getAppId());
        stringBuilder.append(appInfo.getAppKey());
        stringBuilder.append(timestamp);
        String signValue = Utils.getSignValue(stringBuilder.toString());

        JSONObject jsonObjectOuter = new JSONObject();
        JSONObject jsonObjectInner = new JSONObject();
        jsonObjectInner.put("sign", signValue);
        jsonObjectOuter.put("retCode", CODE_SUCCESS);
        jsonObjectOuter.put("retInfo", INFO_SUCCESS);
        jsonObjectOuter.put("data", jsonObjectInner);
        return jsonObjectOuter;
    }


    @Override
    public Object getManager() {
        return manager;
    }

    /**
     * Handle given to the host through getManager. As an inner class it writes the enclosing
     * plugin's proxy field directly, and its private constructor means only the plugin creates
     * one.
     */
    public class Manager {

        public UpUserPlugin getPlugin() {
            return UpUserPlugin.this;
        }

        private Manager() {
        }

        /**
         * Set the proxy to provide the user and application information for the web page.
         *
         * @param proxy the user info interface that you need to override.
         */
        public void setUpUserProxy(IUpUserProxy proxy) {
            LOG.logger().info("Manager.setUpUserProxy() called with : proxy = [{}]", proxy);
            // A null proxy is rejected here with an assertion error instead of causing a failure
            // later in execute.
            Assert.assertNotNull("The proxy cannot be NULL.", proxy);
            upUserProxy = proxy;
        }
    }

}
