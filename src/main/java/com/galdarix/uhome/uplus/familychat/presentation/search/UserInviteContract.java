/*
 * Pairs a view and presenter for inviting a user to a family by phone number. The view switches
 * between a search view and an add-user view, and reports input, lookup and invite failures
 * through separate callbacks.
 */
package com.galdarix.uhome.uplus.familychat.presentation.search;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface UserInviteContract {

    interface View extends  BaseView<Presenter>{

        void showLoadingIndicator(boolean loading);

        void showInputEmptyFail();

        void showInputNoPhoneFail();

        void showNetworkFail();

        void showPhoneExistFail();

        void showAddUserFail();

        void showNoAddOwnFail();

        void showNoAddExistFail();

        void showSearchUserView();

        void showAddUserView(String account, String avatar);

        void showInformationPage();

    }

    interface Presenter extends  BasePresenter{

        void searchUser(String phone);

        void addUser();

        void back();
    }
}
