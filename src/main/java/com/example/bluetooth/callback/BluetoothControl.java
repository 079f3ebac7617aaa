package com.example.bluetooth.callback;

/**
 * The shown implementations start reading and writing on background threads.
 */
public interface BluetoothControl{
    //write data
    void setWrite(byte[] b);
    //read data
    void setRead();

}
