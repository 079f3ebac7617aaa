/*
 * Use case that sets a family as a user's default family. It forwards a user id and a family id
 * from RequestValues to the data source and returns its observable.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;

import io.reactivex.Observable;

/**
 * 设置家庭为默认家庭
 */

public class SetDefaultFamily extends RxUseCase<SetDefaultFamily.RequestValues, Void> {

    private final FamilyDataSource dataSource;

    public SetDefaultFamily(FamilyDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        // Unlike the other RequestValues in this package, both this constructor and the data
        // source call take the user id first.
        return dataSource.setDefaultFamily(requestValues.getUserId(), requestValues.getFamilyId());
    }

    public static class RequestValues implements RxUseCase.RequestValues {

        private String userId;
        private String familyId;

        public RequestValues(String userId, String familyId) {
            this.userId = userId;
            this.familyId = familyId;
        }

        public String getUserId() {
            return userId;
        }

        public String getFamilyId() {
            return familyId;
        }
    }
}
