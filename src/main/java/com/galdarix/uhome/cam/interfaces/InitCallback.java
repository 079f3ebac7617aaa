/*
 * Receives the outcome of SDK initialization as one of the VCResult constants.
 */
package com.galdarix.uhome.cam.interfaces;

import com.galdarix.uhome.cam.bean.VCResult;

public interface InitCallback {
    void onInitResukt(VCResult result);
}
