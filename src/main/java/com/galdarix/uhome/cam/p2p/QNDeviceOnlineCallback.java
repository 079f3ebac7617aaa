/*
 * One-method callback delivering an online result code with an accompanying byte array.
 */
package com.galdarix.uhome.cam.p2p;

public interface QNDeviceOnlineCallback {

    void onlineResult(int result , byte[] data);
}
