/*
 * Base for Bluetooth device screens. On create, it registers itself as the listener of the
 * BDeviceManager instance and the Bluetooth state receiver. It then calls initBluetoothDevice at
 * once if Bluetooth is on, or otherwise asks the user to turn it on. The dialog's open button goes
 * to system Bluetooth settings for a result; onActivityResult calls initBluetoothDevice if
 * Bluetooth is now on and closes the screen if not. Subclasses override initBluetoothDevice to
 * start their work. onDeviceFound stops scanning and connects once a found device's MAC equals the
 * "deviceMac" extra, and onDestroy removes the device listener.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.BluetoothManager;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceListener;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;

public abstract class BluetoothDeviceBaseActivity extends UplusBaseActivity implements BDeviceListener,BluetoothManager.OnBluetoothStateReceiver{
	private static final String TAG = BluetoothDeviceBaseActivity.class.getSimpleName();

	/**
	 * Lets onActivityResult tell the Bluetooth settings result apart from other results.
	 */
	private static final int OPEN_BLUETOOTH_REQUEST_CODE = 1000;

	/**
	 * Compared case-sensitively with each found device's MAC in onDeviceFound.
	 */
	protected String deviceMac;

	protected MAlertDialog mOpenBluetoothDialog;
	protected BDeviceManager mBtDeviceManager;
	protected BluetoothManager btm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		deviceMac = getIntent().getStringExtra("deviceMac");
		mBtDeviceManager = BDeviceManager.getInstance(this);
		mBtDeviceManager.setBtDeviceListener(this);
		btm = BluetoothManager.getInstance();
		btm.setOnBluetoothStateReceiver(this);
		if(BtUtil.isBluetooth(this)){
			initBluetoothDevice();
		}else{
			openBluetooth(this);
		}
	}

	/**
	 * Empty hook, run once Bluetooth is on, either during creation or after the user returns from
	 * settings with it enabled.
	 */
	protected void initBluetoothDevice(){
	}

	// 弹出打开蓝牙对话框
	protected void openBluetooth(Context context) {
		// Dismisses an earlier dialog so that repeated calls do not leave two dialogs on screen.
		if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
			mOpenBluetoothDialog.dismiss();
		}
		mOpenBluetoothDialog = new MAlertDialog(context, 2, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				if (v.equals(mOpenBluetoothDialog.getLeftButton())) {
					mOpenBluetoothDialog.dismiss();
					finish();
				} else if (v.equals(mOpenBluetoothDialog.getRightButton())) {
					Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
					startActivityForResult(intent, OPEN_BLUETOOTH_REQUEST_CODE);
				}
			}
		});
		mOpenBluetoothDialog.show();
		mOpenBluetoothDialog.getTitle().setText(R.string.bt_open_dialog_title);
		mOpenBluetoothDialog.getMsg().setText(R.string.bt_open_dialog_msg);
		mOpenBluetoothDialog.getLeftButton().setText(R.string.bt_open_dialog_cancle);
		mOpenBluetoothDialog.getRightButton().setText(R.string.bt_open_dialog_open);

		mOpenBluetoothDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back closes the screen only while Bluetooth is still off; returning false lets
				// the dialog handle the key as usual.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && !BtUtil.isBluetooth(context)) {
					finish();
				}
				return false;
			}
		});
	}

 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "In " + getClass().getSimpleName() + ", the request code is =" + requestCode
				+ ", result is =" + resultCode + ", data=" + data);
		switch (requestCode) {
		case OPEN_BLUETOOTH_REQUEST_CODE:
			if (BtUtil.isBluetooth(this)) {
				// The dialog stays open while settings are shown, so it is dismissed here before
				// the device setup starts.
				if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
					mOpenBluetoothDialog.dismiss();
				}
				initBluetoothDevice();
			}else{
				// Coming back with Bluetooth still off closes the screen, whatever result code
				// settings returned.
				finish();
			}
			break;
		default:
			break;
		}
	}

	protected Animation getAnimation() {
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.third_device_measure);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator makes the loaded animation run at a constant rate.
		operatingAnim.setInterpolator(lin);
		return operatingAnim;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBtDeviceManager!=null){
			// Detaches this activity from the manager so that it stops receiving device callbacks
			// after destruction.
			mBtDeviceManager.removeBtDeviceListener();
		}
	}
	

	@Override
	public void onDeviceFound(BDevice dev) {
		String macAddr=dev.getCloudDevice().getMac();
		Log.e(TAG,"scan success:"+macAddr);
		// Devices with other MACs are ignored; the scan stops before connecting to the matching
		// one.
		if(deviceMac.equals(macAddr)){
			mBtDeviceManager.stopScan();
			Log.e(TAG,"start connect:"+macAddr);
			mBtDeviceManager.connect(dev);
		}
	}

}
