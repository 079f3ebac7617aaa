/*
 * Abstraction over IR emitter detection and transmission that the action classes call instead of
 * the platform service.
 */
package com.galdarix.uhome.uplus.plugin.infraredplugin.provider;

public interface ConsumerIrManagerProvider {

    boolean hasIrEmitter();

    void transmit(int carrierFrequency, int[] pattern);
}
