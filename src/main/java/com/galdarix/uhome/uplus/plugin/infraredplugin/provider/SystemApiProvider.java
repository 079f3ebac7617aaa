/*
 * Supplies the IR provider for a context; implementations may return null, which callers check.
 */
package com.galdarix.uhome.uplus.plugin.infraredplugin.provider;

import android.content.Context;

public interface SystemApiProvider {

    /**
     * @return 可能返回为空
     */
    ConsumerIrManagerProvider getConsumerIrManager(Context context);
}
