/*
 * Result bean that adds GroupSquareInfoData on top of UplusResult.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.old.business.UplusResult;

public class GroupSquareInfoResult extends UplusResult {
    /**
     * This field is package-private and has no annotation, so a Gson parse maps it only from a key
     * named groupSquareInfoData.
     */
    GroupSquareInfoData groupSquareInfoData;

    public GroupSquareInfoData getGroupSquareInfoData() {
        return groupSquareInfoData;
    }

    public void setGroupSquareInfoData(GroupSquareInfoData groupSquareInfoData) {
        this.groupSquareInfoData = groupSquareInfoData;
    }
}
