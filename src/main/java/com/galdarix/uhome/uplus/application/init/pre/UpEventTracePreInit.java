/*
 * Initializes the event trace module with the Application and then immediately disables data
 * collection.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

public class UpEventTracePreInit extends Task {
    public static final String TASK_NAME="UpEventTracePreInit";

    private final Application application;

    public UpEventTracePreInit(Context context) {
        super(TASK_NAME);
        this.application = (Application)context;
    }

    @Override
    protected void run(String id) {
        // 通用数据埋点采集初始化
        UpEventTrace.initializeTrace(application);
        // Disabling follows initialization, so tracing is set up but starts with collection turned
        // off.
        UpEventTrace.disableDataCollect();
    }
}
