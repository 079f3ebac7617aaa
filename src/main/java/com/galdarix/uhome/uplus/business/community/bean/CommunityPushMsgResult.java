/*
 * Adds one list of community push message beans to the fields inherited from UplusResult. The
 * getter returns whichever list was last set, or null if none was.
 */
package com.galdarix.uhome.uplus.business.community.bean;

import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.data.UplusResult;

import java.util.List;

public class CommunityPushMsgResult extends UplusResult{
    private List<CommunityPushMsgBean> communityPushMessageInfoList;

    public List<CommunityPushMsgBean> getCommunityPushMessageInfoList() {
        return communityPushMessageInfoList;
    }

    public void setCommunityPushMessageInfoList(List<CommunityPushMsgBean> communityPushMessageInfoList) {
        this.communityPushMessageInfoList = communityPushMessageInfoList;
    }
}
