/*
 * Registers the resource bridge plugin with the Nebula container once per process. initialize
 * passes the context to the single instance built by the holder class, and onInit stores it and
 * registers UpResourceModule for its nine action names.
 */
package com.galdarix.uhome.nebula.resource;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaResourceManager {

    /**
     * compareAndSet lets only the first initialize call run onInit, and later calls are ignored,
     * even with another context.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private Context mContext;

    private NebulaResourceManager() {
    }

    public static NebulaResourceManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);
        }
    }

    private void onInit(Context context) {

        mContext = context;

        // The action array repeats the names UpResourceModule adds in onPrepare, so the two lists
        // must change together.
        MPNebula.registerH5Plugin(UpResourceModule.class.getName(),
                null, "page",
                new String[] {
                        UpResourceModule.ACTION_UPDATE_COMMON_RES_LIST,
                        UpResourceModule.ACTION_UPDATE_DEVICE_RES_LIST,
                        UpResourceModule.ACTION_GET_ENTIRE_LIST,
                        UpResourceModule.ACTION_GET_LATEST_LIST,
                        UpResourceModule.ACTION_INSTALL,
                        UpResourceModule.ACTION_UNINSTALL,
                        UpResourceModule.ACTION_RESUME_DOWNLOAD,
                        UpResourceModule.ACTION_CANCEL_DOWNLOAD,
                        UpResourceModule.ACTION_CANCEL
                });


    }

    private static class Singleton {
        private final static NebulaResourceManager INSTANCE = new NebulaResourceManager();
    }
}
