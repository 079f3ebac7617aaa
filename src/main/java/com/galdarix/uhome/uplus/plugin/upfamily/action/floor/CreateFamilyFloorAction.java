/*
 * Creates a floor in one of the current user's families from a JSON request. The family id and
 * floor order id are required, and the other floor fields are copied into a FloorArgs as they
 * arrive. The family's createFloor call then reports its outcome through invokeBaseJsonResult.
 * Both required fields are checked before the family lookup, so a request missing either one never
 * touches the user's families.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.floor;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

/**
 * 为家庭创建楼层
 */

public class CreateFamilyFloorAction extends FamilyPluginBaseAction {

    /**
     * Action name under which requests are dispatched to this class.
     */
    public static final String ACTION = "createFamilyFloorForFamily";

    public CreateFamilyFloorAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) {
        String familyId = JsonUtil.optString(parameters, "familyId");
        String floorOrderId = JsonUtil.optString(parameters, "floorOrderId");
        // Only these two fields are checked; label, logo, name and picture are optional and are
        // passed on even when blank.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(floorOrderId)) {
            invokeIllegalArgument(parameters);
            return;
        }
        String floorLabel = JsonUtil.optString(parameters, "floorLabel");
        String floorLogo = JsonUtil.optString(parameters, "floorLogo");
        String floorName = JsonUtil.optString(parameters, "floorName");
        String floorPicture = JsonUtil.optString(parameters, "floorPicture");
        FloorArgs floorArgs = new FloorArgs();
        floorArgs.setFloorLabel(floorLabel);
        floorArgs.setFloorLogo(floorLogo);
        floorArgs.setFloorName(floorName);
        floorArgs.setFloorPicture(floorPicture);
        floorArgs.setFloorOrderId(floorOrderId);
        // The lookup happens only after the arguments are built; an unknown family id ends the
        // request with the family-not-exists reply, and no floor is created.
        Family family = user.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }
        family.createFloor(floorArgs, this::invokeBaseJsonResult);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
