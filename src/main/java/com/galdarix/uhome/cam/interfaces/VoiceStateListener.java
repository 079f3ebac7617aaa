/*
 * Follows a voice channel, receiving incoming byte buffers and open, close and error events.
 */
package com.galdarix.uhome.cam.interfaces;

public interface VoiceStateListener {
    void onReceive(byte[] viewBuffer);

    void onOpen();

    void onClose();

    void onError(Throwable t);
}
