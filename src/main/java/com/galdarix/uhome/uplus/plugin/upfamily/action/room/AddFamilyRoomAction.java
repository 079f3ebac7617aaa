/*
 * Creates a room on a family floor: it checks its three required fields itself instead of using
 * requireFamily, looks the family up on the user, and passes a RoomArgs to createRoom with
 * invokeBaseResult as the callback.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.room;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

/**
 * 在家庭的楼层下新建房间: familyId, floorId, roomName 必填, roomClass 为房间类别.
 */
public class AddFamilyRoomAction extends FamilyPluginBaseAction {

    public static final String ACTION = "familyAddRoomForFamily";

    public AddFamilyRoomAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) {
        String familyId = JsonUtil.optString(parameters, "familyId");
        String floorId = JsonUtil.optString(parameters, "floorId");
        String roomName = JsonUtil.optString(parameters, "roomName");
        // Any one blank of familyId, floorId or roomName fails the whole call; for example
        // familyId and floorId set but roomName missing is rejected before any lookup.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(floorId) || UpBaseHelper.isBlank(roomName)) {
            invokeIllegalArgument(parameters);
            return;
        }
        // Only the family is looked up; floorId goes into RoomArgs as sent, with no check here
        // that the floor exists.
        Family family = user.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }
        RoomArgs roomArgs = RoomArgs.create();
        roomArgs.setName(roomName);
        // roomClass is optional and becomes the room's type.
        roomArgs.setType(JsonUtil.optString(parameters, "roomClass"));
        roomArgs.setFloorId(floorId);
        family.createRoom(roomArgs, this::invokeBaseResult);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
