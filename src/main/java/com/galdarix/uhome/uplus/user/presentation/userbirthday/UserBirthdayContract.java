/*
 * Pairs the birthday screen with its presenter: the view reports picker values and clicks to the
 * Presenter, which answers through View calls for ranges, the shown date, progress, errors and
 * closing the page.
 */
package com.galdarix.uhome.uplus.user.presentation.userbirthday;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface UserBirthdayContract {

    interface Presenter extends BasePresenter {
        void cancelRequest();

        /**
         * Receives the current picker values, with the month from 1 to 12.
         */
        void resetRange(int yyyy, int mm, int dd);

        void modifyBirthday(int yyyy, int mm, int dd);
    }
    interface View extends BaseView<Presenter> {

        /**
         * Sets the selectable years; the presenter passes 1900 and the current year.
         */
        void refreshYearRange(int i, int todayYear);

        void showBirthday(int yearInit, int monthInit, int dayInit);

        void refreshMonthDayRange(int yyyy, int mm, int dd);

        void finishPage();

        void showHaibeiTip(String haibeiMessage);

        void showLoadingIndicator(boolean active);

        void showNetworkStateError();

        void showOperationFailError();
    }

}
