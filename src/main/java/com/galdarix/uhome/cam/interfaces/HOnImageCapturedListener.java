/*
 * Re-declares the player's capture callback, which hands over the captured image as an Android
 * Bitmap.
 */
package com.galdarix.uhome.cam.interfaces;

import android.graphics.Bitmap;

import com.qiniu.droid.camplayer.QNOnImageCapturedListener;

public interface HOnImageCapturedListener extends QNOnImageCapturedListener {
    @Override
    void onImageCaptured(Bitmap bitmap);
}
