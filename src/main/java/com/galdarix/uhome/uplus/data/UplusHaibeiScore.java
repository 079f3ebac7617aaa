/*
 * Wraps a HaibeiScore result, starting from a new instance so the getter is non-null unless set to
 * null.
 */
package com.galdarix.uhome.uplus.data;

public class UplusHaibeiScore extends UplusResult {

    private HaibeiScore mHaibeiScore = new HaibeiScore();

    public HaibeiScore getHaibeiScore() {
        return mHaibeiScore;
    }

    public void setHaibeiScore(HaibeiScore haibeiScore) {
        this.mHaibeiScore = haibeiScore;
    }
}
