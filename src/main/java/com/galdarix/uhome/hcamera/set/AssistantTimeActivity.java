/*
 * Lets the user choose when motion detection is active (all day, day, night, or a custom
 * hour-and-minute range) and turns that choice into start and end timestamps when done is tapped.
 * It sends those timestamps to the camera with the sensitivity level the screen was launched with.
 * onCreate builds two embedded time pickers, maps the incoming mode name onto detectMode and draws
 * it with refreshModeViews, and row taps in onClick change detectMode and redraw. The done handler
 * converts the mode into startTime and endTime, reading the custom pickers through their select
 * listeners into startDate and endDate. It then queues QNCamPlayer.setMotionDetectSensitivity on
 * BaseThreadPool and finishes with RESULT_OK.
 */
package com.galdarix.uhome.hcamera.set;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class AssistantTimeActivity extends TitleBarActivity implements View.OnClickListener {

    private final String tagPrefix = "hcamera_AssistantTimeActivity_";

    private RelativeLayout allLayout;
    private RelativeLayout nightLayout;
    private RelativeLayout dayLayout;
    private RelativeLayout customLayout;

    private ImageView allImage;
    private ImageView nightImage;
    private ImageView dayImage;
    private ImageView customImage;

    private LinearLayout customPickerLayout;

    /**
     * Both pickers stay embedded in the custom layout, and their selections reach startDate and
     * endDate only when the done handler calls returnData().
     */
    private TimePickerView startPicker;
    private TimePickerView endPicker;

    private FrameLayout startPickerContainer;
    private FrameLayout endPickerContainer;

    /**
     * Taken from the launching intent (default 0) and sent back unchanged; this screen changes
     * only the time window.
     */
    private int sensitivity;

    public enum DetectTimeMode {ALL, DAY, NIGHT, CUSTOM};
    /**
     * ALL is the starting value, but onCreate always overwrites it from the incoming mode name.
     */
    private DetectTimeMode detectMode = DetectTimeMode.ALL;
    private long startTime = 0;
    private long endTime = 0;

    /**
     * The order matches the checks in onCreate: indexes 0, 1 and 2 select ALL, DAY and NIGHT, and
     * any other name, this fourth entry included, means CUSTOM.
     */
    private String[] modeNames = {"全天侦测", "白天侦测", "夜晚侦测", "设置自定义时间"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_assistant);

        allLayout = (RelativeLayout) findViewById(R.id.ty_detect_time_all_layout);
        allImage = (ImageView) findViewById(R.id.ty_detect_time_all);
        nightLayout = (RelativeLayout) findViewById(R.id.ty_detect_time_night_layout);
        nightImage = (ImageView) findViewById(R.id.ty_detect_time_night);
        dayLayout = (RelativeLayout) findViewById(R.id.ty_detect_time_day_layout);
        dayImage = (ImageView) findViewById(R.id.ty_detect_time_day);
        customLayout = (RelativeLayout) findViewById(R.id.ty_detect_time_custom_layout);
        customImage = (ImageView) findViewById(R.id.ty_detect_time_custom);

        customPickerLayout = (LinearLayout) findViewById(R.id.custom_picker_layout);

        startPickerContainer = (FrameLayout) findViewById(R.id.start_tp);
        endPickerContainer = (FrameLayout) findViewById(R.id.end_tp);

        allLayout.setOnClickListener(this);
        nightLayout.setOnClickListener(this);
        dayLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);

        //时间选择器 ，自定义布局
        startPicker = new TimePickerBuilder(AssistantTimeActivity.this,new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Fires when returnData() asks the picker for its current wheels, not on each
                // scroll.
                startDate = date;
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                    }
                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.parseColor("#eeeeee"))
                .setContentTextSize(17)
                .setTextColorCenter(Color.parseColor("#333333"))
                .setTextColorOut(Color.parseColor("#999999"))
                .setDecorView(startPickerContainer)
                .setOutSideColor(0)
                .setLineSpacingMultiplier(2.8f)
                .setOutSideCancelable(false)
                .build();

        // Built the same way as startPicker but drawn into endPickerContainer. setType shows only
        // the hour and minute wheels, and setOutSideCancelable(false) keeps a tap outside from
        // dismissing the embedded picker.
        endPicker = new TimePickerBuilder(AssistantTimeActivity.this,new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endDate = date;
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                    }
                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.parseColor("#eeeeee"))
                .setContentTextSize(17)
                .setTextColorCenter(Color.parseColor("#333333"))
                .setTextColorOut(Color.parseColor("#999999"))
                .setDecorView(endPickerContainer)
                .setOutSideColor(0)
                .setLineSpacingMultiplier(2.8f)
                .setOutSideCancelable(false)
                .build();


        // With back-key cancel off, the back button does not dismiss the embedded pickers, so they
        // stay shown while CUSTOM is selected.
        startPicker.setKeyBackCancelable(false);
        endPicker.setKeyBackCancelable(false);

        setTitleBarCenter("选择侦测时间");
        setTitleBarRight("完成");
        setTitleBarRightColor(R.color.pop_blue);

        sensitivity = getIntent().getIntExtra("sensitive", 0);
        String assisName = getIntent().getStringExtra("assistantName");
        // An exact string match selects a preset; everything else falls through to CUSTOM.
        if (assisName.equals(modeNames[0])) { //全天侦测
            detectMode = DetectTimeMode.ALL;
        } else if (assisName.equals(modeNames[1])) { //白天侦测
            detectMode = DetectTimeMode.DAY;
        } else if (assisName.equals(modeNames[2])) { //夜晚侦测
            detectMode = DetectTimeMode.NIGHT;
        } else { //自定义时间
            detectMode = DetectTimeMode.CUSTOM;
        }
        // For CUSTOM this also shows both pickers and resets them to 00:00, so a custom range
        // saved earlier is not loaded back into the wheels.
        refreshModeViews(detectMode);

        setTitleBarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);

                // Each case only sets startTime and endTime, and the shared send below uses
                // whatever values they then hold.
                switch (detectMode) {
                    case ALL:{

                        if(ExtendInfoManager.getInstance() != null){
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/motiondetection", "0001", "侦测时间段选择：全天侦测", "移动侦测设置");
                        }


                            // The all-day window runs from getTodayStart of the current time to
                            // getTomorrowStart of that value, so it is computed at the moment done
                            // is tapped.
                            long c = DateUtils.getTodayStart(System.currentTimeMillis());
                        startTime = c;
                        endTime = DateUtils.getTomorrowStart(c);
                    } break;
                    case DAY: {

                        if(ExtendInfoManager.getInstance() != null){
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/motiondetection", "0001", "侦测时间段选择：白天侦测", "移动侦测设置");
                        }

                        // Day and night windows are built as the DateUtils date string plus a
                        // fixed clock time, then parsed back with getMills. Example: day runs from
                        // today 08:00:00 to today 20:00:00.
                        String start = DateUtils.getCurrentTime() + " 08:00:00";
                        startTime = DateUtils.getMills(start);
                        String end = DateUtils.getCurrentTime() + " 20:00:00";
                        endTime = DateUtils.getMills(end);
                    } break;
                    case NIGHT: {
                        if(ExtendInfoManager.getInstance() != null){
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/motiondetection", "0001", "侦测时间段选择：夜晚侦测", "移动侦测设置");
                        }

                        String start = DateUtils.getCurrentTime() + " 20:00:00";
                        startTime = DateUtils.getMills(start);
                        // Night crosses midnight, so its end takes the date from addOneday():
                        // today 20:00:00 to the next day's 08:00:00.
                        String end = DateUtils.addOneday() + " 08:00:00";
                        endTime = DateUtils.getMills(end);
                    } break;
                    case CUSTOM: {

                        if(ExtendInfoManager.getInstance() != null){
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/motiondetection", "0001", "侦测时间段选择：自定义时间", "移动侦测设置");
                        }

                        // Must run before the dates are read, because returnData() delivers each
                        // picker's current wheels to its select listener, which sets startDate or
                        // endDate.
                        startPicker.returnData();
                        endPicker.returnData();

                        // Only hour and minute are used, and seconds are always written as 00 in
                        // the strings built below.
                        int sHour = startDate.getHours();
                        int eHour = endDate.getHours();
                        int sMin = startDate.getMinutes();
                        int eMin = endDate.getMinutes();

                        // A start time later than the end time is taken as crossing midnight, so
                        // the end goes on the next day. Example: 22:30 to 06:15 gives today 22:30
                        // to tomorrow 06:15. With equal hours the minutes decide: 10:40 to 10:20
                        // puts the end on tomorrow.
                        if (sHour > eHour || (sHour == eHour && sMin > eMin)) {
                            // %02d pads to two digits so the string keeps the HH:mm:ss form; for
                            // example, hour 6 and minute 5 become 06:05:00.
                            String start = DateUtils.getCurrentTime() + " "+ String.format("%02d", sHour)+ ":"+
                                    String.format("%02d", sMin)+ ":00";
                            startTime = DateUtils.getMills(start);
                            String end = DateUtils.addOneday() + " "+String.format("%02d", eHour)+ ":"
                                    +String.format("%02d", eMin)+ ":00";
                            endTime =  DateUtils.getMills(end);
                        } else {
                            // When the start is not after the end, equal times included, both ends
                            // fall on today. Example: 09:05 to 17:30 gives today 09:05:00 to
                            // 17:30:00, and 10:20 to 10:20 gives a zero-length window.
                            String start = DateUtils.getCurrentTime() + " "+ String.format("%02d", sHour)+ ":"+
                                    String.format("%02d", sMin)+ ":00";
                            startTime = DateUtils.getMills(start);
                            String end = DateUtils.getCurrentTime() + " "+ String.format("%02d", eHour)+ ":"
                                    +String.format("%02d", eMin)+ ":00";
                            endTime = DateUtils.getMills(end);
                        }


                    } break;
                }

                // Runs after every case with the level from the intent. The runnable reads the
                // startTime and endTime fields when the pool executes it, and finish() below does
                // not wait for it.
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QNCamPlayer.getInstance().setMotionDetectSensitivity(sensitivity, startTime, endTime);
                    }
                }, tagPrefix+"setMotionDetectSensitivityTime"));

                setResult(RESULT_OK);
                finish();
            }
        });

    }


    /**
     * Each mode sets exactly one of the four check images, and the picker area is visible only for
     * CUSTOM.
     */
    private void refreshModeViews(DetectTimeMode mode) {

        switch (mode) {
            case ALL: {
                allImage.setImageResource(R.drawable.ty_choice);
                dayImage.setImageResource(R.drawable.ty_not_choice);
                nightImage.setImageResource(R.drawable.ty_not_choice);
                customImage.setImageResource(R.drawable.ty_not_choice);
                customPickerLayout.setVisibility(View.GONE);
            }
                break;
            case DAY: {
                allImage.setImageResource(R.drawable.ty_not_choice);
                dayImage.setImageResource(R.drawable.ty_choice);
                nightImage.setImageResource(R.drawable.ty_not_choice);
                customImage.setImageResource(R.drawable.ty_not_choice);
                customPickerLayout.setVisibility(View.GONE);
            }
                break;
            case NIGHT: {
                allImage.setImageResource(R.drawable.ty_not_choice);
                dayImage.setImageResource(R.drawable.ty_not_choice);
                nightImage.setImageResource(R.drawable.ty_choice);
                customImage.setImageResource(R.drawable.ty_not_choice);
                customPickerLayout.setVisibility(View.GONE);
            }
                break;
            case CUSTOM:{
                allImage.setImageResource(R.drawable.ty_not_choice);
                dayImage.setImageResource(R.drawable.ty_not_choice);
                nightImage.setImageResource(R.drawable.ty_not_choice);
                customImage.setImageResource(R.drawable.ty_choice);
                customPickerLayout.setVisibility(View.VISIBLE);

                // show(customLayout, false) displays each picker in its decor container without
                // animation, and setDate below then moves both wheels to 00:00.
                startPicker.show(customLayout, false);
                endPicker.show(customLayout, false);

                // Calendar.getInstance() starts from now, so only hour and minute are reset; the
                // date part does not matter because the pickers show just hour and minute.
                Calendar startCal = Calendar.getInstance();
                startCal.set(Calendar.HOUR_OF_DAY, 0);
                startCal.set(Calendar.MINUTE, 0);
                startPicker.setDate(startCal);

                Calendar endCal = Calendar.getInstance();
                endCal.set(Calendar.HOUR_OF_DAY, 0);
                endCal.set(Calendar.MINUTE, 0);
                endPicker.setDate(endCal);
            }
            break;
        }
    }

    /**
     * Each row sets detectMode and redraws, but nothing is sent until done is tapped. Tapping
     * custom again resets both pickers to 00:00.
     */
    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        if (v.getId() == R.id.ty_detect_time_all_layout) {
            detectMode = DetectTimeMode.ALL;
            refreshModeViews(DetectTimeMode.ALL);

        } else if (v.getId() == R.id.ty_detect_time_night_layout) {
            detectMode = DetectTimeMode.NIGHT;
            refreshModeViews(DetectTimeMode.NIGHT);

        }else if (v.getId() == R.id.ty_detect_time_day_layout) {
            detectMode = DetectTimeMode.DAY;
            refreshModeViews(DetectTimeMode.DAY);

        } else if (v.getId() == R.id.ty_detect_time_custom_layout) {
            detectMode = DetectTimeMode.CUSTOM;
            refreshModeViews(DetectTimeMode.CUSTOM);
        }
    }


    /**
     * Written only by the pickers' select listeners and read by the CUSTOM branch after
     * returnData().
     */
    Date startDate;
    Date endDate;
}
