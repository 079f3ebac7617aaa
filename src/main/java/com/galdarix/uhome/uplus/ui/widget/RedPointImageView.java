/*
 * An ImageView that records the red point causes attached to it and passes itself to
 * RedPointHelper whenever a visibility listener is set.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 有红点专用IMAGEVIEW，支持添加多项红点原因
 */
public class RedPointImageView extends ImageView {

    /**
     * getPointList returns this list itself, so changes made by callers show up here.
     */
    private List<RedPoint> pointList = new ArrayList<>();
    private OnVisibilityListener onVisibilityListener;

    public RedPointImageView(Context context) {
        super(context);
    }
    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnVisibilityListener getOnVisibilityListener() {
        return onVisibilityListener;
    }

    public List<RedPoint> getPointList() {
        return pointList;
    }

    public void addPointCause(RedPoint point) {
        // contains uses equals, so a cause equal to one already present is skipped.
        if(!pointList.contains(point)) {
            pointList.add(point);
        }
    }

    public void setOnVisibilityListener(OnVisibilityListener onVisibilityListener) {
        this.onVisibilityListener = onVisibilityListener;
        // Each call passes this view to RedPointHelper.addView again.
        setThisInHelper();
    }

    private void setThisInHelper() {
        RedPointHelper.addView(this);
    }

    public interface OnVisibilityListener {
        void onVisible(View v, boolean isDraw);
    }

}
