/*
 * Callback through which touch handling reports pans, pinch scales and transform resets.
 */
package com.galdarix.uhome.hcamera.player;

interface TransformCallback {

    void onTranslate(float dx, float dy);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onResetTransform();
}
