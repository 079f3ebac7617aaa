/*
 * Defines the two sides of the profile-field edit screen. The view shows options, progress and
 * result messages; the presenter loads the current value, saves a chosen one and cancels a
 * request. InfoType names the five fields a single screen can edit.
 */
package com.galdarix.uhome.uplus.user.presentation.usermoreinfoedit;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface UserMoreInfoEditContract {
    interface View extends BaseView<Presenter> {
        void showLoadingIndicator(boolean show);

        void showParamsError();

        void showEmptyInputError();

        void showInvalidInputError();

        void showModifySucceedTip();

        void showModifyFailError();

        void showNetworkStateError();

        void showHaibeiTip(String haibeiMessage);

        void showContent(String[] entryList, int[] entryValueList, int value);

        void finishPage();
    }

    interface Presenter extends BasePresenter {
        /**
         * Reports whether the given value differs from the value loaded for the field.
         */
        boolean checkInputChanged(int value);

        void modify(int value);

        void cancelRequest();
    }

    enum InfoType {
        GENDER,
        EDUCATION_LEVEL,
        MARITAL,
        FAMILY_SIZE,
        HOUSEHOLD_INCOME
    }
}
