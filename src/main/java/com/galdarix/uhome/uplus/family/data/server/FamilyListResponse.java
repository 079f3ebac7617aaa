/*
 * Reply to AppServerApi.getFamilyList; data is a FamilyListBean that keeps created and joined
 * families in separate lists.
 */
package com.galdarix.uhome.uplus.family.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.family.data.server.bean.FamilyListBean;

public class FamilyListResponse extends CommonResponse {
    private FamilyListBean data;

    public FamilyListBean getData() {
        return data;
    }

    public void setData(FamilyListBean data) {
        this.data = data;
    }
}
