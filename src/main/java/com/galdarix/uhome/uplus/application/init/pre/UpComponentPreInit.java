/*
 * When run, this task initializes logging, the network context and UpPreference, in that order,
 * and then warms the MAIN preference instance.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.base.UpPreference;

public class UpComponentPreInit extends Task {

    public static final String TASK_NAME="UpComponentPreInit";
    private Context context;

    public UpComponentPreInit(Context context) {
        super(TASK_NAME);
        this.context = context;
    }

    @Override
    protected void run(String id) {
        //组件之间的初始化
        Log.initialize(context);
        NetInjection.injectContext(context);
        UpPreference.initialize(context);
        // The result is discarded, and the call is made only after UpPreference.initialize has
        // received the context.
        UpPreference.getInstance("MAIN");//预加载
    }
}
