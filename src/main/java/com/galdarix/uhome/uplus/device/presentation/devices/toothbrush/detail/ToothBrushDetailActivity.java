/*
 * Shows a Bluetooth toothbrush's latest brushing record, battery level, mode, timer and brush-head
 * countdown, and refreshes that record from the brush over BLE. The brushing values live in
 * SPUtils preferences: setToothData reads them on every resume, and saveHistoryData writes them
 * when the brush reports a session. A pull-to-refresh connects to the BleDevice passed in under
 * "kkc751", enables indications, then writes a request, and the indicated packet is parsed, stored
 * and redrawn. Taps on the icons open sibling screens with the same device, and a leftward fling
 * on the score area opens the history screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.GattAtrr;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.header.ToothHeaderActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.history.ToothBrushHistoryDataActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.mode.ToothModeActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.setting.ToothSettingActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.time.ToothTimeActivity;
import com.galdarix.uhome.uplus.device.widget.BruahPointProgressBar;
import com.galdarix.uhome.uplus.device.widget.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as the click listener for the back, more, mode, time and header icons and as the swipe
 * refresh listener, so onClick and onRefresh are the only entry points for those views.
 */
public class ToothBrushDetailActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, GattAtrr {

    private ImageView mIvMore;
    private LinearLayout mLlBrushPoint;
    private BruahPointProgressBar mBrushPointPb;
    private TextView mTvBrushPoint, mTvBrushUnit;

    private TextView mTvBrushTime, mTvBrushMode, mTvBrushLong;

    private ImageView mIvToothPower, mIvToothMode, mIvToothTime, mIvToothHeader;
    private TextView mTvPowerNum, mTvModeSet, mTvTimeNum, mTvHeaderNum;
    private ImageView mWhite1, mWhite2, mWhite3, mWhite4, mWhite5;

    private String deviceName;
    private TextView mtvTitle;
    private ImageView mIvBack;

    /**
     * Built in onCreate for the incoming device and replaced on each successful reconnect;
     * setToothData uses it to turn the stored mode number into text, so it must exist before
     * onResume runs.
     */
    private OperationToothBrushUtil operationToothBrushUtil;
    /**
     * Taken from the launching intent; when it is null, toTargetActivity and toHistoryActivity
     * start nothing.
     */
    private BleDevice bleDevice;
    private SwipeRefreshLayout mSwHistory;

    /**
     * Receives battery updates from OperationToothBrushUtil; the first byte is shown as a signed
     * number with a percent sign, so 0x50 shows "80%".
     */
    private DetailCallBack detailCallBack = new DetailCallBack() {
        @Override
        public void powerChange(byte[] powerNum) {
            mTvPowerNum.setText(powerNum[0] + "%");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tooth_brush);
        initView();
        // SPUtils is initialised here, before initHeaderTime in this method and setToothData in
        // onResume read from it.
        SPUtils.init(this);

        bleDevice = getIntent().getParcelableExtra("kkc751");
        operationToothBrushUtil = new OperationToothBrushUtil(this, bleDevice);
        operationToothBrushUtil.setDetailCallBack(detailCallBack);
        // Requests the battery level; the answer arrives through detailCallBack.
        operationToothBrushUtil.getBrushPower();
        initHeaderTime();

        initGesture();
    }

    private void initView() {
        deviceName = getIntent().getStringExtra("deviceName");
        mtvTitle = (TextView) findViewById(R.id.tv_title);
        mtvTitle.setText(deviceName);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mSwHistory = (SwipeRefreshLayout) findViewById(R.id.sw_history);

        mLlBrushPoint = (LinearLayout) findViewById(R.id.ll_brush_point);
        mBrushPointPb = (BruahPointProgressBar) findViewById(R.id.brush_point_pb);
        mTvBrushPoint = (TextView) findViewById(R.id.tv_brush_point);
        mTvBrushUnit = (TextView) findViewById(R.id.tv_brush_unit);
        mIvMore = findViewById(R.id.iv_more);
        mIvMore.setVisibility(View.VISIBLE);

        mWhite1 = findViewById(R.id.white1);
        mWhite2 = findViewById(R.id.white2);
        mWhite3 = findViewById(R.id.white3);
        mWhite4 = findViewById(R.id.white4);
        mWhite5 = findViewById(R.id.white5);

        mTvBrushTime = findViewById(R.id.tv_brush_time);
        mTvBrushMode = findViewById(R.id.tv_brush_mode);
        mTvBrushLong = findViewById(R.id.tv_brush_long);

        mIvToothPower = (ImageView) findViewById(R.id.iv_tooth_power);
        mTvPowerNum = (TextView) findViewById(R.id.tv_power_num);

        mIvToothMode = (ImageView) findViewById(R.id.iv_tooth_mode);
        mTvModeSet = (TextView) findViewById(R.id.tv_mode_set);

        mIvToothTime = (ImageView) findViewById(R.id.iv_tooth_time);
        mTvTimeNum = (TextView) findViewById(R.id.tv_time_num);

        mIvToothHeader = (ImageView) findViewById(R.id.iv_tooth_header);
        mTvHeaderNum = (TextView) findViewById(R.id.tv_header_num);

        mIvToothMode.setOnClickListener(this);
        mIvToothTime.setOnClickListener(this);
        mIvToothHeader.setOnClickListener(this);

        mIvBack.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mSwHistory.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the preferences on each resume so the screen reflects whatever was last stored,
        // including values saved by a refresh.
        setToothData();
    }

