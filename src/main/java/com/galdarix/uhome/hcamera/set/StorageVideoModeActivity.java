/*
 * Lets the user choose SD card recording between all-day and event-only modes. The starting mode
 * comes from the "SDCardMode" intent extra. Tapping either row stores the new label in videoMode
 * and swaps the check icons. The title bar's "完成" button queues a task on the single-thread pool
 * that reports the choice and calls QNCamPlayer.setExtStorageType, then returns RESULT_OK and
 * closes. videoMode is the state shared by the click handlers, the icon refresh and that worker
 * task.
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

/**
 * SD卡 视频模式设置
 */

public class StorageVideoModeActivity extends TitleBarActivity implements
        View.OnClickListener {

    /**
     * Prefix for the worker thread name, so the storage-type thread can be identified by its name.
     */
    private final String threadPrefix = "hcamera_StorageVideoModeActivity_";
    private RelativeLayout allLayout, eventLayout;
    private ImageView allIcon, eventIcon;
    private HCamManager cameraManager;
    /**
     * Holds one of the two literal labels "全天录像" or "事件录像". The same string drives the icons and
     * selects the device command.
     */
    private String videoMode;

    @Override
    public void onClick(final View v) {
        // Passes the click to the GrowingIO autotrack injector before the row is handled.
        ViewClickInjector.viewOnClick(this, v);
        if (v.getId() == R.id.ty_storage_video_mode_all_layout) {
            videoMode = "全天录像";
            updateModeIcons(videoMode);
        } else if (v.getId() == R.id.ty_storage_video_mode_event_layout) {
            videoMode = "事件录像";
            updateModeIcons(videoMode);
        }
    }

    /**
     * Compares the literal to the argument, so a null or unknown value matches neither branch and
     * leaves both icons as they are.
     */
    private void updateModeIcons(String now) {
        if ("事件录像".equals(now)) {
            allIcon.setImageResource(R.drawable.ty_not_choice);
            eventIcon.setImageResource(R.drawable.ty_choice);
        } else if ("全天录像".equals(now)) {
            allIcon.setImageResource(R.drawable.ty_choice);
            eventIcon.setImageResource(R.drawable.ty_not_choice);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_camera_storage_video_mode);
        allLayout = (RelativeLayout) findViewById(R.id.ty_storage_video_mode_all_layout);
        eventLayout = (RelativeLayout) findViewById(R.id.ty_storage_video_mode_event_layout);
        allIcon = (ImageView) findViewById(R.id.ty_storage_video_mode_all);
        eventIcon = (ImageView) findViewById(R.id.ty_storage_video_mode_event);
        allLayout.setOnClickListener(this);
        eventLayout.setOnClickListener(this);

        setTitleBarCenter("录像模式");

        setTitleBarRight("完成");
        setTitleBarRightColor(R.color.pop_blue);
        setTitleBarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // The device command runs on the pool's single worker thread rather than the UI
                // thread.
                BaseThreadPool.getInstance()
                        .doTaskBySinglePool(
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // videoMode is read when the task runs, not when the
                                        // button is tapped, so it sees the last row the user
                                        // picked.
                                        switch (videoMode) {
                                            case "事件录像":
                                                if (ExtendInfoManager.getInstance() != null) {
                                                    ExtendInfoManager.getInstance().trackClick("http://app.example/app/hcamera/storesetting", "0003", "事件录像", "存储设置");
                                                }
                                                // Event-only recording sends 0 as the second
                                                // argument.
                                                QNCamPlayer.getInstance().setExtStorageType(0, 0);
                                                break;
                                            case "全天录像":
                                                if (ExtendInfoManager.getInstance() != null) {
                                                    ExtendInfoManager.getInstance().trackClick("http://app.example/app/hcamera/storesetting", "0002", "全天录像", "存储设置");
                                                }
                                                // All-day recording sends 1 as the second argument,
                                                // so the two modes differ only in that value.
                                                QNCamPlayer.getInstance().setExtStorageType(0, 1);
                                                break;
                                        }
                                    }
                                }, threadPrefix + "setExtStorageType"));

                        // Runs right after the task is queued, so the caller gets RESULT_OK and
                        // the screen closes without waiting for the command to finish.
                        setResult(RESULT_OK);
                        finish();
                    }
        });

        cameraManager = HCamManager.getCameraManager();
        // Expected to be one of the two mode labels; the icons reflect it only if it matches
        // exactly.
        videoMode = getIntent().getStringExtra("SDCardMode");
        updateModeIcons(videoMode);
    }
}
