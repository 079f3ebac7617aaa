/*
 * Provides a privacy loading view that inflates the progress_notify layout into itself and drives
 * its progress bar, whose maximum is 100. updateProgress hides the bar once progress reaches the
 * maximum and otherwise shows it with the given value. All constructors chain to the
 * three-argument one, so initView runs exactly once.
 */
package com.galdarix.uhome.uplus.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.upprivacy.privacy.ui.widget.UpPrivacyLoadingView;

public class UplusPrivacyLoadingView extends UpPrivacyLoadingView {
    private ProgressBar mPB;
    private final int maxProgress = 100;
    public UplusPrivacyLoadingView(Context context) {
        this(context, null);
    }

    public UplusPrivacyLoadingView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public UplusPrivacyLoadingView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // mPB is assigned here, so it is set before any updateProgress call can reach it.
        initView(context);
    }

    @Override
    public void updateProgress(int progress) {
        // Inputs of 100 or 150 hide the bar; an input of 40 shows it at 40, and ProgressBar clamps
        // negative values to 0.
        if (progress >= maxProgress){
            mPB.setVisibility(GONE);
        } else {
            mPB.setVisibility(VISIBLE);
            mPB.setProgress(progress);
        }
    }

    private void initView(Context context) {
        // Because the layout is inflated with this view as the attached root, the returned view is
        // this view, and the lookup searches its children.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.progress_notify, this);
        mPB = loadingView.findViewById(R.id.pb);
        mPB.setMax(maxProgress);
    }
}
