/*
 * Fetches the first member who joined a family and returns it as a JSON object the H5 page can
 * read. After the family id check and lookup, queryFirstJoinMember's callback converts the member
 * into H5MemberInfo. It serializes that object with the inherited gson and parses the text back
 * into a JSONObject for createSuccessResult. A failed query goes to invokeFailureResult instead.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.H5MemberInfo;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import org.json.JSONObject;

/**
 * 查询第一个加入家庭的用户
 */

public class QueryFirstMemberAction extends FamilyPluginBaseAction {

    public static final String ACTION = "queryFirstMemberForFamily";

    public QueryFirstMemberAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) throws Exception {
        String familyId = JsonUtil.optString(parameters, "familyId");
        if (UpBaseHelper.isBlank(familyId)) {
            invokeIllegalArgument(parameters);
            return;
        }
        Family family = user.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }
        family.queryFirstJoinMember(result -> {
            if (result.isSuccessful()) {
                // Starts as an empty object, so if conversion or parsing throws, the reply is
                // still a success with empty data.
                JSONObject data = new JSONObject();
                try {
                    H5MemberInfo info = FamilyPluginHelper.convertH5MemberInfo(result.getExtraData());  // 转成H5能解析的对象
                    String json = gson.toJson(info);
                    data = new JSONObject(json);
                } catch (Exception e) {
                    // The exception is only logged; control falls through to the success reply
                    // below with whatever data holds.
                    FamilyPluginLogger.logger().error("action:{},exception:{}", ACTION, e);
                }
                onResult(createSuccessResult(data));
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
