/*
 * Unpacks RequestValues into one convertInvitationCode call on the data source and returns that
 * Observable as is, adding no checks or mapping.
 */
package com.galdarix.uhome.uplus.invitationcode.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.invitationcode.domain.InvitationCodeDataSource;

import io.reactivex.Observable;

/**
 * Enters the code of the user who invited this one; emits the server's message.
 */
public class ConvertInvitationCode extends RxUseCase<ConvertInvitationCode.RequestValues, String> {

    private InvitationCodeDataSource dataSource;

    public ConvertInvitationCode(InvitationCodeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(RequestValues requestValues) {
        // All four arguments are Strings, so their order here must match the data source's
        // parameter order; a swap would still compile.
        return dataSource.convertInvitationCode(requestValues.userId, requestValues.fromCode,
                requestValues.verifyCode, requestValues.serialNum);
    }

    /**
     * The fields have no getters; the enclosing class reads them directly, which Java allows for a
     * nested class's private members.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private String userId;
        private String fromCode;
        private String verifyCode;
        private String serialNum;

        public RequestValues(String userId, String fromCode, String verifyCode, String serialNum) {
            this.userId = userId;
            this.fromCode = fromCode;
            this.verifyCode = verifyCode;
            this.serialNum = serialNum;
        }
    }
}
