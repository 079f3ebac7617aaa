/*
 * Listener for state changes, given as state, message and code, and for weight data flagged as
 * stable or not.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth.controct;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.WeightEntity;

public interface OnBluetoothChangeListener{
    void onStateChange(int state, String msg, int code);
    void onDataChange(boolean isStable, WeightEntity entity);

}
