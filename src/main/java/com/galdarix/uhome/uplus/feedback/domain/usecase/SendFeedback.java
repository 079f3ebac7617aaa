/*
 * Use case that submits one feedback message. The request values carry only the text and user id.
 * The app id is read from AppDataSource each time the observable is built, and all three values go
 * to the data source's sendFeedback. The resulting stream completes with no item on success.
 */
package com.galdarix.uhome.uplus.feedback.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.feedback.domain.AppDataSource;
import com.galdarix.uhome.uplus.feedback.domain.FeedbackDataSource;

import io.reactivex.Observable;

public class SendFeedback extends RxUseCase<SendFeedback.RequestValues, Void> {

    private FeedbackDataSource dataSource;
    private AppDataSource appDataSource;

    public SendFeedback(FeedbackDataSource dataSource, AppDataSource appDataSource) {
        this.dataSource = dataSource;
        this.appDataSource = appDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(SendFeedback.RequestValues requestValues) {
        return dataSource.sendFeedback(
                appDataSource.getAppId(),
                requestValues.content,
                requestValues.userId);
    }

    public static class RequestValues implements RxUseCase.RequestValues {

        private String content;
        private String userId;

        public RequestValues(String content, String userId) {
            this.content = content;
            this.userId = userId;
        }

    }
}
