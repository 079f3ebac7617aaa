package com.galdarix.uhome.uplus.binding.presentation.bluetooth.protocol;

/**
 * What a body scale's advertisement carries: its MAC, type, product and protocol numbers, the
 * firmware version, and the weight just measured (raw weight, the shown value and the property
 * byte that says its unit and decimals). A weight of 0 means nothing was measured yet.
 */
public class FatScaleChipseaBroadcastFrame implements ChipseaBroadcastFrame {
    public String mac;
    public byte deviceType;
    public int productId;
    public int procotalType;
    public int version;
    public int weight;
    public String scaleWeight;
    public byte scaleProperty;
}
