package com.galdarix.uhome.uplus.cms.domain.model;

/**
 * A recommended commodity of the market page: name, price, picture and its detail page.
 */
public class CommodityDetail {

    private String name;
    private String price;
    private String imgUrl;
    private String detailUrl;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
