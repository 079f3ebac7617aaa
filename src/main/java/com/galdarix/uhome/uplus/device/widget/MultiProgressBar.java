/*
 * Adds a third progress value to ProgressBar by setting the level of one layer of its progress
 * drawable.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.galdarix.uhome.uplus.device.presentation.R;

/**
 *
 * 多层progressbar
 */
public class MultiProgressBar  extends ProgressBar{

    public MultiProgressBar(Context context) {
        super(context);
    }

    public MultiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing while indeterminate. The value is clamped to 0..getMax() and scaled to a
     * drawable level of 0..10000; for example max 100 and value 40 give level 4000. The progress
     * drawable must be a LayerDrawable with a thirdProgress layer.
     */
    public void setThirdProgress(int thirdProgress) {
        if (!isIndeterminate()) {

            if (thirdProgress < 0) {
                thirdProgress = 0;
            }
            if (thirdProgress > getMax()) {
                thirdProgress = getMax();
            }
            float scale = thirdProgress * 1.0f / getMax();
            LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable();
            Drawable thirdDrawable = progressDrawable.findDrawableByLayerId(R.id.thirdProgress);
            int thirdLevel = (int) (scale * 10000);//10000为Drawable的最大等级
            thirdDrawable.setLevel(thirdLevel);
        }
    }

}
