/*
 * Runs a pan-tilt calibration. A tap on the button sends PTZ control code 35 to the camera through
 * BaseThreadPool, greys the button and blocks repeat taps with the calibrating flag. After 25
 * seconds a Handler restores the button, and onDestroy clears that Handler's callbacks.
 */
package com.galdarix.uhome.hcamera.set;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

public class CalibrationActivity extends TitleBarActivity implements View.OnClickListener {

    private final String tagPrefix = "hcamera_CalibrationActivity_";

    private TextView calibrateButton;

    /**
     * True from the tap until the delayed restore runs; it gates only the button, not the camera
     * command.
     */
    private boolean calibrating;

    private Handler restoreHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cameraset_jiaozhun);

        setTitleBarCenter("云台校准");

        calibrateButton = (TextView) findViewById(R.id.btn_jiaozhun);
        calibrateButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (restoreHandler != null) {
            // Drops the pending 25-second restore so it cannot touch the button or show a toast
            // after the activity is gone.
            restoreHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        ViewClickInjector.viewOnClick(this, v);
        if (v.getId() == R.id.btn_jiaozhun) {

            // Tracking is recorded before the calibrating check, so taps made during calibration
            // are still tracked even though they are otherwise ignored.
            if(ExtendInfoManager.getInstance() != null){
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/camerasetting", "0001", "云台校准-开始校准", "摄像机设置");
            }

            // The listener stays attached while the button is grey, but taps are ignored until
            // the restore has run.
            if (calibrating) {
                return;
            }
            calibrating = true;
            calibrateButton.setText("校准中...");
            calibrateButton.setTextColor(getResources().getColor(R.color.color_BBBBBB));
            calibrateButton.setBackground(getResources().getDrawable(R.drawable.bg_gray_button_circle));

            //复位
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().setPtzControl(35);
                }
            }, tagPrefix+"motorResetPosition"));
            // Created during the click, which runs on the main thread, so the restore runs there
            // too; each new calibration replaces the field.
            restoreHandler = new Handler();
            // The 25000 ms wait is fixed, and the restore does not depend on any reply from the
            // camera.
            restoreHandler.postDelayed(new Runnable(){
                public void run() {
                    //延迟25s后的操作
                    //校准完成之后,恢复按钮样式

                    calibrating = false;
                    ToastUtil.showShortCustomToast(getBaseContext(), "云台校准完成!");
                    calibrateButton.setText("开始校准");
                    calibrateButton.setTextColor(getResources().getColor(R.color.colorPlayerProgress));
                    calibrateButton.setBackground(getResources().getDrawable(R.drawable.bg_blue_button_circle));
                }
            }, 25000);
        }
    }
}
