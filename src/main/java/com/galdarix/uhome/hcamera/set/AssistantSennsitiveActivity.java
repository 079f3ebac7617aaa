/*
 * Lets the user pick high or low motion-detection sensitivity, and sends that level to the camera
 * when the title bar's done button is tapped, together with the detection window the screen was
 * launched with. onCreate reads the current level and the window's start and end times from the
 * intent. Row taps in onClick set sensitivityMode and redraw the check images through
 * refreshModeImages. The done handler turns the mode into a level of 75 or 25, records a tracking
 * click, queues QNCamPlayer.setMotionDetectSensitivity on BaseThreadPool and finishes with
 * RESULT_OK.
 */
package com.galdarix.uhome.hcamera.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;

public class AssistantSennsitiveActivity extends TitleBarActivity implements View.OnClickListener {

    private final String tagPrefix = "hcamera_AssistantSennsitiveActivity_";

    private RelativeLayout highLayout;
    private RelativeLayout lowLayout;

    private ImageView highImage;
    private ImageView lowImage;

    /**
     * HIGH is sent as 75 and LOW as 25, the same values onCreate reads back from the intent.
     */
    public enum MotionSensitivityMode {HIGH, LOW};
    /**
     * Stays null if the incoming level is neither 25 nor 75 and no row has been tapped; then no
     * image is checked, and done sends nothing but still returns RESULT_OK.
     */
    private MotionSensitivityMode sensitivityMode;

    /**
     * The detection window comes from the caller's extras and defaults to 0; this screen never
     * edits it and only resends it with the new level.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant_sensitive);

        setTitleBarCenter("侦测灵敏度");
        setTitleBarRight("完成");
        setTitleBarRightColor(R.color.pop_blue);

        highLayout = (RelativeLayout) findViewById(R.id.assistant_sensitive_high_layout);
        lowLayout = (RelativeLayout) findViewById(R.id.assistant_sensitive_low_layout);
        highImage = (ImageView) findViewById(R.id.assistant_sensitive_high);
        lowImage = (ImageView) findViewById(R.id.assistant_sensitive_low);
        highLayout.setOnClickListener(this);
        lowLayout.setOnClickListener(this);

        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);

        setTitleBarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                if (sensitivityMode == MotionSensitivityMode.HIGH) {
                    if(ExtendInfoManager.getInstance() != null){
                        ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/motiondetection", "0002", "报警灵敏度：高灵敏度", "移动侦测设置");
                    }

                    // The camera call is wrapped in a named Thread and handed to the pool, so
                    // finish() below does not wait for it; the runnable reads startTime and
                    // endTime when it runs.
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QNCamPlayer.getInstance().setMotionDetectSensitivity(75, startTime, endTime);
                        }
                    }, tagPrefix+"setMotionDetectSensitivityHigh"));
                } else if (sensitivityMode == MotionSensitivityMode.LOW){
                    if(ExtendInfoManager.getInstance() != null){
                        ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/motiondetection", "0002", "报警灵敏度：低灵敏度", "移动侦测设置");
                    }

                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QNCamPlayer.getInstance().setMotionDetectSensitivity(25, startTime, endTime);
                        }
                    }, tagPrefix+"setMotionDetectSensitivityLow"));
                }

                setResult(RESULT_OK);
                finish();
            }
        });

        // Any value other than 25 or 75, including the default 0 when the extra is absent, leaves
        // the mode unset. Example: an extra of 50 checks neither row.
        int sensi = getIntent().getIntExtra("sensitive", 0);
        if (sensi == 25) { //提示低灵敏度
            sensitivityMode = MotionSensitivityMode.LOW;
        } else if (sensi == 75) {
            sensitivityMode = MotionSensitivityMode.HIGH;
        }
        refreshModeImages(sensitivityMode);
    }


    /**
     * Sets one check image and clears the other, and a null mode changes neither. It does not
     * write the field, so callers set sensitivityMode first.
     */
    private void refreshModeImages(MotionSensitivityMode sensitivityMode) {

        if (sensitivityMode == MotionSensitivityMode.LOW) {
            highImage.setImageResource(R.drawable.ty_not_choice);
            lowImage.setImageResource(R.drawable.ty_choice);

        } else if (sensitivityMode == MotionSensitivityMode.HIGH) {
            highImage.setImageResource(R.drawable.ty_choice);
            lowImage.setImageResource(R.drawable.ty_not_choice);
        }
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);

        if (v.getId() == R.id.assistant_sensitive_high_layout) {
            sensitivityMode = MotionSensitivityMode.HIGH;
            refreshModeImages(MotionSensitivityMode.HIGH);
        } else if (v.getId() == R.id.assistant_sensitive_low_layout) {
            sensitivityMode = MotionSensitivityMode.LOW;
            refreshModeImages(MotionSensitivityMode.LOW);
        }
    }
}
