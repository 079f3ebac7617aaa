/*
 * Handles "requestPermissionOldForPlugin" by making two provider calls on the same permission set.
 * The first is a query whose callback sends the caller's reply as an array of {"name", "granted"}
 * entries. The second is a request using the "immediate" flag, and its outcome is not passed back.
 * The reply therefore shows the state the query reports, built into the two fields that execute
 * resets before the calls.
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

public class UpRequestPermissionOld extends UpPermissionPluginAction {

    public static final String ACTION_NAME = "requestPermissionOldForPlugin";
    /**
     * Entries for the reply, filled by the query callback; recreated on each execute.
     */
    private JSONArray resultArray = null;
    /**
     * Plugin names already in resultArray, so each name appears only once.
     */
    private List<String> resultList = null;

    public UpRequestPermissionOld(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String actionName, JSONObject args, Activity activity) {
        super.execute(actionName, args, activity);
        UpPermissionPluginLog.logger().debug("UpRequestPermission execute param is {}", args);
        JSONArray permissionJsonArray = args.optJSONArray("permissions");
        // A missing, non-array or empty "permissions" ends the call with code "000001" and the
        // arguments in the message, and neither provider call is made.
        if ((null == permissionJsonArray) || (permissionJsonArray.length() <= 0)) {
            invokeFailureResult("000001",
                    "非法参数错误".concat(String.format("(%s)", args)));
            return;
        }
        PermissionPluginRequest requestSet = getPermissionPluginRequest(permissionJsonArray);
        if (null == requestSet) {
            invokeFailureResult("000001",
                    "非法参数错误".concat(String.format("(%s)", args)));
            return;
        }
        resultArray = new JSONArray();
        resultList = new ArrayList<>();
        // The query is started first, and its callback alone produces the success or failure sent
        // to the caller.
        UpPermissionPluginManager.getInstance().getPermissionProvider().queryPermission(activity, requestSet.getPermissionSet(),
                new PermissionCallBack() {
                    @Override
                    public void onError(PermissionError permissionError) {
                        invokeFailureResult(String.valueOf(permissionError.getErrorCode()), permissionError.getErrorInfo());
                    }

                    @Override
                    public void onResult(boolean isAllSuccess, List<String> success, List<String> rejection) {
                        try {
                            // On a JSON failure the stack trace is printed and the entries built
                            // so far are still sent back as a success.
                            getQueryResultObject(success, rejection);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        invokeSuccessResult(resultArray);
                    }
                });
        // Read only here, for the request call; defaults to false when missing.
        boolean isNeedRequestNow = args.optBoolean("immediate", false);
        UpPermissionPluginLog.logger().debug("UpRequestPermission requestSet is {} size is {} isNeedRequestNow={}", requestSet.getPermissionSet(), requestSet.getPermissionSet().size(), isNeedRequestNow);
        // This request's callbacks send nothing back: errors are only logged and results are
        // ignored.
        UpPermissionPluginManager.getInstance().getPermissionProvider().requestPermission(activity, requestSet.getPermissionSet(), isNeedRequestNow,
                new PermissionCallBack() {
                    @Override
                    public void onError(PermissionError permissionError) {
                        UpPermissionPluginLog.logger().debug("UpRequestPermission onError {}", permissionError);
                    }

                    @Override
                    public void onResult(boolean isAllSuccess, List<String> success, List<String> rejection) {

                    }
                });
    }

    /**
     * Uses the same conversion as the query action: granted names first, with empty conversions
     * and repeats skipped. So success [a, b] and rejection [b, c] give
     * [{a,true},{b,true},{c,false}].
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
