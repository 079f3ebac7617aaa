/*
 * An ImageView that keeps a growing list of RedPoint reasons and holds a slot for a visibility
 * listener; the shown code adds reasons but never reads them or calls the listener.
 */
package com.galdarix.uhome.uplus.phone.ui.redpoint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class RedPointImageView extends ImageView {


    public interface OnVisibilityListener {
       void onVisible(View view, boolean isShow);
    }

    private OnVisibilityListener onVisibilityListener;
    /**
     * 任务列表
     */
    private List<RedPoint> pointList = new ArrayList<RedPoint>();

    public RedPointImageView(Context context) {
        super(context);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnVisibilityListener getOnVisibilityListener() {
        return onVisibilityListener;
    }

    /**
     * Returns the live list rather than a copy, so a caller's additions or removals change this
     * view's state directly.
     */
    public List<RedPoint> getPointList() {
        return pointList;
    }

    /**
     * 添加一个红点任务
     */
    public void addPointCause(RedPoint redPoint) {
        // contains() uses equals(), which RedPoint does not override, so only the same instance is
        // skipped; two RedPoints built with the same cause are both kept.
        if (!pointList.contains(redPoint)) {
            pointList.add(redPoint);
        }
    }
}
