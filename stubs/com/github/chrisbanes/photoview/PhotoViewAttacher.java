// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview, JitPack only, not served): keeps
// the zoom of its image view and applies it as the view's scale about the focus point.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {

    private static final float MIN_SCALE = 1.0f;
    private final ImageView imageView;
    private float scale = MIN_SCALE;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public float getMinimumScale() {
        return MIN_SCALE;
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        this.scale = Math.max(MIN_SCALE, scale);
        imageView.setPivotX(focalX);
        imageView.setPivotY(focalY);
        imageView.setScaleX(this.scale);
        imageView.setScaleY(this.scale);
    }
}
