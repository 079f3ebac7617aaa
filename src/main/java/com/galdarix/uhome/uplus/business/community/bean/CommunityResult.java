/*
 * Holds a list of community beans, filled in one of three ways: the list constructor,
 * setmCommunitiesBeanList, or setCircleInfoResponseData. Only setCircleInfoResponseData also keeps
 * the response object that getmData returns.
 */
package com.galdarix.uhome.uplus.business.community.bean;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityResponseData;

import com.galdarix.uhome.uplus.data.UplusResult;

import java.util.ArrayList;
import java.util.List;

public class CommunityResult extends UplusResult{
    private List<CommunitiesBean> mCommunitiesBeanList;

    public CommunityResult(){
    }
    public List<CommunitiesBean> getmCommunitiesBeanList() {
        return mCommunitiesBeanList;
    }

    private CommunityResponseData mData;
    /**
     * Leaves mData null, so getmData returns null for a result built this way.
     */
    public CommunityResult(List<CommunitiesBean> mCommunitiesBeanList) {
        setmCommunitiesBeanList(mCommunitiesBeanList);
    }

    public void setmCommunitiesBeanList(List<CommunitiesBean> mCommunitiesBeanList) {
        this.mCommunitiesBeanList = mCommunitiesBeanList;
    }

    /**
     * Replaces any earlier list with a fresh copy of data's communities. data and its community
     * list must both be non-null, or addAll throws NullPointerException.
     */
    public void setCircleInfoResponseData(CommunityResponseData data){
        mData = data;
        mCommunitiesBeanList = new ArrayList<>();
        mCommunitiesBeanList.addAll(mData.getCommunities());

    }

    public CommunityResponseData getmData() {

        return mData;
    }
}
