/*
 * Pairs the feedback screen's presenter and view. The view passes scroll-to-top paging, sending
 * and cancelling to Presenter. The presenter reports loading, errors, the message list and the
 * list header back through View.
 */
package com.galdarix.uhome.uplus.feedback.presentation;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.feedback.domain.model.FeedbackInfo;

import java.util.List;

/**
 * 反馈模块
 */

public interface FeedbackContract {
    interface Presenter extends BasePresenter {
        void scrollToNextPage();

        void sendFeedback(String msg);

        void cancelRequest();

    }

    interface View extends BaseView<Presenter> {
        void showLoadingIndicator(Boolean isActive);

        void showSendFeedbackError();

        void showNetworkError();

        void showSendFeedbackSuccessTip();

        void showMyInfoPage();

        void showFeedbackList(List<FeedbackInfo> feedbackInfoList);

        /**
         * In FeedbackActivity, true shows the all-history text and hides the header's progress
         * bar, while false keeps the bar visible.
         */
        void setListHeaderView(Boolean isAllShow);

    }
}
