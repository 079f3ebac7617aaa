/*
 * A custom-styled progress dialog that shows a spinning image and a message from a string
 * resource. Content is set in show, so each call rebuilds the view, restarts the progress_img
 * animation and updates the text. The Handler variant also schedules a one-shot timeout message 30
 * seconds later, and dismiss tolerates failures.
 */
package com.galdarix.uhome.uplus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.log.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 自定义progress
 */
public class MProgressDialog extends Dialog {
	private static final String TAG = "MProgressDialog";
	
	private Context mContext;
    /**
     * The what value of the timeout message, which handlers compare against to react to the
     * 30-second limit.
     */
    public static final int MSG_PROGRESS_TIME_OUT = 1;

    /**
     * 自定义进度框
     * @param context
     */
    public MProgressDialog(Context context) {
        super(context,R.style.CustProgressDialog);
        setCancelable(true);
        mContext=context;
    }

    public MProgressDialog(Context context, boolean cancelable) {
        super(context,R.style.CustProgressDialog);
        setCancelable(cancelable);
        mContext=context;
    }

    /**
     * Unlike the other constructors, this one leaves cancelability at the Dialog default until
     * show sets it.
     */
    public MProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext=context;
    }
    
    public void show(int resId) {
        show(resId, true);
    }

    /**
     * 显示进度框
     * @param resId
     * @param cancelable
     */
    public void show(int resId, boolean cancelable) {
        setContentView(R.layout.progress_dialog);
        setCancelable(cancelable);
        TextView msgText=(TextView)this.findViewById(R.id.message);
        ImageView imgProgress = (ImageView)this.findViewById(R.id.img);
        Animation imgAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.progress_img);
        imgProgress.startAnimation(imgAnimation);                 
        msgText.setText(resId);
        super.show();
    }
    
    public void show(int resId, boolean cancelable, final Handler handler) {
        this.show(resId, cancelable);
        
        // 30s结束
        final Timer mTimer = new Timer();
        TimerTask mTimeTask = new TimerTask() {
            @Override
            public void run() {
                // Sent after 30000 ms whether or not the dialog has already been dismissed, so the
                // handler must check the dialog state itself. Both the task and its Timer thread
                // are then cancelled.
                handler.sendEmptyMessage(MSG_PROGRESS_TIME_OUT);
                this.cancel();
                mTimer.cancel();
            }
        };
        mTimer.schedule(mTimeTask, 30000L); 
    }
    
    @Override
    public void dismiss() {
        // Any exception from Dialog.dismiss is logged at info level and swallowed.
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.i(TAG, "exception e = " + e);
        }
    }
}
