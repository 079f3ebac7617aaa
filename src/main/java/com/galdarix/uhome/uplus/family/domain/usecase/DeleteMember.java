/*
 * Use case that removes a member from a family. RequestValues holds the family id and the member
 * id, and buildUseCaseObservable hands them to deleteMember, where the member id fills the userId
 * parameter. The resulting observable is returned with nothing added.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;

import io.reactivex.Observable;

public class DeleteMember extends RxUseCase<DeleteMember.RequestValues,Void> {
    /**
     * Both ids are stored without checks, so null or empty values reach the data source as given.
     */
    public static class RequestValues implements RxUseCase.RequestValues{
        private String familyId;
        private String memberId;

        public RequestValues(String familyId, String memberId){
            this.familyId = familyId;
            this.memberId = memberId;
        }

        public String getFamilyId() {
            return familyId;
        }

        public String getMemberId() {
            return memberId;
        }
    }

    private final FamilyDataSource dataSource;

    public DeleteMember(FamilyDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.deleteMember(requestValues.getFamilyId(), requestValues.getMemberId());
    }
}
