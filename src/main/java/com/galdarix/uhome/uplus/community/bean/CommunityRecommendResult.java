/*
 * Wraps recommended community posts; list matches the data's recommend posts only after setData
 * has been called.
 */
package com.galdarix.uhome.uplus.community.bean;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.community.old.business.UplusResult;

import java.util.ArrayList;
import java.util.List;

public class CommunityRecommendResult extends UplusResult {
    @SerializedName("data")
    private CommunityRecomendData data;
    private  List<CommunityRecomendBean>  list;
    public CommunityRecomendData getData() {
        return data;
    }
    /**
     * A Gson parse fills data directly without calling this setter, which leaves list null.
     * Calling it with null data or a null post list throws NullPointerException.
     */
    public void setData(CommunityRecomendData data) {
        this.data = data;
        list = new ArrayList<>();
        list.addAll(data.getRecommendPosts());
    }
    public List<CommunityRecomendBean> getList() {
        return list;
    }
    public void setList(List<CommunityRecomendBean> list) {
        this.list = list;
    }
}
