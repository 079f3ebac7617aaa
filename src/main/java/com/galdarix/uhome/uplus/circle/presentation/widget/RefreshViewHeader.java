/*
 * Header for pull-to-refresh: a small indeterminate ProgressBar centred in a LinearLayout, built
 * in code with no layout file.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新的头部：居中的转圈进度
 */
public class RefreshViewHeader extends LinearLayout {

    public RefreshViewHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
    }
}
