/*
 * Declares the two sides of the user-details screen. The Presenter receives user actions from the
 * view, and the View exposes display, progress, error-toast and navigation calls back to it. The
 * activity creates the presenter, receives it through setPresenter and forwards every tap, cancel
 * and activity result to it.
 */
package com.galdarix.uhome.uplus.user.presentation.userdetails;

import android.content.Intent;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;
import com.galdarix.uhome.uplus.user.domain.model.Sex;

import java.util.Date;

public interface UserDetailsContract {

    interface Presenter extends BasePresenter {
        void openNickName();

        void openRealName();

        void openAddress();

        void openBirthday();

        void openGender();

        void openMoreInfo();

        void openSelectPhoto();

        void logout();

        /**
         * The activity calls this on every onResume, including the first one.
         */
        void getUserInfo();

        /**
         * Receives every activity result except a cancelled one, with any request code, so both
         * edit-screen codes and picker codes arrive here.
         */
        void backToRefreshAvatar(int requestCode, Intent data);

        /**
         * Called when the user cancels the shared progress dialog.
         */
        void cancelRequest();
    }

    interface View extends BaseView<Presenter> {
        void showLoadUserInfoIndicator(boolean visibility);

        void showUploadAvatarIndicator(boolean visibility);

        void showSelectPhoto();

        void showLogoutIndicator(boolean visibility);

        void showNetworkError();

        void showNetworkStateError();

        void showLogoutSucceedTip();

        void showLogoutFailError();

        void showUploadFailError();

        /**
         * A null or empty URL makes the activity show a local default picture.
         */
        void showAvatar(String avatar);

        void showNickName(String nickName, String userName);

        void showRealName(String userName);

        void showMobile(String mobile);

        void showAddress(AddressInfo address);

        void showGender(Sex gender);

        void showBirthday(Date birthday);

        void showEditInfoToGetHaibei(int haibeiCount);

        void setEditInfoToGetHaibeiVisibility(boolean visible);

        void jumpToNickName();

        void jumpToRealName();

        void jumpToAddress();

        void jumpToGender();

        void jumpToBirthday();

        void jumpToMoreInfo();

        void jumpToMain();
    }
}
