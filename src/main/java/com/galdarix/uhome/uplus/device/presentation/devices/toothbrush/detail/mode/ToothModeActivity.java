/*
 * Lets the user pick one of six brushing modes for a Bluetooth toothbrush and sends that mode to
 * it. Each checkbox tap rebuilds the byte frame in commod and stores the chosen mode code, so the
 * stored mode and the frame stay in step. Confirming redraws the boxes from storage and hands
 * commod to OperationToothBrushUtil. Whether that write succeeds or fails, the activity reconnects
 * through BleManager, and the connect callback closes the progress dialog and, on success, redraws
 * the boxes.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.mode;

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
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.OperationToothBrushUtil;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.SetCmdCallback;
import com.galdarix.uhome.uplus.device.widget.SPUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;

/**
 * 刷牙模式设置
 */
public class ToothModeActivity extends Activity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private CheckBox mCbBrushClean;
    private CheckBox mCbBrushWhite;
    private CheckBox mCbBrushHealthcare;
    private CheckBox mCbBrushBuffing;
    private CheckBox mCbBrushMassage;
    private CheckBox mCbBrushNursing;
    private Button mToothTimeSure;
    /**
     * Frame sent on confirm. In every frame here byte 0 is 0x02, byte 1 is the mode code that
     * handleClick stores, byte 2 matches the number of bytes that follow it, and byte 3 is repeat.
     */
    private byte[] commod;

    private BleDevice bleDevice;

    /**
     * Stored brushing time times two, written into byte 3 of every mode frame.
     */
    private byte repeat;

    private OperationToothBrushUtil operationToothBrushUtil;

    /**
     * Shown while a mode is being written, and dismissed only by the connect callback.
     */
    private MProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tooth_mode);
        SPUtils.init(this);
        // Device from the "kkc751" extra, used both by the write helper and by the reconnect after
        // each write.
        bleDevice = getIntent().getParcelableExtra("kkc751");
        operationToothBrushUtil = new OperationToothBrushUtil(this, bleDevice);
        int time = (int) SPUtils.getInstance().getData("bt_tooth_brush_time", 2);
        // Stored time defaults to 2, giving repeat 4. The int passes through a string, so a
        // product outside -128..127 makes parseByte throw NumberFormatException.
        repeat = Byte.parseByte(String.valueOf(time * 2));
        // This starts as the clean-mode (0x05) frame and is rebuilt below from the box drawn for
        // the stored mode, so confirming without tapping a box sends that mode.
        commod = new byte[]{0x02, 0x05, 0x03, repeat, 0x3E, 0x01};
        initView();
        // Mode defaults to 0x05; toothCurrentMode falls back to the clean box for any code it does
        // not know.
        int mode = (int) SPUtils.getInstance().getData("bt_tooth_brush_mode", 0x05);
        toothCurrentMode(mode);
        // Replays a tap on the first checked box so that commod matches the stored mode. For
        // example, a stored 0x08 checks the massage box, and the replay rebuilds the twelve-byte
        // massage frame. This has to run after toothCurrentMode, because it reads the checked
        // state that toothCurrentMode sets.
        for (CheckBox box : new CheckBox[]{mCbBrushClean, mCbBrushWhite, mCbBrushHealthcare,
                mCbBrushBuffing, mCbBrushMassage, mCbBrushNursing}) {
            if (box.isChecked()) {
                handleClick(box.getId());
                break;
            }
        }

    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.brush_mode_set);
        mCbBrushClean = findViewById(R.id.cb_brush_clean);
        mCbBrushWhite = findViewById(R.id.cb_brush_white);
        mCbBrushHealthcare = findViewById(R.id.cb_brush_healthcare);
        mCbBrushBuffing = findViewById(R.id.cb_brush_buffing);
        mCbBrushMassage = findViewById(R.id.cb_brush_massage);
        mCbBrushNursing = findViewById(R.id.cb_brush_nursing);
        mToothTimeSure = findViewById(R.id.tooth_time_sure);
        mProgressDialog = new MProgressDialog(this, false);
        // Outside touches cannot cancel the dialog, so the screen stays blocked until a connect
        // callback dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mIvBack.setOnClickListener(this);
        mToothTimeSure.setOnClickListener(this);
        mCbBrushClean.setOnClickListener(this);
        mCbBrushWhite.setOnClickListener(this);
        mCbBrushHealthcare.setOnClickListener(this);
        mCbBrushBuffing.setOnClickListener(this);
        mCbBrushMassage.setOnClickListener(this);
        mCbBrushNursing.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.iv_back) {
            finish();
        } else if (resId == R.id.tooth_time_sure) {
                // Redraws the boxes from storage before sending; since every tap stores its mode,
                // the boxes agree with the frame already in commod.
                int mode = (int) SPUtils.getInstance().getData("bt_tooth_brush_mode", 0x05);
                toothCurrentMode(mode);
            setMode();
        } else {
            // The only other ids with this listener are the six mode boxes.
            handleClick(resId);
        }
    }

    /**
     * Makes resId the only checked box, rebuilds commod for that mode with the current repeat, and
     * stores the mode code. An id that matches no box leaves commod unchanged but still stores
     * 0x05.
     */
    private void handleClick(int resId) {
        int modeHex = 0x05;
        resetCheckBox();
        if (resId == R.id.cb_brush_clean) {
            mCbBrushClean.setChecked(true);
            modeHex = 0x05;
            commod = new byte[]{0x02, 0x05, 0x03, repeat, 0x3E, 0x01};
        } else if (resId == R.id.cb_brush_white) {
            mCbBrushWhite.setChecked(true);
            modeHex = 0x0B;
            commod = new byte[]{0x02, 0x0B, 0x05, repeat, 0x43, 0x01, 0x46, 0x01};
        } else if (resId == R.id.cb_brush_healthcare) {
            mCbBrushHealthcare.setChecked(true);
            modeHex = 0x06;
            commod = new byte[]{0x02, 0x06, 0x07, repeat, 0x3E, 0x02, 0x3C, 0x02, 0x39, 0x02};
        } else if (resId == R.id.cb_brush_buffing) {
            mCbBrushBuffing.setChecked(true);
            modeHex = 0x07;
            commod = new byte[]{0x02, 0x07, 0x05, repeat, 0x44, 0x01, 0x3E, 0x01};
        } else if (resId == R.id.cb_brush_massage) {
            mCbBrushMassage.setChecked(true);
            modeHex = 0x08;
            commod = new byte[]{0x02, 0x08, 0x09, repeat, 0x42, 0x01, 0x3F, 0x01, 0x3C, 0x01, 0x37, 0x01};
        } else if (resId == R.id.cb_brush_nursing) {
            mCbBrushNursing.setChecked(true);
            modeHex = 0x09;
            commod = new byte[]{0x02, 0x09, 0x03, repeat, 0x39, 0x01};
        }

        // Saved on every tap, even without confirming, so both the next onCreate and the confirm
        // path read this mode.
        SPUtils.getInstance().saveData("bt_tooth_brush_mode", modeHex);


    }

    /**
     * Dismisses the progress dialog on every connect outcome; on success it also redraws the boxes
     * from the stored mode.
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
            int mode = (int) SPUtils.getInstance().getData("bt_tooth_brush_mode", 0x05);
            toothCurrentMode(mode);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            mProgressDialog.dismiss();

        }
    }


    /**
     * Runs after every write attempt, successful or not.
     */
    private void startScanAndConnect() {
        BleManager.getInstance().connect(bleDevice, new BrushConnectCallback());
    }

    /**
     * Shows the blocking dialog first, then sends commod; both callbacks reconnect, and the dialog
     * stays up until a connect callback fires.
     */
    private void setMode() {
        mProgressDialog.show(R.string.tooth_mode_loading, false);
        operationToothBrushUtil.setBrushMode(commod, new SetCmdCallback() {
            @Override
            public void onSuccess(boolean success) {
                startScanAndConnect();
            }

            @Override
            public void onFail(String msg) {
                Log.logger().info("failMsg: " + msg);
                startScanAndConnect();
            }
        });
    }

    /**
     * Only sets checkboxes and leaves commod and storage untouched. The argument is a mode code
     * such as 0x0B, not a time.
     */
    public void toothCurrentMode(int timeCommond) {
        resetCheckBox();
        switch (timeCommond) {
            case 0x05:
                mCbBrushClean.setChecked(true);
                break;
            case 0x0B:
                mCbBrushWhite.setChecked(true);
                break;
            case 0x06:
                mCbBrushHealthcare.setChecked(true);
                break;
            case 0x07:
                mCbBrushBuffing.setChecked(true);
                break;
            case 0x08:
                mCbBrushMassage.setChecked(true);
                break;
            case 0x09:
                mCbBrushNursing.setChecked(true);
                break;
            default:
                mCbBrushClean.setChecked(true);
                break;
        }
    }


    /**
     * Clears all six boxes so the caller can then check exactly one.
     */
    private void resetCheckBox() {
        mCbBrushClean.setChecked(false);
        mCbBrushWhite.setChecked(false);
        mCbBrushHealthcare.setChecked(false);
        mCbBrushBuffing.setChecked(false);
        mCbBrushMassage.setChecked(false);
        mCbBrushNursing.setChecked(false);
    }

}
