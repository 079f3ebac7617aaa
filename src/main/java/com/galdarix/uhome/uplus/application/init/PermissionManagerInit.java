/*
 * Sets a trace provider that forwards permission statistics events to UpEventTrace.trace, then
 * initializes the PermissionManager singleton; preInit does nothing.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uppermission.PermissionManager;

public class PermissionManagerInit implements IUpInit {

    @Override
    public void initialize(Application application) {
        //统计事件采集
        PermissionManager.setTraceProvider(UpEventTrace::trace);
        // The trace provider is set before initialization, so events raised during startup can
        // already be traced.
        PermissionManager.getInstance().initialize(application);
    }

    @Override
    public void preInit(Application application) {

    }
}
