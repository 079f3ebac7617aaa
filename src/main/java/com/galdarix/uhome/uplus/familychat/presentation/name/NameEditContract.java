/*
 * Pairs a view and presenter for renaming a family: the presenter checks and submits the name, and
 * the view shows progress, a failure kind, or the family.
 */
package com.galdarix.uhome.uplus.familychat.presentation.name;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.family.domain.model.Family;

public interface NameEditContract {

    interface View extends  BaseView<Presenter>{

        void showLoadingIndicator(boolean loading);

        /**
         * Also called without any request when the submitted name equals the current one.
         */
        void showInformationPage(Family family);

        void showNoEmptyFail();

        void showFormatFail();

        void showOperationFail();

        void showNetworkFail();
    }

    interface Presenter extends BasePresenter {

        void changeName(String name);

        String getName();
    }
}
