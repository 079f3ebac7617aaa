// Stand-in for the TUTK IOTC P2P SDK (com.tutk.IOTC, vendor jar, not served): the answer of a
// device-online check.
package com.tutk.IOTC;

public interface OnLineResultCBListener {
    void onLineResultCB(int value, byte[] data);
}
