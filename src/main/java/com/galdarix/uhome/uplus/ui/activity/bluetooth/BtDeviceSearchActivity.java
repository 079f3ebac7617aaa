/*
 * Runs a timed Bluetooth scan for devices of one type and then opens either a device list or an
 * error screen. onCreate takes the third-party SDK id from the intent, or else from preferences,
 * and stores it back. It hands this activity's device list and listener to the BDeviceManager
 * singleton and asks the user to open Bluetooth settings if Bluetooth is off. onResume starts the
 * scan, and onDeviceFound adds new, unbound devices of the matching type to the list. A 30-second
 * handler message ends the scan and chooses the next screen. stopScan cancels pending messages,
 * the animation and the listener, and clears mSearching so a later startScan can run again.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceListener;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.ui.activity.UplusBaseActivity;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.LogoutManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Map;

public class BtDeviceSearchActivity extends UplusBaseActivity implements View.OnClickListener,BDeviceListener {
	
	protected final static String TAG = "BtDeviceSearchActivity";
	
	/**
	 * Handler message codes: MSG_SCAN_TIMEOUT ends a scan, and MSG_WAIT_BT_OPEN_TIMEOUT rechecks
	 * Bluetooth after returning from the settings screen.
	 */
	private static final int MSG_SCAN_TIMEOUT = 1;
	private static final int MSG_WAIT_BT_OPEN_TIMEOUT = 101;
	private static final int REQUST_BT_ENABLE = 2;//蓝牙开关
	
	private BDeviceManager mBtDeviceManager;
	
	private ArrayList<BDevice> mBtDevices;
	
	private ImageView mBackImg;

	private ImageView mSearchImage;
	
	private static final int WAIT_BT_OPEN_TIME = 5;//wait for bluetooth to turn on, in seconds
	
	private String mThirdSdkId = "0";
	
	/**
	 * Set by startScan and cleared by stopScan, so repeated onResume calls do not start a second
	 * scan or reset the timeout.
	 */
	private boolean mSearching = false;

	private MAlertDialog mBtAlertDialog;
	
	private AnimationSet mAnimationSet = new AnimationSet(false);
	/**
	 * Read by the animation listener; while false, each finished run of the set starts it again.
	 */
	private boolean isStopAnimation = false;
	
	private String mRyFitOldName;
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WAIT_BT_OPEN_TIMEOUT:
				// Reached 5 s after returning from settings: scan if Bluetooth is now on,
				// otherwise tell the user and leave.
				if(BtUtil.isBluetooth(BtDeviceSearchActivity.this)) {
					startScan();
				} else {
					new MToast(BtDeviceSearchActivity.this, R.string.bt_not_open_exit);
					finish();
				}
				break;
			case MSG_SCAN_TIMEOUT:
				searchTimeout();
				break;
			}	
		};	
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so translateName can also match this older advertised name.
		mRyFitOldName = getString(R.string.ti_zhi_yi_old_name);
		mThirdSdkId = getIntent().getStringExtra("third_sdk_id");
		// An empty or missing extra falls back to the last saved id, and the result is saved again
		// so a relaunch without the extra still scans for the same type.
		if(TextUtils.isEmpty(mThirdSdkId)) { 
			mThirdSdkId = PreferencesUtils.getString(this, "bt_scan_third_id");
		} 
		PreferencesUtils.putString(this, "bt_scan_third_id", mThirdSdkId);
		setContentView(R.layout.bt_device_search);
		mBackImg = (ImageView)findViewById(R.id.nav_icon_back);
		mBackImg.setOnClickListener(this);
		mSearchImage = (ImageView)findViewById(R.id.iv_search);
		mBtDevices = new ArrayList<BDevice>();
		mBtDeviceManager = BDeviceManager.getInstance(getApplicationContext());
		// The manager gets this same list object, so startScan's clear() also empties what was
		// passed here.
		mBtDeviceManager.setScanBtDevices(mBtDevices);
		mBtDeviceManager.setBtDeviceListener(this);
		mBtDeviceManager.initBluetooth(mThirdSdkId); //initialize bluetooth
		initSearchAnimation();
		if(!BtUtil.isBluetooth(this)) {
			showBtAlertDialog();
		}
	}

	/**
	 * Builds a wobble from eight 100–200 ms translations whose start offsets step 0, 200, 300 …
	 * 800 ms, so one pass spans 900 ms. The offsets move in pairs: left-down, left-up, right-up,
	 * then right-down.
	 */
	private void initSearchAnimation() {
		mAnimationSet.setRepeatMode(Animation.RESTART);
		mAnimationSet.setRepeatCount(Animation.INFINITE);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.setFillEnabled(true);
		Animation animation1 = new TranslateAnimation(0, -15, 0, 10);
		animation1.setDuration(200);
		Animation animation2 = new TranslateAnimation(0, -15, 0, 10);
		animation2.setDuration(100);
		animation2.setStartOffset(200);
		
		Animation animation3 = new TranslateAnimation(0, -15, 0, -10);
		animation3.setDuration(100);
		animation3.setStartOffset(300);
		Animation animation4 = new TranslateAnimation(0, -15, 0, -10);
		animation4.setDuration(100);
		animation4.setStartOffset(400);
		
		Animation animation5 = new TranslateAnimation(0, 15, 0, -10);
		animation5.setDuration(100);
		animation5.setStartOffset(500);
		Animation animation6 = new TranslateAnimation(0, 15, 0, -10);
		animation6.setDuration(100);
		animation6.setStartOffset(600);
		
		Animation animation7 = new TranslateAnimation(0, 15, 0, 10);
		animation7.setDuration(100);
		animation7.setStartOffset(700);
		Animation animation8 = new TranslateAnimation(0, 15, 0, 10);
		animation8.setDuration(100);
		animation8.setStartOffset(800);
		
		mAnimationSet.addAnimation(animation1);
		mAnimationSet.addAnimation(animation2);
		mAnimationSet.addAnimation(animation3);
		mAnimationSet.addAnimation(animation4);
		mAnimationSet.addAnimation(animation5);
		mAnimationSet.addAnimation(animation6);
		mAnimationSet.addAnimation(animation7);
		mAnimationSet.addAnimation(animation8);
		
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isStopAnimation = false;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// restart the set unless the search animation was stopped
				if(!isStopAnimation) {
					mSearchImage.startAnimation(mAnimationSet);
				}
				
			}
		});
	}

	private void startSearchAnimation() {
		mSearchImage.startAnimation(mAnimationSet);
	}
	
	/**
	 * The flag is set before clearing so that onAnimationEnd, if it fires afterwards, does not
	 * restart the set.
	 */
	private void stopSearcAnimation() {
		isStopAnimation = true;
		mSearchImage.clearAnimation();
	}
	
	protected void onNewIntent(android.content.Intent intent) { 
		super.onNewIntent(intent); 
	} 

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from Bluetooth settings; if Bluetooth is
		// still off nothing starts, and the delayed handler check decides.
		startScan();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the scan before teardown; removing every pending message afterwards keeps a late
		// timeout from opening another screen.
		stopScan();
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Back never leaves directly; it shows the give-up confirmation instead.
	 */
	public void onBackPressed() {
		giveupBindingConfirmDialog();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUST_BT_ENABLE == requestCode) {
			// Waits 5 × 1000 = 5000 ms for Bluetooth to come up before rechecking it in the
			// handler.
			mHandler.sendEmptyMessageDelayed(MSG_WAIT_BT_OPEN_TIMEOUT, WAIT_BT_OPEN_TIME * 1000);
		}
	}

	private void startScan() {
		// An ongoing scan is not restarted; only the animation is resumed, because the view's
		// animation may have been cleared meanwhile.
		if(mSearching) {
			if(BtUtil.isBluetooth(this)) {
				startSearchAnimation();
			}
			return;
		}
		Log.i(TAG, "startScan");
		// With Bluetooth off this does nothing and mSearching stays false, so a later call can
		// still start the scan.
		if(BtUtil.isBluetooth(this)) {
			startSearchAnimation();
			mBtDevices.clear();
			// Drops any earlier timeout so exactly one 30 s message is pending, matching the
			// manager's 30 s scan.
			mHandler.removeMessages(MSG_SCAN_TIMEOUT);
			mHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, 30 * 1000);//30 second
			mBtDeviceManager.startScan(30);//30 second
			mSearching = true;
		}
	}

	private void stopScan() {
		Log.i(TAG, "stopScan");
		stopSearcAnimation();
		mHandler.removeMessages(MSG_WAIT_BT_OPEN_TIMEOUT);
		mHandler.removeMessages(MSG_SCAN_TIMEOUT);
		// The listener is detached before stopping, so onDeviceFound no longer adds to the list.
		mBtDeviceManager.removeBtDeviceListener();
		mBtDeviceManager.stopScan();
		mSearching = false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_icon_back:
			onBackPressed();
			break;
		default:
			Log.d(TAG, "the clicked view is " + v);
		}
	}
	
	private void searchTimeout() {
		stopScan();
		// After a logout neither result screen opens; the activity only finishes. An empty list
		// leads to the error screen, and one or more devices lead to the list.
		if(!LogoutManager.getInstance().isLogouted()) {
			if(mBtDevices.isEmpty()) {
				goErrorActivity();
			} else {
				goBtDeviceList();
			}
		}
		finish();
	}
	
	private void goBtDeviceList() {
		Intent intent = new Intent(this, BtDeviceListActivity.class);
		// Forwards the icon extra this activity was started with.
		intent.putExtra("device_config_icon", getIntent().getStringExtra("device_config_icon"));
		startActivity(intent);
		finish();
	}
	
	private void goErrorActivity() {
		Intent it = new Intent(this, BtDeviceSearchErrorActivity.class);
		startActivity(it);
	};
	
	/**
	 * Case-insensitively maps known advertised names to localized labels; an empty or null name
	 * becomes the placeholder, and any other name is returned unchanged (e.g. "ryfit" gives the
	 * physique label).
	 */
	private String translateName(String name) {
		if(TextUtils.isEmpty(name)) {
			name = getResources().getString(R.string.nothing_name);
		} else if (name.equalsIgnoreCase("eBlood-Pressure")) {
			name = getResources().getString(R.string.tonometer);
		} else if(name.equalsIgnoreCase("RyFit") || name.equalsIgnoreCase(mRyFitOldName)) {
			name = getResources().getString(R.string.physique);
		} else if (name.equalsIgnoreCase("BJYC-5D-8B B4")) {
			name = getResources().getString(R.string.third_glucometer);
		}
		return name;
	}

	@Override
	public void onDeviceFound(BDevice btDevice) {
		// Devices whose MAC is a key of this map are already bound and are skipped without
		// logging.
		Map<String, UpLegacyDevice> homeBtDevice = mBtDeviceManager.getBtDevices();
		String mac = btDevice.getCloudDevice().getMac();
		if(homeBtDevice != null && homeBtDevice.containsKey(mac)) {
			// already bound to the home, ignore
		} else if(isSearched(mac)) {
			Log.i(TAG, "mac is " + mac + " but the device has been added so return");
		} else {
			// Only devices whose type id equals the one derived from mThirdSdkId are kept.
			if(BtUtil.thirdIdToTypeId(mThirdSdkId).equalsIgnoreCase(btDevice.getCloudDevice().getType().getTypeId())) {
				// The suffix is the list size plus one, taken before adding: with two devices
				// already listed, a match named "RyFit" becomes the physique label followed by 3.
				btDevice.getCloudDevice().setName(translateName(btDevice.getCloudDevice().getName()) + (mBtDevices.size() + 1));
				btDevice.setThirdId(BtUtil.typeIdToThirdId(btDevice.getTypeId()));
				mBtDevices.add(btDevice);
				Log.i(TAG, "btDevice=" + btDevice);
			} else {
				Log.i(TAG, "type id is " + btDevice.getCloudDevice().getType().getTypeId() + " but be searched device type id is " + BtUtil.thirdIdToTypeId(mThirdSdkId) + ", so return");
			}
		}
	}
	
	/**
	 * Linear, case-insensitive MAC match against the devices found so far in this scan.
	 */
	private boolean isSearched(String mac) {
		if(mBtDevices != null && mBtDevices.size() > 0) {
			for(BDevice device:mBtDevices) {
				if(device.getCloudDevice().getMac().equalsIgnoreCase(mac)) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void onAttrChanged(String mac, String attrName) {
		
	}
	
	@Override
	public void onAttrComplete(BDevice mBtDevice) {
		
	}
	
	@Override
	public void onConnectTimeout() {
		
	}

	@Override
	public void onLogoutStart() {
		Log.d(TAG, "logout success so stop scan");
		// Stops scanning before the base class handles the logout.
		stopScan();
		super.onLogoutStart();
	}
	
	/**
	 * Any earlier dialog is dismissed first so only one is shown. Cancel finishes the activity.
	 * Open launches system Bluetooth settings with REQUST_BT_ENABLE, so onActivityResult schedules
	 * the 5 s recheck.
	 */
	private void showBtAlertDialog() {
		if(mBtAlertDialog != null) {
			mBtAlertDialog.dismiss();
		}
		mBtAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View view) {
				if(view.equals(mBtAlertDialog.getLeftButton())) {
					mBtAlertDialog.dismiss();
					finish();
				} else if(view.equals(mBtAlertDialog.getRightButton())) {
					Intent it = new Intent("android.settings.BLUETOOTH_SETTINGS");
					startActivityForResult(it, REQUST_BT_ENABLE);
				}
			}
		});
		mBtAlertDialog.show();
		mBtAlertDialog.getTitle().setText(R.string.bt_open_dialog_title);
		mBtAlertDialog.getMsg().setText(R.string.bt_open_dialog_msg);
		mBtAlertDialog.getLeftButton().setText(R.string.bt_open_dialog_cancle);
		mBtAlertDialog.getRightButton().setText(R.string.bt_open_dialog_open);
	}
	
	/**
	 * 不绑定确定dialog
	 */
	private void giveupBindingConfirmDialog(){
		// Only the button with id right_btn ("yes") stops the scan and finishes; any other id is
		// ignored here.
		MAlertDialog mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
			
			@Override
			public void onClick(View view) {
				switch(view.getId()){
					case R.id.right_btn:
						stopScan();
						finish();
						break;
				}
			}
		});
		mAlertDialog.show();
		mAlertDialog.getMsg().setText(R.string.dev_config_tip1);
		mAlertDialog.getLeftButton().setText(R.string.no);
		mAlertDialog.getRightButton().setText(R.string.yes);
	}
}
