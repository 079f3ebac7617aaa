/*
 * Holds a score string and an ordered list of HaibeiScoreDetail entries on top of HDBaseResult.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

public class HaibeiScore extends HDBaseResult {
    private String mScore;
    /**
     * Starts as an empty list, so addScoreDetail works on a fresh object; getScoreDetailList hands
     * out this same list, not a copy.
     */
    private ArrayList<HaibeiScoreDetail> mScoreDetailList = new ArrayList<>();

    public String getScore() {
        return mScore;
    }

    public void setScore(String score) {
        mScore = score;
    }

    public ArrayList<HaibeiScoreDetail> getScoreDetailList() {
        return mScoreDetailList;
    }

    public void setScoreDetailList(ArrayList<HaibeiScoreDetail> scoreDetailList) {
        mScoreDetailList = scoreDetailList;
    }

    /**
     * Skips null items; throws NullPointerException if the list was replaced with null through
     * setScoreDetailList.
     */
    public void addScoreDetail(HaibeiScoreDetail item) {
        if (item != null) {
            mScoreDetailList.add(item);
        }
    }
}
