/*
 * Parses recommended user groups from the "groups" array in a response's "data" object. Each
 * element becomes a Group with description, icon, id, name, number and the audit and join flags.
 * The top-level retCode and retInfo are always stored in a SaasBaseResult. Groups is null when
 * "data" is absent and empty when the array is missing.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.im.entity.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取推荐用户群响应
 */
public class HDGetRecommendUserGroup extends HDBaseResult {

    private SaasBaseResult saasBaseResult;
    private List<Group> groups;

    public HDGetRecommendUserGroup() {

    }

    /**
     * A null jsonObject throws NullPointerException; a missing "data" object only skips the group
     * parsing.
     */
    public HDGetRecommendUserGroup(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if(data!=null){
            JSONArray searchList = data.optJSONArray("groups");
            List<Group> groups = new ArrayList<>();
            // The null check in the loop condition lets a missing "groups" array run zero times.
            for (int i=0;searchList!=null && i<searchList.length();i++){
                Group group = new Group();
                JSONObject groupObject = searchList.optJSONObject(i);
                group.setDesc(groupObject.optString("desc"));
                group.setGroupIcon(groupObject.optString("groupIcon"));
                group.setGroupId(groupObject.optString("groupId"));
                group.setGroupName(groupObject.optString("groupName"));
                group.setGroupNo(groupObject.optString("groupNo"));
                // isAudit and isJoin are read with optInt, so a missing flag counts as 0.
                group.setIsAudit(groupObject.optInt("isAudit"));
                group.setIsJoin(groupObject.optInt("isJoin"));
                groups.add(group);
            }
            setGroups(groups);
        }
        // Built after and apart from the data branch, so the result code is recorded even when no
        // groups were returned.
        SaasBaseResult saasBaseResult = new SaasBaseResult();
        saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));
        saasBaseResult.setRetCode(jsonObject.optString("retCode"));
        setSaasBaseResult(saasBaseResult);
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public SaasBaseResult getSaasBaseResult() {
        return saasBaseResult;
    }

    public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
        this.saasBaseResult = saasBaseResult;
    }
}
