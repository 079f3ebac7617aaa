/*
 * Refresh header for the SmartRefresh layout that paints a filled blue shape whose lower edge
 * bends with the pull. onPullingDown stores the pull fraction, and onStartAnimator pins it at 1
 * and marks refreshing; both then call invalidate. Returning to the None state clears both values.
 * onDraw rebuilds one path from percent on every draw, and adds the release hint only at a full
 * pull while not refreshing.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The home page's pull-to-refresh header: a curve (quadratic Bezier) whose belly follows the pull,
 * with the release hint once the pull is far enough; while refreshing the curve stays full.
 */
public class BezierHeader extends View implements RefreshHeader {

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String releaseHit;
    private float percent;
    private boolean refreshing;

    public BezierHeader(Context context) {
        super(context);
        wavePaint.setColor(Color.parseColor("#FF2283E2"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The hint shown once releasing would refresh. */
    public void setReleaseHit(String releaseHit) {
        this.releaseHit = releaseHit;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float percent, int offset, int height) {
        this.percent = percent;
        invalidate();
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height) {
        refreshing = true;
        percent = 1f;
        invalidate();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        refreshing = false;
        return 300;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only the return to rest clears the pull, so the next pull starts flat. No invalidate is
        // called here, so the cleared shape shows on the next draw.
        if (newState == RefreshState.None) {
            percent = 0f;
            refreshing = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Pulls past the header height are capped at a full belly. For example, height 200 with
        // percent 0.5 gives a belly of 100.
        float belly = Math.min(percent, 1f) * height;
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        // The sides drop to height minus belly, and the control point sits at height plus half the
        // belly. With height 200 and belly 100, the sides end at y 100 and the curve's middle lies
        // at y 175. At belly 0 the bottom edge is straight and the shape fills the whole header.
        path.lineTo(width, height - belly);
        path.quadTo(width / 2f, height + belly / 2f, 0, height - belly);
        path.close();
        canvas.drawPath(path, wavePaint);
        // A null hint draws no text. Percent can exceed 1 on an overpull, and the hint still shows
        // then.
        if (releaseHit != null && percent >= 1f && !refreshing) {
            canvas.drawText(releaseHit, width / 2f, height / 2f, textPaint);
        }
    }
}
