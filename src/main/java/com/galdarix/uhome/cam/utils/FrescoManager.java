package com.galdarix.uhome.cam.utils;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Starts Fresco, which the doorbell's picture views draw with, once per process.
 */
public class FrescoManager {

    public static void initFresco(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }
}
