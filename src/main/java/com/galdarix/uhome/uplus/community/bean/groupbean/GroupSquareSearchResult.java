/*
 * Result bean that adds GroupSquareSearchData on top of UplusResult.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.old.business.UplusResult;

public class GroupSquareSearchResult extends UplusResult {
    /**
     * The field is named groupSquareInfoData even though its type is GroupSquareSearchData, and it
     * has no annotation, so Gson reads it from a key of that name.
     */
    GroupSquareSearchData groupSquareInfoData;

    public GroupSquareSearchData getGroupSquareInfoData() {
        return groupSquareInfoData;
    }

    public void setGroupSquareInfoData(GroupSquareSearchData groupSquareInfoData) {
        this.groupSquareInfoData = groupSquareInfoData;
    }
}
