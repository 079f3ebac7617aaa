/*
 * Moves a set of devices into one room of a family. The request must carry a family id, a target
 * room id and a non-empty deviceIds array. The family comes from the current user and the room
 * from that family via FamilyPluginHelper.getRoomById. The device ids are resolved into device
 * objects against the user before moveDevicesToRoom runs, and handleBatchDeviceResult handles the
 * batch result.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.room;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将设备移动到其它房间
 */

public class MoveDevicesToOtherRoomAction extends FamilyPluginBaseAction {

    public static final String ACTION = "moveDevicesToOtherRoomForFamily";

    public MoveDevicesToOtherRoomAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) throws Exception {
        String familyId = JsonUtil.optString(parameters, "familyId");
        String newRoomId = JsonUtil.optString(parameters, "newRoomId");
        JSONArray deviceArray = null;
        // getJSONArray throws when the key is absent or not an array. The exception is logged and
        // deviceArray stays null, so the check below replies with an illegal argument.
        try {
            deviceArray = parameters.getJSONArray("deviceIds");
        } catch (JSONException e) {
            FamilyPluginLogger.logger().error("action = {}, JSONException = {}", getAction(), e.toString());
        }
        // An empty array is rejected too, so a move is never issued with zero devices.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(newRoomId) || deviceArray == null
                || deviceArray.length() == 0) {
            invokeIllegalArgument(parameters);
            return;
        }
        Family family = null;
        User currentUser = user.getUser();
        // A missing user object is treated the same as an unknown family id.
        if (currentUser != null) {
            family = currentUser.getFamilyById(familyId);
        }
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }
        // The room is resolved against the family just found, and an unresolved id ends the
        // request with the room-not-exists reply.
        Room room = FamilyPluginHelper.getRoomById(family, newRoomId);
        if (room == null) {
            invokeRoomNotExists();
            return;
        }
        family.moveDevicesToRoom(room, FamilyPluginHelper.getDeviceList(deviceArray, user.getUser()), this::handleBatchDeviceResult);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
