/*
 * Pairs the message center view with its presenter: the view only renders a list or an empty tip,
 * and the presenter handles opening, deleting and paging.
 */
package com.galdarix.uhome.uplus.messagecenter.presentation;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.messagecenter.domain.model.PushInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 *
 */

public interface MessageCenterContract {

    interface View extends BaseView<Presenter> {

        void showNoMessageTip();

        void showMessageList(List<PushInfo> messageList);

    }

    interface Presenter extends BasePresenter {

        /**
         * May throw UnsupportedEncodingException, which MessageCenterActivity catches and logs.
         */
        void openMessage(PushInfo pushInfo) throws UnsupportedEncodingException;

        void deleteMessage(PushInfo data);

        void scrollToNextPage();

    }
}
