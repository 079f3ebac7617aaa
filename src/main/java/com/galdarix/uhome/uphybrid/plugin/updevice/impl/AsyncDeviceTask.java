/*
 * Base for the device tasks: subclasses call the shared manager in doInBackground, and the final
 * onPostExecute hands the result, even a null one, to the callback on the main thread.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import android.os.AsyncTask;

/**
 * @className: AsyncDeviceTask
 * @packageName: com.galdarix.uhome.uphybrid.plugin.updevice.impl
 */
public abstract class AsyncDeviceTask<T> extends AsyncTask<String, Void, T> {

    protected CommonDeviceManager manager;

    protected AsyncDeviceTaskCallback callback;

    public AsyncDeviceTask(CommonDeviceManager manager,
                           AsyncDeviceTaskCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(T result) {
        if (callback != null) {
            callback.reportDeviceResult(result);
        }
    }
}
