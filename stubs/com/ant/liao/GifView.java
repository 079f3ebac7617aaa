// Stand-in for the GifView widget (com.ant.liao.GifView), which no registry serves: an image view
// that plays an animated GIF resource, here through the served android-gif-drawable view.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class GifView extends GifImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows and plays the GIF resource. */
    public void setGifImage(int resId) {
        setImageResource(resId);
    }
}
