/*
 * Fetches the device configuration info from the manager on a background thread and reports it
 * through the callback; any execute() strings are ignored.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;

public class AsyncDeviceConfigInfoTask extends AsyncDeviceTask<uSDKDeviceConfigInfo> {

    public AsyncDeviceConfigInfoTask(CommonDeviceManager manager,
                                     AsyncDeviceTaskCallback callback) {
        super(manager, callback);
    }

    @Override
    protected uSDKDeviceConfigInfo doInBackground(String... params) {
        return manager.getDeviceConfigInfo();
    }

}
