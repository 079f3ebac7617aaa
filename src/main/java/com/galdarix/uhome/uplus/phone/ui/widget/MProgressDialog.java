/*
 * Shows a cancelable spinner dialog with an optional message and closes it by itself after a
 * timeout measured in seconds. Each show() re-inflates the layout, restarts the rotation animation
 * and replaces any earlier timeout timer. dismiss() is overridden so that a manual close also
 * stops the pending timer. The timeout persists across calls once it is changed by the
 * three-argument show.
 */
package com.galdarix.uhome.uplus.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.phone.R;

import java.util.Timer;
import java.util.TimerTask;

public class MProgressDialog extends Dialog {
    private static final String TAG = "MProgressDialog";
    public static final int MSG_PROGRESS_TIME_OUT = 1;
    private Context mContext;
    /**
     * Seconds, not milliseconds; it is multiplied by 1000 when scheduled, so the default of 90
     * becomes 90000 ms.
     */
    private int timeoutTime = 90;

    private Timer mTimer;

    public MProgressDialog(Context context) {
        super(context, R.style.CustProgressDialog);
        setCancelable(true);
        mContext = context;
    }

    /**
     * Unlike the other two constructors, this one leaves cancelability at the Dialog default until
     * show() sets it.
     */
    public MProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public MProgressDialog(Context context, boolean cancelable) {
        super(context, R.style.CustProgressDialog);
        setCancelable(cancelable);
        mContext = context;
    }

    public void show(int stringId) {
        show(stringId, true);
    }

    public void show(int stringId, boolean cancelable) {
        setContentView(R.layout.phone_progress_dialog);
        setCancelable(cancelable);
        TextView msgText = (TextView) findViewById(R.id.message);
        ImageView imgProgress = (ImageView) findViewById(R.id.img);
        Animation imgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.progress_img);
        imgProgress.startAnimation(imgAnimation);

        // A stringId of 0 is treated as no message and hides the text view instead of looking up a
        // resource.
        if (stringId == 0) {
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setText(mContext.getString(stringId));
        }
        try {
            super.show();
            // Each show starts its own Timer thread, which dismisses the dialog after timeoutTime
            // seconds and then cancels itself. A new show or a dismiss cancels the earlier one.
            if (mTimer != null) {
                mTimer.cancel();
            }
            Timer timer = new Timer();
            mTimer = timer;
            TimerTask timeTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        MProgressDialog.this.dismiss();
                        cancel();
                        timer.cancel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // The timer is stored in the field before scheduling, so the dismiss() inside the task
            // cancels this same timer and clears mTimer.
            timer.schedule(timeTask,timeoutTime * 1000);
        }catch (Exception e ){
            e.printStackTrace();
        }

    }

    public void show(int stringId, boolean cancelable, int timeout) {
        // This stays set, so later calls to show(int) or show(int, boolean) also use this timeout.
        timeoutTime = timeout;
        show(stringId, cancelable);
    }

    @Override
    public void dismiss() {
        // The timer is cancelled before closing, so a manual close cannot be followed by a late
        // timeout dismiss. Errors from closing are printed and swallowed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
