package com.galdarix.uhome.uplus.binding.presentation.scan.camera;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * Size of the preview frames the open camera delivers; PreviewCallback hands it on with each
 * frame so the decoder knows the frame's width and height.
 */
@SuppressWarnings("deprecation")
final class CameraConfigurationManager {

    private Point cameraResolution;

    /** Reads the preview size of the camera just opened. */
    void initFromCameraParameters(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }
}
