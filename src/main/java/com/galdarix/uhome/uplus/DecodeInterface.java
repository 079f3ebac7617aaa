package com.galdarix.uhome.uplus;

import android.view.SurfaceHolder;

/**
 * A scan page: it follows the preview surface, starts the scan once the surface is there, and
 * gets the decoded text.
 */
public interface DecodeInterface extends SurfaceHolder.Callback {

    void start();

    void decode(String result);
}
