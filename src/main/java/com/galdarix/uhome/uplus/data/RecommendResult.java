/*
 * Parses a recommendation response into a next-page url and a list of RecommendData built from
 * each element of the personalRecommends array.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐结果
 */
public class RecommendResult {

    //下个推荐结果
    private String moreUrl;

    //推荐结果列表
    private List<RecommendData> personalRecommends;

    public RecommendResult() {

    }

    /**
     * moreUrl is empty when the key is absent. The list is always created, so it is empty rather
     * than null when the array is missing; an element that is not an object makes getJSONObject
     * throw, and that JSONException propagates.
     */
    public RecommendResult(JSONObject json) throws JSONException {
        moreUrl = json.optString("moreUrl");
        JSONArray recommArray = json.optJSONArray("personalRecommends");
        personalRecommends = new ArrayList<>();
        if (recommArray != null) {
            for (int i = 0; i < recommArray.length(); i++) {
                JSONObject jsonObject = recommArray.getJSONObject(i);
                RecommendData recommendData = new RecommendData(jsonObject);
                personalRecommends.add(recommendData);
            }
        }
    }

    public List<RecommendData> getPersonalRecommends() {
        return personalRecommends;
    }

    public void setPersonalRecommends(List<RecommendData> personalRecommends) {
        this.personalRecommends = personalRecommends;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }
}
