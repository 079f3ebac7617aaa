/*
 * Use case that invites a user into a family. Callers bundle the family id, the invited user's id
 * and a name in RequestValues. buildUseCaseObservable unpacks them in that order into the data
 * source's inviteUser call and returns its observable unchanged.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;

import io.reactivex.Observable;

/**
 * 邀请用户加入家庭
 */

public class InviteUser extends RxUseCase<InviteUser.RequestValues, Void> {

    private final FamilyDataSource dataSource;

    public InviteUser(FamilyDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.inviteUser(requestValues.getFamilyId(), requestValues.getUserId(), requestValues.getName());
    }

    /**
     * Fields are set only by the constructor and only read afterwards. Null values are passed
     * through to the data source without checks.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private String familyId;
        private String userId;
        private String name;

        public RequestValues(String familyId, String userId, String name) {
            this.familyId = familyId;
            this.userId = userId;
            this.name = name;
        }

        public String getFamilyId() {
            return familyId;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }
    }
}
