/*
 * The request value is the plain user id String, handed to the data source unchanged, and the
 * resulting Observable is returned without mapping. A null id reaches getInvitationCode as null.
 */
package com.galdarix.uhome.uplus.invitationcode.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.invitationcode.domain.InvitationCodeDataSource;
import com.galdarix.uhome.uplus.invitationcode.domain.model.InvitationCode;

import io.reactivex.Observable;

/**
 * Fetches the invitation code of the user whose id is the request value.
 */
public class GetInvitationCode extends RxUseCase<String, InvitationCode> {

    private InvitationCodeDataSource dataSource;

    public GetInvitationCode(InvitationCodeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<InvitationCode> buildUseCaseObservable(String userId) {
        return dataSource.getInvitationCode(userId);
    }
}
