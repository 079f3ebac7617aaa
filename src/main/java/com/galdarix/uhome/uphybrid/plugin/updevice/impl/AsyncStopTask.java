/*
 * Counterpart of the start task: calls the manager's stopSdk off the main thread and passes the
 * UpDeviceResult to the callback; execute() strings are ignored.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.updevice.UpDeviceResult;

/**
 * @className: AsyncStopTask
 * @packageName: com.galdarix.uhome.uphybrid.plugin.updevice.impl
 */
public class AsyncStopTask extends AsyncDeviceTask<UpDeviceResult> {
    
    public AsyncStopTask(CommonDeviceManager manager, 
            AsyncDeviceTaskCallback callback) {
        super(manager, callback);
    }
    
    @Override
    protected UpDeviceResult doInBackground(String... params) {
        return manager.stopSdk();
    }

}
