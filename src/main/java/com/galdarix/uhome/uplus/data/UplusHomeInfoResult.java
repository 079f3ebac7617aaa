/*
 * Wraps a HomInfo as an operation result; the field is null unless given to the constructor or the
 * setter.
 */
package com.galdarix.uhome.uplus.data;

public class UplusHomeInfoResult extends UplusResult {

    HomInfo homeInfo;

    public UplusHomeInfoResult() {
    }

    public UplusHomeInfoResult(HomInfo info) {
        this.homeInfo = info;
    }

    public HomInfo getHomeInfo() {
        return homeInfo;
    }

    public void setHomeInfo(HomInfo homeInfo) {
        this.homeInfo = homeInfo;
    }
}
