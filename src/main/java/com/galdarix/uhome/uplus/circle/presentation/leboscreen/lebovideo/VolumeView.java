package com.galdarix.uhome.uplus.circle.presentation.leboscreen.lebovideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The volume bar of the screen-cast video page: a seek bar that {@link VerticalSeekBarWrapper} turns upright
 * (the lowest volume at the bottom).
 */
public class VolumeView extends SeekBar {

    public VolumeView(Context context) {
        super(context);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The wrapper turns the bar by this angle: 270 puts its start at the bottom. */
    public int getRotationAngle() {
        return 270;
    }

    /** The bar is always laid out sideways and turned by its wrapper. */
    public boolean needsRotation() {
        return true;
    }
}
