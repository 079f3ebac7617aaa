/*
 * Use case that adds a user to a family directly through the data source. The caller packs a
 * family id, a user id and a name into RequestValues, and buildUseCaseObservable forwards those
 * three values in that order to addMemberDirectly, returning its observable unchanged.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;

import io.reactivex.Observable;

public class AddMemberDirectly extends RxUseCase<AddMemberDirectly.RequestValues,Void>{

    /**
     * Fields are set only in the constructor and read only through getters, with no null or empty
     * checks.
     */
    public static class RequestValues implements RxUseCase.RequestValues{
        private String familyId;
        private String userId;
        private String name;

        public RequestValues(String familyId, String userId, String name){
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

    private final FamilyDataSource dataSource;

    public AddMemberDirectly(FamilyDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.addMemberDirectly(requestValues.getFamilyId(), requestValues.getUserId(), requestValues.getName());
    }
}
