/*
 * Singleton that fans Bluetooth state changes out to registered IBtStateNotifier listeners.
 * Listeners are added and removed under a lock on the list. Each change is queued through the
 * serial executor inherited from NotifierHandler, and delivered to a copy of the list taken when
 * the task runs.
 */
package com.galdarix.uhome.usdk.base.handler;

import java.util.ArrayList;
import java.util.List;

public class BtStateNotifier extends NotifierHandler {

    private BtStateNotifier() {

    }

    private static final class BtStateNotifierHolder {
        private static BtStateNotifier instance = new BtStateNotifier();
    }

    public static BtStateNotifier getInstance() {
        return BtStateNotifierHolder.instance;
    }

    /**
     * ArrayList permits duplicates: a listener added twice is notified twice, and removeNotifier
     * drops one occurrence.
     */
    private final List<IBtStateNotifier> mNotifiers = new ArrayList<>();

    public void addNotifier(IBtStateNotifier notifier) {
        if (notifier != null) {
            synchronized (mNotifiers) {
                mNotifiers.add(notifier);
            }
        }
    }

    public void removeNotifier(IBtStateNotifier notifier) {
        if (notifier != null) {
            synchronized (mNotifiers) {
                mNotifiers.remove(notifier);
            }
        }
    }

    public void notifyBtStateChanged(int state) {
        dispatchToThread(() -> {
            List<IBtStateNotifier> notifiers;
            synchronized (mNotifiers) {
                // Copying under the lock and iterating outside it lets a listener add or remove
                // listeners from its callback without a ConcurrentModificationException, and keeps
                // the lock free while callbacks run.
                notifiers = new ArrayList<>(mNotifiers);
            }

            for (IBtStateNotifier notifier : notifiers) {
                notifier.notifyBtStateChanged(state);
            }
        });
    }

}
