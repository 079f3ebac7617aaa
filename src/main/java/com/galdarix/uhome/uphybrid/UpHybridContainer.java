/*
 * Plain FrameLayout subclass. The activity looks it up by id in a custom layout and adds the
 * WebView to it, so the cast there needs this type.
 */
package com.galdarix.uhome.uphybrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UpHybridContainer extends FrameLayout {

    public UpHybridContainer(Context context) {
        super(context);
    }

    public UpHybridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpHybridContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
