/*
 * Receives a frame index during recorded-video playback, re-declared from the camera frame
 * listener.
 */
package com.galdarix.uhome.cam.interfaces;

import com.galdarix.uhome.cam.p2p.QNCamFrameInfoListener;

public interface HOnFrameInfoListener extends QNCamFrameInfoListener {
    @Override
    void onRecoredPlayFrameInfo(int index);
}
