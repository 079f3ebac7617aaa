/*
 * Pairs a view and presenter for editing a member's remark: the presenter takes the new text, and
 * the view shows progress, a validation or request failure, or the information page.
 */
package com.galdarix.uhome.uplus.familychat.presentation.remark;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface RemarkEditContract {

    interface View extends  BaseView<Presenter>{

        void showLoadingIndicator(boolean loading);

        void showInformationPage();

        void showNoEmptyFail();

        void showFormatFail();

        void showNetworkFail();

        void showOperationFail();
    }

    interface Presenter extends BasePresenter {

        void changeRemark(String name);
    }
}
