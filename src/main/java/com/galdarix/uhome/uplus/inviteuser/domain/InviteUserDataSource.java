/*
 * The use case sends invite requests through this; InviteUserRepository is the network
 * implementation.
 */
package com.galdarix.uhome.uplus.inviteuser.domain;

import com.galdarix.uhome.uplus.inviteuser.data.net.InviteUserRequest;
import com.galdarix.uhome.uplus.inviteuser.data.net.InviteUserResponse;

import io.reactivex.Observable;

public interface InviteUserDataSource {

    Observable<InviteUserResponse> inviteUserByScan(String accountToken, InviteUserRequest request);

}