    private void setToothData() {
        // The defaults stand for no recorded session: a duration of -1 shows "-/-", the score is
        // 0, the date "-/-", the mode 0x05 and the timer 2 minutes.
        int timelong = (int) SPUtils.getInstance().getData("bt_tooth_brush_time_long", -1);
        String timeLongText = timelong == -1 ? "-/-" : String.valueOf(timelong);
        int scroe = (int) SPUtils.getInstance().getData("bt_tooth_brush_scroe", 0);
        String date = (String) SPUtils.getInstance().getData("bt_tooth_brush_date", "-/-");
        int mode = (int) SPUtils.getInstance().getData("bt_tooth_brush_mode",0x05);
        String modeText=operationToothBrushUtil.getModeString(mode);
        mTvBrushTime.setText("时间：" + date);
        mTvBrushMode.setText("模式：" + modeText);
        mTvBrushLong.setText("时长：" + timeLongText + "秒");

        mTvBrushPoint.setText("" + scroe);

        mTvModeSet.setText(modeText);

        int time=(int) SPUtils.getInstance().getData("bt_tooth_brush_time",2);
        mTvTimeNum.setText(time+"分钟");

        // One score drives the ring progress, the number shown, and the colour and dot level.
        mBrushPointPb.setProgress(scroe);
        initScoreView(scroe);

    }

    /**
     * Maps the score to a colour code and a count of filled dots. For example, 65 falls in 60..69,
     * giving code 10002 and two yellow dots. Scores of 80 and above go on to initOterScoreView.
     */
    private void initScoreView(int score) {

        if (0 <= score && score <= 59) {
            initMBrushPointPb(10003);
            initScoreStart(1);
        } else if (60 <= score && score <= 69) {
            initMBrushPointPb(10002);
            initScoreStart(2);
        } else if (70 <= score && score <= 79) {
            initMBrushPointPb(10001);
            initScoreStart(3);
        }else {
            initOterScoreView(score);
        }

    }

    /**
     * Covers 80..89 with four blue dots and 90..100 with five. A score above 100 or below 0
     * reaches neither branch, so colours and dots keep their previous state.
     */
    private void initOterScoreView(int score) {
        if (80 <= score && score <= 89) {
            initMBrushPointPb(10001);
            initScoreStart(4);
        }else if(90 <= score && score <= 100){
            initMBrushPointPb(10001);
            initScoreStart(5);
        }
    }

    /**
     * Fills the first num dots with one colour: red for one dot, yellow for two, and blue for
     * three to five. Only those dots are set here.
     */
    private void initScoreStart(int num) {
        if (num == 1) {
            mWhite1.setBackgroundResource(R.drawable.brush_point_red);
        } else if (num == 2) {
            mWhite1.setBackgroundResource(R.drawable.brush_point_yellow);
            mWhite2.setBackgroundResource(R.drawable.brush_point_yellow);
        }
        else if (num == 3) {
            mWhite1.setBackgroundResource(R.drawable.brush_point_blue);
            mWhite2.setBackgroundResource(R.drawable.brush_point_blue);
            mWhite3.setBackgroundResource(R.drawable.brush_point_blue);
        }
        else if (num == 4) {
            mWhite1.setBackgroundResource(R.drawable.brush_point_blue);
            mWhite2.setBackgroundResource(R.drawable.brush_point_blue);
            mWhite3.setBackgroundResource(R.drawable.brush_point_blue);
            mWhite4.setBackgroundResource(R.drawable.brush_point_blue);
        }else if (num == 5) {
            mWhite1.setBackgroundResource(R.drawable.brush_point_blue);
            mWhite2.setBackgroundResource(R.drawable.brush_point_blue);
            mWhite3.setBackgroundResource(R.drawable.brush_point_blue);
            mWhite4.setBackgroundResource(R.drawable.brush_point_blue);
            mWhite5.setBackgroundResource(R.drawable.brush_point_blue);
        }
    }

