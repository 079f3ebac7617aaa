/*
 * Use case that creates a shared device entry and yields the string emitted by
 * createFamilyShareDevice. RequestValues bundles a string and a Share object.
 * buildUseCaseObservable forwards the string as the first argument and the Share as the second,
 * returning the data source observable as is.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;
import com.galdarix.uhome.uplus.family.domain.model.Share;

import io.reactivex.Observable;

public class CreateFamilyShareDevice extends RxUseCase<CreateFamilyShareDevice.RequestValues,String>{

    public static class RequestValues implements RxUseCase.RequestValues{

        private String familyName;
        private Share shareDeviceInfo;

        public RequestValues(String familyName, Share shareDeviceInfo){
            this.familyName = familyName;
            this.shareDeviceInfo = shareDeviceInfo;
        }

        public String getFamilyName() {
            return familyName;
        }

        /**
         * Returns the same Share object that was passed to the constructor.
         */
        public Share getShareInfo() {
            return shareDeviceInfo;
        }
    }

    private final FamilyDataSource dataSource;

    public CreateFamilyShareDevice(FamilyDataSource dataSource)
    {
        this.dataSource = dataSource;
    }


    @Override
    protected Observable<String> buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.createFamilyShareDevice(requestValues.getFamilyName(), requestValues.getShareInfo());
    }
}
