/*
 * Creates a new family for the current user from a name, a position, a location object and
 * optional room names. execute copies longitude, latitude and cityCode out of "familyLocation"
 * into instance fields, and the validation and argument building then read those fields. If any of
 * the five values is blank, the request is rejected. Otherwise it fills a CreateFamilyArgs and
 * calls createFamily on the user. On success the result's extra data is returned as "familyId"; on
 * failure the result is passed to invokeFailureResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFamilyAction extends FamilyPluginBaseAction {
    public static final String ACTION = "createFamilyForFamily";

    /**
     * Set from the familyLocation object in execute, then read there by the blank check and by the
     * CreateFamilyArgs setters.
     */
    private String longitude;
    private String latitude;
    private String cityCode;

    public CreateFamilyAction(PluginPlatform type) {
        super(type);
    }

    @Override
    public void execute(UpUserDomain domain, JSONObject args) throws Exception {
        String familyName = JsonUtil.optString(args, "familyName");
        String familyPosition = JsonUtil.optString(args, "familyPosition");
        JSONObject familyLocationObject = optJsonObject(args, "familyLocation");
        if (familyLocationObject != null) {// 这三个字段不能为空
            longitude = JsonUtil.optString(familyLocationObject, "longitude");
            latitude = JsonUtil.optString(familyLocationObject, "latitude");
            cityCode = JsonUtil.optString(familyLocationObject, "cityCode");
        }

        // All five strings must be non-blank before any arguments are built.
        if (UpBaseHelper.isBlank(familyName) || UpBaseHelper.isBlank(familyPosition) || UpBaseHelper.isBlank(longitude)
                || UpBaseHelper.isBlank(latitude) || UpBaseHelper.isBlank(cityCode)) {
            invokeIllegalArgument(args);
            return;
        }
        CreateFamilyArgs createFamilyArgs = CreateFamilyArgs.create();
        createFamilyArgs.setName(familyName);
        createFamilyArgs.setPosition(familyPosition);
        createFamilyArgs.setLongitude(longitude);
        createFamilyArgs.setLatitude(latitude);
        createFamilyArgs.setCityCode(cityCode);
        // Room names are read only after validation and are not required.
        JSONArray roomNames = FamilyPluginHelper.optJsonArray(args, "roomNames");
        createFamilyArgs.setRoomArgs(FamilyPluginHelper.parseFamilyRoomArgs(roomNames));
        User user = domain.getUser();
        // The callback runs when creation finishes and decides between the success reply and the
        // failure path.
        user.createFamily(createFamilyArgs, result -> {
            if (result.isSuccessful()) {
                JSONObject json = new JSONObject();
                try {
                    String familyId = result.getExtraData();
                    FamilyPluginHelper.putJsonDefaultEmptyStr(json, "familyId", familyId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onResult(createSuccessResult(json));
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
