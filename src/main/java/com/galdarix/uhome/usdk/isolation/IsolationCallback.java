/*
 * Receives a video-transfer result as a serial number, a code and a message.
 */
package com.galdarix.uhome.usdk.isolation;

public interface IsolationCallback {

    void onCallback(String sn, int code, String msg);
}
