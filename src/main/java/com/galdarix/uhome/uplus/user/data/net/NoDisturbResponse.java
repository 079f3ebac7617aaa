/*
 * Wraps the do-not-disturb query reply and exposes the UserNoDisturb decoded from the data field,
 * or null if that field is absent.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;

/**
 * 免打扰设置
 */
public class NoDisturbResponse extends CommonResponse {
    private UserNoDisturb data;
    public UserNoDisturb getData() {
        return data;
    }
    public void setData(UserNoDisturb data) {
        this.data = data;
    }
}
