/*
 * Defines both sides of the redemption screen: the View shows progress, the verification image,
 * errors and the success tip, or closes itself, and the Presenter refreshes the image and submits
 * a redemption.
 */
package com.galdarix.uhome.uplus.invitationcode.presentation.invitationcodeconvert;

import android.graphics.Bitmap;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface InvitationCodeConvertContract {

    interface View extends BaseView<Presenter> {

        void showLoadingIndicator(boolean active);

        void showNetworkStateError();


        void showGetVerificationCodeImageFailError();

        /**
         * Receives a failed redemption's throwable; the activity prefers a RequestException's info
         * text.
         */
        void showVerificationCodeError(Throwable Error);

        void showVerificationCode(Bitmap bitmap);

        void showOperationSucceedTip(String msg);

        void finishPage();
    }

    interface Presenter extends BasePresenter {

        void refreshVerificationCode();

        /**
         * In the shown activity it is called only after both values are non-empty and fromCode is
         * letters and digits.
         */
        void convertInvitationCode(String fromCode,String verifyCode);

    }

}
