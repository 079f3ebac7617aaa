/*
 * Runs one body-fat measurement with a Bluetooth scale: it scans for the MAC given in the
 * launching intent, connects, sends the user's profile, waits for the readings to stop changing,
 * uploads them and shows each figure with a rating. onCreate registers the device and adapter
 * callbacks and starts UpLoadDataThread. initBluetoothDevice starts the scan and a one-second
 * timer that reports a timeout after about 120 ticks. onDeviceFound connects to the matching
 * device, and onAttrChanged either starts BluetoothAttrThread (on connect) or restarts the settle
 * count in UpLoadDataThread (on a new value). The worker threads and the timer only post messages
 * to handler, so all view updates run on the main thread. The shared flags isRunning and
 * connectTimer stop the loop and the timer; connectTimer is guarded by the activity's own lock.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.bt.BtDevice;
import com.galdarix.uhome.uplus.device.bt.BtDeviceChangeListener;
import com.galdarix.uhome.uplus.device.bt.BtDeviceManager;
import com.galdarix.uhome.uplus.device.bt.KnyBodyFatMeter;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.BluetoothManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.widget.MToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives scan and attribute callbacks from BtDeviceChangeListener and adapter on/off changes
 * from BluetoothManager, and handles the back button and dialog cancel.
 */
