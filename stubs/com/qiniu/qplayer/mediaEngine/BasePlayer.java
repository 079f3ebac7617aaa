// Stand-in for the Qiniu QPlayer media engine (com.qiniu.qplayer.mediaEngine, native, not served):
// the listener through which the engine reports events and received data.
package com.qiniu.qplayer.mediaEngine;

public interface BasePlayer {

    interface onEventListener {
        int onEvent(int event, int data0, int data1, Object data2);

        int OnRevData(byte[] data, int length, long utc, int type);
    }
}
