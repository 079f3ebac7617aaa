/*
 * Saves the order of rooms on one floor of a family. The roomNames array, family id and floor id
 * are required. FamilyPluginHelper.getRoomNames turns the array into the names passed to
 * saveRoomsOrder along with the floor id. The result goes through invokeBaseResult rather than the
 * JSON variant.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.room;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存房间顺序
 */

public class SaveRoomsOrderAction extends FamilyPluginBaseAction {

    public static final String ACTION = "saveRoomsOrderForFamily";

    public SaveRoomsOrderAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) throws Exception {
        // The array is read through the helper, and the null and length checks below reject an
        // absent or empty list as an illegal argument.
        JSONArray roomArray = FamilyPluginHelper.optJsonArray(parameters, "roomNames");
        String familyId = JsonUtil.optString(parameters,"familyId");
        String floorId = JsonUtil.optString(parameters,"floorId");
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(floorId) || roomArray == null || roomArray.length() == 0) {
            invokeIllegalArgument(parameters);
            return;
        }
        Family family = user.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }
        // The names are passed in the order they appear in the array.
        family.saveRoomsOrder(FamilyPluginHelper.getRoomNames(roomArray), floorId, this::invokeBaseResult);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
