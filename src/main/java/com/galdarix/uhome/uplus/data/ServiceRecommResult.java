/*
 * Builds a "more" link and an ordered list of ServiceRecommend entries from a JSON object. The
 * JSON constructor copies each array element into a new ServiceRecommend field by field, renaming
 * keys as it goes. The no-arg constructor leaves both fields null until the setters are called.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRecommResult {
    private String moreUrl;
    private List<ServiceRecommend> personalRecommends;

    public ServiceRecommResult() {
    }

    public ServiceRecommResult(JSONObject resultJson) throws JSONException {
        // optString yields an empty string, not null, when "moreUrl" is absent.
        this.moreUrl = resultJson.optString("moreUrl");
        JSONArray personalRecommendsArray = resultJson
                .optJSONArray("personalRecommends");
        // The list is created before the loop, so the result holds an empty list rather than null
        // when the array is missing.
        personalRecommends = new ArrayList<ServiceRecommend>();
        // The null test in the loop condition lets a missing or non-array "personalRecommends"
        // produce zero entries instead of a NullPointerException.
        for (int i = 0; personalRecommendsArray != null && i < personalRecommendsArray.length(); i++) {
            // getJSONObject throws JSONException if an element is not an object, and that aborts
            // the whole constructor.
            JSONObject jsonObject = personalRecommendsArray.getJSONObject(i);
            ServiceRecommend recommend = new ServiceRecommend();
            recommend.setOrderCode(jsonObject.optInt("sort"));
            recommend.setId(jsonObject.optString("recommId"));
            recommend.setTitle(jsonObject.optString("recommName"));
            recommend.setSubTitle(jsonObject.optString("desc"));
            // One "imageUrl" value fills both the 2x and 3x image fields.
            recommend.setIos2xUrl(jsonObject.optString("imageUrl"));
            recommend.setIos3xUrl(jsonObject.optString("imageUrl"));
            recommend.setLinkAddress(jsonObject.optString("linkAddr"));
            recommend.setIsLogin(jsonObject.optInt("isLogin"));
            recommend.setRedPointSwitch(jsonObject.optInt("redControlSwitch"));
            recommend.setUpdateTimeStr(jsonObject.optString("updateTime"));
            // Only an isShare of exactly 1 counts as shared. A missing key reads as 0 and gives
            // false.
            recommend.setShare(jsonObject.optInt("isShare") == 1);
            personalRecommends.add(recommend);
        }
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public List<ServiceRecommend> getPersonalRecommends() {
        return personalRecommends;
    }

    public void setPersonalRecommends(
            List<ServiceRecommend> personalRecommends) {
        this.personalRecommends = personalRecommends;
    }

}