public class BtPhysiqueMeterActivity extends Activity implements BtDeviceChangeListener.BtDeviceListener, DialogInterface.OnCancelListener, View.OnClickListener, BluetoothManager.OnBluetoothStateReceiver {
	private final String TAG = "BtPhysiqueMeterActivity";
	/**
	 * Message codes for handler. Threads that are not the UI thread send these instead of touching
	 * views directly.
	 */
	public static final int HANDLER_SHOW_VALUE = 0;
	public static final int HANDLER_INSTALL_PERSONAL = 1;
	public static final int HANDLER_UPLOAD_PERSONAL = 2;
	public static final int HANDLER_CONNECT_TIMEOUT = 3;
	/**
	 * Set true when the connect state is 1 and false when it is 5. It is only read in
	 * onBluetoothStateChanged to choose the status text.
	 */
	private boolean isConnect;// 是否已连接
	/**
	 * Read from the "deviceMac" intent extra. onDeviceFound and onAttrChanged call equals on it,
	 * so the launching intent must carry it.
	 */
	private String deviceMac;
	private BtDeviceChangeListener mBtDeviceChangeListener;
	private BtDevice mBtDevice;
	/**
	 * Created only in initBluetoothDevice, so it stays null while the adapter is off and the
	 * enable request is still pending.
	 */
	private BtDeviceManager bm;
	/**
	 * Loop condition for UpLoadDataThread and gate for onAttrChanged. It is cleared on destroy, on
	 * back, on connect timeout and when the upload callback returns, so at most one reading is
	 * uploaded per run.
	 */
	private boolean isRunning = true;
	private Context mContext;
	private UplusApplication app;
	private BluetoothManager btm;
	private ImageView ivDeviceImage;
	private ImageView ivBack;
	private ImageView ivCircle;
	private View relValue, linValue;
	private TextView tvRyfit, tvHead1, tvHead2, tvHead3, tvHead4, tvHead5, tvHead6, tvHead7, tvHead8, tvHead9, tvHead10;
	private TextView tvValue1, tvValue2, tvValue3, tvValue4, tvValue5, tvValue6, tvValue7, tvValue8, tvValue9, tvValue10;
	private ImageView ivHead1, ivHead2, ivHead3, ivHead4, ivHead5, ivHead6, ivHead7, ivHead8, ivHead9, ivHead10;
	private TextView tvState;
	/**
	 * Started once in onCreate and reused for every reading. onAttrChanged feeds it the device and
	 * the attribute name, and handler switches it off.
	 */
	private UpLoadDataThread mThread;
	/**
	 * Seconds without a connection, counted by the timer task. The value -1 tells the timer to
	 * stop. Reads and writes are mostly done while holding the activity's monitor.
	 */
	private int connectTimer;// 连接计时器，达到120判定为连接超时


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The application context is cast to the Quinoxless application and unwrapped with
		// getApplicationLike to reach UplusApplication, which keeps this activity on its list
		// until onDestroy.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		setContentView(R.layout.physique_meter_activity);
		deviceMac = getIntent().getStringExtra("deviceMac");
		mBtDeviceChangeListener = BtDeviceChangeListener.getInstance(mContext);
		// The listener and adapter receiver are registered before the scan begins, so the first
		// found-device and connect callbacks can reach this activity.
		mBtDeviceChangeListener.setBtDeviceListener(this);
		// 蓝牙开关状态监听
		btm = BluetoothManager.getInstance();
		btm.setOnBluetoothStateReceiver(this);
		// The thread sleeps a second before it does anything and only posts to handler, so it can
		// start before initView has found the views.
		mThread = new UpLoadDataThread();
		mThread.start();
		initView();
		// When the adapter is already on, scanning starts at once. Otherwise the system enable
		// dialog is shown and onActivityResult continues from there.
		if (isBluetooth()) {
			initBluetoothDevice();
		} else {
			openBluetooth();
		}
		connectTimer = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Clears isRunning so the upload loop ends after its current one-second sleep. Setting
	 * connectTimer to -1 under the lock makes the timer cancel itself on its next tick.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBtDeviceChangeListener.removeBtDeviceListener(this);
		app.removeActivity(this);
		isRunning = false;
		btm.removeOnBluetoothStateReceiver();
		if (bm != null) {
			bm.close();
		}
		synchronized (this) {
			connectTimer = -1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_back:
				onBackPressed();
				break;
		}
	}

	/**
	 * Drops the connection to the current meter and closes the manager. isRunning is cleared so
	 * the upload loop stops even before onDestroy runs.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mBtDevice != null) {
			bm.disconnect(mBtDevice);
		}
		bm.close();
		isRunning = false;
		// 取消蓝牙开关状态监听
		btm.removeOnBluetoothStateReceiver();
	}

	/**
	 * Only the enable request (code 1000) is made here. The request code and result code are not
	 * read; the adapter state is checked again instead, and the activity finishes if Bluetooth is
	 * still off.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isBluetooth()) {
			initBluetoothDevice();
		} else {
			finish();
		}
	}

	/**
	 * Looks up every view and starts the measuring animation on the circle. The animation keeps
	 * running until showRyfit clears it.
	 */
	private void initView() {
		ivCircle = (ImageView) findViewById(R.id.iv_show_circle);
		ivCircle.startAnimation(getAnimation(R.anim.third_device_measure));
		ivBack = (ImageView) findViewById(R.id.iv_title_back);
		ivBack.setOnClickListener(this);
		ivDeviceImage = (ImageView) findViewById(R.id.iv_show_tzy);
		linValue = findViewById(R.id.lin_value);
		relValue = findViewById(R.id.rel_show_value);
		tvRyfit = (TextView) findViewById(R.id.tv_show_value);
		tvHead1 = (TextView) findViewById(R.id.tv_1_head);
		tvHead2 = (TextView) findViewById(R.id.tv_2_head);
		tvHead3 = (TextView) findViewById(R.id.tv_3_head);
		tvHead4 = (TextView) findViewById(R.id.tv_4_head);
		tvHead5 = (TextView) findViewById(R.id.tv_5_head);
		tvHead6 = (TextView) findViewById(R.id.tv_6_head);
		tvHead7 = (TextView) findViewById(R.id.tv_7_head);
		tvHead8 = (TextView) findViewById(R.id.tv_8_head);
		tvHead9 = (TextView) findViewById(R.id.tv_9_head);
		tvHead10 = (TextView) findViewById(R.id.tv_10_head);
		ivHead1 = (ImageView) findViewById(R.id.iv_1_head);
		ivHead2 = (ImageView) findViewById(R.id.iv_2_head);
		ivHead3 = (ImageView) findViewById(R.id.iv_3_head);
		ivHead4 = (ImageView) findViewById(R.id.iv_4_head);
		ivHead5 = (ImageView) findViewById(R.id.iv_5_head);
		ivHead6 = (ImageView) findViewById(R.id.iv_6_head);
		ivHead7 = (ImageView) findViewById(R.id.iv_7_head);
		ivHead8 = (ImageView) findViewById(R.id.iv_8_head);
		ivHead9 = (ImageView) findViewById(R.id.iv_9_head);
		ivHead10 = (ImageView) findViewById(R.id.iv_10_head);
		tvValue1 = (TextView) findViewById(R.id.tv_1_value);
		tvValue2 = (TextView) findViewById(R.id.tv_2_value);
		tvValue3 = (TextView) findViewById(R.id.tv_3_value);
		tvValue4 = (TextView) findViewById(R.id.tv_4_value);
		tvValue5 = (TextView) findViewById(R.id.tv_5_value);
		tvValue6 = (TextView) findViewById(R.id.tv_6_value);
		tvValue7 = (TextView) findViewById(R.id.tv_7_value);
		tvValue8 = (TextView) findViewById(R.id.tv_8_value);
		tvValue9 = (TextView) findViewById(R.id.tv_9_value);
		tvValue10 = (TextView) findViewById(R.id.tv_10_value);
		tvState = (TextView) findViewById(R.id.tv_state);
	}

	private void openBluetooth() {
		// The result of this system dialog comes back through onActivityResult with request code
		// 1000.
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(intent, 1000);
	}

	/**
	 * Returns true only when the device has an adapter and it is enabled. A toast is shown only in
	 * the no-adapter case.
	 */
	private boolean isBluetooth() {
		boolean isOpen = true;
		// 获取蓝牙适配器
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			// 设备不支持蓝牙
			new MToast(mContext, "本设备不支持蓝牙功能");
			isOpen = false;
		} else {
			if (!bluetoothAdapter.isEnabled()) {
				// enable() returns before the adapter is on, so the user is asked instead and
				// onActivityResult starts the scan once it is on.
				isOpen = false;
			}
		}
		return isOpen;
	}

	/**
	 * 初始化蓝牙设备搜索
	 */
	private void initBluetoothDevice() {
		// The manager gets the application context rather than the activity, together with a fixed
		// string argument passed as written.
		bm = new BtDeviceManager(this.getApplicationContext(), "0002-EHO4TPPAJ3");
		bm.startScan(60);
		// The task first runs at once and then every 1000 ms. Each tick below 120 adds one, so
		// after 120 ticks (about two minutes) the next tick posts HANDLER_CONNECT_TIMEOUT and
		// stops the timer. onAttrChanged sets -1 on connect, and onDestroy sets it when the screen
		// closes.
		final Timer timer = new Timer("connect");
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Takes the same monitor as onDestroy and the connect branch of onAttrChanged, so
				// a -1 written there is seen here.
				synchronized (BtPhysiqueMeterActivity.this) {
					if (connectTimer == -1) {
						cancel();
						timer.cancel();
					}
					if (connectTimer < 120) {
						connectTimer++;
					} else {
						handler.sendEmptyMessage(HANDLER_CONNECT_TIMEOUT);
						cancel();
						timer.cancel();
					}
				}
			}
		}, 0, 1000);
	}

	/**
	 * 安装设备属性
	 */
	private BtDevice.CmdResult setBluetoothAttr() {
		// Runs on BluetoothAttrThread and returns null when there is no device or the profile is
		// incomplete. In that second case it asks handler to prompt the user to fill in their
		// details. The incomplete-profile check uses the gender after it has been flipped.
		BtDevice.CmdResult result = null;
		if (mBtDevice != null) {
			User user = UserManager.getInstance(mContext).getCurrentUser();
			int sex = user.getGender();
			// Flips the stored gender between the two codes: 1 becomes abs(0) = 0 and 0 becomes
			// abs(-1) = 1.
			sex = Math.abs(sex - 1);// 接口规定：0表示女生，1表示男生，而服务器规定0表示男生，1表示女生
			int age = user.getAge();
			int height = user.getHeight();
			if (sex == 98 || age == -1 || height == 0) {
				BtPhysiqueMeterActivity.this.handler.sendEmptyMessage(HANDLER_INSTALL_PERSONAL);
			} else {
				// Assumes the connected device is a KnyBodyFatMeter. This call talks to the meter,
				// which is why it runs off the UI thread.
				result = ((KnyBodyFatMeter) mBtDevice).setUserInfo(height, age, sex);
			}
		}
		return result;
	}

	/**
	 * Sets a linear interpolator on the loaded animation so it runs at a constant speed.
	 */
	private Animation getAnimation(int res) {
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, res);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		return operatingAnim;
	}

	/**
	 * 扫描到蓝牙设备
	 */
	public void onDeviceFound(BtDevice btDevice) {
		// Every scan result is logged, but only the one whose MAC matches the intent value is
		// used. The scan is stopped before connecting to it.
		String deviceMac = btDevice.getMac();
		Log.e(TAG, "扫描成功：" + deviceMac);

		if (this.deviceMac.equals(deviceMac)) {
			bm.stopScan();
			Log.e(TAG, "开始连接：" + deviceMac);
			bm.connect(btDevice);
		}
	}

	/**
	 * 连接状态及属性变化
	 */
	public void onAttrChanged(String mac, String attrName) {
		// Ignores other devices and any callbacks that arrive after isRunning is cleared. The
		// device object is looked up again in the listener's map, keyed by MAC.
		if (mac != null && deviceMac.equals(mac) && isRunning) {
			if (attrName.equals("bt_conntect_state")) {
				// mac为器具mac, attrName为字段attr
				Map<String, Device> deviceMap = mBtDeviceChangeListener.getBtDevices();
				KnyBodyFatMeter device = (KnyBodyFatMeter) deviceMap.get(mac);
				int connectState = device.getConnectState();
				// Only states 1 (connected) and 5 (failed) are handled; other connect states
				// change nothing.
				switch (connectState) {
					case 1:
						tvState.setText(getString(R.string.third_physique_work));
						mBtDevice = device;
						// The profile is sent on a separate thread because the command waits for
						// the meter. A new thread is started each time state 1 is reported.
						new BluetoothAttrThread().start();
						Log.e(TAG, "连接成功：" + device.getMac());
						synchronized (this) {
							// -1 makes the timer cancel itself on its next tick, so no timeout
							// appears after a successful connect.
							connectTimer = -1;
						}
						isConnect = true;
						break;
					case 5:
						tvState.setText(getString(R.string.third_unwork));
						mBtDevice = null;
						Log.e(TAG, "连接失败：" + device.getMac());
						// With 120 the next timer tick fails the below-120 test and posts the
						// timeout, so a failed connect ends the session about a second later.
						connectTimer = 120;
						isConnect = false;
						break;
				}
			} else if (!attrName.equals("status")) {
				Log.e(TAG, "属性上报成功");
				Map<String, Device> deviceMap = mBtDeviceChangeListener.getBtDevices();
				KnyBodyFatMeter device = (KnyBodyFatMeter) deviceMap.get(mac);
				ivDeviceImage.setVisibility(View.VISIBLE);
				relValue.setVisibility(View.GONE);
				linValue.setVisibility(View.GONE);
				// Loading is switched on and the count cleared before the attribute name and
				// device are set. The worker reads all four fields on its next tick.
				mThread.isLoad(true);
				mThread.clearCounts();
				mThread.setAttrName(attrName);
				mThread.setKnyBodyFatMeter(device);
			}
		}
	}

	/**
	 * 蓝牙开关监听
	 */
	@Override
	public void onBluetoothStateChanged(boolean isEnabled) {
		if (!isEnabled) {
			tvState.setText(getString(R.string.third_work_error));
		} else {
			if (isConnect) {
				tvState.setText(getString(R.string.third_unwork));
			} else {
				tvState.setText(getString(R.string.third_connect));
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HttpRequestManager.cancelRequest(this);
	}

	/**
	 * BMI指标
	 * 
	 * @param bmi
	 */
	private void showBMIHead(float bmi) {
		// The same label and icon go to both rows 1 and 2. Bands: 0 shows no reading, below 18.5
		// low, below 24 normal, below 28 result_2, else result_5. For example, 23.9 is normal and
		// 24.0 gives result_2.
		if (bmi == 0) {
			tvHead1.setText(getString(R.string.third_physique_result_4));
			tvHead2.setText(getString(R.string.third_physique_result_4));
			ivHead1.setImageResource(R.drawable.timelines_status_no);
			ivHead2.setImageResource(R.drawable.timelines_status_no);
		} else if (bmi < 18.5) {
			tvHead1.setText(getString(R.string.third_physique_result_0));
			tvHead2.setText(getString(R.string.third_physique_result_0));
			ivHead1.setImageResource(R.drawable.timelines_status_low);
			ivHead2.setImageResource(R.drawable.timelines_status_low);
		} else if (bmi < 24.0f) {
			tvHead1.setText(getString(R.string.third_physique_result_3));
			tvHead2.setText(getString(R.string.third_physique_result_3));
			ivHead1.setImageResource(R.drawable.timelines_status_normal);
			ivHead2.setImageResource(R.drawable.timelines_status_normal);
		} else if (bmi < 28.0f) {
			tvHead1.setText(getString(R.string.third_physique_result_2));
			tvHead2.setText(getString(R.string.third_physique_result_2));
			ivHead1.setImageResource(R.drawable.timelines_status_high2);
			ivHead2.setImageResource(R.drawable.timelines_status_high2);
		} else {
			tvHead1.setText(getString(R.string.third_physique_result_5));
			tvHead2.setText(getString(R.string.third_physique_result_5));
			ivHead1.setImageResource(R.drawable.timelines_status_high3);
			ivHead2.setImageResource(R.drawable.timelines_status_high3);
		}
	}

	/**
	 * 脂肪率
	 * 
	 * @param fat
	 */
	private void showFatHead(float fat) {
		// Unlike setBluetoothAttr, this uses the stored gender without flipping it. Ages above 30
		// use the first band set, ages 0 to 30 the second, and an unset age of -1 shows no
		// reading. For example, gender 0, age 35, fat 24.5 gives result_7, and at age 25 fat 22
		// also gives result_7.
		if (fat == 0) {
			tvHead3.setText(getString(R.string.third_physique_result_4));
			ivHead3.setImageResource(R.drawable.timelines_status_no);
		} else {
			User user = UserManager.getInstance(mContext).getCurrentUser();
			int sex = user.getGender();
			int age = user.getAge();
			if (sex == 0) {
				if (age > 30) {
					if (fat < 16) {
						tvHead3.setText(getString(R.string.third_physique_result_6));
						ivHead3.setImageResource(R.drawable.timelines_status_low);
					} else if (fat < 24) {
						tvHead3.setText(getString(R.string.third_physique_result_3));
						ivHead3.setImageResource(R.drawable.timelines_status_normal);
					} else if (fat < 25) {
						tvHead3.setText(getString(R.string.third_physique_result_7));
						ivHead3.setImageResource(R.drawable.timelines_status_high1);
					} else {
						tvHead3.setText(getString(R.string.third_physique_result_8));
						ivHead3.setImageResource(R.drawable.timelines_status_high3);
					}
				} else if (age > -1) {
					if (fat < 13) {
						tvHead3.setText(getString(R.string.third_physique_result_6));
						ivHead3.setImageResource(R.drawable.timelines_status_low);
					} else if (fat < 21) {
						tvHead3.setText(getString(R.string.third_physique_result_3));
						ivHead3.setImageResource(R.drawable.timelines_status_normal);
					} else if (fat < 25) {
						tvHead3.setText(getString(R.string.third_physique_result_7));
						ivHead3.setImageResource(R.drawable.timelines_status_high1);
					} else {
						tvHead3.setText(getString(R.string.third_physique_result_8));
						ivHead3.setImageResource(R.drawable.timelines_status_high3);
					}
				} else {
					tvHead3.setText(getString(R.string.third_physique_result_4));
					ivHead3.setImageResource(R.drawable.timelines_status_no);
				}
			} else if (sex == 1) {
				if (age > 30) {
					if (fat < 19) {
						tvHead3.setText(getString(R.string.third_physique_result_6));
						ivHead3.setImageResource(R.drawable.timelines_status_low);
					} else if (fat < 28) {
						tvHead3.setText(getString(R.string.third_physique_result_3));
						ivHead3.setImageResource(R.drawable.timelines_status_normal);
					} else if (fat < 30) {
						tvHead3.setText(getString(R.string.third_physique_result_7));
						ivHead3.setImageResource(R.drawable.timelines_status_high1);
					} else {
						tvHead3.setText(getString(R.string.third_physique_result_8));
						ivHead3.setImageResource(R.drawable.timelines_status_high3);
					}
				} else if (age > -1) {
					if (fat < 16) {
						tvHead3.setText(getString(R.string.third_physique_result_6));
						ivHead3.setImageResource(R.drawable.timelines_status_low);
					} else if (fat < 25) {
						tvHead3.setText(getString(R.string.third_physique_result_3));
						ivHead3.setImageResource(R.drawable.timelines_status_normal);
					} else if (fat < 30) {
						tvHead3.setText(getString(R.string.third_physique_result_7));
						ivHead3.setImageResource(R.drawable.timelines_status_high1);
					} else {
						tvHead3.setText(getString(R.string.third_physique_result_8));
						ivHead3.setImageResource(R.drawable.timelines_status_high3);
					}
				} else {
					tvHead3.setText(getString(R.string.third_physique_result_4));
					ivHead3.setImageResource(R.drawable.timelines_status_no);
				}
			} else {
				tvHead3.setText(getString(R.string.third_physique_result_4));
				ivHead3.setImageResource(R.drawable.timelines_status_no);
			}
		}
	}

	/**
	 * 皮下脂肪
	 * 
	 * @param skin
	 */
	private void showSkinHead(float skin) {
		// Values at or below 0 and above 60 both show no reading, and an unknown gender does too.
		// For example, gender 1 with 20 falls in 18.5 to 26.7 and shows normal.
		User user = UserManager.getInstance(mContext).getCurrentUser();
		int sex = user.getGender();
		if (sex == 0) {
			if (skin <= 0) {
				tvHead4.setText(getString(R.string.third_physique_result_4));
				ivHead4.setImageResource(R.drawable.timelines_status_no);
			} else if (skin < 8.6) {
				tvHead4.setText(getString(R.string.third_physique_result_0));
				ivHead4.setImageResource(R.drawable.timelines_status_low);
			} else if (skin <= 16.7f) {
				tvHead4.setText(getString(R.string.third_physique_result_3));
				ivHead4.setImageResource(R.drawable.timelines_status_normal);
			} else if (skin <= 60) {
				tvHead4.setText(getString(R.string.third_physique_result_1));
				ivHead4.setImageResource(R.drawable.timelines_status_high1);
			} else {
				tvHead4.setText(getString(R.string.third_physique_result_4));
				ivHead4.setImageResource(R.drawable.timelines_status_no);
			}
		} else if (sex == 1) {
			if (skin <= 0) {
				tvHead4.setText(getString(R.string.third_physique_result_4));
				ivHead4.setImageResource(R.drawable.timelines_status_no);
			} else if (skin < 18.5) {
				tvHead4.setText(getString(R.string.third_physique_result_0));
				ivHead4.setImageResource(R.drawable.timelines_status_low);
			} else if (skin <= 26.7f) {
				tvHead4.setText(getString(R.string.third_physique_result_3));
				ivHead4.setImageResource(R.drawable.timelines_status_normal);
			} else if (skin <= 60) {
				tvHead4.setText(getString(R.string.third_physique_result_1));
				ivHead4.setImageResource(R.drawable.timelines_status_high1);
			} else {
				tvHead4.setText(getString(R.string.third_physique_result_4));
				ivHead4.setImageResource(R.drawable.timelines_status_no);
			}
		} else {
			tvHead4.setText(getString(R.string.third_physique_result_4));
			ivHead4.setImageResource(R.drawable.timelines_status_no);
		}
	}

	/**
	 * 内脏脂肪
	 * 
	 * @param ofall
	 */
	private void showOfallHead(float ofall) {
		// Does not depend on the user. For example, 9.0 is normal, 9.5 gives result_1 and 15.5
		// gives result_5.
		if (ofall <= 0) {
			tvHead5.setText(getString(R.string.third_physique_result_4));
			ivHead5.setImageResource(R.drawable.timelines_status_no);
		} else if (ofall <= 9.0) {
			tvHead5.setText(getString(R.string.third_physique_result_3));
			ivHead5.setImageResource(R.drawable.timelines_status_normal);
		} else if (ofall <= 15) {
			tvHead5.setText(getString(R.string.third_physique_result_1));
			ivHead5.setImageResource(R.drawable.timelines_status_high1);
		} else {
			tvHead5.setText(getString(R.string.third_physique_result_5));
			ivHead5.setImageResource(R.drawable.timelines_status_high3);
		}
	}

	/**
	 * 肌肉
	 * 
	 * @param musle
	 */
	private void showMusleHead(float musle) {
		// Band edges are inclusive. For example, gender 0 with 38.5 is low and 38.6 is normal;
		// gender 1 with 42.6 gives result_1.
		if (musle == 0) {
			tvHead6.setText(getString(R.string.third_physique_result_4));
			ivHead6.setImageResource(R.drawable.timelines_status_no);
		} else {
			User user = UserManager.getInstance(mContext).getCurrentUser();
			int sex = user.getGender();
			if (sex == 0) {
				if (musle <= 38.5) {
					tvHead6.setText(getString(R.string.third_physique_result_0));
					ivHead6.setImageResource(R.drawable.timelines_status_low);
				} else if (musle <= 59.4f) {
					tvHead6.setText(getString(R.string.third_physique_result_3));
					ivHead6.setImageResource(R.drawable.timelines_status_normal);
				} else {
					tvHead6.setText(getString(R.string.third_physique_result_1));
					ivHead6.setImageResource(R.drawable.timelines_status_high1);
				}
			} else if (sex == 1) {
				if (musle <= 29.1f) {
					tvHead6.setText(getString(R.string.third_physique_result_0));
					ivHead6.setImageResource(R.drawable.timelines_status_low);
				} else if (musle <= 42.5) {
					tvHead6.setText(getString(R.string.third_physique_result_3));
					ivHead6.setImageResource(R.drawable.timelines_status_normal);
				} else {
					tvHead6.setText(getString(R.string.third_physique_result_1));
					ivHead6.setImageResource(R.drawable.timelines_status_high1);
				}
			} else {
				tvHead6.setText(getString(R.string.third_physique_result_4));
				ivHead6.setImageResource(R.drawable.timelines_status_no);
			}
		}
	}

	/**
	 * 基础代谢 (亚洲通用标准)
	 * 
	 * @param bmr
	 */
	private void showBMRAsiaHead(float bmr) {
		// Any nonzero value shows the normal label; no range is checked.
		if (bmr == 0) {
			tvHead7.setText(getString(R.string.third_physique_result_4));
			ivHead7.setImageResource(R.drawable.timelines_status_no);
		} else {
			tvHead7.setText(getString(R.string.third_physique_result_3));
			ivHead7.setImageResource(R.drawable.timelines_status_normal);
		}
	}

	/**
	 * 骨骼
	 * 
	 * @param bone
	 */
	private void showBoneHead(float bone) {
		// Literals without f are doubles, so the float is widened before comparing. Since 3.3f
		// widens to just under 3.3, a reading of 3.3 still counts as normal for gender 0.
		User user = UserManager.getInstance(mContext).getCurrentUser();
		int sex = user.getGender();
		if (bone == 0) {
			tvHead8.setText(getString(R.string.third_physique_result_4));
			ivHead8.setImageResource(R.drawable.timelines_status_no);
		} else {
			if (sex == 0) {
				if (bone < 3.1f) {
					tvHead8.setText(getString(R.string.third_physique_result_0));
					ivHead8.setImageResource(R.drawable.timelines_status_low);
				} else if (bone <= 3.3) {
					tvHead8.setText(getString(R.string.third_physique_result_3));
					ivHead8.setImageResource(R.drawable.timelines_status_normal);
				} else {
					tvHead8.setText(getString(R.string.third_physique_result_1));
					ivHead8.setImageResource(R.drawable.timelines_status_high1);
				}
			} else if (sex == 1) {
				if (bone < 2.4) {
					tvHead8.setText(getString(R.string.third_physique_result_0));
					ivHead8.setImageResource(R.drawable.timelines_status_low);
				} else if (bone <= 2.6) {
					tvHead8.setText(getString(R.string.third_physique_result_3));
					ivHead8.setImageResource(R.drawable.timelines_status_normal);
				} else {
					tvHead8.setText(getString(R.string.third_physique_result_1));
					ivHead8.setImageResource(R.drawable.timelines_status_high1);
				}
			} else {
				tvHead8.setText(getString(R.string.third_physique_result_4));
				ivHead8.setImageResource(R.drawable.timelines_status_no);
			}
		}
	}

	/**
	 * 水分
	 * 
	 * @param water
	 */
	private void showWaterHead(float water) {
		// Like showFatHead, this splits first on gender and then on age: above 30, 0 to 30, or
		// unset. For example, gender 1, age 40, water 50 falls in 48.1 to 51.5 and shows normal.
		if (water == 0) {
			tvHead9.setText(getString(R.string.third_physique_result_4));
			ivHead9.setImageResource(R.drawable.timelines_status_no);
		} else {
			User user = UserManager.getInstance(mContext).getCurrentUser();
			int sex = user.getGender();
			int age = user.getAge();
			if (sex == 0) {
				if (age > 30) {
					if (water < 53.3f) {
						tvHead9.setText(getString(R.string.third_physique_result_0));
						ivHead9.setImageResource(R.drawable.timelines_status_low);
					} else if (water < 55.6) {
						tvHead9.setText(getString(R.string.third_physique_result_3));
						ivHead9.setImageResource(R.drawable.timelines_status_normal);
					} else {
						tvHead9.setText(getString(R.string.third_physique_result_1));
						ivHead9.setImageResource(R.drawable.timelines_status_high1);
					}
				} else if (age > -1) {
					if (water < 53.6f) {
						tvHead9.setText(getString(R.string.third_physique_result_0));
						ivHead9.setImageResource(R.drawable.timelines_status_low);
					} else if (water < 57.0) {
						tvHead9.setText(getString(R.string.third_physique_result_3));
						ivHead9.setImageResource(R.drawable.timelines_status_normal);
					} else {
						tvHead9.setText(getString(R.string.third_physique_result_1));
						ivHead9.setImageResource(R.drawable.timelines_status_high1);
					}
				} else {
					tvHead9.setText(getString(R.string.third_physique_result_4));
					ivHead9.setImageResource(R.drawable.timelines_status_no);
				}
			} else if (sex == 1) {
				if (age > 30) {
					if (water < 48.1f) {
						tvHead9.setText(getString(R.string.third_physique_result_0));
						ivHead9.setImageResource(R.drawable.timelines_status_low);
					} else if (water < 51.5) {
						tvHead9.setText(getString(R.string.third_physique_result_3));
						ivHead9.setImageResource(R.drawable.timelines_status_normal);
					} else {
						tvHead9.setText(getString(R.string.third_physique_result_1));
						ivHead9.setImageResource(R.drawable.timelines_status_high1);
					}
				} else if (age > -1) {
					if (water < 49.5) {
						tvHead9.setText(getString(R.string.third_physique_result_0));
						ivHead9.setImageResource(R.drawable.timelines_status_low);
					} else if (water < 52.9) {
						tvHead9.setText(getString(R.string.third_physique_result_3));
						ivHead9.setImageResource(R.drawable.timelines_status_normal);
					} else {
						tvHead9.setText(getString(R.string.third_physique_result_1));
						ivHead9.setImageResource(R.drawable.timelines_status_high1);
					}
				} else {
					tvHead9.setText(getString(R.string.third_physique_result_4));
					ivHead9.setImageResource(R.drawable.timelines_status_no);
				}
			} else {
				tvHead9.setText(getString(R.string.third_physique_result_4));
				ivHead9.setImageResource(R.drawable.timelines_status_no);
			}
		}
	}

	/**
	 * 身体年龄
	 * 
	 * @param bodyAge
	 */
	private void showAgeHead(float bodyAge) {
		// A body age of 0 means the meter gave no value, so the user's age is not read.
		if (bodyAge == 0) {
			tvHead10.setText(getString(R.string.third_physique_result_4));
			ivHead10.setImageResource(R.drawable.timelines_status_no);
		} else {
			User user = UserManager.getInstance(mContext).getCurrentUser();
			int age = user.getAge();
			// The whole-number user age is compared with the float body age, so "equal" only
			// happens when the body age is a whole number. For example, age 30 against 28.0 gives
			// result_9, and against 30.0 gives result_10. An unset age of -1 shows no reading.
			if (age == -1) {
				tvHead10.setText(getString(R.string.third_physique_result_4));
				ivHead10.setImageResource(R.drawable.timelines_status_no);
			} else if (age > bodyAge) {
				tvHead10.setText(getString(R.string.third_physique_result_9));
				ivHead10.setImageResource(R.drawable.timelines_status_normal);
			} else if (age == bodyAge) {
				tvHead10.setText(getString(R.string.third_physique_result_10));
				ivHead10.setImageResource(R.drawable.timelines_status_low);
			} else {
				tvHead10.setText(getString(R.string.third_physique_result_11));
				ivHead10.setImageResource(R.drawable.timelines_status_high1);
			}
		}
	}

	/**
	 * 韩亚温芮模数
	 * 
	 * @param ryfit
	 */
	private void showRyfit(double ryfit) {
		// Stops the measuring animation. A value of 0 leaves the current circle image in place.
		// For example, 72 is below 85 but not below 60, so it gets the bg_tonometer_pd background.
		ivCircle.clearAnimation();
		tvRyfit.setText(ryfit + "");
		if (ryfit != 0) {
			if (ryfit < 60) {
				ivCircle.setImageResource(R.drawable.bg_tonometer_pg);
			} else if (ryfit < 85) {
				ivCircle.setImageResource(R.drawable.bg_tonometer_pd);
			} else {
				ivCircle.setImageResource(R.drawable.bg_tonometer_zc);
			}
		}
	}

	/**
	 * 数据上传
	 * 
	 * @param device
	 */
	private void uploadData(KnyBodyFatMeter device) {
		// Each value is sent as its string form under the keys as written. The time is formatted
		// with the device's default locale and time zone as yyyy-MM-dd HH:mm:ss.
		if (device == null) {
			new MToast(mContext, "数据获取失败！");
		} else {
			String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
			String deviceId = device.getId();
			String typeIdentifier = device.getType().getTypeIdentifier();
			String dataType = "property";
			Map<String, String> map = new HashMap<>();
			map.put("61500v", device.getWeight() + "");// 体重
			map.put("61500l", device.getBMI() + "");// BMI
			map.put("61500m", device.getBodyFat() + "");// 脂肪率
			map.put("61500n", device.getWater() + "");// 含水率
			map.put("61500o", device.getMusle() + "");// 肌肉率
			map.put("61500p", device.getBone() + "");// 骨重
			map.put("61500s", device.getOfallFat() + "");// 内脏脂肪
			map.put("61500q", device.getBMR() + "");// 基础代谢
			map.put("61500r", device.getSkinFat() + "");// 皮下脂肪
			map.put("61500t", device.getBodyage() + "");// 身体年龄
			map.put("615002", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "");// 测量时间
			map.put("61500D", device.getBodyFatIndex() + "");// 韩亚温芮模
			// Whatever the result, the callback clears isRunning, which ends the upload loop and
			// makes onAttrChanged ignore later values. Only an error code of "00000" counts as
			// success.
			HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

				@Override
				public void onResult(HDBaseResult t, HDError error) {
					isRunning = false;
					tvState.setText(getString(R.string.third_work_ok));
					if ("00000".equals(error.getCode())) {
						new MToast(mContext, mContext.getString(R.string.third_dialog_load_s));
					} else {
						new MToast(mContext, mContext.getString(R.string.third_dialog_load_f));
					}
				}
			};

			ThirdServerProtocol.uploadData(mContext, userId, deviceId, typeIdentifier, dataType, map, callback);
		}
	}

	/**
	 * Waits two seconds after the connect state arrives, then sends the profile. A null result (no
	 * device or incomplete profile) posts nothing. Any other result goes to handler, which shows a
	 * toast only for the failure codes.
	 */
	private class BluetoothAttrThread extends Thread {

		@Override
		public void run() {
			try {
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			BtDevice.CmdResult cmd = setBluetoothAttr();
			Log.i(TAG, "setBluetoothAttr  cmd=" + cmd);
			if (cmd != null) {
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_UPLOAD_PERSONAL;
				msg.obj = cmd;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Counts seconds while a reading is loading and posts HANDLER_SHOW_VALUE when the count
	 * reaches its target. onAttrChanged resets the count on every new value, so the display waits
	 * for the values to go quiet.
	 */
	private class UpLoadDataThread extends Thread {
		private boolean isLoad;// 是否正在取值
		private int counts;// 计数器（累计取值时间，单位秒）
		private KnyBodyFatMeter device;
		private String attrName;// 属性名称

		public void isLoad(boolean isLoad) {
			this.isLoad = isLoad;
		}

		/**
		 * Synchronized on the thread object, which is the same monitor as the increment in run.
		 */
		public synchronized void clearCounts() {
			counts = 0;
		}

		public void setKnyBodyFatMeter(KnyBodyFatMeter device) {
			this.device = device;
		}

		public void setAttrName(String attrName) {
			this.attrName = attrName;
		}

		@Override
		public void run() {
			while (isRunning) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (this) {
					// For example, after clearCounts at time t, the ticks give 1, 2, 3, 4. A
					// non-weight attribute then posts at about t+4 s, and the weight attribute
					// waits for 9. The test is for equality, so later ticks before handler
					// switches loading off do not post again.
					counts = isLoad ? counts + 1 : 0;
				}
				// A missing device or a weight of 0 is treated as no reading and stops loading
				// until the next attribute change.
				if (device == null || device.getWeight() == 0 || !isLoad) {
					isLoad = false;
					counts = 0;
				}
				if ("61500v".equals(attrName)) {
					if (counts == 9) {
						// 数据读取完毕，通知显示
						Message msg = handler.obtainMessage();
						msg.what = HANDLER_SHOW_VALUE;
						msg.obj = device;
						handler.sendMessage(msg);
					}
				} else {
					if (counts == 4) {
						// 数据读取完毕，通知显示
						Message msg = handler.obtainMessage();
						msg.what = HANDLER_SHOW_VALUE;
						msg.obj = device;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Created while the activity is being constructed, so it is bound to the main thread's looper
	 * and every case here may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_SHOW_VALUE:
					// Loading is switched off first so the worker stops counting and resets to 0.
					// The upload then starts before the panels are filled in.
					mThread.isLoad(false);
					// 先上传数据，再进行显示
					KnyBodyFatMeter device = (KnyBodyFatMeter) msg.obj;
					uploadData(device);
					ivDeviceImage.setVisibility(View.GONE);
					relValue.setVisibility(View.VISIBLE);
					linValue.setVisibility(View.VISIBLE);
					showRyfit(device.getBodyFatIndex());// 韩亚温芮模数
					// 体重
					tvValue1.setText(device.getWeight() + "");
					tvValue2.setText(device.getBMI() + "");
					showBMIHead(device.getBMI());
					// 脂肪率
					tvValue3.setText(device.getBodyFat() + "");
					showFatHead(device.getBodyFat());
					// 皮下脂肪
					tvValue4.setText(device.getSkinFat() + "");
					showSkinHead(device.getSkinFat());
					// 内脏脂肪
					tvValue5.setText(device.getOfallFat() + "");
					showOfallHead(device.getOfallFat());
					// 肌肉
					tvValue6.setText(device.getMusle() + "");
					showMusleHead(device.getMusle());
					// 基础代谢 (亚洲通用标准)
					tvValue7.setText(device.getBMR() + "");
					showBMRAsiaHead(device.getBMR());
					// 骨骼
					tvValue8.setText(device.getBone() + "");
					showBoneHead(device.getBone());
					// 水分
					tvValue9.setText(device.getWater() + "");
					showWaterHead(device.getWater());
					// 身体年龄
					tvValue10.setText(device.getBodyage() + "");
					showAgeHead(device.getBodyage());
					break;
				case HANDLER_INSTALL_PERSONAL:
					new MToast(mContext, getString(R.string.third_physique_attr));
					break;
				case HANDLER_UPLOAD_PERSONAL:
					BtDevice.CmdResult cmd = (BtDevice.CmdResult) msg.obj;
					// Only the listed failure results show a toast; any other result is ignored.
					switch (cmd) {
						case CMD_RET_TIMEOUT:
						case CMD_RET_CONNECT_ERROR:
						case CMD_RET_NOT_SUPPORT:
						case CMD_RET_PARSE_FAIL:
						case CMD_RET_DEVICE_ERROR:
							new MToast(mContext, getString(R.string.third_physique_send_info_error));
							break;
					}
					break;
				// Stops the upload loop and closes the manager, so nothing more is scanned or
				// shown in this session.
				case HANDLER_CONNECT_TIMEOUT:
					new MToast(mContext, getString(R.string.connect_time_out));
					tvState.setText(getString(R.string.third_connect_timeout));
					isRunning = false;
					bm.close();
					break;
			}
		}
	};

}
