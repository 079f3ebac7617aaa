/*
 * Immutable request body pairing a family id with a list of device ids, which may be null when
 * only the family is targeted.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import java.util.List;

/**
 * 家庭请求体: 家庭 id, 解绑时再带设备 id 列表.
 */
public class FamilyDevicesReqBody {
    private final String familyId;
    private final List<String> deviceIds;

    public FamilyDevicesReqBody(String familyId, List<String> deviceIds) {
        this.familyId = familyId;
        this.deviceIds = deviceIds;
    }
}
