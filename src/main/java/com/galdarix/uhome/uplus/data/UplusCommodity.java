/*
 * A UplusResult holding a commodity list, the user's points as an int and a "more" link. The
 * one-argument constructor sets only the list, leaving points at 0 and the link null.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * 惠优选商品列表, 连同用户积分与 "更多" 链接.
 */
public class UplusCommodity extends UplusResult {
    private List<Commodity> commList;
    /**
     * Reads 0 when never set, so an unset value looks the same as zero points.
     */
    private int ownIntegral;
    private String moreLink;

    public UplusCommodity() {
    }

    public UplusCommodity(List<Commodity> commList) {
        this.commList = commList;
    }

    public List<Commodity> getCommList() {
        return commList;
    }

    public void setCommList(List<Commodity> commList) {
        this.commList = commList;
    }

    public int getOwnIntegral() {
        return ownIntegral;
    }

    public void setOwnIntegral(int ownIntegral) {
        this.ownIntegral = ownIntegral;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }
}
