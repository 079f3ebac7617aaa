/*
 * A ViewPager whose paging can be switched off: while scrollable is false, both touch hooks return
 * false without reaching ViewPager, so drags never change page.
 */
package com.galdarix.uhome.hcamera.replay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PhotoViewPager extends ViewPager {

    private boolean scrollable = true;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the base class is printed and reported as no
        // interception, so the event still goes on to the children.
        try {
            return  scrollable && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 捕获手指索引越界异常
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return  scrollable && super.onTouchEvent(ev);
    }


    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }

}
