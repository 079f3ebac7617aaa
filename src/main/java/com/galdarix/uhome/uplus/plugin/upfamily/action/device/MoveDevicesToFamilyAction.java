/*
 * Moves a batch of devices from one of the current user's families into another. execute checks
 * the two family ids and the deviceIds array, then finds both families on the user. It turns the
 * ids into Device objects through FamilyPluginHelper and asks the source family to move them. Each
 * failed check reports through a base-class invoke method and returns before any later step runs.
 * The asynchronous outcome goes to handleBatchDeviceResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.device;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoveDevicesToFamilyAction extends FamilyPluginBaseAction {
    public static final String ACTION = "moveDevicesToFamilyForFamily";

    public MoveDevicesToFamilyAction(PluginPlatform type) {
        super(type);
    }

    @Override
    public void execute(UpUserDomain domain, JSONObject args) throws Exception {
        String familyId = JsonUtil.optString(args, "familyId");
        String newFamilyId = JsonUtil.optString(args, "newFamilyId");
        JSONArray deviceIdList = getJsonArray(args, "deviceIds");

        // Blank ids, or a deviceIds array that is null or has length zero, are rejected with the
        // raw args before the user is touched.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(newFamilyId) || deviceIdList == null || deviceIdList.length() == 0) {
            invokeIllegalArgument(args);
            return;
        }
        User user = domain.getUser();
        Family family = null;
        Family newFamily = null;
        // With no user both families stay null, so the request ends as a missing source family
        // instead of throwing.
        if (user != null) {
            family = user.getFamilyById(familyId);
            newFamily = user.getFamilyById(newFamilyId);
        }
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }
        // The source family is tested first, so when both ids are unknown only the source-family
        // error is reported.
        if (newFamily == null) {
            invokeTargetFamilyNotExists();
            return;
        }
        List<Device> deviceList = FamilyPluginHelper.getBatchDeviceList(deviceIdList, user);
        // Only a null or empty list from the helper stops the request here.
        if (deviceList == null || deviceList.isEmpty()) {
            invokeBatchDevicesEmpty();
            return;
        }
        // The source family performs the move, with the target family passed in.
        family.moveDevicesToFamily(newFamily, deviceList, result -> {
            handleBatchDeviceResult(result);
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