    /**
     * 根据分数等级设置对应的颜色
     */
    private void initMBrushPointPb(int flag) {
        // The same code goes to the progress bar and picks the colour for the score text and its
        // unit; 10001 covers every score from 70 up, and any other value changes nothing.
        switch (flag) {
            case 10001:
                mBrushPointPb.setColor(10001);
                mTvBrushPoint.setTextColor(getResources().getColor(R.color.brush_start_3));
                mTvBrushUnit.setTextColor(getResources().getColor(R.color.brush_start_3));
                break;
            case 10002:
                mBrushPointPb.setColor(10002);
                mTvBrushPoint.setTextColor(getResources().getColor(R.color.brush_start_2));
                mTvBrushUnit.setTextColor(getResources().getColor(R.color.brush_start_2));
                break;
            case 10003:
                mBrushPointPb.setColor(10003);
                mTvBrushPoint.setTextColor(getResources().getColor(R.color.brush_start_1));
                mTvBrushUnit.setTextColor(getResources().getColor(R.color.brush_start_1));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_tooth_mode) {
            toTargetActivity(ToothModeActivity.class);
        } else if (id == R.id.iv_tooth_time) {
            toTargetActivity(ToothTimeActivity.class);
        } else if (id == R.id.iv_tooth_header) {
            toTargetActivity(ToothHeaderActivity.class);
        } else if (id == R.id.iv_more) {
            toTargetActivity(ToothSettingActivity.class);
        }
    }

    /**
     * Opens target with the device under "kkc751" so the next screen can reach the same brush;
     * does nothing when bleDevice is null.
     */
    private void toTargetActivity(Class target) {
        if (bleDevice != null) {
            Intent toothTimeIntent = new Intent(this, target);
            toothTimeIntent.putExtra("kkc751", bleDevice);
            // Limits the intent to that application package.
            toothTimeIntent.setPackage("com.galdarix.uhome.uplus");
            startActivity(toothTimeIntent);
        }

    }

    private GestureDetector mGestureDetector;

