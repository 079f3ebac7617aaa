/*
 * Abstract RelativeLayout base for the loading view that goes with the system WebView. It
 * implements ProgressNotifier but leaves updateProgress to subclasses, and its three constructors
 * only pass their arguments on to RelativeLayout.
 */
package com.galdarix.uhome.uplus.nebula.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 系统WebView对应Loading View
 */
public abstract class UpSystemWebLoadingView extends RelativeLayout implements ProgressNotifier {
    public UpSystemWebLoadingView(Context context) {
        super(context);
    }

    public UpSystemWebLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public UpSystemWebLoadingView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
