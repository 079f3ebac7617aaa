/*
 * Exposes three Cordova actions to web pages: the current user from the registered UpUserProxy,
 * and two signatures built from caller data plus the app id and key. initialize must run first,
 * because it loads the version name and the APP_ID/APP_KEY manifest meta-data into fields that
 * every action reads; until then they hold EMPTY_STRING. execute dispatches by action name to one
 * handler, which answers the callback with either an error or a JSON envelope carrying retCode and
 * retInfo. Signatures are lowercase hex digests: MD5 for getSignCode and SHA-256 for getSign.
 */
package com.galdarix.uhome.uplus.plugin.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galdarix.uhome.uphybrid.util.LOG;

import java.security.MessageDigest;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户Phonegap插件
 */
public class UpUserPlugin extends CordovaPlugin {

    private static final String EMPTY_STRING = "";

    /**
     * Action names are compared exactly and case-sensitively in execute; getSign selects the
     * SHA-256 variant, not the MD5 one.
     */
    private static final String ACTION_GET_USER_INFO = "getUserInfo";

    private static final String ACTION_GET_SIGN_CODE = "getSignCode";

    private static final String ACTION_GET_COMMON_SIGN_CODE = "getSign";

    /**
     * Stays EMPTY_STRING when the manifest has no meta-data bundle or no APP_ID entry; it is
     * appended into both signature sources and reported by getUserInfo.
     */
    private String appId = EMPTY_STRING;

    private String appKey = EMPTY_STRING;

