// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): a pull-to-refresh
// header, told of pulls, starts, finishes and state changes by its layout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    /** The pull so far: percent of the header's height (1 = far enough to refresh), offset in px. */
    void onPullingDown(float percent, int offset, int height);

    void onStartAnimator(RefreshLayout layout, int height);

    /** Returns how long (ms) the header stays shown after the finish. */
    int onFinish(RefreshLayout layout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
