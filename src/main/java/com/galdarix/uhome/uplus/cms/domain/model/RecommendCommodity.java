/*
 * Gson model of a HaiBei recommendation. The JSON key sumscore maps to the points total, goodslist
 * maps to the commodity details, and moreLink is read by its own name.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 海贝推荐商品
 */
public class RecommendCommodity {

    @SerializedName("sumscore")
    int totalHaiBeiPoints;


    String moreLink;


    @SerializedName("goodslist")
    List<CommodityDetail> commodityDetailList;

    public int getTotalHaiBeiPoints() {
        return totalHaiBeiPoints;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public List<CommodityDetail> getCommodityDetailList() {
        return commodityDetailList;
    }
}
