/*
 * Wraps one HaibeiScore, created at construction so the getter returns an object even before any
 * setter call.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 
 * @description 海贝的积分结果
 */
public class HDHaibeiScore extends HDBaseResult {

    private HaibeiScore mHaibeiScore = new HaibeiScore();

    public HaibeiScore getHaibeiScore() {
        return mHaibeiScore;
    }

    public void setHaibeiScore(HaibeiScore haibeiScore) {
        this.mHaibeiScore = haibeiScore;
    }
}
