/*
 * Parses a group search response. Each entry of data.searchList becomes a Group with its
 * description, icon, id, name, number, audit flag and join flag. The top-level retCode and retInfo
 * go into a SaasBaseResult.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.im.entity.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HDSearchGroup extends HDBaseResult {

    private List<Group> groups;
    private SaasBaseResult saasBaseResult;

    public HDSearchGroup() {
    }

    public HDSearchGroup(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        // Without a "data" object groups stays null; with "data" but no "searchList" it becomes an
        // empty list, because the null check is in the loop condition.
        if (data != null) {
            JSONArray searchList = data.optJSONArray("searchList");
            List<Group> groups = new ArrayList<>();
            for (int i = 0; searchList != null && i < searchList.length(); i++) {
                Group group = new Group();
                JSONObject groupObject = searchList.optJSONObject(i);
                group.setDesc(groupObject.optString("desc"));
                group.setGroupIcon(groupObject.optString("groupIcon"));
                group.setGroupId(groupObject.optString("groupId"));
                group.setGroupName(groupObject.optString("groupName"));
                group.setGroupNo(groupObject.optString("groupNo"));
                group.setIsAudit(groupObject.optInt("isAudit"));
                group.setIsJoin(groupObject.optInt("isJoin"));
                groups.add(group);
            }
            setGroups(groups);
        }

        // The status codes are read from the top level, outside "data", so they are set even when
        // no groups are parsed.
        SaasBaseResult saasBaseResult = new SaasBaseResult();
        saasBaseResult.setRetCode(jsonObject.optString("retCode"));
        saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));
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
