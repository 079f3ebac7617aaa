/*
 * Server reply wrapper whose success flag and retCode come from CommonResponse, with an
 * InviteUserResult in data.
 */
package com.galdarix.uhome.uplus.inviteuser.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.inviteuser.domain.model.InviteUserResult;

public class InviteUserResponse extends CommonResponse {

    private InviteUserResult data;

    public InviteUserResult getData() {
        return data;
    }

    public void setData(InviteUserResult data) {
        this.data = data;
    }
}
