/*
 * Sends one result to every appended callback, in the order they were appended.
 */
package com.galdarix.uhome.upbase.callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Several callbacks behind one: a result goes to each appended callback in turn.
 */
public class UpBaseCallbackWrapper<ExtraData> implements UpBaseCallback<ExtraData> {

    /**
     * Copy-on-write, so a callback appended while onResult is looping is not called for that
     * result, and the loop cannot fail on a concurrent change.
     */
    private final List<UpBaseCallback<ExtraData>> callbacks = new CopyOnWriteArrayList<>();

    public void append(UpBaseCallback<ExtraData> callback) {
        // Null callbacks are dropped, so size counts only callbacks that will be called.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public int size() {
        return callbacks.size();
    }

    @Override
    public void onResult(UpBaseResult<ExtraData> result) {
        for (UpBaseCallback<ExtraData> callback : callbacks) {
            // An exception from one callback ends the loop, and the callbacks after it do not get
            // the result.
            callback.onResult(result);
        }
    }
}
