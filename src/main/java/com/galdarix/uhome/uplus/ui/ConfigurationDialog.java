/*
 * Dialog that cannot be cancelled and shows a looping frame animation with a 60-second countdown.
 * Two Handlers run both, posting to the looper of the thread that created the dialog. onCreate
 * shows the starting count and schedules taskImg every 300 ms, which steps index through
 * UIUtil.CONFIG_IMG_RES_ID, and taskTime every 1000 ms, which lowers time. When the count reaches
 * 0 the dialog dismisses itself, and onStop removes both runnables so they stop posting themselves
 * again.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.util.UIUtil;

public class ConfigurationDialog extends Dialog {

    private static final String TAG = "ConfigurationDialog";
    private ImageView imgConfiguration;
    private TextView txtCountDown;

    private int time = 60;
    private int index = 0;

    private final Handler handlerImg = new Handler();
    private final Handler handlerTime = new Handler();

    private final Runnable taskImg = new Runnable() {

        @Override
        public void run() {
            // Posts itself again before doing any work, so it keeps running every 300 ms until
            // onStop removes it.
            handlerImg.postDelayed(this, 300);
            index++;
            // Wraps around the frame table. With four frames, index runs 1, 2, 3, 0, 1, so the
            // first tick shows frame 1.
            if (index >= UIUtil.CONFIG_IMG_RES_ID.length) {
                index = 0;
            }
            refreshImg(index);

        }
    };
    private final Runnable taskTime = new Runnable() {

        @Override
        public void run() {
            // Keeps posting even after the count goes below zero; only onStop stops it.
            handlerTime.postDelayed(this, 1000);
            time--;
            // Negative counts are not shown. The tick that reaches 0, 60 seconds after onCreate,
            // is the last one passed to refreshTime.
            if (time >= 0) {
                refreshTime(time);
            }

        }
    };

    public ConfigurationDialog(Context context) {
        super(context, R.style.CustomAlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuration_dialog);
        imgConfiguration = (ImageView) findViewById(R.id.img_configuration);
        txtCountDown = (TextView) findViewById(R.id.count_down);
        String strTime = time + getContext().getString(R.string.second);
        txtCountDown.setText(strTime);

        handlerImg.postDelayed(taskImg, 300);
        handlerTime.postDelayed(taskTime, 1000);
        this.setCancelable(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handlerImg.removeCallbacks(taskImg);
        handlerTime.removeCallbacks(taskTime);
    }

    private void refreshTime(int time) {
        // At 0 the dialog is dismissed if it is showing, and the label is still set to 0 seconds
        // below.
        if (time <= 0) {
            if (isShowing()) {
                dismiss();
            }
        }
        String strTime = time + getContext().getString(R.string.second);
        txtCountDown.setText(strTime);
    }

    private void refreshImg(int index) {
        imgConfiguration.setImageResource(UIUtil.CONFIG_IMG_RES_ID[index]);
    }

}
