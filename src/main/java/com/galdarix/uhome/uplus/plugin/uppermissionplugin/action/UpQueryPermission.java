/*
 * Handles "queryPermissionForPlugin". It checks the "permissions" array in the arguments, turns it
 * into a request set, and asks the shared PermissionProvider for the current state of each
 * permission without prompting the user. The callback converts granted and rejected native names
 * to plugin names and returns one {"name", "granted"} object per distinct name. The two fields
 * hold the result under construction: execute resets them before the query, and the callback fills
 * and sends them.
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

public class UpQueryPermission extends UpPermissionPluginAction {

    public static final String ACTION_NAME = "queryPermissionForPlugin";
    /**
     * Result entries built up by the callback; recreated on each execute.
     */
    private JSONArray resultArray = null;
    /**
     * Plugin names already written to resultArray, used to drop duplicates.
     */
    private List<String> resultList = null;

    public UpQueryPermission(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String actionName, JSONObject args, Activity activity) {
        super.execute(actionName, args, activity);
        UpPermissionPluginLog.logger().debug("UpQueryPermission execute param is {}", args);
        JSONArray permissionJsonArray = args.optJSONArray("permissions");
        // A missing key, a non-array value or an empty array all fail with code "000001", with the
        // raw arguments in the message.
        if ((null == permissionJsonArray) || (permissionJsonArray.length() <= 0)) {
            invokeFailureResult("000001",
                    "非法参数错误".concat(String.format("(%s)", args)));
            return;
        }
        PermissionPluginRequest requestSet = getPermissionPluginRequest(permissionJsonArray);
        // A null request set from the base helper gets the same invalid-argument failure.
        if (null == requestSet) {
            invokeFailureResult("000001",
                    "非法参数错误".concat(String.format("(%s)", args)));
            return;
        }
        UpPermissionPluginLog.logger().debug("UpQueryPermission requestSet is {} size is {}", requestSet.getPermissionSet(), requestSet.getPermissionSet().size());
        resultArray = new JSONArray();
        resultList = new ArrayList<>();
        // The provider must already be installed by the plugin manager's init. The reply is sent
        // from one of the two callback methods, not from execute.
        UpPermissionPluginManager.getInstance().getPermissionProvider().queryPermission(activity, requestSet.getPermissionSet(),
                new PermissionCallBack() {
                    @Override
                    public void onError(PermissionError permissionError) {
                        // The numeric error code is passed on as a string, together with the
                        // provider's own message.
                        invokeFailureResult(String.valueOf(permissionError.getErrorCode()), permissionError.getErrorInfo());
                    }

                    @Override
                    public void onResult(boolean isAllSuccess, List<String> success, List<String> rejection) {
                        try {
                            // If building an entry throws, the stack trace is printed and the
                            // entries added so far are still sent as a success.
                            getQueryResultObject(success, rejection);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        invokeSuccessResult(resultArray);
                    }
                });
    }

    /**
     * Granted names are written first, so a name present in both lists is reported as granted. For
     * example, success converting to [a, b] and rejection converting to [b, c] gives
     * [{a,true},{b,true},{c,false}]. Names that convert to an empty string are skipped. Two native
     * names that convert to the same plugin name produce one entry.
     */
    private void getQueryResultObject(final List<String> success,
                                      final List<String> rejection) throws JSONException {
        for (int index = 0; index < success.size(); ++index) {
            String itemName = ContainerConvertUtil.convertPluginPermissionName(success.get(index));
            if ((TextUtils.isEmpty(itemName)) || (resultList.contains(itemName))) {
                continue;
            }
            resultList.add(itemName);
            JSONObject itemObject = new JSONObject();
            itemObject.put("name",itemName);
            itemObject.put("granted",true);
            resultArray.put(itemObject);
        }
        for (int index = 0; index < rejection.size(); ++index) {
            String itemName = ContainerConvertUtil.convertPluginPermissionName(rejection.get(index));
            if ((TextUtils.isEmpty(itemName)) || (resultList.contains(itemName))) {
                continue;
            }
            resultList.add(itemName);
            JSONObject itemObject = new JSONObject();
            itemObject.put("name",itemName);
            itemObject.put("granted",false);
            resultArray.put(itemObject);
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
