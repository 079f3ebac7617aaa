/*
 * Callback that receives the boolean result of a push-triggered device unbind.
 */
package com.galdarix.uhome.uplus.business.im;

public interface PushDeviceUnbindListener {
    void onUnbind(boolean result);
}
