/*
 * Parses the details of an essence post from a response. The "data" object supplies the post
 * header and a "contents" array, and each element of that array becomes a GroupContents with its
 * description, image URL and sort order. The top-level retCode and retInfo are always copied into
 * a SaasBaseResult, even when "data" is absent. In that case groupElite stays null.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.data.im.GroupContents;
import com.galdarix.uhome.uplus.data.im.GroupElite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取精华贴子详情
 */
public class HDGetEssenceDetails extends HDBaseResult {
    /**
     * SaaS请求结果
     */
    private SaasBaseResult saasBaseResult;
    /**
     * 贴子信息
     */
    private GroupElite groupElite;

    public HDGetEssenceDetails() {
    }

    /**
     * Reads header fields flat from "data", including the group icon, id and name, so one object
     * carries both post and group identity.
     */
    public HDGetEssenceDetails(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if(data!=null){
            GroupElite groupElite = new GroupElite();
            groupElite.setEliteId(data.optString("eliteId"));
            // isTop is read with optInt, so a missing value gives 0.
            groupElite.setIsTop(data.optInt("isTop"));
            groupElite.setNickname(data.optString("nickname"));
            groupElite.setTime(data.optString("time"));
            groupElite.setTitle(data.optString("title"));
            groupElite.setUserId(data.optString("userId"));
            groupElite.setGroupIcon(data.optString("groupIcon"));
            groupElite.setGroupId(data.optString("groupId"));
            groupElite.setGroupName(data.optString("groupName"));
            JSONArray contents = data.optJSONArray("contents");
            List<GroupContents> groupContents = new ArrayList<>();
            // A missing "contents" array yields an empty list rather than null.
            for (int i=0;contents!=null && i<contents.length();i++){
                JSONObject content = contents.optJSONObject(i);
                GroupContents groupContent = new GroupContents();
                groupContent.setDesc(content.optString("desc"));
                groupContent.setImageUrl(content.optString("imageUrl"));
                groupContent.setSort(content.optInt("sort"));
                groupContents.add(groupContent);
            }
            // The content list is attached before the post is stored, so getGroupElite never
            // returns a post without its list.
            groupElite.setContentsList(groupContents);
            setGroupElite(groupElite);
        }
        // Built outside the data branch, so callers can check retCode even when the post itself
        // was not returned; missing codes become empty strings.
        SaasBaseResult saasBaseResult = new SaasBaseResult();
        saasBaseResult.setRetCode(jsonObject.optString("retCode"));
        saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));
        setSaasBaseResult(saasBaseResult);
    }

    public SaasBaseResult getSaasBaseResult() {
        return saasBaseResult;
    }

    public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
        this.saasBaseResult = saasBaseResult;
    }

    public GroupElite getGroupElite() {
        return groupElite;
    }

    public void setGroupElite(GroupElite groupElite) {
        this.groupElite = groupElite;
    }
}
