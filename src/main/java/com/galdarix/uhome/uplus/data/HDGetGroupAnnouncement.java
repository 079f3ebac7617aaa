/*
 * Parses a group's announcements from a response. Each element of the "notices" array inside
 * "data" becomes a GroupNotice carrying its own GroupGag with begin and end times. The top-level
 * retCode and retInfo are always stored in a SaasBaseResult. A missing "notices" array is caught
 * and printed, leaving an empty notice list, while a missing "data" object leaves the list null.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.data.im.GroupGag;
import com.galdarix.uhome.uplus.data.im.GroupNotice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群公告返回
 */
public class HDGetGroupAnnouncement extends HDBaseResult {

    /**
     * Holds the top-level retCode and retInfo of the response.
     */
    private SaasBaseResult saasBaseResult;
    /**
     * 公告列表
     */
    private List<GroupNotice> groupNotices;
    /**
     * 禁言信息
     */
    private GroupGag groupGag;

    public HDGetGroupAnnouncement() {
    }

    /**
     * The JSONException from a missing "notices" array is caught inside, so this constructor does
     * not throw it for that case despite the declaration.
     */
    public HDGetGroupAnnouncement(JSONObject jsonObject) throws JSONException {
        JSONObject data = jsonObject.optJSONObject("data");
        if(data!=null){
            // Created before the try, so a failure on the next line still leaves an empty list
            // rather than null.
            groupNotices = new ArrayList<>();
            try {
                JSONArray notices = data.getJSONArray("notices");
                for (int i=0;i<notices.length();i++){
                    GroupNotice groupNotice = new GroupNotice();
                    JSONObject notice = notices.optJSONObject(i);
                    groupNotice.setAuthor(notice.optString("author"));
                    groupNotice.setContent(notice.optString("content"));
                    groupNotice.setImageUrl(notice.optString("imageUrl"));
                    groupNotice.setIsTop(notice.optInt("isTop"));
                    groupNotice.setNoticeId(notice.optString("noticeId"));
                    groupNotice.setNoticeLink(notice.optString("noticeLink"));
                    groupNotice.setSubTitle(notice.optString("subTitle"));
                    groupNotice.setTime(notice.optString("time"));
                    groupNotice.setTitle(notice.optString("title"));

                    // Mute times are read per notice, from each notice's own "gag" object.
                    JSONObject gag = notice.optJSONObject("gag");
                    // A GroupGag is attached to every notice; without a "gag" object its begin and
                    // end times stay unset.
                    GroupGag groupGag = new GroupGag();
                    if(gag!=null){
                        groupGag.setBeginTime(gag.optString("beginTime"));
                        groupGag.setEndTime(gag.optString("endTime"));
                    }
                    groupNotice.setGroupGag(groupGag);

                    groupNotices.add(groupNotice);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not "data" was present, so the result code is always available.
        SaasBaseResult saasBaseResult = new SaasBaseResult();
        saasBaseResult.setRetCode(jsonObject.optString("retCode"));
        saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));
        setSaasBaseResult(saasBaseResult);
    }

    /**
     * The JSON constructor stores gag info on each notice, not here, so this stays null unless
     * setGroupGag is called.
     */
    public GroupGag getGroupGag() {
        return groupGag;
    }

    public void setGroupGag(GroupGag groupGag) {
        this.groupGag = groupGag;
    }

    public SaasBaseResult getSaasBaseResult() {
        return saasBaseResult;
    }

    public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
        this.saasBaseResult = saasBaseResult;
    }

    public List<GroupNotice> getGroupNotices() {
        return groupNotices;
    }

    public void setGroupNotices(List<GroupNotice> groupNotices) {
        this.groupNotices = groupNotices;
    }
}
