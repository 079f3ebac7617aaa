/*
 * Unbinds a batch of devices from one of the current user's families. execute checks the family id
 * and the deviceIds array and looks the family up on the user. It converts the ids into Device
 * objects with FamilyPluginHelper and asks the family to unbind them. The asynchronous outcome is
 * reported through handleBatchDeviceResult, the same handler the move action uses. Each failed
 * check reports its own error and returns.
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

public class UnbindDevicesFromFamilyAction extends FamilyPluginBaseAction {
    public static final String ACTION = "unbindDeviceFromFamilyForFamily";

    public UnbindDevicesFromFamilyAction(PluginPlatform type) {
        super(type);
    }

    @Override
    public void execute(UpUserDomain domain, JSONObject args) throws Exception {
        String familyId = JsonUtil.optString(args, "familyId");
        JSONArray deviceIdList = getJsonArray(args, "deviceIds");

        // A blank family id, or a null or zero-length deviceIds array, is reported as an illegal
        // argument carrying the raw args.
        if (UpBaseHelper.isBlank(familyId) || deviceIdList == null || deviceIdList.length() == 0) {
            invokeIllegalArgument(args);
            return;
        }
        User user = domain.getUser();
        Family family = null;
        // Without a user the family stays null, so the request ends as family-not-found.
        if (user != null) {
            family = user.getFamilyById(familyId);
        }
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }
        List<Device> deviceList = FamilyPluginHelper.getBatchDeviceList(deviceIdList, user);
        // A null or empty device list ends the request before the family is asked to unbind
        // anything.
        if (deviceList == null || deviceList.isEmpty()) {
            invokeBatchDevicesEmpty();
            return;
        }
        family.unbindDevices(deviceList, result -> {
            handleBatchDeviceResult(result);
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
