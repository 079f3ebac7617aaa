package com.galdarix.uhome.hcamera;

import android.view.MotionEvent;
import android.view.View;

final class CameraDetailActivity$37
implements View.OnTouchListener {
    final CameraDetailActivity detailActivity;

    CameraDetailActivity$37(CameraDetailActivity cameraDetailActivity) {
        this.detailActivity = cameraDetailActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The direction is taken from the touch offset relative to the centre of the control pad
        this.detailActivity.centerX = this.detailActivity.controlAllView.getMeasuredWidth() / 2;
        this.detailActivity.centerY = this.detailActivity.controlAllView.getMeasuredHeight() / 2;
        switch (motionEvent.getAction()) {
            case 0: {
                this.detailActivity.touchX = (int)motionEvent.getX();
                this.detailActivity.touchY = (int)motionEvent.getY();
                this.detailActivity.absDeltaX = Math.abs(this.detailActivity.touchX - this.detailActivity.centerX);
                this.detailActivity.absDeltaY = Math.abs(this.detailActivity.touchY - this.detailActivity.centerY);
                this.detailActivity.deltaX = this.detailActivity.touchX - this.detailActivity.centerX;
                this.detailActivity.deltaY = this.detailActivity.centerY - this.detailActivity.touchY;
                double angle = CameraDetailActivity.access$26600(this.detailActivity.absDeltaX, this.detailActivity.absDeltaY, this.detailActivity.deltaX, this.detailActivity.deltaY);
                CameraDetailActivity.access$27200(this.detailActivity, angle);
                break;
            }
            case 1: {
                this.detailActivity.controlUpImage.setActivated(false);
                this.detailActivity.controlDownImage.setActivated(false);
                this.detailActivity.controlLeftImage.setActivated(false);
                this.detailActivity.controlRightImage.setActivated(false);
            }
        }
        return true;
    }
}
