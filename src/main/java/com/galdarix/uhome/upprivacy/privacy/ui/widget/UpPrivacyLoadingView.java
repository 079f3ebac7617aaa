/*
 * Base for views that show how far the privacy web page has loaded; each subclass decides how to
 * draw the value updateProgress receives.
 */
package com.galdarix.uhome.upprivacy.privacy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 隐私网页加载进度视图的基类，进度为0到100。
 */
public abstract class UpPrivacyLoadingView extends FrameLayout {
    public UpPrivacyLoadingView(Context context) {
        // Each shorter constructor chains down to the three-argument one with null attributes and
        // default style 0, so every path reaches the FrameLayout constructor there.
        this(context, null);
    }

    public UpPrivacyLoadingView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public UpPrivacyLoadingView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public abstract void updateProgress(int progress);
}
