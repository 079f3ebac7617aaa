/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The container's page-load progress bar; the container reports progress and hides it when done. */
public abstract class H5Progress extends ProgressBar {

    public H5Progress(Context context) {
        super(context);
    }

    public H5Progress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5Progress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void updateProgress(int progress);

    public abstract void hideProgress();
}
