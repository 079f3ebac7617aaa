/*
 * Builds the IR provider from Android's consumer IR system service and wraps it only when the
 * service exists.
 */
package com.galdarix.uhome.uplus.plugin.infraredplugin.provider.impl;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import com.galdarix.uhome.uplus.plugin.infraredplugin.provider.ConsumerIrManagerProvider;
import com.galdarix.uhome.uplus.plugin.infraredplugin.provider.SystemApiProvider;

public class SystemApiProviderImpl implements SystemApiProvider {

    /**
     * @return 可能返回为空
     */
    @Override
    public ConsumerIrManagerProvider getConsumerIrManager(Context context) {
        // The service is looked up on the application context rather than the Activity passed in.
        // A device without the service gives null here, which becomes a null provider.
        ConsumerIrManager consumerIrManager = (ConsumerIrManager) context.getApplicationContext()
                .getSystemService(Context.CONSUMER_IR_SERVICE);
        return consumerIrManager != null ? new ConsumerIrManagerProviderImpl(consumerIrManager) : null;
    }
}
