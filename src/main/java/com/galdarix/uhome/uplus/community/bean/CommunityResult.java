/*
 * Response wrapper for a list of community entries, plus a sticky flag that it pushes down onto
 * each entry.
 */
package com.galdarix.uhome.uplus.community.bean;

import java.util.ArrayList;
import java.util.List;

public class CommunityResult extends UplusResult {

    private boolean isSticky = false;

    public CommunityResult() {
    }

    public CommunityResult(List<CommunitiesBean> communitiesBeanList) {
        setCommunitiesBeanList(communitiesBeanList);
    }

    public List<CommunitiesBean> getCommunitiesBeanList() {
        return communitiesBeanList;
    }

    public void setCommunitiesBeanList(List<CommunitiesBean> communitiesBeanList) {
        this.communitiesBeanList = communitiesBeanList;
    }

    private List<CommunitiesBean> communitiesBeanList;
    private CommunityResponseData mData;

    public void setCommunityInfoResponseData(CommunityResponseData communityResponseData) {
        this.mData = communityResponseData;
        // Rebuilds the list as a copy of the response's communities, replacing any list set
        // earlier; a null response or null communities list throws.
        communitiesBeanList = new ArrayList<>();
        communitiesBeanList.addAll(mData.getCommunities());
    }

    public CommunityResponseData getmData() {
        return mData;
    }

    public boolean isSticky() {
        return this.isSticky;
    }

    public void setSticky(boolean sticky) {
        isSticky = sticky;
        // Only entries in the list at this moment get the flag, and later additions keep their own
        // value; with the default constructor and no data set, the list is null and this throws.
        for (CommunitiesBean communitiesBean : this.communitiesBeanList) {
            communitiesBean.setSticky(isSticky);
        }
    }
}
