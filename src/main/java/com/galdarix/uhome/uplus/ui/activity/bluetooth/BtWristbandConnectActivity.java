/*
 * Waits for the wristband with MAC deviceMac to connect over Bluetooth, showing a spinning circle
 * and status text meanwhile. When Bluetooth is initialised it opens the air conditioner screen at
 * once if the wristband already reports connect state 1; otherwise it starts a scan. Connect-state
 * attribute changes for that MAC then either report an error or open the air conditioner screen
 * and finish. isConnect records whether connection succeeded and decides which text a Bluetooth
 * on/off change shows.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.BongWristbandDevice;
import com.galdarix.uhome.uplus.ui.activity.BluetoothDeviceBaseActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.Map;

/**
 * 蓝牙设备连接页面
 */
public class BtWristbandConnectActivity extends BluetoothDeviceBaseActivity
        implements View.OnClickListener, DialogInterface.OnCancelListener {

    private final static String TAG =  BtWristbandConnectActivity.class.getSimpleName();
    private ImageView ivBack , ivCircle;
    private TextView tvState;
    private Context mContext;
    /**
     * Set true only when connect state 1 is seen and false on states 3 to 5; it starts false.
     */
    private boolean isConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.bong_wristband_activity);

        initView();
    }


    private void initView(){
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        ivBack.setOnClickListener(this);
        ivCircle = (ImageView) findViewById(R.id.iv_show_circle);
        ivCircle.startAnimation(getAnimation());

        tvState = (TextView) findViewById(R.id.tv_state);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.iv_title_back:
                onBackPressed();
                break;

            default: break;
        }
    }

    @Override
    public void onBluetoothStateChanged(boolean isEnabled) {

        // Turning Bluetooth off shows an error only if the wristband had not connected yet; if it
        // had, the text is left as it was.
        if ( !isEnabled ){
            if ( !isConnect ){
                tvState.setText(getString(R.string.third_connect_unknown_err));
            }
        }else {
            if ( isConnect ){
                tvState.setText(getString(R.string.third_unwork));
            }else {
                tvState.setText(getString(R.string.third_connect));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 连接蓝牙设备
     */
    @Override
    protected void initBluetoothDevice() {

        // Skips scanning when the wristband is already connected, so reopening this screen goes
        // straight on.
        if (isConnected()) {
            Log.d(TAG, "Don't need to connect again because it is connected.");
            openAirConditionorActivity();
        } else {
            Log.d(TAG, "initBluetoothDevice---- start scan...");
            mBtDeviceManager.initBluetooth("0011-TDHSL6X3HS");
            mBtDeviceManager.startScan(60);
        }
    }

    private boolean isConnected() {
        BongWristbandDevice device = getBongDevice(deviceMac);
        // State 1 is the same value that onAttrChanged treats as a successful connection.
        return device != null && device.getConnectState() == 1;
    }


    private BongWristbandDevice getBongDevice(String mac) {

        Map<String, UpLegacyDevice> deviceMap = mBtDeviceManager.getBtDevices();
        // Returns null both when no device is stored under the MAC and when the stored device is a
        // different type.
        return deviceMap.get(mac) instanceof BongWristbandDevice ? (BongWristbandDevice) deviceMap.get(mac) : null;
    }



    private void openAirConditionorActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, BtWristbandAirConditionerActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so Back from the air conditioner screen does not return
        // to the connect page.
        finish();
    }

    @Override
    public void onAttrComplete(BDevice mBtDevice) {

    }

    @Override
    public void onAttrChanged(String mac, String attrName) {

        // Events for other Bluetooth devices are ignored.
        if (mac != null && deviceMac.equals(mac)) {

            BongWristbandDevice device = getBongDevice(mac);
            Log.d(TAG, "onAttrChanged-------------mac=" + mac + ",attr name=" + attrName + ",the connect state=" + device.getConnectState());
            // Only the connect-state attribute changes the screen; other attributes are only
            // logged.
            if (attrName.equals("bt_conntect_state")) {
                int connectState = device.getConnectState();
                switch (connectState) {
                    // States 3, 4 and 5 all show the same error text and clear isConnect; the
                    // circle keeps spinning.
                    case 3:
                    case 4:
                    case 5:
                        tvState.setText(getString(R.string.third_connect_unknown_err));
                        isConnect = false;
                        break;
                    case 1://连接手环成功
                        isConnect = true;
                        ivCircle.clearAnimation();
                        Log.d(TAG, "Connected to Bong wristband success then open air conditionor view");
                        openAirConditionorActivity();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
    }

    @Override
    public void onConnectTimeout() {
        // On timeout the toast and the status text both report it, and the device manager is
        // closed.
        new MToast(mContext, getString(R.string.connect_time_out));
        tvState.setText(getString(R.string.third_connect_timeout));
        mBtDeviceManager.close();
    }

}
