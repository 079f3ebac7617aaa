/*
 * Pairs a view and a presenter for the invitation code screen. The presenter reacts to share,
 * convert and cancel requests, and the view shows loading, the code or its fetch failure, and
 * opens the share or convert targets.
 */
package com.galdarix.uhome.uplus.invitationcode.presentation.invitationcode;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface InvitationCodeContract {

    interface View extends BaseView<Presenter> {

        void showLoadingIndicator(boolean active);

        void setConvertVisibility(boolean visible);

        /**
         * The boolean tells whether a from-code exists and the string carries it.
         */
        void showFromCode(boolean haveFromCode, String fromCode);

        void showInvitationCode(String invitationCode);

        void showInvitationCodeGetFailError();

        void setShareWeiboEnabled(boolean enabled);

        void setShareWechatEnabled(boolean enabled);

        void setShareCircleEnabled(boolean enabled);

        /**
         * Each jumpTo method gets the invitation code to hand to its share target.
         */
        void jumpToshareWeibo(String invitationCode);

        void jumpToshareWechat(String invitationCode);

        void jumpToshareCircle(String invitationCode);

        void jumpToConvertCode(String message);
    }

    interface Presenter extends BasePresenter {

        void shareWeibo();

        void shareWechat();

        void shareCircle();

        void convertCode();

        void cancelRequest();
    }
}
