/*
 * Closes the reminder flow on the DiscoveryReminder singleton at build time, undoing
 * StartRemindFlow, and completes without emitting.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoveryReminder;

import io.reactivex.Observable;

public class StopRemindFlow extends RxUseCase<Void, Void> {
    @Override
    protected Observable<Void> buildUseCaseObservable(Void requestValues) {
        DiscoveryReminder.INSTANCE.closeRemindFlow();
        return Observable.empty();
    }
}
