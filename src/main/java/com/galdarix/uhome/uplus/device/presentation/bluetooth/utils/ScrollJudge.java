/*
 * Decides whether a fling counts as an upward or rightward swipe, from its velocity or from the
 * raw screen distance between its start and end events.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth.utils;

import android.content.res.Resources;
import android.view.MotionEvent;

public class ScrollJudge {

    /**
     * This is 65 dp converted to pixels, and the rightward check needs twice this distance, 130
     * dp.
     */
    private float verticalSpace = Resources.getSystem().getDisplayMetrics().density * 65;

    public boolean shouldUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(Math.abs(velocityY) < 50)
            return false;
        return velocityY < -300 || (e1 != null && e2 != null && e2.getRawY() - e1.getRawY() < -verticalSpace);
    }

    public boolean shouldRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
        if(Math.abs(velocityX) < 50)
            return false;
        return velocityX > 400 || (e1 != null && e2 != null && e2.getRawX() - e1.getRawX() > (2*verticalSpace));
    }

}
