/*
 * Shows a progress dialog with an animated image and an optional message, then closes it after a
 * timeout. Each show call cancels the previous timeout and starts a new Timer, and dismiss cancels
 * the pending timer before closing the dialog.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.log.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义进度框，显示后超时自动关闭
 */
public class MProgressDialog extends Dialog {
    private static final String TAG = "MProgressDialog";

    /**
     * Seconds after which a shown dialog dismisses itself.
     */
    private int timeoutTime = 90;

    /**
     * The timer of the current showing, or null after dismiss.
     */
    private Timer mTimer;

    private Context mContext;

    public MProgressDialog(Context context) {
        // Cancelable unless told otherwise.
        this(context, true);
    }

    public MProgressDialog(Context context, boolean cancelable) {
        super(context, R.style.CustProgressDialog);
        setCancelable(cancelable);
        mContext = context;
    }

    public void show(int stringId) {
        show(stringId, true);
    }

    /**
     * 显示进度框
     *
     * @param stringId   提示文字，0时只显示图片
     * @param cancelable 能否取消
     */
    public void show(int stringId, boolean cancelable) {
        // The layout is inflated anew on each call, so a message hidden by an earlier call with 0
        // is visible again.
        setContentView(R.layout.progress_dialog);
        setCancelable(cancelable);
        TextView msgText = (TextView) findViewById(R.id.message);
        ImageView imgProgress = (ImageView) findViewById(R.id.img);
        Animation imgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.progress_img);
        imgProgress.startAnimation(imgAnimation);
        if (stringId == 0) {
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setText(stringId);
        }
        super.show();
        // Cancels an earlier showing's timeout so that it cannot close this one early.
        if (mTimer != null) {
            mTimer.cancel();
        }
        final Timer timer = new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
                timer.cancel();
            }
        }, timeoutTime * 1000L);
    }

    /**
     * The new timeout (seconds) also stays in effect for later show calls on this dialog.
     */
    public void show(int stringId, boolean cancelable, int timeout) {
        // For example, a timeout of 30 closes the dialog after 30000 ms.
        timeoutTime = timeout;
        show(stringId, cancelable);
    }

    @Override
    public void dismiss() {
        // Errors while dismissing (e.g. from the timer thread) are logged, not thrown.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.i(TAG, "exception e = " + e);
        }
    }
}
