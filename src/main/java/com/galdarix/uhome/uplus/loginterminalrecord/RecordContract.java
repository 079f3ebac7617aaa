/*
 * Pairs the presenter and view interfaces for the login terminal record screen. Both are
 * package-private, so only classes in this package can implement them. setPresenter comes from
 * BaseView and start from BasePresenter.
 */
package com.galdarix.uhome.uplus.loginterminalrecord;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.user.data.net.UserTerminalResponse;

import java.util.List;

public class RecordContract {

    interface Presenter extends BasePresenter {

        void goBack();

    }

    interface View extends BaseView<Presenter> {

        void setLoginRecord(List<UserTerminalResponse.Terminal> listData);

        void showRetryInfo();

        void showNoneRecordTips();

        void jumpSettingPage();

        void showLoadingIndicator(boolean isShow);

        void showNetworkUnconnectedError();
    }
}
