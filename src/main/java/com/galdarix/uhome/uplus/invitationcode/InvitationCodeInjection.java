/*
 * Static factory that wires up the invitation code feature. Every provider hands its use case the
 * same InvitationCodeRepository singleton as its data source, while each call creates a fresh use
 * case object. As a result the use cases share the repository's network clients but not their own
 * state.
 */
package com.galdarix.uhome.uplus.invitationcode;

import com.galdarix.uhome.uplus.invitationcode.data.InvitationCodeRepository;
import com.galdarix.uhome.uplus.invitationcode.domain.InvitationCodeDataSource;
import com.galdarix.uhome.uplus.invitationcode.domain.usecase.ConvertInvitationCode;
import com.galdarix.uhome.uplus.invitationcode.domain.usecase.GetInvitationCode;
import com.galdarix.uhome.uplus.invitationcode.domain.usecase.GetVerificationCodeImage;

public class InvitationCodeInjection {

    public static InvitationCodeDataSource provideInvitationCodeDataSource() {
        return InvitationCodeRepository.getInstance();
    }

    public static GetInvitationCode provideGetInvitationCode() {
        return new GetInvitationCode(provideInvitationCodeDataSource());
    }

    public static GetVerificationCodeImage provideGetVerificationCodeImage() {
        return new GetVerificationCodeImage(provideInvitationCodeDataSource());
    }

    public static ConvertInvitationCode provideConvertInvitationCode() {
        return new ConvertInvitationCode(provideInvitationCodeDataSource());
    }

}
