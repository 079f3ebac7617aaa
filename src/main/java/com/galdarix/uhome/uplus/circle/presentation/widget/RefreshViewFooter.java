/*
 * Footer for load-more: a small indeterminate ProgressBar centred in a LinearLayout, built in code
 * with no layout file.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 上拉加载更多的底部：列表末尾居中的转圈进度
 */
public class RefreshViewFooter extends LinearLayout {

    public RefreshViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
    }
}
