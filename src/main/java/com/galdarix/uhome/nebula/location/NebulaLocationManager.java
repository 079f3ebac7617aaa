package com.galdarix.uhome.nebula.location;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers the location module with the container once per process (optional plugin
 * "nebula-location" of NebulaManager).
 */
public class NebulaLocationManager {

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private NebulaLocationManager() {
    }

    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            MPNebula.registerH5Plugin(UpLocationModule.class.getName(), null, "page",
                    new String[]{UpLocationModule.ACTION_LOCATION});
        }
    }
}