    private String versionName = EMPTY_STRING;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView cordovaWebView) {
        LOG.logger().info("UpUserPlugin.initialize");
        // The application context is enough for package lookups; dialogs later use the Activity
        // instead.
        Context context = cordova.getActivity().getApplicationContext();
        final PackageManager packageManager = context.getPackageManager();

        try {
            // 获取 app 版本号
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

            // 读取 AndroidManifest.xml 中的 APP_ID 和 APP_KEY
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = applicationInfo.metaData;
            // The bundle is null when the application declares no meta-data at all, so this guard
            // leaves both keys at their defaults.
            if (metaData != null) {
                appId = metaData.getString("APP_ID", EMPTY_STRING);
                appKey = metaData.getString("APP_KEY", EMPTY_STRING);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If getPackageInfo fails nothing is set; if only getApplicationInfo fails,
            // versionName is already filled while appId and appKey keep their defaults.
            LOG.logger().error(e.getMessage(), e);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LOG.logger().info("UpUserPlugin.execute() called with : action = [{}], args = [{}], callbackContext = [{}]", action, args, callbackContext);
        if (ACTION_GET_USER_INFO.equals(action)) {
            getUserInfo(callbackContext);
        } else if (ACTION_GET_SIGN_CODE.equals(action)) {
            getSignCode(args, callbackContext);
        } else if (ACTION_GET_COMMON_SIGN_CODE.equals(action)) {
            getCommonSignCode(args, callbackContext);
        } else {
            LOG.logger().info("UpUserPlugin not support this function: " + action + ". Abort.");
            callbackContext.error("not supported function");
        }
        // Returning true for every action, unsupported ones included, tells Cordova the call was
        // handled; the unsupported case reports through callbackContext.error instead.
        return true;
    }

    private void showProxyAlertDialog() {
        showAlertDialog("Missing UpUserProxy. Please set proxy before the Activity starts.");
    }

    private void showAlertDialog(String message) {
        // A dialog window needs the Activity as its context; the application context cannot host
        // it.
        final Context context = cordova.getActivity();
        // Not cancelable, so the dialog goes away only through its OK button, which cancels it.
        new AlertDialog.Builder(context).setCancelable(false).setTitle("uplus-plugin-user")
                .setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    private void getUserInfo(CallbackContext callbackContext) {
        LOG.logger().info("UpUserPlugin.getUserInfo()");
        // The proxy is read on each call, so one registered after initialize is still picked up.
        UpUserProxy userProxy = UpUserPluginConfig.instance().getUserProxy();

        if (userProxy == null) {
            final String errorMessage = "UpUserProxy is NULL.";
            LOG.logger().error("UpUserPlugin.getUserInfo: " + errorMessage + " Abort.");
            callbackContext.error(errorMessage);
            // Besides the error callback, the user sees a blocking alert describing the missing
            // setup.
            showProxyAlertDialog();
        } else {
            //加入APPID，APPKEY，APPNAME，APPVERSION
            JSONObject userJsonObject = null;

            // A null user is not an error: userJsonObject stays null and the page receives a
            // success envelope whose data is JSON null.
            UpUser user = userProxy.getUser();

            if (user != null) {
                try {
                    userJsonObject = new JSONObject();

                    put(userJsonObject, "appId", appId);

                    put(userJsonObject, "appKey", appKey);

                    put(userJsonObject, "appVersion", versionName);

                    put(userJsonObject, "success", user.isSuccess());

                    put(userJsonObject, "isLogin", user.isLogin());

                    put(userJsonObject, "userId", user.getUserId());

                    put(userJsonObject, "accessToken", user.getAccessToken());

                    put(userJsonObject, "appName", user.getAppName());

                    put(userJsonObject, "phoneNumber", user.getPhoneNumber());

                    put(userJsonObject, "clientId", user.getClientId());

                    put(userJsonObject, "sdToken", user.getSdToken());

                    put(userJsonObject, "coSessionId", user.getCoSessionId());

                    put(userJsonObject, "offUserId", user.getOffUserId());

                    put(userJsonObject, "lat", user.getLat());

                    put(userJsonObject, "lng", user.getLng());

                } catch (JSONException e) {
                    // A failed put is only logged; the partly filled object is still sent below
                    // with the fields added before the failure.
                    LOG.logger().debug(e.getMessage(), e);
                }
            }

            JSONObject resultJsonObject = obtainSuccessResult(userJsonObject);
            callbackContext.success(resultJsonObject);
        }
    }

    private void getSignCode(JSONArray args, CallbackContext callbackContext) {
        LOG.logger().info("UpUserPlugin.getSignCode()");
        try {
            // args[0] must be a JSON object; a missing or non-object first argument throws
            // JSONException and ends in the error callback with its message. Absent data or
            // timestamp keys become empty strings through optString.
            JSONObject paramJsonObject = args.getJSONObject(0);
            String data = paramJsonObject.optString("data");
            // Whitespace is removed everywhere, including inside string values, so differently
            // formatted JSON with the same content yields one signature: {"a": 1,\n "b": "x y"}
            // becomes {"a":1,"b":"xy"}. Each pattern is a single literal character, so
            // replaceAll's regex handling changes nothing.
            data = data.replaceAll(" ", "")
                    .replaceAll("\t", "")
                    .replaceAll("\r", "")
                    .replaceAll("\n", "");
            String timestamp = paramJsonObject.optString("timestamp");
            // Joined with no separators in this fixed order, e.g. data {"a":1} and timestamp 1700
            // give {"a":1} followed by appId, appKey and 1700.
            String source = data + appId + appKey + timestamp;
            String signatureValue = getSignValue(source);
            JSONObject signatureJsonObject = new JSONObject();
            put(signatureJsonObject, "sign", signatureValue);
            JSONObject resultJsonObject = obtainSuccessResult(signatureJsonObject);
            callbackContext.success(resultJsonObject);
        } catch (NullPointerException | IllegalArgumentException | JSONException e) {
            LOG.logger().error("UpUserPlugin.getSignCode: invalid arguments exception. Abort.", e);
            callbackContext.error(e.getMessage());
        } catch (Exception e) {
            LOG.logger().error("UpUserPlugin.getSignCode: unknown exception. Abort.", e);
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * Envelope used by getUserInfo and getSignCode: retCode 00000, retInfo, and the payload under
     * the data key; a null payload is stored as JSON null through put.
     */
    private JSONObject obtainSuccessResult(Object data) {
        JSONObject jsonObject = new JSONObject();
        try {
            put(jsonObject, "retCode", "00000");
            put(jsonObject, "retInfo", "操作成功");
            put(jsonObject, "data", data);
        } catch (JSONException e) {
            LOG.logger().debug(e.getMessage(), e);
        }
        return jsonObject;
    }

    /**
     * org.json's put removes the key when given null, so null is swapped for JSONObject.NULL to
     * keep every field present, e.g. a user without a phone number still yields "phoneNumber":
     * null.
     */
    private void put(JSONObject jsonObject, String name, Object value) throws JSONException {
        jsonObject.put(name, null == value ? JSONObject.NULL : value);
    }

    /**
     * MD5加密
     */
    private static String getSignValue(String in) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashing the UTF-8 bytes makes non-ASCII text sign the same regardless of the
            // device's default charset; MD5 gives 16 bytes, hence a 32-character result.
            byte[] res = md.digest(in.getBytes("utf-8"));
            String hesStr = "0123456789abcdef";
            for (int i = 0; i < res.length; i++) {

                // Each byte becomes two lowercase hex digits, high nibble first: byte 0xA3 (-93 in
                // Java) gives (0xA3 & 0xf0) >> 4 = 10, so 'a', and 0xA3 & 0xf = 3, so '3', making
                // "a3". Masking before the shift keeps the sign-extended bits out of the index.
                sb.append(String.valueOf(hesStr.charAt((res[i] & 0xf0) >> 4)));
                sb.append(String.valueOf(hesStr.charAt(res[i] & 0xf)));
            }
        } catch (Exception exception) {
            // The method does not throw; whatever the builder holds at that point is returned.
            exception.printStackTrace();
        }

        return sb.toString();
    }

    private void getCommonSignCode(JSONArray args, CallbackContext callbackContext) {
        LOG.logger().info("UpUserPlugin.getCommonSignCode()");
        try {
            JSONObject paramJsonObject = args.getJSONObject(0);
            // url and paramStr default to empty strings when absent; only paramStr is stripped of
            // whitespace below, the url is used exactly as given.
            String url = paramJsonObject.optString("url");
            String paramStr = paramJsonObject.optString("paramStr");
            paramStr = paramStr.replaceAll(" ", "")
                    .replaceAll("\t", "")
                    .replaceAll("\r", "")
                    .replaceAll("\n", "");
            String timestamp = paramJsonObject.optString("timestamp");
            // Order is url, paramStr, appId, appKey, timestamp, joined with no separators.
            String source = url + paramStr + appId + appKey + timestamp;
            String signatureValue = sha256(source);
            JSONObject signatureJsonObject = new JSONObject();
            put(signatureJsonObject, "sign", signatureValue);
            // Uses the retData envelope, unlike getSignCode, which puts its payload under data.
            JSONObject resultJsonObject = obtainCommonSuccessResult(signatureJsonObject);
            callbackContext.success(resultJsonObject);
        } catch (NullPointerException | IllegalArgumentException | JSONException e) {
            LOG.logger().error("UpUserPlugin.getCommonSignCode: invalid arguments exception. Abort.", e);
            callbackContext.error(e.getMessage());
        } catch (Exception e) {
            LOG.logger().error("UpUserPlugin.getCommonSignCode: unknown exception. Abort.", e);
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * sha-256加密
     */
    private String sha256(final String strText) {
        StringBuilder buffer = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("sha-256");
            // SHA-256 gives 32 bytes, so the result is a 64-character hex string.
            byte[] result = messageDigest.digest(strText.getBytes("utf-8"));
            for (byte b : result) {
                // 与运算
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                // toHexString drops leading zeros, so 5 gives "5"; the padding turns it into "05"
                // and keeps exactly two characters per byte.
                if (str.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Same envelope as obtainSuccessResult except the payload key is retData; only
     * getCommonSignCode uses it.
     */
    private JSONObject obtainCommonSuccessResult(Object data) {
        JSONObject jsonObject = new JSONObject();
        try {
            put(jsonObject, "retCode", "00000");
            put(jsonObject, "retInfo", "操作成功");
            put(jsonObject, "retData", data);
        } catch (JSONException e) {
            LOG.logger().debug(e.getMessage(), e);
        }
        return jsonObject;
    }

}
