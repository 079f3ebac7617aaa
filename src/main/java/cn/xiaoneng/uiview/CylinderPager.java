/*
 * A ViewPager that pages in response to vertical drags and lays its pages out along a curve. Touch
 * coordinates are swapped between the axes before the base class sees them, and the page
 * transformer shifts each page vertically and shrinks it by its distance from the current page.
 */
package cn.xiaoneng.uiview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CylinderPager extends ViewPager implements
        ViewPager.PageTransformer {

    public CylinderPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Swapping a second time restores the event, because two swaps map each coordinate back to
        // its original value.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // return touch coordinates to original reference frame for
        // any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages more than three positions away are hidden.
        if (position < -3) {
            page.setAlpha(0);
        } else if (position <= 3) {
            page.setAlpha(1);
            // Cancels the pager's own horizontal offset, scaled by 0.9 or 1.1 raised to
            // |position|/5; at position 1 this comes to about -1.02 page widths.
            float parallax = -page.getWidth() * position;
            float width = (float) Math.pow(position < 0 ? 0.9f : 1.1f,
                    Math.abs(position) / 5);
            page.setTranslationX(parallax * width);
            // At position 1 the page sits 0.95 page heights down, and its height is scaled to 0.9.
            page.setTranslationY(page.getHeight()
                    * (float) (position - Math.copySign(
                    Math.pow(position, 2) / 20, position)));
            page.setScaleY((10 - Math.abs(position)) / 10);
        } else {
            page.setAlpha(0);
        }
    }

    protected void init() {
        setPageTransformer(true, this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // The scaling is proportional, so a drag down the full height reads as a drag across the
        // full width.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }
}
