/*
 * Turns a parameter map into an invite request and reduces the server reply to an
 * InviteUserResult.
 */
package com.galdarix.uhome.uplus.inviteuser.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.inviteuser.data.net.InviteUserRequest;
import com.galdarix.uhome.uplus.inviteuser.data.net.InviteUserResponse;
import com.galdarix.uhome.uplus.inviteuser.domain.InviteUserDataSource;
import com.galdarix.uhome.uplus.inviteuser.domain.model.InviteUserResult;

import io.reactivex.Observable;

import java.util.HashMap;

public class InviteUserByScan extends RxUseCase<HashMap<String, String>, InviteUserResult> {

    /**
     * Set once in the constructor; InviteUserInjection passes an InviteUserRepository.
     */
    private InviteUserDataSource dataSource;

    public InviteUserByScan(InviteUserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<InviteUserResult> buildUseCaseObservable(HashMap<String, String> params) {
        // Expects the keys inviteCode, codeType, activeCode, channelCode and accountToken; any
        // missing key is passed on as null.
        String inviteCode = params.get("inviteCode");
        String codeType = params.get("codeType");
        String activeCode = params.get("activeCode");
        String channelCode = params.get("channelCode");
        String accountToken = params.get("accountToken");

        return dataSource.inviteUserByScan(accountToken, new InviteUserRequest(inviteCode, codeType, activeCode, channelCode))
                .map(inviteUserResponse -> {
                    InviteUserResult inviteUserResult = new InviteUserResult();
                    inviteUserResult.setSuccess(inviteUserResponse.isSuccess());
                    inviteUserResult.setRetCode(inviteUserResponse.getRetCode());
                    return inviteUserResult;
                });
    }
}
