/*
 * Creates a payment task for an activity by wrapping a new Alipay SDK PayTask in an AlipayPayTask,
 * so callers only see the plugin API's PayTask type.
 */
package com.galdarix.uhome.uplus.pluginimpl.alipay;

import android.app.Activity;

import com.galdarix.uhome.uplus.pluginapi.alipay.AlipayPlugin;
import com.galdarix.uhome.uplus.pluginapi.alipay.PayTask;

public class AlipayModule implements AlipayPlugin {

    @Override
    public PayTask createPayTask(Activity activity) {
        com.alipay.sdk.app.PayTask task = new com.alipay.sdk.app.PayTask(activity);
        AlipayPayTask task1 = new AlipayPayTask();
        task1.setTask(task);
        return task1;
    }
}
