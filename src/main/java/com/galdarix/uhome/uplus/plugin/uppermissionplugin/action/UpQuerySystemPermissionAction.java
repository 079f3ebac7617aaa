/*
 * Reads the "permissions" array of names and asks the permission manager for the system's grant
 * state of those names. The callback either forwards the manager's error code and info, or turns
 * its granted and refused lists into the result array. toResultArray converts each name to its
 * plugin name with addItem, dropping empty or repeated names.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.log.UpPermissionPluginLog;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.util.ContainerConvertUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * querySystemPermissionForPlugin: answers whether the system granted each named permission group
 * ("permissions", e.g. ["camera","location"]), as an array of {"name", "granted"} objects. The
 * permission manager asks the system only; nothing is requested.
 */
public class UpQuerySystemPermissionAction extends UpPermissionPluginAction {

    public static final String ACTION_NAME = "querySystemPermissionForPlugin";

    public UpQuerySystemPermissionAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String actionName, JSONObject args, Activity activity) {
        super.execute(actionName, args, activity);
        UpPermissionPluginLog.logger().debug("UpQuerySystemPermissionAction execute param is {}", args);
        // A null args object and a missing or non-array "permissions" both give null here, and
        // both are answered 000001 below.
        JSONArray permissionJsonArray = args == null ? null : args.optJSONArray("permissions");
        if ((null == permissionJsonArray) || (permissionJsonArray.length() <= 0)) {
            // The failing arguments are appended in parentheses, so a call with {} has "({})" at
            // the end of its message.
            invokeFailureResult("000001",
                    "非法参数错误".concat(String.format("(%s)", args)));
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (int index = 0; index < permissionJsonArray.length(); ++index) {
            // optString gives an empty string for a null entry and the text form of a non-string
            // one, so every entry is passed on as a name.
            names.add(permissionJsonArray.optString(index));
        }
        PermissionManager.getInstance().querySystemPermission(activity, names, new PermissionCallBack() {
            @Override
            public void onError(PermissionError permissionError) {
                // The manager's numeric error code is sent as a string, e.g. 5 becomes "5".
                invokeFailureResult(String.valueOf(permissionError.getErrorCode()), permissionError.getErrorInfo());
            }

            @Override
            public void onResult(boolean isAllSuccess, List<String> success, List<String> rejection) {
                // Only the two lists shape the answer.
                invokeSuccessResult(toResultArray(success, rejection));
            }
        });
    }

    /**
     * As the plugin's queryPermissionForPlugin: granted names first, then refused ones, each once.
     */
    private JSONArray toResultArray(List<String> success, List<String> rejection) {
        JSONArray resultArray = new JSONArray();
        List<String> added = new ArrayList<>();
        try {
            // Granted names go in first, so if a name shows up in both lists, its granted entry
            // wins and the refused one is skipped.
            for (String item : success) {
                addItem(resultArray, added, item, true);
            }
            for (String item : rejection) {
                addItem(resultArray, added, item, false);
            }
        } catch (JSONException e) {
            // On an exception the array built so far is still returned, so the answer may hold
            // fewer items than were asked for.
            UpPermissionPluginLog.logger().error("UpQuerySystemPermissionAction result error", e);
        }
        return resultArray;
    }

    private void addItem(JSONArray resultArray, List<String> added, String permission, boolean granted) throws JSONException {
        String itemName = ContainerConvertUtil.convertPluginPermissionName(permission);
        // Duplicates are checked on the converted name, so two raw entries that convert to the
        // same plugin name give one item. An entry that converts to an empty name gives none.
        if (TextUtils.isEmpty(itemName) || added.contains(itemName)) {
            return;
        }
        added.add(itemName);
        JSONObject itemObject = new JSONObject();
        itemObject.put("name", itemName);
        itemObject.put("granted", granted);
        resultArray.put(itemObject);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
