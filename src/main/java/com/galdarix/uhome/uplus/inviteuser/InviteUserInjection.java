/*
 * Builds the scan-invite use case wired to a new InviteUserRepository, creating fresh objects on
 * every call.
 */
package com.galdarix.uhome.uplus.inviteuser;

import com.galdarix.uhome.uplus.inviteuser.data.InviteUserRepository;
import com.galdarix.uhome.uplus.inviteuser.domain.usecase.InviteUserByScan;

public class InviteUserInjection {

    public static InviteUserByScan provideInviteUserByScan() {
        return new InviteUserByScan(new InviteUserRepository());
    }
}