    /**
     * Routes touches on the score area through a detector so that a horizontal fling can open the
     * history screen.
     */
    private void initGesture() {
        mGestureDetector = new android.view.GestureDetector(this, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event lets the touch listener claim the gesture, so
                // the detector sees the later move and up events it needs to report a fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = true;
                // Horizontal travel must exceed the system touch slop to count, and velocity is
                // not checked. A rightward fling is consumed with no action, a leftward one opens
                // history, and anything else falls back to the default result.
                final int touchSlop = ViewConfiguration.get(ToothBrushDetailActivity.this).getScaledTouchSlop();
                if (e2.getRawX() - e1.getRawX() > touchSlop) {
                } else if (e1.getRawX() - e2.getRawX() > touchSlop) {
                    toHistoryActivity();
                } else {
                    result = super.onFling(e1, e2, velocityX, velocityY);
                        }
                return result;
            }

        });
        mLlBrushPoint.setOnTouchListener((view, event) -> mGestureDetector.onTouchEvent(event));
    }

    private void initHeaderTime() {
        // Stored start time of the current brush head. When none is stored the default is now, so
        // 0 days have passed and 90 remain.
        long headerStartTime=(long) SPUtils.getInstance().getData("bt_tooth_brush_header", System.currentTimeMillis());
        // Whole days elapsed, by integer division of milliseconds by 86,400,000. A head fitted
        // 10.5 days ago gives 10 and shows 80 days left, and past 90 days the count goes negative.
        int time= (int) ((System.currentTimeMillis()-headerStartTime)/(24*60*60*1000));
        int have=90-time;
        mTvHeaderNum.setText("剩余"+have+"天");

    }

    public void toHistoryActivity() {
        if (bleDevice != null) {
            Intent toothTimeIntent = new Intent(this, ToothBrushHistoryDataActivity.class);
            toothTimeIntent.putExtra("kkc751", bleDevice);
            toothTimeIntent.setPackage("com.galdarix.uhome.uplus");
            startActivity(toothTimeIntent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_activity_out);
        }
    }

    @Override
    public void onRefresh() {
        // Starts the refresh chain: connect, then onConnectSuccess enables indications. Their
        // success writes the history request, and the indicated reply is saved and redrawn.
        startScanAndConnect();

    }

    private void startScanAndConnect() {
        BleManager.getInstance().connect(bleDevice, new BrushConnectCallback());
    }

    class BrushConnectCallback extends BleGattCallback {
        @Override
        public void onStartConnect() {
        }

        @Override
        public void onConnectFail(BleException exception) {
            // Stops the spinner on failure; this line and onCharacteristicChanged are the only
            // places that stop it.
            mSwHistory.setRefreshing(false);
            Toast.makeText(ToothBrushDetailActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // Replaces the helper with one bound to the device instance that the connect callback
            // reports.
            operationToothBrushUtil = new OperationToothBrushUtil(ToothBrushDetailActivity.this, bleDevice);
            // The two-byte command {0x01, 0x00} is the request written once indications are on.
            openBrushIndicate(new byte[]{0X01, 0X00});

        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        }
    }


    /**
     * Subscribes to indications first and writes the command only in onIndicateSuccess, so the
     * request goes out only after the subscription is in place and the reply can arrive in
     * onCharacteristicChanged.
     */
    public void openBrushIndicate(byte[] commond) {
        BleManager.getInstance().indicate(
                bleDevice,
                "c967157c-0018-11e7-bc64-92361f002671",
                "c967186a-0018-11e7-bc64-92361f002671",
                new BleIndicateCallback() {
                    @Override
                    public void onIndicateSuccess() {
                        getBrushHistory(commond);
                    }

                    @Override
                    public void onIndicateFailure(BleException exception) {

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Byte 9 carries the score; Byte.toString followed by parseInt yields the
                        // signed byte value, so 0x55 gives 85. A zero score is taken as no
                        // session, and nothing is stored. A packet shorter than 10 bytes throws
                        // here.
                        int score = Integer.parseInt(Byte.toString(data[9]));
                        if (score != 0) {
                            saveHistoryData(data);
                            // Redraws from the preferences right after saving, so the screen shows
                            // the values just stored.
                            setToothData();
                        }
                        // The indicator is stopped here on every notification, whatever its score.
                        // The indicate failure callback leaves it alone.
                        mSwHistory.setRefreshing(false);
                    }
                });
    }

    /**
     * Writes the given bytes to the write characteristic of the same service used for indications.
     * Success and failure are only logged, and neither touches the refresh indicator.
     */
    public void getBrushHistory(byte[] historys) {
        BleManager.getInstance().write(
                bleDevice,
                "c967157c-0018-11e7-bc64-92361f002671",
                "c967198c-0018-11e7-bc64-92361f002671",
                historys,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.logger().info("current: {}, total: {}, justWrite: {}", current, total, justWrite);

                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.logger().info("failure: {}.", exception.toString());
                    }
                });
    }


    /**
     * Reads this packet layout: bytes 3..8 hold the date and time, 9 the score, 10 the mode and
     * 11..12 the duration, so the packet needs at least 13 bytes. All four values go under the
     * keys that setToothData reads.
     */
    private void saveHistoryData(byte[] data) {
        int score = Integer.parseInt(Byte.toString(data[9]));
        int mode = Integer.parseInt(Byte.toString(data[10]));
        byte[] timeLong = new byte[]{data[11], data[12]};
        int time = getToothSec(timeLong);
        byte[] brushDate = new byte[]{data[3], data[4], data[5], data[6], data[7], data[8]};
        Date date = getBrushDate(brushDate);
        // The date is stored as preformatted text, so setToothData can show it unchanged.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String format = simpleDateFormat.format(date);
        SPUtils.getInstance().saveData("bt_tooth_brush_date", format);
        SPUtils.getInstance().saveData("bt_tooth_brush_scroe", score);
        SPUtils.getInstance().saveData("bt_tooth_brush_mode", mode);
        SPUtils.getInstance().saveData("bt_tooth_brush_time_long", time);
    }

    private Date getBrushDate(byte[] brushDate) {
        // The device byte is added to 2000 and reduced by 1900 because the Date(int, ...)
        // constructor counts years from 1900; a byte of 5 gives 105.
        int year = Integer.parseInt(String.valueOf(brushDate[0])) + 2000 - 1900;
        int month = Integer.parseInt(String.valueOf(brushDate[1]));
        int day = Integer.parseInt(String.valueOf(brushDate[2]));
        int hour = Integer.parseInt(String.valueOf(brushDate[3]));
        int min = Integer.parseInt(String.valueOf(brushDate[4]));
        int sec = Integer.parseInt(String.valueOf(brushDate[5]));
        Date toothTime = new Date(year, month, day, hour, min, sec);
        return toothTime;
    }

    public int getToothSec(byte[] data) {
        byte[] bytes = new byte[]{data[0], data[1]};
        // big-endian unsigned value in units of 10 ms
        int toothTime = (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
        // Integer arithmetic truncates to whole seconds: 0x0BB8 is 3000 units, and 3000 * 10 /
        // 1000 = 30 s, while 0x0BB7 gives 29.
        int toothSec = toothTime * 10 / 1000;
        return toothSec;
    }

}
