/*
 * Subclass of the ui.widget NoScrollListView that only forwards both constructors to it, so
 * layouts can name it from this package.
 */
package com.galdarix.uhome.uplus.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的ListView，与ui.widget包的NoScrollListView相同
 */
public class NoScrollListView extends com.galdarix.uhome.uplus.ui.widget.NoScrollListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
