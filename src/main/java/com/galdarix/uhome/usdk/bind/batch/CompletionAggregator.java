/*
 * Sits between the per-type bind tasks and the proxy binder. Per-device events and
 * getRemainingSeconds pass straight through to the delegate. Typed completions are matched against
 * types registered with addPendingType, and only the completion that removes the last pending type
 * is forwarded, carrying that task's error.
 */
package com.galdarix.uhome.usdk.bind.batch;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class CompletionAggregator implements BatchBindCallback, BindTypeCallback {

    private final BatchBindCallback delegate;

    private final List<BindType> pendingTypes = new CopyOnWriteArrayList<>();

    CompletionAggregator(BatchBindCallback cb) {
        this.delegate = cb;
    }

    public void addPendingType(BindType bindType) {
        pendingTypes.add(bindType);
    }

    @Override
    public void progressNotify(BindProgress bindProgress, ConfigurableDevice mSearchDevice) {
        delegate.progressNotify(bindProgress, mSearchDevice);
    }

    @Override
    public void boundNotify(ConfigurableDevice search, uSDKDevice usdk, uSDKError err) {
        delegate.boundNotify(search, usdk, err);
    }

    @Override
    public void completionHandler(uSDKError error) {
        delegate.completionHandler(error);
    }

    @Override
    public long getRemainingSeconds() {
        return delegate.getRemainingSeconds();
    }

    @Override
    public void completionHandler(BindType bindType, uSDKError error) {
        uSDKLogger.d("UHOMEBatchBindProxyBinder: type = %s, error = %s", bindType, error);

        boolean last;
        synchronized (pendingTypes) {
            // Remove and empty check share one lock, so two tasks finishing together cannot both
            // see an empty list; a type never registered, or reported twice, removes nothing and
            // is ignored. Example: with BLE and Zigbee pending, the second to finish forwards its
            // error.
            last = pendingTypes.remove(bindType) && pendingTypes.isEmpty();
        }
        if (last) {
            this.completionHandler(error);
        }
    }
}
