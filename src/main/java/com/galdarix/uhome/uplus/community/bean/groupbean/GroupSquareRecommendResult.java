/*
 * Result bean that adds GroupSquareRecommendData on top of UplusResult.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.old.business.UplusResult;

public class GroupSquareRecommendResult extends UplusResult {
    /**
     * This field has no annotation, so Gson fills it only from a key named
     * groupSquareRecommendData and leaves it null otherwise.
     */
    GroupSquareRecommendData groupSquareRecommendData;

    public GroupSquareRecommendData getGroupSquareRecommendData() {
        return groupSquareRecommendData;
    }

    public void setGroupSquareRecommendData(GroupSquareRecommendData groupSquareRecommendData) {
        this.groupSquareRecommendData = groupSquareRecommendData;
    }
}
