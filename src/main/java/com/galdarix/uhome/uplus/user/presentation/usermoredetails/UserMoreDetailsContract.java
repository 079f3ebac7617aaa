/*
 * Pairs the view and presenter of the extra profile details screen: the presenter drives the view
 * through show methods, and each edit call on the presenter is answered by the matching jumpTo on
 * the view.
 */
package com.galdarix.uhome.uplus.user.presentation.usermoredetails;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface UserMoreDetailsContract {

    interface View extends BaseView<Presenter> {
        void showEditInfoToGetHaibei(int haibei);

        void setEditInfoToGetHaibeiVisibility(boolean visibility);

        void showSecondContact(String secondContact);

        /**
         * Education, marital status, family size and income arrive as numeric codes, not display
         * text; the view turns them into text.
         */
        void showEducationLevel(int educationLevel);

        void showMarital(int marital);

        void showFamilySize(int familySize);

        void showHouseholdIncome(int householdIncome);

        void showHeight(int height);
        void showWeight(int weight);

        void jumpToSecondContact();

        void jumpToEducationLevel();

        void jumpToMarital();

        void jumpToFamilySize();

        void jumpToHouseholdIncome();

        void jumpToHeight();

        void jumpToWeight();

    }

    interface Presenter extends BasePresenter {
        void editSecondContact();

        void editEducationLevel();

        void editMarital();

        void editFamilySize();

        void editHouseholdIncome();

        void editHeight();

        void editWeight();
    }
}
