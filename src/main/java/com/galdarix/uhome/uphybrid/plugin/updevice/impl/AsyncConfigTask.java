/*
 * Configures a device off the main thread: the soft-AP flag chooses between the manager's soft-AP
 * and smart-link calls, each given the first two execute() strings, and the result reaches the
 * callback.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.updevice.UpDeviceResult;

/**
 * @className: AsyncConfigTask
 * @packageName: com.galdarix.uhome.uphybrid.plugin.updevice.impl
 */
public class AsyncConfigTask extends AsyncDeviceTask<UpDeviceResult> {

    /**
     * Read on the background thread, so set it before execute(); left false, smart link is used.
     */
    private boolean softApEnabled;

    public AsyncConfigTask(CommonDeviceManager manager,
                           AsyncDeviceTaskCallback callback) {
        super(manager, callback);
    }

    @Override
    protected UpDeviceResult doInBackground(String... params) {
        UpDeviceResult result;

        if (isSoftApEnabled()) {
            result = manager.configDeviceBySoftAp(params[0], params[1]);
        } else {
            result = manager.configDeviceBySmartLink(params[0], params[1]);
        }

        return result;
    }

    public boolean isSoftApEnabled() {
        return softApEnabled;
    }

    public void setSoftApEnabled(boolean softApEnabled) {
        this.softApEnabled = softApEnabled;
    }
}
