/*
 * Opens the reminder flow on the DiscoveryReminder singleton when built and returns an observable
 * that completes at once.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoveryReminder;

import io.reactivex.Observable;

/**
 * 开启配置提醒流程
 */
public class StartRemindFlow extends RxUseCase<Void, Void> {

    @Override
    protected Observable<Void> buildUseCaseObservable(Void requestValues) {
        // Runs at build time, not on subscription.
        DiscoveryReminder.INSTANCE.openRemindFlow();
        return Observable.empty();
    }

}
