/*
 * Shows page-loading progress as a horizontal bar inflated into this view. The constructor
 * inflates the layout and caches the bar; the host then calls updateProgress repeatedly. The bar
 * is shown while progress is below 100 and hidden once it reaches 100.
 */
package com.galdarix.uhome.uplus.features.nebula;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.nebula.ui.widget.UpSystemWebLoadingView;

/**
 * Uplus 定义的全局加载框
 */
public class UplusWebviewLoadingView extends UpSystemWebLoadingView {

    /**
     * 最大的进度条进度
     */
    private final int maxProgress = 100;

    /**
     * Null if the inflated layout has no view with id pb; updateProgress then does nothing.
     */
    private ProgressBar mPB;

    public UplusWebviewLoadingView(Context context) {
        this(context, null);
    }

    public UplusWebviewLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UplusWebviewLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    @Override
    public void updateProgress(int progress) {
        if (mPB == null) return;

        // For example, 45 shows the bar at 45 of 100, while 100 or more hides it.
        if (progress >= maxProgress) {
            mPB.setVisibility(View.GONE);
        } else {
            mPB.setVisibility(View.VISIBLE);
            mPB.setProgress(progress);
        }

    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout to this view and returns this, so the
        // findViewById below searches this view.
        View view = LayoutInflater.from(context).inflate(R.layout.progress_notify, this);

        if (view != null) {
            mPB = view.findViewById(R.id.pb);
            if (mPB != null) {
                mPB.setMax(maxProgress);
            }
        }

    }

}
