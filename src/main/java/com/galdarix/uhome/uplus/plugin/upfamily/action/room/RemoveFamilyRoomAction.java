/*
 * Removes a room: requireFamily resolves the family with roomId as an extra key,
 * FamilyPluginHelper.getRoomById confirms the room is in that family, and removeRoom reports
 * through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.room;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import org.json.JSONObject;

/**
 * 删除家庭中的房间: familyId, roomId 必填.
 */
public class RemoveFamilyRoomAction extends FamilyPluginBaseAction {

    public static final String ACTION = "familyRemoveRoomForFamily";

    public RemoveFamilyRoomAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) {
        Family family = requireFamily(user, parameters, "roomId");
        // A null family ends the call here with nothing more sent from this method.
        if (family == null) {
            return;
        }
        String roomId = JsonUtil.optString(parameters, "roomId");
        // An unknown roomId is answered with room-not-exists before removeRoom is called, so
        // removeRoom only gets ids found in this family.
        if (FamilyPluginHelper.getRoomById(family, roomId) == null) {
            invokeRoomNotExists();
            return;
        }
        family.removeRoom(roomId, this::invokeBaseResult);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
