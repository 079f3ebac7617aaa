package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galdarix.uhome.uplus.cms.presentation.market.widget.AutoScrollViewPager;

/**
 * The auto-turning pager of the service page's news and indoor air cards, turned upright: pages
 * move up and down, and a vertical swipe turns them. While the children are not clickable
 * (setChildViewClickable(false)) the pager keeps every touch to itself.
 */
public class VerticalViewPager extends AutoScrollViewPager {

    private boolean childViewClickable = true;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, (page, position) -> {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setChildViewClickable(boolean clickable) {
        this.childViewClickable = clickable;
    }

    /** Swaps the touch's x and y, scaled to the pager's size, so the horizontal pager reads a vertical swipe. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            event.setLocation(event.getY() / height * width, event.getX() / width * height);
        }
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted || !childViewClickable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
