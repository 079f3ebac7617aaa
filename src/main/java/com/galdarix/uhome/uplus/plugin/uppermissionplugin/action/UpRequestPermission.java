/*
 * Handles "requestPermissionForPlugin". It validates the "permissions" array, builds a request
 * set, and asks the shared PermissionProvider to request those permissions, immediately or not
 * according to the "immediate" flag. The reply's shape depends on the calling platform. Flutter
 * gets an object with an overall flag plus allowed and disallowed name arrays; any other platform
 * gets an array of {"name", "granted"} entries. Native names are converted to plugin names on the
 * way out, with empty conversions dropped and duplicates collapsed.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.UpPermissionPluginManager;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.log.UpPermissionPluginLog;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.model.PermissionPluginRequest;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.util.ContainerConvertUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpRequestPermission extends UpPermissionPluginAction {

    public static final String ACTION_NAME = "requestPermissionForPlugin";

    public UpRequestPermission(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String actionName, JSONObject args, Activity activity) {
        super.execute(actionName, args, activity);
        UpPermissionPluginLog.logger().debug("UpRequestPermission execute param is {}", args);
        JSONArray permissionJsonArray = args.optJSONArray("permissions");
        // A missing, non-array or empty "permissions" fails at once with code "000001", with the
        // arguments echoed in the message.
        if ((null == permissionJsonArray) || (permissionJsonArray.length() <= 0)) {
            invokeFailureResult("000001",
                    "非法参数错误".concat(String.format("(%s)", args)));
            return;
        }
        PermissionPluginRequest requestSet = getPermissionPluginRequest(permissionJsonArray);
        // A null request set from the base helper is reported the same way.
        if (null == requestSet) {
            invokeFailureResult("000001",
                    "非法参数错误".concat(String.format("(%s)", args)));
            return;
        }
        // Defaults to false when "immediate" is absent or cannot be read as a boolean.
        boolean isNeedRequestNow = args.optBoolean("immediate", false);
        UpPermissionPluginLog.logger().debug("UpRequestPermission requestSet is {} size is {} isNeedRequestNow={}", requestSet.getPermissionSet(), requestSet.getPermissionSet().size(), isNeedRequestNow);
        // The reply is sent only from a callback method; execute itself returns without a result.
        UpPermissionPluginManager.getInstance().getPermissionProvider().requestPermission(activity, requestSet.getPermissionSet(), isNeedRequestNow,
                new PermissionCallBack() {
                    @Override
                    public void onError(PermissionError permissionError) {
                        UpPermissionPluginLog.logger().debug("UpRequestPermission onError {}", permissionError);
                        // The provider's error code is forwarded as a string, together with its
                        // message.
                        invokeFailureResult(String.valueOf(permissionError.getErrorCode()), permissionError.getErrorInfo());
                    }

                    @Override
                    public void onResult(boolean isAllSuccess, List<String> success, List<String> rejection) {
                        UpPermissionPluginLog.logger().debug("UpRequestPermission onResult {}, allowed = {}, disAllowed = {}", isAllSuccess, success, rejection);
                        try {
                            // The platform stored by the constructor picks the result shape; every
                            // non-Flutter platform takes the H5 path.
                            if (getPluginPlatform() == PluginPlatform.Flutter) {
                                JSONObject flutterResult = getRequestPermissionResultFlutter(isAllSuccess, success, rejection);
                                UpPermissionPluginLog.logger().debug("UpRequestPermission Flutter onResult result is {}", flutterResult);
                                invokeSuccessResult(flutterResult);
                            } else {
                                JSONArray h5Result = getRequestPermissionResultH5(success, rejection);
                                UpPermissionPluginLog.logger().debug("UpRequestPermission H5 onResult result is {}", h5Result);
                                invokeSuccessResult(h5Result);
                            }
                        } catch (JSONException e) {
                            UpPermissionPluginLog.logger().error("UpRequestPermission onResult error", e);
                            invokeFailureResult("000001",
                                    "非法参数错误".concat(String.format("(%s)", args)));
                        }
                    }
                });
    }

    /**
     * Builds {"isAllowed", "allowed", "disallowed"}. Rejections are collected first, and only when
     * isAllSuccess is false; a granted name already in the rejected list is then left out of
     * allowed. For example, isAllSuccess false with success converting to [a, b] and rejection to
     * [b, c] gives isAllowed false, allowed [a], disallowed [b, c]. When isAllSuccess is true,
     * disallowed is empty whatever the rejection list holds.
     */
    private JSONObject getRequestPermissionResultFlutter(final boolean isAllSuccess, final List<String> success, final List<String> rejection) throws JSONException {
        JSONObject result = new JSONObject();
        List<String> allowedList = new ArrayList<>();
        List<String> disAllowedList = new ArrayList<>();
        if (!isAllSuccess) {
            for (String rejectName : rejection) {
                String itemName = ContainerConvertUtil.convertPluginPermissionName(rejectName);
                if ((TextUtils.isEmpty(itemName)) || (disAllowedList.contains(itemName))) {
                    continue;
                }
                disAllowedList.add(itemName);
            }
        }
        for (String acceptName : success) {
            String itemName = ContainerConvertUtil.convertPluginPermissionName(acceptName);
            if ((TextUtils.isEmpty(itemName)) || (disAllowedList.contains(itemName)) || (allowedList.contains(itemName))) {
                continue;
            }
            allowedList.add(itemName);
        }
        result.put("isAllowed", isAllSuccess);
        result.put("allowed", new JSONArray(allowedList));
        result.put("disallowed", new JSONArray(disAllowedList));
        return result;
    }

    /**
     * Builds one {"name", "granted"} entry per distinct plugin name, with granted names first, so
     * a name in both lists is reported as granted. With success [a, b] and rejection [b, c] the
     * array is [{a,true},{b,true},{c,false}]. Unlike the Flutter shape, rejections are listed
     * whatever the overall flag says.
     */
    private JSONArray getRequestPermissionResultH5(final List<String> success, final List<String> rejection) throws JSONException {
        JSONArray resultArray = new JSONArray();
        List<String> resultList = new ArrayList<>();
        for (int index = 0; index < success.size(); ++index) {
            String itemName = ContainerConvertUtil.convertPluginPermissionName(success.get(index));
            // Skips names that convert to empty, and names already added from either list.
            if ((TextUtils.isEmpty(itemName)) || (resultList.contains(itemName))) {
                continue;
            }
            resultList.add(itemName);
            JSONObject itemObject = new JSONObject();
            itemObject.put("name", itemName);
            itemObject.put("granted", true);
            resultArray.put(itemObject);
        }
        for (int index = 0; index < rejection.size(); ++index) {
            String itemName = ContainerConvertUtil.convertPluginPermissionName(rejection.get(index));
            if ((TextUtils.isEmpty(itemName)) || (resultList.contains(itemName))) {
                continue;
            }
            resultList.add(itemName);
            JSONObject itemObject = new JSONObject();
            itemObject.put("name", itemName);
            itemObject.put("granted", false);
            resultArray.put(itemObject);
        }
        return resultArray;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
