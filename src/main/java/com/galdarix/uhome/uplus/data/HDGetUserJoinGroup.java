/*
 * Lists the groups a user has joined, parsed from the "groups" array inside a response's "data"
 * object. Each element becomes a GroupInfo that wraps a Group with icon, id, name and number, adds
 * the join and remind-switch flags and a GroupGag with mute times. Unlike the sibling results, the
 * SaasBaseResult is set only when the "groups" array exists. A response without it leaves both
 * fields null.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.uplus.data.im.GroupGag;
import com.galdarix.uhome.uplus.data.im.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HDGetUserJoinGroup extends HDBaseResult {

    private SaasBaseResult saasBaseResult;
    private List<GroupInfo> groupInfos;
    
    public HDGetUserJoinGroup() {
    }
    
    /**
     * Lets callers build the result from already-parsed parts without any JSON.
     */
    public HDGetUserJoinGroup(List<GroupInfo> groupInfos,
            SaasBaseResult saasBaseResult) {
        super();
        this.groupInfos = groupInfos;
        this.saasBaseResult = saasBaseResult;
    }

    public HDGetUserJoinGroup(JSONObject jsonObject) throws JSONException {
        JSONObject data = jsonObject.optJSONObject("data");
        // Guards against a missing "data" object so the single null check that follows covers both
        // absent levels.
        JSONArray groups = data == null ? null : data.optJSONArray("groups");
        if(groups!=null){
            groupInfos = new ArrayList<>();
            // Loops only when the array exists, so groupInfos is null for a missing array and
            // empty for an empty one.
            for (int i= 0;i<groups.length();i++){
                JSONObject group = groups.optJSONObject(i);
                GroupInfo groupInfo = new GroupInfo();
                Group gp = new Group();
                gp.setGroupIcon(group.optString("groupIcon"));
                gp.setGroupId(group.optString("groupId"));
                gp.setGroupName(group.optString("groupName"));
                gp.setGroupNo(group.optString("groupNo"));
                groupInfo.setGroup(gp);
                // isJoin and remindSwitch are read with optInt, so missing values become 0.
                groupInfo.setIsJoin(group.optInt("isJoin"));
                groupInfo.setRemindSwitch(group.optInt("remindSwitch"));
                // Every group gets a GroupGag; its times stay unset when the element has no "gag"
                // object.
                GroupGag groupGag = new GroupGag();
                JSONObject gag = group.optJSONObject("gag");
                if(gag!=null&&!"".equals(gag)){
                    groupGag.setBeginTime(gag.optString("beginTime"));
                    groupGag.setEndTime(gag.optString("endTime"));
                }
                groupInfo.setGroupGag(groupGag);
                groupInfos.add(groupInfo);
            }
            // Sits inside the groups branch, so retCode and retInfo are not recorded when the
            // "groups" array is missing.
            SaasBaseResult saasBaseResult = new SaasBaseResult();
            saasBaseResult.setRetCode(jsonObject.optString("retCode"));
            saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));
            setGroupInfos(groupInfos);
            setSaasBaseResult(saasBaseResult);
        }
    }

    public SaasBaseResult getSaasBaseResult() {
        return saasBaseResult;
    }

    public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
        this.saasBaseResult = saasBaseResult;
    }

    public List<GroupInfo> getGroupInfos() {
        return groupInfos;
    }

    public void setGroupInfos(List<GroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }
}
