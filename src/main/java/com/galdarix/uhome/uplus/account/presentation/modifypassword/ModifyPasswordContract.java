/*
 * Pairs the password-change screen with its presenter. The view exposes one callback per
 * validation or server outcome plus a loading toggle. The presenter accepts the three typed
 * passwords or a back request.
 */
package com.galdarix.uhome.uplus.account.presentation.modifypassword;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface ModifyPasswordContract {
    interface View extends BaseView<ModifyPasswordContract.Presenter> {
        void showLoadingIndicator(boolean isShow);

        void showResponseErrorInfo(String errorMessage);

        void showNetworkUnconnectedError();

        void showInvalidPasswordError();

        void showCompletModify();

        void showDifferencePasswordError();

        void jumpSettingPage();

        void showOldPasswordError();

        void showNewPasswordError();

        void showInvalidConfirmPasswordError();
    }

    interface Presenter extends BasePresenter {
        /**
         * ensurePassword is the repeated new password.
         */
        void modifyPassword(String oldPassword, String newPassword, String ensurePassword);

        void goBack();
    }
}
