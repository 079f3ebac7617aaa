package com.galdarix.uhome.uplus.device.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar of how close the last weight is to the standard weight (0-100).
 */
public class WeightGoalProgressBar extends ProgressBar {

    public WeightGoalProgressBar(Context context) {
        this(context, null);
    }

    public WeightGoalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
