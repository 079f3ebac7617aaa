/*
 * Use case that fetches one page of a user's feedback entries. buildUseCaseObservable receives a
 * RequestValues holding user id, page number and page size. It forwards those three values
 * unchanged to the data source's getFeedbackList and returns that stream as is.
 */
package com.galdarix.uhome.uplus.feedback.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.feedback.domain.FeedbackDataSource;
import com.galdarix.uhome.uplus.feedback.domain.model.FeedbackInfo;

import io.reactivex.Observable;

import java.util.List;

public class GetFeedbackList extends RxUseCase<GetFeedbackList.RequestValues, List<FeedbackInfo>> {

    private FeedbackDataSource dataSource;

    public GetFeedbackList(FeedbackDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<FeedbackInfo>> buildUseCaseObservable(GetFeedbackList.RequestValues requestValues) {
        return dataSource.getFeedbackList(
                requestValues.userId,
                requestValues.pageNum,
                requestValues.pageSize);
    }

    /**
     * The fields are private and read only by the enclosing use case. pageNum and pageSize are
     * forwarded without any range check.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private String userId;
        private int pageNum;
        private int pageSize;

        public RequestValues(String userId, int pageNum, int pageSize) {
            this.userId = userId;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
        }

    }
}
