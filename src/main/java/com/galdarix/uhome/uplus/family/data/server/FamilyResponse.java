/*
 * Reply to AppServerApi.getFamliy, carrying the one requested family.
 */
package com.galdarix.uhome.uplus.family.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.family.data.server.bean.FamilyBean;

public class FamilyResponse extends CommonResponse {
    /**
     * The field is named data while its accessors call it family, so the two names refer to the
     * same value.
     */
    private FamilyBean data;

    public FamilyBean getFamily() {
        return data;
    }

    public void setFamily(FamilyBean family) {
        this.data = family;
    }
}
