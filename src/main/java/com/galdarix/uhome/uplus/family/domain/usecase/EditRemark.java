/*
 * Use case that sets a member's remark within a family. RequestValues collects the family id, user
 * id and remark, and buildUseCaseObservable maps them onto updateFamilyMemberRemark, where the
 * user id fills the memberId parameter. That observable is returned unchanged.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;

import io.reactivex.Observable;

public class EditRemark extends RxUseCase<EditRemark.RequestValues,Void>{
    /**
     * All three strings are stored as given with no validation, so an empty remark is passed
     * through to the data source as is.
     */
    public static class RequestValues implements RxUseCase.RequestValues{
        private String familyId;
        private String userId;
        private String remark;
        public RequestValues(String familyId, String userId, String remark)
        {
            this.familyId = familyId;
            this.userId = userId;
            this.remark = remark;
        }

        public String getFamilyId() {
            return familyId;
        }

        public String getUserId() {
            return userId;
        }

        public String getRemark() {
            return remark;
        }
    }
    private final FamilyDataSource dataSource;

    public EditRemark(FamilyDataSource dataSource)
    {
        this.dataSource = dataSource;
    }


    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.updateFamilyMemberRemark(requestValues.getFamilyId(), requestValues.getUserId(), requestValues.getRemark());
    }
}
