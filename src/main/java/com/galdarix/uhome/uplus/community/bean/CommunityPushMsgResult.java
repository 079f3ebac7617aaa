/*
 * Response wrapper holding a list of community push messages; the setter stores the list by
 * reference and the getter returns that same list.
 */
package com.galdarix.uhome.uplus.community.bean;

import java.util.List;

public class CommunityPushMsgResult extends UplusResult {

    private List<CommunityPushMsgBean> communityPushMessageInfoList;

    public List<CommunityPushMsgBean> getCommunityPushMessageInfoList() {
        return communityPushMessageInfoList;
    }

    public void setCommunityPushMessageInfoList(List<CommunityPushMsgBean> communityPushMessageInfoList) {
        this.communityPushMessageInfoList = communityPushMessageInfoList;
    }
}
