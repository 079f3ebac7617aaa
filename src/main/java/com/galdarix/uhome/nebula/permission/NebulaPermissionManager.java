/*
 * Registers the permission module's five page-level actions with the container through a lazily
 * created singleton, and keeps the context passed to the first initialize call. Later calls do
 * nothing, so the plugin is registered at most once per process and the first context stays.
 */
package com.galdarix.uhome.nebula.permission;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers the permission module with the container once per process.
 */
public class NebulaPermissionManager {

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private Context context;

    private NebulaPermissionManager() {
    }

    public static NebulaPermissionManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize(Context context) {
        // Guarding onInit keeps the same plugin from being registered a second time.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);
        }
    }

    private void onInit(Context context) {
        this.context = context;
        MPNebula.registerH5Plugin(UpPermissionModule.class.getName(), null, "page", new String[]{
                UpPermissionModule.REQUEST_PERMISSION,
                UpPermissionModule.QUERY_PERMISSION,
                UpPermissionModule.OPEN_SYSTEM_PERMISSION,
                UpPermissionModule.QUERY_SYSTEM_PERMISSION,
                UpPermissionModule.REQUEST_PERMISSION_V2
        });
    }

    private static class Singleton {
        static final NebulaPermissionManager INSTANCE = new NebulaPermissionManager();
    }
}
