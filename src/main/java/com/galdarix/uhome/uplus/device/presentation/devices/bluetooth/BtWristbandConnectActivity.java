/*
 * Shows a rotating circle while the inherited mBtDeviceManager connects to the wristband
 * identified by deviceMac. When initBluetoothDevice runs, the air conditioner screen opens at once
 * if that wristband already reports connect state 1. Otherwise Bluetooth is initialised and a
 * 60-unit scan starts. Later changes to the "bt_conntect_state" attribute for that MAC drive the
 * screen. State 1 stops the animation, opens the air conditioner screen and finishes this one,
 * while states 3 to 5 show an error. Bluetooth on/off events and scan timeouts only update the
 * status text; a timeout also closes the manager.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BDevice;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BongWristbandDevice;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class BtWristbandConnectActivity extends BluetoothDeviceBaseActivity implements View.OnClickListener {
    private static final String TAG = BtWristbandConnectActivity.class.getSimpleName();

    private ImageView ivBack;
    private ImageView ivCircle;
    private TextView tvState;
    /**
     * Set by onAttrChanged and read by onBluetoothStateChanged to choose the status text.
     */
    private boolean isConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bong_wristband_activity);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        ivBack.setOnClickListener(this);

        ivCircle = (ImageView) findViewById(R.id.iv_show_circle);
        ivCircle.startAnimation(getAnimation());
        tvState = (TextView) findViewById(R.id.tv_state);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBluetoothStateChanged(boolean enable) {
        if (enable == false) {
            if (isConnect == false) {
                tvState.setText(getString(R.string.third_connect_unknown_err));
            }
        } else {
            if (isConnect) {
                tvState.setText(getString(R.string.third_unwork));
            } else {
                tvState.setText(getString(R.string.third_connect));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initBluetoothDevice() {
        if (isConnected()) {
            Log.logger().info(TAG, "Don't need to connect again because it is connected.");
            openAirConditionorActivity();
        } else {
            Log.logger().info(TAG, "initBluetoothDevice---- start scan...");
            // initBluetooth receives a fixed identifier and must come before startScan.
            mBtDeviceManager.initBluetooth("0011-TDHSL6X3HS");
            mBtDeviceManager.startScan(60);
        }
    }

    /**
     * A missing or non-wristband device counts as not connected.
     */
    private boolean isConnected() {
        BongWristbandDevice device = getBongDevice(deviceMac);
        if (device == null) {
            return false;
        }
        // connect state 1 means connected
        return device.getConnectState() == 1;
    }

    /**
     * Returns null both when the manager has no device for the MAC and when the device is another
     * type.
     */
    private BongWristbandDevice getBongDevice(String mac) {
        UpLegacyDevice device = mBtDeviceManager.getBtDeviceById(mac);
        if (device instanceof BongWristbandDevice) {
            device = (BongWristbandDevice) device;
        } else {
            device = null;
        }
        return (BongWristbandDevice) device;
    }

    /**
     * The explicit class and package target the air conditioner activity. Calling finish removes
     * this screen, so Back does not return to it.
     */
    private void openAirConditionorActivity() {
        Intent intent = new Intent();
        intent.setClass(this, BtWristbandAirConditionerActivity.class);
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
        finish();
    }

    @Override
    public void onAttrChanged(String mac, String attr) {
        if (mac == null) {
            return;
        }
        if (deviceMac.equals(mac) == false) {
            return;
        }

        BongWristbandDevice device = getBongDevice(mac);
        Log.logger().info(TAG, "onAttrChanged-------------mac=" + mac + ",attr name=" + attr + ",the connect state=" + device.getConnectState());

        // Only the connect-state attribute changes the screen; other attributes are just logged.
        if (attr.equals("bt_conntect_state")) {
            int connectState = device.getConnectState();
            switch (connectState) {
                case 1:
                    isConnect = true;
                    ivCircle.clearAnimation();
                    Log.logger().info(TAG, "Connected to Bong wristband success then open air conditionor view");
                    // jump to next activity
                    openAirConditionorActivity();
                    break;
                // connection lost or failed
                case 3:
                case 4:
                case 5:
                    tvState.setText(getString(R.string.third_connect_unknown_err));
                    isConnect = false;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConnectTimeout() {
        new MToast(this, getString(R.string.connect_time_out));
        tvState.setText(getString(R.string.third_connect_timeout));
        mBtDeviceManager.close();
    }

    @Override
    public void onAttrComplete(BDevice mBtDevice) {

    }
}
