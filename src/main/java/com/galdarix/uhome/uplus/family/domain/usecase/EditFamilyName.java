/*
 * Use case that renames a family by passing the family id and the new name from RequestValues to
 * the data source's updateFamilyName. The returned observable carries that call's completion or
 * error without further processing.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;

import io.reactivex.Observable;

public class EditFamilyName extends RxUseCase<EditFamilyName.RequestValues,Void>{

    /**
     * Values are stored as given; no trimming, null check or length limit is applied before they
     * reach updateFamilyName.
     */
    public static class RequestValues implements RxUseCase.RequestValues{
        private String familyId;
        private String familyName;

        public RequestValues(String familyId, String familyName){
            this.familyId = familyId;
            this.familyName = familyName;
        }

        public String getFamilyId(){
            return familyId;
        }

        public String getFamilyName(){
            return  familyName;
        }
    }

    private final FamilyDataSource dataSource;

    public EditFamilyName(FamilyDataSource dataSource){
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.updateFamilyName(requestValues.getFamilyId(),requestValues.getFamilyName());
    }
}
