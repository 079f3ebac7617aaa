/*
 * Shows and edits the camera's motion-detection settings: the detection schedule, the sensitivity
 * and whether detection pushes are sent. On open it asks the camera for sensitivity and schedule
 * through QNCamPlayer on the single pool thread, and the answer comes back through the
 * HCamCommandResultListener callback onCurrentSensitivityResult. In parallel it asks cameraManager
 * for the push status. A progress dialog stays up until pendingCount shows both answers have
 * arrived. The schedule and sensitivity rows open child screens with request code 100, returning
 * from either re-queries the camera, and the listener registered in onCreate is removed in
 * onDestroy.
 */
package com.galdarix.uhome.hcamera.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.bean.CameraPushResult;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.util.List;

public class NurseAssistantActivity extends TitleBarActivity implements HCamCommandResultListener, View.OnClickListener{

    private HCamManager cameraManager;
    TextView timeText;
    ImageView moveSwitch;
    ImageView msgSwitch;
    ImageView peopleSwitch;
    private RelativeLayout timeLayout;
    private RelativeLayout sensitiveLayout;
    TextView sensitiveText;
    /**
     * Switch states, all true until told otherwise; only msgEnabled is loaded from and sent to the
     * server in this class, while the other two follow their icons.
     */
    private Boolean moveEnabled = true;
    private Boolean msgEnabled = true;
    private Boolean peopleEnabled = true;
    /**
     * Counts finished requests from 0, and the dialog is cancelled once it passes 1, that is when
     * the second of the two start-up answers arrives. It is never reset, so after start-up any
     * single later answer, such as a push toggle or a sensitivity refresh, cancels the dialog by
     * itself.
     */
    private int pendingCount = 0;
    LinearLayout assistantLayout;

    /**
     * Static, so the value is shared by every instance of this screen within the process. It is
     * sent to both child screens and replaced by each sensitivity result, with a reported level of
     * 0 stored as 25.
     */
    private static int sensitivity = 25;
    /**
     * Window bounds from DateUtils for the current schedule, passed to
     * AssistantSennsitiveActivity; both stay 0 until the first sensitivity result has been
     * handled.
     */
    long startTime = 0;
    long endTime = 0;

