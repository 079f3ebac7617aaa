/*
 * Pairs the password page's view and presenter: the view shows the auto-password flag, the
 * password, the button state and a no-password hint, and finishes with a confirm or abandon page;
 * the presenter receives start, text changes, confirm and abandon.
 */
package com.galdarix.uhome.uplus.binding.presentation.password;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

interface PasswordResetContract {

    interface View extends BaseView<Presenter> {

        void showIsAutoPassword(boolean isAutoPassword);

        void showPassword(String password);

        void showConnectButtonEnabled(boolean isEnabled);

        void showNoPasswordIndicator();

        void showConfirmPage();

        void showAbandonPage();
    }

    interface Presenter extends BasePresenter {

        void start(String etPasswordText);

        void changePassword(String etPasswordValue);

        void confirm(String etPasswordValue, boolean isAutoPasswordValue);

        void abandon();
    }
}
