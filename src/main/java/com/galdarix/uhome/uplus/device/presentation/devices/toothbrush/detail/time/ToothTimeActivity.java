/*
 * Lets the user choose one of three brushing durations and writes it to a Bluetooth toothbrush
 * together with the stored brushing mode. Tapping a box sets repeat to 2, 4 or 6. Confirming
 * stores repeat / 2 as the brushing time, redraws the boxes from storage, and passes the mode code
 * read at start plus repeat to setTime. setTime builds that mode's frame, sends it through
 * OperationToothBrushUtil and reconnects through BleManager whatever the result, and the connect
 * callback closes the progress dialog.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.time;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.GattAtrr;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.OperationToothBrushUtil;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.SetCmdCallback;
import com.galdarix.uhome.uplus.device.widget.SPUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;

/**
 * 刷牙时间设置
 */
public class ToothTimeActivity extends Activity implements View.OnClickListener, GattAtrr {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private CheckBox mCbBrushOne;
    private CheckBox mCbBrushTwo;
    private CheckBox mCbBrushThree;
    private Button mToothTimeSure;

    private BleDevice bleDevice;
    /**
     * Mode code read from storage once in onCreate and not refreshed while the screen is open.
     */
    private byte modeCommond;
    /**
     * Twice the brushing time; the boxes set it to 2, 4 or 6.
     */
    private byte repeat;

    private OperationToothBrushUtil operationToothBrushUtil;

    private MProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tooth_time);
        bleDevice = getIntent().getParcelableExtra("kkc751");
        operationToothBrushUtil = new OperationToothBrushUtil(this, bleDevice);
        int mode = (int) SPUtils.getInstance().getData("bt_tooth_brush_mode", 0x05);
        // Mode defaults to 0x05; a stored 0x0B becomes the string "11" and parses back to 11.
        modeCommond = Byte.parseByte(String.valueOf(mode));
        // Starts at 4. toothCurrentTime replaces it with the stored time when that is 1, 2 or 3.
        repeat = 0x04;
        initView();
        SPUtils.init(this);
        // Checks the box for the stored time and takes repeat from it when that time is 1, 2 or 3.
        toothCurrentTime();

    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.brush_time_set);
        mCbBrushOne = findViewById(R.id.cb_brush_one);
        mCbBrushTwo = findViewById(R.id.cb_brush_two);
        mCbBrushThree = findViewById(R.id.cb_brush_three);
        mToothTimeSure = findViewById(R.id.tooth_time_sure);
        mProgressDialog = new MProgressDialog(this, false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mIvBack.setOnClickListener(this);
        mToothTimeSure.setOnClickListener(this);
        mCbBrushOne.setOnClickListener(this);
        mCbBrushTwo.setOnClickListener(this);
        mCbBrushThree.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.iv_back) {
            finish();
        } else if (resId == R.id.tooth_time_sure) {
                // Integer division, so repeat 6 gives time 3. The time is stored before
                // toothCurrentTime runs, so toothCurrentTime reads it back, checks the third box
                // and keeps repeat at 6.
                int currentTime = Integer.parseInt(String.valueOf(repeat / 2));
                SPUtils.getInstance().saveData("bt_tooth_brush_time", currentTime);
                toothCurrentTime();
                setTime(modeCommond,repeat);
        } else {
            // The only other ids with this listener are the three duration boxes.
            handleClick(resId);
        }
    }

    /**
     * Only dismisses the progress dialog, whichever way the reconnect ends.
     */
    class BrushConnectCallback extends BleGattCallback {
        @Override
        public void onStartConnect() {

        }

        @Override
        public void onConnectFail(BleException exception) {
            mProgressDialog.dismiss();

        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            mProgressDialog.dismiss();

        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            mProgressDialog.dismiss();

        }
    }


    private void startScanAndConnect() {
        BleManager.getInstance().connect(bleDevice, new BrushConnectCallback());
    }

    /**
     * Makes the tapped box the only checked one and sets repeat; nothing is stored until the
     * confirm tap.
     */
    private void handleClick(int resId) {
        resetCheckBox();
        if (resId == R.id.cb_brush_one) {
            repeat = 0x02;
            mCbBrushOne.setChecked(true);
        } else if (resId == R.id.cb_brush_two) {
            repeat = 0x04;
            mCbBrushTwo.setChecked(true);
        } else if (resId == R.id.cb_brush_three) {
            repeat = 0x06;
            mCbBrushThree.setChecked(true);
        }

    }

    /**
     * Builds the same frame layouts as the mode screen, with time in byte 3. For example, mode
     * 0x07 with time 4 gives {0x02, 0x07, 0x05, 0x04, 0x44, 0x01, 0x3E, 0x01}. A mode code with no
     * case keeps the five-byte frame built first.
     */
    public void setTime(byte mode, byte time) {
        mProgressDialog.show(R.string.tooth_time_loading, false);
        byte[] commod = new byte[]{0x02, mode, 0x03, time, 0x3E};

        switch (mode) {
            case 0x05:
                commod = new byte[]{0x02, 0x05, 0x03, time, 0x3E, 0x01};
                break;
            case 0x06:
                commod = new byte[]{0x02, 0x06, 0x07, time, 0x3E, 0x02, 0x3C, 0x02, 0x39, 0x02};
                break;
            case 0x07:
                commod = new byte[]{0x02, 0x07, 0x05, time, 0x44, 0x01, 0x3E, 0x01};
                break;
            case 0x08:
                commod = new byte[]{0x02, 0x08, 0x09, time, 0x42, 0x01, 0x3F, 0x01, 0x3C, 0x01, 0x37, 0x01};
                break;
            case 0x09:
                commod = new byte[]{0x02, 0x09, 0x03, time, 0x39, 0x01};
                break;
            case 0x0B:
                commod = new byte[]{0x02, 0x0B, 0x05, time, 0x43, 0x01, 0x46, 0x01};
                break;

            default:
                break;
        }
        // Both outcomes reconnect, and the dialog shown above stays up until a connect callback
        // dismisses it.
        operationToothBrushUtil.setBrushTimeLong(commod, new SetCmdCallback() {
            @Override
            public void onSuccess(boolean success) {
                startScanAndConnect();
                Log.logger().info( "刷牙时间时长设置成功");
            }

            @Override
            public void onFail(String msg) {
                startScanAndConnect();
                Log.logger().info( "刷牙时间时长设置失败， {}.", msg);
            }
        });
    }

    public void toothCurrentTime() {
        // Stored time defaults to 2, which gives repeat 4 and the second box. Any stored value
        // other than 1, 2 or 3 leaves every box unchecked and repeat unchanged.
        int time = (int) SPUtils.getInstance().getData("bt_tooth_brush_time", 2);
        int timeCommond = time * 2;
        resetCheckBox();
        switch (timeCommond) {
            case 0x02:
                repeat = 0x02;
                mCbBrushOne.setChecked(true);
                break;
            case 0x04:
                repeat = 0x04;
                mCbBrushTwo.setChecked(true);
                break;
            case 0x06:
                repeat = 0x06;
                mCbBrushThree.setChecked(true);
                break;
            default:
                break;
        }

    }


    /**
     * Clears all three boxes so that at most one ends up checked.
     */
    private void resetCheckBox() {
        mCbBrushOne.setChecked(false);
        mCbBrushTwo.setChecked(false);
        mCbBrushThree.setChecked(false);
    }
}
