/*
 * Use case that fetches one page of stored push messages. RequestValue bundles the page window,
 * message type, owner and read filter, and is passed unchanged to
 * MessageCenterRepository.queryPushInfo, whose Observable is returned as is.
 */
package com.galdarix.uhome.uplus.messagecenter.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.messagecenter.data.MessageCenterRepository;
import com.galdarix.uhome.uplus.messagecenter.domain.model.PushInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * Query push message from database.
 */

public class QueryPushInfo extends RxUseCase<QueryPushInfo.RequestValue, List<PushInfo>> {

    /**
     * Depends on the concrete repository rather than on MessageCenterDataSource, unlike the delete
     * and mark-read use cases.
     */
    MessageCenterRepository messageCenterRepository;

    public QueryPushInfo(MessageCenterRepository messageCenterRepository) {
        this.messageCenterRepository = messageCenterRepository;
    }

    @Override
    protected Observable<List<PushInfo>> buildUseCaseObservable(RequestValue requestValues) {
        return messageCenterRepository.queryPushInfo(requestValues);
    }

    /**
     * startIndex and maxCount describe the page window handed to the repository; all five values
     * are fixed at construction.
     */
    public static final class RequestValue implements RxUseCase.ResponseValue {
        private final int startIndex;
        private final int maxCount;
        private final PushType pushType;
        private final String userId;

        public enum PushType {
            /**
             * toString returns the stored code rather than the constant name, so PUSH_MESSAGE
             * prints as "0".
             */
            PUSH_MESSAGE("0");

            private String value;

            PushType(String value) {
                this.value = value;
            }

            @Override
            public String toString() {
                return value;
            }
        }

        /**
         * Read-state filter carried to the repository; HAVE_READ, UNREAD and ALL are its only
         * choices.
         */
        public enum ReadState{
            HAVE_READ,
            UNREAD,
            ALL
        }

        private final ReadState state;

        public RequestValue(int startIndex, int maxCount, PushType pushType, String userId, ReadState state) {
            this.startIndex = startIndex;
            this.maxCount = maxCount;
            this.pushType = pushType;
            this.userId = userId;
            this.state = state;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public PushType getPushType() {
            return pushType;
        }

        public String getUserId() {
            return userId;
        }

        public ReadState getState() {
            return state;
        }
    }
}
