/*
 * Adds the invitation code as data on top of CommonResponse's own fields; getData returns null
 * while nothing has set it.
 */
package com.galdarix.uhome.uplus.invitationcode.data.net.bean;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.invitationcode.domain.model.InvitationCode;

public class InvitationCodeResponse extends CommonResponse {
    private InvitationCode data;

    public InvitationCode getData() {
        return data;
    }

    public void setData(InvitationCode data) {
        this.data = data;
    }
}
