/*
 * Runs callback actions either on the calling thread or, when notifyOnUI is set, on the
 * scheduler's ui() Scheduler. In both paths, exceptions thrown by the action are printed rather
 * than rethrown. A non-null scheduler is required at construction.
 */
package com.galdarix.uhome.updevice.common;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpDeviceNotifier {

    private final AtomicBoolean notifyOnUI;

    private final UpDeviceScheduler scheduler;

    public UpDeviceNotifier(UpDeviceScheduler scheduler) {
        this.notifyOnUI = new AtomicBoolean(false);

        if (scheduler == null) {
            throw new IllegalArgumentException("UpDeviceScheduler cannot be NULL.");
        }

        this.scheduler = scheduler;
    }

    public UpDeviceScheduler getScheduler() {
        return scheduler;
    }

    public void setNotifyOnUI(boolean ui) {
        this.notifyOnUI.set(ui);
    }

    /**
     * Emits one throwaway timestamp only to move onto the ui scheduler, where the action then
     * runs. The method returns before the action runs.
     */
    protected void callOnUI(final Action action) {
        Observable.just(System.currentTimeMillis())
                .observeOn(scheduler.ui())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        action.run();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    protected void call(final Action action) {
        // A null action is ignored. The flag is read on each call, so setNotifyOnUI takes effect
        // for the next notification.
        if (action == null) return;

        if (notifyOnUI.get()) {
            callOnUI(action);
        } else {
            try {
                action.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
