/*
 * The three operations behind the invitation-code use cases, each returned as an RxJava
 * Observable. The serialNum given to convertInvitationCode is the one a VerificationCodeImage
 * carried with its picture.
 */
package com.galdarix.uhome.uplus.invitationcode.domain;

import com.galdarix.uhome.uplus.invitationcode.domain.model.InvitationCode;
import com.galdarix.uhome.uplus.invitationcode.domain.model.VerificationCodeImage;

import io.reactivex.Observable;

public interface InvitationCodeDataSource {

    Observable<InvitationCode> getInvitationCode(String userId);

    Observable<VerificationCodeImage> getVerificationCodeImage();

    /**
     * Emits the server's message on success.
     */
    Observable<String> convertInvitationCode(String userId, String fromCode, String verifyCode, String serialNum);
}
