/*
 * Forwards both provider calls directly to the Android ConsumerIrManager received at construction.
 */
package com.galdarix.uhome.uplus.plugin.infraredplugin.provider.impl;

import android.hardware.ConsumerIrManager;

import com.galdarix.uhome.uplus.plugin.infraredplugin.provider.ConsumerIrManagerProvider;

public class ConsumerIrManagerProviderImpl implements ConsumerIrManagerProvider {

    private ConsumerIrManager consumerIrManager;

    /**
     * In the shown code, SystemApiProviderImpl only constructs this with a non-null manager.
     */
    public ConsumerIrManagerProviderImpl(ConsumerIrManager consumerIrManager) {
        this.consumerIrManager = consumerIrManager;
    }

    @Override
    public boolean hasIrEmitter() {
        return consumerIrManager.hasIrEmitter();
    }

    @Override
    public void transmit(int carrierFrequency, int[] pattern) {
        // Per the Android API, carrierFrequency is in hertz and pattern alternates on and off
        // durations in microseconds.
        consumerIrManager.transmit(carrierFrequency, pattern);
    }
}
