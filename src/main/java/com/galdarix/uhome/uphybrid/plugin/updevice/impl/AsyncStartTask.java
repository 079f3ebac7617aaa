/*
 * Calls the manager's startSdk on a background thread, ignoring any execute() strings, and passes
 * its UpDeviceResult to the callback once done.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.updevice.UpDeviceResult;

/**
 * @className: AsyncStartTask
 * @packageName: com.galdarix.uhome.uphybrid.plugin.updevice.impl
 */
public class AsyncStartTask extends AsyncDeviceTask<UpDeviceResult> {

    public AsyncStartTask(CommonDeviceManager manager,
                          AsyncDeviceTaskCallback callback) {
        super(manager, callback);
    }

    @Override
    protected UpDeviceResult doInBackground(String... params) {
        return manager.startSdk();
    }
}
