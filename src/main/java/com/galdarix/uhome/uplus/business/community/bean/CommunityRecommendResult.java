/*
 * Result wrapper whose Gson-mapped data object carries recommended posts. setData copies those
 * posts into mList, which callers then read through getmList.
 */
package com.galdarix.uhome.uplus.business.community.bean;

import com.galdarix.uhome.uplus.community.bean.CommunityRecomendBean;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.data.UplusResult;

import java.util.ArrayList;
import java.util.List;

public class CommunityRecommendResult extends UplusResult{

    @SerializedName("data")
    private CommunityRecomendData data;

    private List<CommunityRecomendBean> mList;

    public CommunityRecomendData getData() {
        return data;
    }

    /**
     * Gson fills fields by reflection rather than through setters, so mList is populated only when
     * code calls setData explicitly. A null data or a null post list makes this throw
     * NullPointerException.
     */
    public void setData(CommunityRecomendData data) {
        this.data = data;
        mList = new ArrayList<>();
        mList.addAll(data.getRecommendPosts());

    }

    public List<CommunityRecomendBean> getmList() {
        return mList;
    }

    public void setmList(List<CommunityRecomendBean> mList) {
        this.mList = mList;
    }
}
