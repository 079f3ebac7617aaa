package com.galdarix.uhome.uplus.device.presentation.devicelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Scroll view of the device list whose cards are SwipeLayouts: scrolling the list, or leaving the
 * page (itemSmoothBack), slides every card that is swiped open back to its closed position.
 */
public class SwipeScrollView extends ScrollView {

    public SwipeScrollView(Context context) {
        super(context);
    }

    public SwipeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        // The list takes over the gesture as a vertical scroll: close the cards left open.
        if (intercept) {
            itemSmoothBack();
        }
        return intercept;
    }

    /** Slides every open card back. */
    public void itemSmoothBack() {
        closeOpenItems(this);
    }

    private static void closeOpenItems(View view) {
        if (view instanceof SwipeLayout) {
            SwipeLayout item = (SwipeLayout) view;
            if (item.isSettleToOpen()) {
                item.smoothBack();
                item.setSettleToOpen(false);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                closeOpenItems(group.getChildAt(i));
            }
        }
    }
}
