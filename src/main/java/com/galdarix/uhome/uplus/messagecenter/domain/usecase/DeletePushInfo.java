/*
 * Use case that deletes one stored push message for a user and emits the data source's Boolean
 * result.
 */
package com.galdarix.uhome.uplus.messagecenter.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.messagecenter.domain.MessageCenterDataSource;

import io.reactivex.Observable;

/**
 * Delete push message from database.
 */

public class DeletePushInfo extends RxUseCase<DeletePushInfo.Request, Boolean> {

    private MessageCenterDataSource dataSource;

    public DeletePushInfo(MessageCenterDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Request requestValues) {
        // Request holds (pushId, userId) but the data source takes (userId, id), so the order is
        // swapped here.
        return dataSource.deletePushInfo(requestValues.getUserId(), requestValues.getPushId());
    }

    /**
     * Immutable pair of the message id and its owner's id; both are passed through without checks.
     */
    public static final class Request implements RxUseCase.RequestValues {
        private final String pushId;
        private final String userId;

        public Request(String pushId, String userId) {
            this.pushId = pushId;
            this.userId = userId;
        }

        public String getPushId() {
            return pushId;
        }

        public String getUserId() {
            return userId;
        }
    }

}
