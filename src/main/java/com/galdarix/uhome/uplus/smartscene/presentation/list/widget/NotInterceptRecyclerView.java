/*
 * A RecyclerView that, once its flag is turned on, asks its parent on every incoming touch event
 * not to intercept. This lets a list nested in another scrolling view keep its own drags.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.list.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NotInterceptRecyclerView extends RecyclerView {


    /**
     * 滚动标志，为true时阻止父View拦截事件
     */
    private boolean isSroll = false;

    public NotInterceptRecyclerView(Context context) {
        super(context);
    }

    public NotInterceptRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NotInterceptRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 分发
     * isSroll为true时阻止父View拦截事件，
     * 事件交给自己处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is off by default; while it stays off, events pass through unchanged and behave
        // as in a plain RecyclerView.
        if (isSroll) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSroll(boolean sroll) {
        isSroll = sroll;
    }

}
