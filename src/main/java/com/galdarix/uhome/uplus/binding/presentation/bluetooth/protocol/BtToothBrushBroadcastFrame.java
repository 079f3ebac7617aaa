/*
 * Reads a device type, a child type and a user number from fixed positions in a Bluetooth
 * broadcast buffer, and records the MAC address the buffer came from.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.protocol;

public class BtToothBrushBroadcastFrame implements ChipseaBroadcastFrame{
    private byte[] data;
    public byte dataLength;
    public byte deviceType;
    public byte deviceChildType;
    public int userNum;

    public String mac;

    public BtToothBrushBroadcastFrame(String sMac){

    }

    public BtToothBrushBroadcastFrame(byte[] bBuffer, String sMac){
        // A null buffer skips parsing entirely, so mac stays null and the numeric fields stay
        // zero.
        if(bBuffer != null) {
            btToothBrushParser(bBuffer, sMac);
        }
    }

    private void btToothBrushParser(byte[] data,  String sMac){
        this.mac = sMac;
        // The buffer needs at least five bytes, or this throws ArrayIndexOutOfBoundsException;
        // userNum is a widened signed byte, so 0xFF becomes -1.
        deviceType = data[2];
        deviceChildType = data[3];
        userNum = data[4];
    }
}
