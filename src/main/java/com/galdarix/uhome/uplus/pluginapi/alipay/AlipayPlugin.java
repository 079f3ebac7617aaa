package com.galdarix.uhome.uplus.pluginapi.alipay;

import android.app.Activity;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

/**
 * Alipay plugin.
 */
public interface AlipayPlugin extends BasePlugin {

    /**
     * Create a pay task instance.
     *
     * @param activity The activity.
     * @return Pay task instance.
     */
    PayTask createPayTask(Activity activity);

}
