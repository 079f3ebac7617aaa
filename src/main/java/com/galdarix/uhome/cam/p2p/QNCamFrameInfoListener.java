/*
 * One-method callback passing an int frame figure during recorded playback.
 */
package com.galdarix.uhome.cam.p2p;

public interface QNCamFrameInfoListener
{
    void onRecoredPlayFrameInfo(int fps_frame);
}
