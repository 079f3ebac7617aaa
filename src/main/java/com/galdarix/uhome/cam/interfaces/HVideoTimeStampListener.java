/*
 * Receives the current seek time of video playback as a long.
 */
package com.galdarix.uhome.cam.interfaces;

public interface HVideoTimeStampListener {
    void onTimeStampCallback(long curSeekTime);
}
