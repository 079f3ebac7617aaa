/*
 * Use case that fetches a page of the user's terminal login records. buildUseCaseObservable passes
 * its RequestValues, a count and an index, straight to the data source and returns that observable
 * unchanged, so every emission and error comes from the data source.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.domain.model.UserTerminal;

import io.reactivex.Observable;

import java.util.List;

public class GetUserTerminal extends RxUseCase<GetUserTerminal.RequestValues, List<UserTerminal>> {

    private UserDataSource dataSource;

    public GetUserTerminal(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<UserTerminal>> buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.getUserTerminalLoginRcds(requestValues);
    }

    /**
     * Paging values are stored as given; no range check on count or index is made here.
     */
    public static class RequestValues implements com.galdarix.uhome.uplus.base.RxUseCase.RequestValues {
        private final int count;
        private final int index;

        public RequestValues(int count, int index) {
            this.count = count;
            this.index = index;
        }

        public int getCount() {
            return count;
        }

        public int getIndex() {
            return index;
        }
    }
}
