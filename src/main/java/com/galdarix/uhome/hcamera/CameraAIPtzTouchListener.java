/*
 * Turns touches on the pan-tilt control into direction commands. On press it measures the touch
 * point against the control's center and passes the computed angle to handlePtzAngle. On release
 * it clears the activated state of all four direction buttons. Every intermediate value is written
 * into the activity's fields.
 */
package com.galdarix.uhome.hcamera;

import android.view.MotionEvent;
import android.view.View;

final class CameraAIPtzTouchListener implements View.OnTouchListener {
    final CameraAIDetailActivity activity;

    CameraAIPtzTouchListener(final CameraAIDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // The center is recomputed on every event from the measured size. For example, a 200×200
        // control gives a center of (100,100).
        this.activity.centerX = this.activity.controlAllView.getMeasuredWidth() / 2;
        this.activity.centerY = this.activity.controlAllView.getMeasuredHeight() / 2;
        switch (motionEvent.getAction()) {
            // ACTION_DOWN: offsets of the touch point from the control's center
            case 0: {
                this.activity.touchX = (int)motionEvent.getX();
                this.activity.touchY = (int)motionEvent.getY();
                this.activity.distanceX = Math.abs(this.activity.touchX - this.activity.centerX);
                this.activity.distanceY = Math.abs(this.activity.touchY - this.activity.centerY);
                this.activity.offsetX = this.activity.touchX - this.activity.centerX;
                // The Y offset is inverted so that touches above the center are positive. For
                // example, a touch at (150,40) gives distances (50,60) and offsets (50,60).
                this.activity.offsetY = this.activity.centerY - this.activity.touchY;
                this.activity.handlePtzAngle(CameraAIDetailActivity.calculateAngle(this.activity.distanceX, this.activity.distanceY, this.activity.offsetX, this.activity.offsetY));
                break;
            }

            // ACTION_UP
            case 1: {
                this.activity.ptzUpView.setActivated(false);
                this.activity.ptzDownView.setActivated(false);
                this.activity.ptzLeftView.setActivated(false);
                this.activity.ptzRightView.setActivated(false);
                break;
            }
        }
        // Returning true for every action, including moves, keeps the gesture's later events
        // coming here.
        return true;
    }
}
