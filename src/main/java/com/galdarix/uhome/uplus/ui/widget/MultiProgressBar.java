/*
 * A progress bar with a third progress value, shown through the level of a layer with id
 * thirdProgress in its progress drawable.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.galdarix.uhome.uplus.R;

public class MultiProgressBar extends ProgressBar {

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
     * Sets the third progress to the specified value.
     * 
     * @param thirdProgress
     *            the new third progress, between 0 and {@link #getMax()}
     */
    public void setThirdProgress(int thirdProgress) {
        // Has no effect while the bar is indeterminate. The value is clamped to 0..max and mapped
        // onto the drawable level range 0..10000, so max 200 and value 50 give scale 0.25 and
        // level 2500. The progress drawable must be a LayerDrawable holding a layer with id
        // thirdProgress, or the cast or the setLevel call throws. With a max of 0 the float
        // division gives NaN, which casts to level 0.
        if (!isIndeterminate()) {
            if (thirdProgress < 0) {
                thirdProgress = 0;
            }
            if (thirdProgress > getMax()) {
                thirdProgress = getMax();
            }
            float scale = 1.0f * thirdProgress / getMax();
            Drawable backgroundDrawable = ((LayerDrawable) getProgressDrawable())
                    .findDrawableByLayerId(R.id.thirdProgress);
            int targetLevel = (int) (10000 * scale);
            backgroundDrawable.setLevel(targetLevel);
        }
    }

}
