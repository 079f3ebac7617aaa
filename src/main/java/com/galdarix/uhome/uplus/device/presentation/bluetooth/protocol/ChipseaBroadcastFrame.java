package com.galdarix.uhome.uplus.device.presentation.bluetooth.protocol;

/**
 * A weight a scale advertises without a connection: the scale's mac, the raw two-byte weight,
 * its shown text and the property byte that gives its unit and decimals (see BytesUtil). cmdId 1
 * marks a locked (final) weight, any other value a weight still changing.
 */
public class ChipseaBroadcastFrame {
    public String mac;
    public int cmdId;
    public int weight;
    public String scaleWeight;
    public byte scaleProperty;
}
