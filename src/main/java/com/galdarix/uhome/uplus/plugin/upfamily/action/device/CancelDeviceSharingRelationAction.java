/*
 * Handles the cancelDeviceSharingRelationForFamily call: it reads a shareUuids array from the
 * parameters, turns it into a list with FamilyPluginHelper, and asks the current user to cancel
 * those sharing relations. A missing or empty array, an empty list and a missing user are each
 * answered at once without calling the user. Otherwise the reply is sent from the callback, either
 * as a success carrying the result's extra data as JSON or through invokeFailureResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.device;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelDeviceSharingRelationAction extends FamilyPluginBaseAction {
    public static final String ACTION = "cancelDeviceSharingRelationForFamily";

    public CancelDeviceSharingRelationAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain userDomain, JSONObject params) throws Exception {
        JSONArray shareUuids = this.getJsonArray(params, "shareUuids");
        if (shareUuids == null || shareUuids.length() <= 0) {
            invokeIllegalArgument(params);
            return;
        }

        List<String> shareUuidList = FamilyPluginHelper.getShareUuidList(shareUuids);
        // The list is checked again because the helper's output, not the array, is what gets sent
        // to the user.
        if (shareUuidList.isEmpty()) {
            invokeIllegalArgument(params);
            return;
        }

        User user = userDomain.getUser();
        if (user == null) {
            invokeUnknownError();
            return;
        }
        user.cancelDeviceSharingRelation(shareUuidList, result -> {
            FamilyPluginLogger.logger().info("CancelDeviceSharingRelationAction execute result = {} ", result);
            if (result.isSuccessful()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Extra data goes through the inherited gson field to a string and is parsed
                    // back into a JSONObject; if either step throws, for example when Gson writes
                    // null extra data as the text null, the error is logged and the success result
                    // carries an empty object.
                    String str = gson.toJson(result.getExtraData());
                    jsonObject = new JSONObject(str);
                } catch (Exception e) {
                    FamilyPluginLogger.logger().error("action:{},exception:{}", ACTION, e.toString());
                }
                FamilyPluginLogger.logger().info("CancelDeviceSharingRelationAction execute jsonObject = {} ", jsonObject);
                onResult(createSuccessResult(jsonObject));
            } else {
                invokeFailureResult(result);
            }

        });

    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
