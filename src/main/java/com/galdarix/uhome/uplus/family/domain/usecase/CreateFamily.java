/*
 * Use case that creates a family and yields the string emitted by the data source's createFamily.
 * RequestValues carries a family name, a device id and a device name, and buildUseCaseObservable
 * passes them by position, in that order, as createFamily's three arguments.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;

import io.reactivex.Observable;

public class CreateFamily extends RxUseCase<CreateFamily.RequestValues,String>{
    private final FamilyDataSource familyDataSource;

    public CreateFamily(FamilyDataSource familyDataSource){
        this.familyDataSource = familyDataSource;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(RequestValues requestValues) {
        return familyDataSource.createFamily(requestValues.familyName, requestValues.deviceId, requestValues.deviceName);
    }

    /**
     * The fields are final and the enclosing class reads them directly, so there are no getters.
     */
    public static class RequestValues implements RxUseCase.RequestValues{
        private final String familyName;
        private final String deviceId;
        private final String deviceName;

        public RequestValues(String familyName, String deviceId, String deviceName) {
            this.familyName = familyName;
            this.deviceId = deviceId;
            this.deviceName = deviceName;
        }
    }
}
