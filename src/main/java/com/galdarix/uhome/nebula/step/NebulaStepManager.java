/*
 * Registers the step-count H5 plugin with the mPaaS Nebula container only on the first initialize
 * call; an atomic flag guards onInit, and the nested holder class creates the single instance
 * lazily on the first getInstance call.
 */
package com.galdarix.uhome.nebula.step;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaStepManager {

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static NebulaStepManager getInstance() {
        return Singleton.INSTANCE;
    }

    private static class Singleton {
        static final NebulaStepManager INSTANCE = new NebulaStepManager();
    }

    private Context context;

    private NebulaStepManager() {
    }

    /**
     * 功能描述: 初始化
     *
     * @param context 上下文
     */
    public static void initialize(Context context) {
        // compareAndSet lets exactly one caller through even when calls race, so any later
        // initialize, with any Context, does nothing.
        if (initialized.compareAndSet(false, true)) {
            NebulaStepManager.getInstance().onInit(context);
        }
    }

    private void onInit(Context context) {
        this.context = context;
        MPNebula.registerH5Plugin(UpStepModule.class.getName(), null, "page", new String[]{UpStepModule.ACTION_STEP_COUNT});
    }


}
