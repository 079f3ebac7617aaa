/*
 * A startup task whose run passes the stored Context to HCommon so that it can set up its
 * broadcast receiver.
 */
package com.galdarix.uhome.uplus.application.init;

import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.hcommon.HCommon;

public class SecurityModuleBeforeInit extends Task {

    public static final String TASK_NAME = "SecurityModuleBeforeInit";
    private Context context;

    /**
     * The Context is kept exactly as given and handed unchanged to HCommon when run is called.
     */
    public SecurityModuleBeforeInit(Context context) {
        super(TASK_NAME);
        this.context = context;
    }

    @Override
    protected void run(String tag) {
        // init broadcast receiver
        HCommon.getInstance().initBroadcastReceiver(context);
    }
}
