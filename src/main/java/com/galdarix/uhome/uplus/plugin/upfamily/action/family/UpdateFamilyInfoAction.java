/*
 * Resolves the family through requireFamily, copies name, position and location fields from the
 * page into a CreateFamilyArgs and hands them to updateFamilyInfo, whose result goes back through
 * invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.family;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

/**
 * 改家庭名称, 位置与地点: familyId 必填; familyName, familyPosition, familyLocation 同创建家庭, 没给的为空.
 */
public class UpdateFamilyInfoAction extends FamilyPluginBaseAction {

    public static final String ACTION = "updateFamilyInfoForFamily";

    public UpdateFamilyInfoAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) {
        Family family = requireFamily(user, parameters);
        // On null this method sends nothing itself and stops.
        if (family == null) {
            return;
        }
        // optJSONObject gives null when familyLocation is absent or not an object; the three
        // location reads below then run on that null.
        JSONObject location = parameters.optJSONObject("familyLocation");
        CreateFamilyArgs args = CreateFamilyArgs.create();
        // All five fields are always set, so the update carries a full set of values, not just the
        // keys the page sent.
        args.setName(JsonUtil.optString(parameters, "familyName"));
        args.setPosition(JsonUtil.optString(parameters, "familyPosition"));
        args.setLongitude(JsonUtil.optString(location, "longitude"));
        args.setLatitude(JsonUtil.optString(location, "latitude"));
        args.setCityCode(JsonUtil.optString(location, "cityCode"));
        family.updateFamilyInfo(args, this::invokeBaseResult);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
