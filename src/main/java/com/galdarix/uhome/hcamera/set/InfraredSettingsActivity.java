/*
 * Lets the user pick one of three infrared night-vision modes for the camera and applies it when
 * the title-bar button is tapped. The current mode arrives as the "IRCUT" intent extra. The field
 * mode then holds one of the label strings "关闭", "自动模式" or "常开模式", row taps replace it, and
 * updateMode redraws the tick icons to match. Nothing reaches the camera until the right-hand
 * title button runs, which queues the chosen mode for QNCamPlayer on the single pool thread and
 * closes the screen.
 */
package com.galdarix.uhome.hcamera.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;

public class InfraredSettingsActivity extends TitleBarActivity implements View.OnClickListener{
    /**
     * Holds the label string, not a numeric code; it is null when the extra is missing, and the
     * apply step then sends nothing.
     */
    private String mode;
    private RelativeLayout closeLayout;
    private RelativeLayout autoLayout;
    private RelativeLayout openLayout;
    private ImageView closeImage;
    private ImageView autoImage;
    private ImageView openImage;
    private HCamManager cameraManager;

    /**
     * Prefix for the thread names given to BaseThreadPool tasks.
     */
    private final String tagPrefix = "hcamera_InfraredSettingsActivity_";

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        // The ids are distinct, so at most one of the three checks matches per tap; a tap only
        // changes the on-screen selection, not the camera.
        if (v.getId() == R.id.ty_infrared_close_layout) {
            mode = "关闭";
            updateMode(mode);
        }
        if (v.getId() == R.id.ty_infrared_auto_layout) {
            mode = "自动模式";
            updateMode(mode);
        }
        if (v.getId() == R.id.ty_infrared_open_layout) {
            mode = "常开模式";
            updateMode(mode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_infrared_settings);
        setTitleBarCenter("红外夜视");

        setTitleBarRight("完成");
        getRightTextView().setTextSize(17);
        setTitleBarRightColor(R.color.pop_blue);

        closeLayout = ((RelativeLayout) findViewById(R.id.ty_infrared_close_layout));
        autoLayout = ((RelativeLayout) findViewById(R.id.ty_infrared_auto_layout));
        openLayout = ((RelativeLayout) findViewById(R.id.ty_infrared_open_layout));

        closeImage = ((ImageView) findViewById(R.id.ty_infrared_close));
        autoImage = ((ImageView) findViewById(R.id.ty_infrared_auto));
        openImage = ((ImageView) findViewById(R.id.ty_infrared_open));

        closeLayout.setOnClickListener(this);
        autoLayout.setOnClickListener(this);
        openLayout.setOnClickListener(this);

        // May be null or an unrecognised string, in which case updateMode leaves all three icons
        // as the layout draws them.
        mode = getIntent().getStringExtra("IRCUT");
        cameraManager = HCamManager.getCameraManager();

        updateMode(mode);

        // Apply step: the camera call is only queued and the screen finishes at once, so RESULT_OK
        // goes back to the caller without waiting for the camera's answer.
        setTitleBarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mode == null) {
                            return;
                        }
                        // Maps labels to IRCUT codes: "关闭" sends 0, "常开模式" sends 1 and "自动模式"
                        // sends 2; any other string matches no case and makes no call. Each case
                        // first records an analytics click, but only if ExtendInfoManager returns
                        // an instance.
                        switch (mode) {
                            case "自动模式":
                                if (ExtendInfoManager.getInstance() != null) {
                                    ExtendInfoManager.getInstance().trackClick(
                                            "http://app.example/home/hcamera/camerasetting", "0005", "红外夜视：自动模式", "摄像机设置");
                                }
                                QNCamPlayer.getInstance().setIRCUTMode(2);
                                break;
                            case "关闭":
                                if (ExtendInfoManager.getInstance() != null) {
                                    ExtendInfoManager.getInstance().trackClick(
                                            "http://app.example/home/hcamera/camerasetting", "0005", "红外夜视：关闭", "摄像机设置");
                                }
                                QNCamPlayer.getInstance().setIRCUTMode(0);
                                break;
                            case "常开模式":
                                if (ExtendInfoManager.getInstance() != null) {
                                    ExtendInfoManager.getInstance().trackClick(
                                            "http://app.example/home/hcamera/camerasetting", "0005", "红外夜视：常开模式", "摄像机设置");
                                }
                                QNCamPlayer.getInstance().setIRCUTMode(1);
                                break;
                        }
                    }
                }, tagPrefix + "setIRCUTMode"));
                setResult(RESULT_OK);
                InfraredSettingsActivity.this.finish();
            }
        });

    }

    /**
     * Marks one of the three icons with ty_choice and the other two with ty_not_choice. equals is
     * called on the literals, so a null mode is accepted and changes nothing.
     */
    private void updateMode(String mode) {
        if("自动模式".equals(mode)){
            closeImage.setImageResource(R.drawable.ty_not_choice);
            autoImage.setImageResource(R.drawable.ty_choice);
            openImage.setImageResource(R.drawable.ty_not_choice);
        }else if("关闭".equals(mode)){
            closeImage.setImageResource(R.drawable.ty_choice);
            autoImage.setImageResource(R.drawable.ty_not_choice);
            openImage.setImageResource(R.drawable.ty_not_choice);
        }else if("常开模式".equals(mode)){
            closeImage.setImageResource(R.drawable.ty_not_choice);
            autoImage.setImageResource(R.drawable.ty_not_choice);
            openImage.setImageResource(R.drawable.ty_choice);
        }
    }
}
