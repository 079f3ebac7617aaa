/*
 * With Void as the request type, the only value a caller can pass is null. buildUseCaseObservable
 * ignores it and returns the data source's getVerificationCodeImage Observable unchanged.
 */
package com.galdarix.uhome.uplus.invitationcode.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.invitationcode.domain.InvitationCodeDataSource;
import com.galdarix.uhome.uplus.invitationcode.domain.model.VerificationCodeImage;

import io.reactivex.Observable;

/**
 * Fetches a new image verification code; it takes no request value.
 */
public class GetVerificationCodeImage extends RxUseCase<Void, VerificationCodeImage> {

    private InvitationCodeDataSource dataSource;

    public GetVerificationCodeImage(InvitationCodeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<VerificationCodeImage> buildUseCaseObservable(Void requestValues) {
        return dataSource.getVerificationCodeImage();
    }
}
