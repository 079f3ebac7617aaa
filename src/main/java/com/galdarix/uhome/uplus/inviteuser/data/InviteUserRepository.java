/*
 * Sends invite requests over the network: each call asks UpCloud for an InviteUserApi built with
 * the UplusAppServer setup and INVITE_BASE_URL. It then posts the request with the account token
 * as a header.
 */
package com.galdarix.uhome.uplus.inviteuser.data;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.inviteuser.data.net.InviteUserApi;
import com.galdarix.uhome.uplus.inviteuser.data.net.InviteUserRequest;
import com.galdarix.uhome.uplus.inviteuser.data.net.InviteUserResponse;
import com.galdarix.uhome.uplus.inviteuser.domain.InviteUserDataSource;

import io.reactivex.Observable;

public class InviteUserRepository implements InviteUserDataSource {
    @Override
    public Observable<InviteUserResponse> inviteUserByScan(String accountToken, InviteUserRequest request) {
        return UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, InviteUserApi.INVITE_BASE_URL, InviteUserApi.class)
                .inviteUserByScan(accountToken, request);
    }
}
