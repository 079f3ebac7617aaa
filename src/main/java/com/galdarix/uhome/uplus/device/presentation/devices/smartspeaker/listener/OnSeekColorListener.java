/*
 * Callback that receives a progress value from a seek control.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.listener;

public interface OnSeekColorListener {
    void onSeekColorListener(int progress);
}
