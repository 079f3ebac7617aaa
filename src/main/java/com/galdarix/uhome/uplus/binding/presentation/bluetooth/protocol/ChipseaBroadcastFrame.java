package com.galdarix.uhome.uplus.binding.presentation.bluetooth.protocol;

/**
 * A frame read from the advertisement of a Chipsea-based Bluetooth device (body scale,
 * toothbrush).
 */
public interface ChipseaBroadcastFrame {
}
