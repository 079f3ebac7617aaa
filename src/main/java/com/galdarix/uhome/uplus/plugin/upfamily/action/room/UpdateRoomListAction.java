/*
 * Reloads and returns the room list for one floor of a family. After the family id and floor id
 * checks and the family lookup, refreshRoomList is called with true and the floor id. Its callback
 * converts the returned rooms into a JSONArray for a success reply, or forwards a failed result to
 * invokeFailureResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.room;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取房间列表
 */

public class UpdateRoomListAction extends FamilyPluginBaseAction {

    /**
     * Callers reach this class through this string, which differs from the class name.
     */
    public static final String ACTION = "refreshRoomListForFamily";

    public UpdateRoomListAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) {
        String familyId = JsonUtil.optString(parameters, "familyId");
        String floorId = JsonUtil.optString(parameters,"floorId");
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(floorId)) {
            invokeIllegalArgument(parameters);
            return;
        }
        Family family = user.getUser().getFamilyById(familyId);
        if(family == null) {
            invokeFamilyNotExists();
            return;
        }
        family.refreshRoomList(true, floorId, result -> {
            if (result.isSuccessful()) {
                // The room list is taken from the result's extra data and given to convertRoomList
                // as is.
                List<Room> rooms = result.getExtraData();
                // Starts as an empty array, so a conversion error still produces a success reply
                // with no rooms.
                JSONArray rooArray = new JSONArray();
                try {
                    rooArray = FamilyPluginHelper.convertRoomList(rooms);
                } catch (JSONException e) {
                    // The conversion error is only logged; the success reply below is still sent.
                    FamilyPluginLogger.logger().error("action = {}, JSONException = {}", getAction(), e.toString());
                }
                onResult(createSuccessResult(rooArray));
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
