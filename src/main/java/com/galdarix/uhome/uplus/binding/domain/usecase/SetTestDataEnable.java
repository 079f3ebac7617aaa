/*
 * Stores the given Boolean as the gray-level test switch in the WifiPersistence singleton, then
 * returns an observable that completes without emitting anything.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence;

import io.reactivex.Observable;

public class SetTestDataEnable extends RxUseCase<Boolean, Void> {

    private DeviceBindPersistence.WifiPersistence wifiPersistence;

    public SetTestDataEnable() {
        wifiPersistence = DeviceBindPersistence.WifiPersistence.getInstance();
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(Boolean requestValues) {
        // The write happens when the observable is built, before anyone subscribes.
        wifiPersistence.setGrayLevelTestSwitch(requestValues);
        return Observable.empty();
    }
}
