// Stand-in for Tencent Shadow's com.tencent.shadow.dynamic.host.DynamicPluginManager (not served).
// The real one loads the plugin manager implementation out of the apk the updater names; no apk
// code can run here, so enter only checks that the manager apk is there and completes.
package com.tencent.shadow.dynamic.host;

import android.content.Context;
import android.os.Bundle;

import java.io.File;

public final class DynamicPluginManager implements PluginManager {

    private final PluginManagerUpdater updater;

    public DynamicPluginManager(PluginManagerUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void enter(Context context, long fromId, Bundle bundle, EnterCallback callback) {
        File latest = updater.getLatest();
        if (latest == null || !latest.exists()) {
            throw new IllegalStateException("plugin manager apk not found: " + latest);
        }
        if (callback != null) {
            callback.onEnterComplete();
        }
    }
}