    private final String tagPrefix = "hcamera_NurseAssistantActivity_";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens use request code 100 and resultCode is not checked, so the camera is
        // re-queried even when the user backs out without saving; the answer arrives in
        // onCurrentSensitivityResult.
        if (requestCode == 100) {
            //更新灵敏度后，需要刷新灵敏度时间
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().getMotionDetectSensitivity();
                }
            }, tagPrefix + "getMotionDetectSensitivity2"));

            showProgressDialog(true);
        }
    }

    @Override
    public void onAudioTransportStart(boolean result) {

    }

    @Override
    public void onAudioTransportStop(boolean result) {

    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        // Passes the current sensitivity and the schedule label exactly as shown, so the time
        // screen starts from what this screen displays.
        if (v.getId() == R.id.assistant_time_layout) {
            Intent intent = new Intent(this, AssistantTimeActivity.class);
            intent.putExtra("sensitive", sensitivity);
            intent.putExtra("assistantName", timeText.getText().toString());
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.assistant_sensitive_layout) {
            startActivityForResult(new Intent(this, AssistantSennsitiveActivity.class)
                    .putExtra("startTime", startTime)
                    .putExtra("endTime", endTime)
                    .putExtra("sensitive", sensitivity), 100);
        } else if (v.getId() == R.id.assistant_move_switch) {
            // Tapping flips the flag and swaps the icon, btn_common_pitchon while the flag is true
            // and btn_common_unchecked while it is false.
            if (moveEnabled) {
                moveSwitch.setImageResource(R.drawable.btn_common_unchecked);
                moveEnabled = false;
            } else {
                moveSwitch.setImageResource(R.drawable.btn_common_pitchon);
                moveEnabled = true;
            }
        } else if (v.getId() == R.id.assistant_msg_switch) {

            // Requests the opposite of the current state: with msgEnabled true it sends 0, with
            // false it sends 1. msgEnabled and the icon change only after the server reports
            // success, so a rejected or failed call leaves the switch as it was and shows a toast.
            showProgressDialog();
            cameraManager.setPushStatus(msgEnabled ? 0 : 1, new BaseCallBack() {
                @Override
                public void onSuccess(Object o) {
                    BaseResult baseResult = (BaseResult) o;
                    pendingCount++;
                    if (pendingCount > 1) {
                        cancelProgressDialog();
                    }
                    if (baseResult.isSuccess()) {
                        msgEnabled = !msgEnabled;
                        if (msgEnabled) {
                            if (ExtendInfoManager.getInstance() != null) {
                                ExtendInfoManager.getInstance().trackClick(
                                        "http://app.example/home/hcamera/motiondetection", "0003", "移动侦测推送开启", "移动侦测设置");
                            }
                            msgSwitch.setImageResource(R.drawable.btn_common_pitchon);
                        } else {
                            msgSwitch.setImageResource(R.drawable.btn_common_unchecked);
                        }
                    } else {

                        ToastUtil.showShortCustomToast(NurseAssistantActivity.this, "设置移动侦测推送失败");
                    }
                }

                @Override
                public void onFailure(int errorCode, IOException e) {
                    pendingCount++;
                    if (pendingCount > 1) {
                        cancelProgressDialog();
                    }
                    ToastUtil.showShortCustomToast(NurseAssistantActivity.this, "设置移动侦测推送失败");
                }
            });

        } else if (v.getId() == R.id.assistant_people_switch) {

            if (peopleEnabled) {
                peopleSwitch.setImageResource(R.drawable.btn_common_unchecked);
                peopleEnabled = false;
            } else {
                peopleSwitch.setImageResource(R.drawable.btn_common_pitchon);
                peopleEnabled = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nurse_assistant);
        setTitleBarCenter("移动侦测设置");

        timeLayout = (RelativeLayout) findViewById(R.id.assistant_time_layout);
        sensitiveLayout = (RelativeLayout) findViewById(R.id.assistant_sensitive_layout);
        sensitiveText = (TextView) findViewById(R.id.assistant_sensitive);
        assistantLayout = (LinearLayout) findViewById(R.id.assistant_layout);
        timeText = (TextView) findViewById(R.id.assistant_time);
        moveSwitch = (ImageView) findViewById(R.id.assistant_move_switch);
        msgSwitch = (ImageView) findViewById(R.id.assistant_msg_switch);
        peopleSwitch = (ImageView) findViewById(R.id.assistant_people_switch);

        timeLayout.setOnClickListener(this);
        sensitiveLayout.setOnClickListener(this);
        moveSwitch.setOnClickListener(this);
        msgSwitch.setOnClickListener(this);
        peopleSwitch.setOnClickListener(this);

        // The listener is registered before the sensitivity query is queued, so the camera's
        // answer cannot arrive before this screen is listening.
        cameraManager = HCamManager.getCameraManager();
        cameraManager.addHCamCommandResultListener(this);
        showProgressDialog(true);
        //查询移动侦测时间
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                QNCamPlayer.getInstance().getMotionDetectSensitivity();
            }
        }, tagPrefix + "getMotionDetectSensitivity1"));

        //查询推送状态的
        cameraManager.getPushStatus(new BaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A status of 1 means on and any other status off, but only when retCode is
                // "00000"; on any other code msgEnabled keeps its default true and the icon is
                // left as the layout draws it.
                CameraPushResult result = (CameraPushResult) o;
                if ("00000".equals(result.getRetCode())){
                    if (result.getData().getStatus() == 1) {
                        msgEnabled = true;
                        msgSwitch.setImageResource(R.drawable.btn_common_pitchon);
                    } else {
                        msgEnabled = false;
                        msgSwitch.setImageResource(R.drawable.btn_common_unchecked);
                    }
                }
                // Counted whether or not the code was "00000", so a rejected answer still lets the
                // dialog close.
                pendingCount++;
                if (pendingCount > 1) {
                    cancelProgressDialog();
                }
            }
            @Override
            public void onFailure(int errorCode, IOException e) {
                // A network failure also counts, so the dialog does not stay up when the push
                // query fails.
                pendingCount++;
                if (pendingCount > 1) {
                    cancelProgressDialog();
                }
            }
        });
    }

    /**
     * Of the listener callbacks, only onCurrentSensitivityResult does any work in this class; the
     * others have empty bodies.
     */
    @Override
    public void onCommandSettingResult(int commandType, int result) {
    }

    @Override
    public void onCurrentAIFunctionStatusResult(int aiFunctionType, int result, int responseCommand) {

    }

    @Override
    public void onCurrentIRCUTMode(int IRCUTMode) {

    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int moveDetcetionFlag, int sensitivity) {

    }

    @Override
    public void onCurrentPrivateMode(int privateMode) {

    }

    @Override
    public void onCurrentPromptToneMode(int promptToneMode) {

    }

    @Override
    public void onCurrentSensitivityResult(int level, QNSTimeHour start, QNSTimeHour end) {
        // Results that arrive while the screen is closing are dropped; the work below touches
        // views, so it is posted to the UI thread.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pendingCount++;
                if (pendingCount > 1) {
                    cancelProgressDialog();
                }
                // Only 25 and 75 set a label; any level other than 0, 25 or 75 also leaves
                // sensitiveText unchanged.
                switch (level) {
                    // Level 0 means no sensitivity is set, so 25 is written once the window
                    // further down has been computed, and sensitivity is stored as 25 below. The
                    // label text is not changed.
                    case 00://未设置灵敏度时，设为25
                        break;
                    case 25:
                        sensitiveText.setText("低灵敏度");
                        break;
                    case 75:
                        sensitiveText.setText("高灵敏度");
                        break;
                }
                // Example: level 75 stores 75, while level 0 stores 25.
                sensitivity = level == 0 ? 25 : level;
                //0:0-24:00的时候，显示全天
                HCamLog.logger().debug(sensitivity + " " + start.getHour() + "" + start.getMinute() + " " + end.getHour() + "" + end.getMinute());
                // The hour is unpadded and the minute padded, so 8:05 becomes "8:05" and midnight
                // "0:00"; the literal comparisons below rely on this form, and "08:00" would never
                // match.
                String startString = start.getHour() + ":" + String.format("%02d", start.getMinute());
                String endString = end.getHour() + ":" + String.format("%02d", end.getMinute());
                // The full-day case covers exactly 0:00-24:00 or any equal start and end, for
                // example 7:30-7:30. The window then runs from the start of today to the start of
                // tomorrow as DateUtils computes them.
                if (("0:00".equals(startString) && "24:00".equals(endString)) || startString.equals(endString)) {
                    timeText.setText("全天侦测");
                    startTime = DateUtils.getTodayStart(System.currentTimeMillis());
                    endTime = DateUtils.getTomorrowStart(startTime);

                } else if ("8:00".equals(startString) && "20:00".equals(endString)) {
                    // Each bound is built from DateUtils.getCurrentTime() plus the zero-padded
                    // "HH:mm:00" and parsed with getMills, so a start of 8:00 adds " 08:00:00".
                    startTime = DateUtils.getMills(DateUtils.getCurrentTime() + " " + String.format("%02d", start.getHour()) + ":" + String.format("%02d", start.getMinute()) + ":00");
                    endTime = DateUtils.getMills(DateUtils.getCurrentTime() + " " + String.format("%02d", end.getHour()) + ":" + String.format("%02d", end.getMinute()) + ":00");

                    timeText.setText("白天侦测");
                } else if ("20:00".equals(startString) && "8:00".equals(endString)) {
                    // The night range runs past midnight, so its end is built from
                    // DateUtils.addOneday() instead of getCurrentTime().
                    startTime = DateUtils.getMills(DateUtils.getCurrentTime() + " " + String.format("%02d", start.getHour()) + ":" + String.format("%02d", start.getMinute()) + ":00");
                    endTime = DateUtils.getMills(DateUtils.addOneday() + " " + String.format("%02d", end.getHour()) + ":" + String.format("%02d", end.getMinute()) + ":00");

                    timeText.setText("夜晚侦测");

                } else {
                    // Crossing midnight is decided by the hour, then the minute. For example,
                    // 22:00–6:30 is shown as "22:00-次日6:30". A same-hour range with an earlier end
                    // minute, such as 9:40–9:10, also crosses midnight.
                    if (start.getHour() > end.getHour()
                            || (start.getHour() == end.getHour() && start.getMinute() > end.getMinute())) {//隔天
                        // The start stays on the current day and the end is built on the day from
                        // addOneday, so 22:00-6:30 gives a 22:00:00 start and a 06:30:00 end one
                        // day later.
                        startTime = DateUtils.getMills(DateUtils.getCurrentTime() + " " + String.format("%02d", start.getHour()) + ":" + String.format("%02d", start.getMinute()) + ":00");
                        endTime = DateUtils.getMills(DateUtils.addOneday() + " " + String.format("%02d", end.getHour()) + ":" + String.format("%02d", end.getMinute()) + ":00");


                        timeText.setText(start.getHour() + ":" + String.format("%02d", start.getMinute()) + "-次日" +
                                end.getHour() + ":" + String.format("%02d", end.getMinute()));
                    } else {
                        // Same-day range: for example 9:10-17:45 places both bounds on the current
                        // day and shows the label "9:10-17:45".
                        startTime = DateUtils.getMills(DateUtils.getCurrentTime() + " " + String.format("%02d", start.getHour()) + ":" + String.format("%02d", start.getMinute()) + ":00");
                        endTime = DateUtils.getMills(DateUtils.getCurrentTime() + " " + String.format("%02d", end.getHour()) + ":" + String.format("%02d", end.getMinute()) + ":00");


                        timeText.setText(start.getHour() + ":" + String.format("%02d", start.getMinute()) + "-" +
                                end.getHour() + ":" + String.format("%02d", end.getMinute()));
                    }
                }
                // The default is written back only after startTime and endTime are set above. Both
                // are copied into finals, so the queued task sends the window as computed now even
                // if a later result changes the fields.
                if (level == 0) {
                    final long windowStart = startTime;
                    final long windowEnd = endTime;
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QNCamPlayer.getInstance().setMotionDetectSensitivity(25, windowStart, windowEnd);
                        }
                    }, tagPrefix + "setMotionDetectSensitivity"));
                }
            }
        });

    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int soundDetcetionFlag, int sensitivity) {

    }

    @Override
    public void onCurrentStatusLedMode(int statusLedMode) {

    }

    @Override
    public void onCurrentVideoModeResult(int videoMode) {

    }

    @Override
    public void onCurrentVideoQualityResult(int videoQuality) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addHCamCommandResultListener in onCreate, so callbacks stop reaching this
        // screen once it is destroyed.
        cameraManager.removeHCamCommandResultListener(this);
    }

    @Override
    public void onDeviceInfo(String dev_name, String dev_info, String ty_version, int yt_version, int nv_size) {

    }

    @Override
    public void onEventListResult(List<QNSAvEvent> evtlist, int listsize, byte avEventRecordType, byte eventIndex, boolean lastitem) {

    }

    @Override
    public void onGetAlarmOnOff(int status, int result) {

    }

    @Override
    public void onGetAlarmVolume(int volume, int result) {

    }

    @Override
    public void onGetNightVisionMode(int luxValue, int visionMode) {

    }

    @Override
    public void onGetSoundDetect(int soundDetcetionFlag, int sensitivity) {

    }

    @Override
    public void onGetStorageQuality(int result, int quality) {

    }

    @Override
    public void onGetWhiteLight(int status, int result) {

    }

    @Override
    public void onGetWifiStatus(String cDetail, int bEnable, int ckIPAddr, String bIPAddr) {

    }

    @Override
    public void onMotorPrivateSetResult(byte result) {

    }

    @Override
    public void onMotorResetResult(byte result) {

    }

    /**
     * Only defers to the base class; no queries are paused or resumed here.
     */
    @Override
    protected void onPause () {
        super.onPause();
    }

    @Override
    public void onPlayRecordCmdResult(int cmd, int result) {

    }

    @Override
    public void onRebootDevice(int result) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSDCardFormat(int result) {

    }

    @Override
    public void onSetAlarmOnOff(int flag, int status) {

    }

    @Override
    public void onSetAlarmVolume(int volume, int status) {

    }

    @Override
    public void onSetNightVisionMode(int mode, int status) {

    }


    @Override
    public void onSetSoundDetect(int flag, int status) {

    }

    @Override
    public void onSetStorageQuality(int quality, int status) {

    }

    @Override
    public void onSetWhiteLight(int flag, int status) {

    }

    @Override
    public void onStorageInfo(int total, int used, int quality, int recordType, int result) {

    }

    @Override
    public void onStorageSettingResult(int eventType, int storageType, int storageStatus) {

    }
}
