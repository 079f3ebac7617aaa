/*
 * Defines both halves of the settings screen: Presenter methods are user intents raised by the
 * screen, and View methods are what the presenter drives back, such as navigation, toasts, the
 * loading indicator, the version row, and the no-disturb switch and time text. In SettingActivity,
 * editNoDisturbTimeRange leads to showEditNoDisturbTimeRange opening a picker, whose confirm
 * button calls saveNoDisturbTimeRange.
 */
package com.galdarix.uhome.uplus.setting;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface SettingContract {
    interface Presenter extends BasePresenter {
        void openLoginTerminalPage();

        void openModifyPasswordPage();

        void checkAppUpdate();

        void openAboutUsPage();

        void openShakePage();

        void goBack();

        void changeNoDisturbEnable(boolean isEnable);

        void editNoDisturbTimeRange();

        void openDownloadPage();

        /**
         * Hours are 0..23 and minutes 0..59; SettingActivity never passes an end time equal to the
         * start time.
         */
        void saveNoDisturbTimeRange(int start_h, int start_m, int end_h, int end_m);
    }

    interface View extends BaseView<Presenter> {

        void jumpDownloadPage(String downloadurl);

        void closePage();

        void jumpShakePage();

        void jumpModifyPasswordPage();

        void jumpLoginTerminalPage();

        void jumpAboutUsPage();

        void showRetryInfoTips();

        void showNetworkUnconectedError();

        void showLoadingIndicator(boolean isShow);

        void setAppHasNewVersion(boolean isHasNewVersion);

        void showAPPUpdateTips(boolean isForceUpdate, String describtion, String downloadurl);

        void setNoDisturbEnable(boolean isEnable);

        void showEditNoDisturbTimeRange(int startTimeH, int startTimeM, int endTimeH, int endTimeM);

        void setNoDisturbTimeRange(String timeRange);
    }
}
