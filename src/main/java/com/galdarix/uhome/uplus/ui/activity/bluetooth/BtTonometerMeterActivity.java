/*
 * Drives a live blood-pressure measurement screen: it scans for a Bluetooth monitor, shows the
 * connection state and an interim reading while the monitor measures, then displays, classifies
 * and uploads the final result. The overridden Bluetooth callbacks are entry points from the
 * BluetoothDeviceBaseActivity superclass, which also supplies mBtDeviceManager and deviceMac.
 * onAttrChanged tracks the connected device in mBtDevice and isConnect, and
 * onBluetoothStateChanged and onBackPressed read those fields. isAnimationRunning keeps the
 * pulsing circle from being restarted while it already runs; it is cleared when a final reading
 * stops the animation.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.BelterDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.BloodPressureDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.ui.activity.BluetoothDeviceBaseActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BtTonometerMeterActivity extends BluetoothDeviceBaseActivity implements View.OnClickListener,DialogInterface.OnCancelListener  {
	private static final String TAG = "BtTonometerMeterActivity";
	private Context mContext;
	private ImageView ivBack;
	private ImageView ivCircle;
	private TextView tvShowValue;
	private TextView tvState;
	private TextView tvUnit;
	private View linValue;
	private TextView tvValue1;
	private TextView tvValue2;
	private TextView tvValue3;
	private BDevice mBtDevice;
	/**
	 * Set when the device reports connect state 1 and cleared on state 5; it picks the status text
	 * when Bluetooth is switched back on.
	 */
	private boolean isConnect;
	/**
	 * Mirrors whether ivCircle is animating, so an interim reading restarts the animation only
	 * after a final result has stopped it.
	 */
	private boolean isAnimationRunning;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.tonometer_meter_activity);
		initView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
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
	public void onBackPressed() {
		super.onBackPressed();
		// After the back press is passed on, the tracked device is disconnected if one is
		// connected, and the manager is closed in either case.
		if (mBtDevice != null) {
			mBtDeviceManager.disconnect(mBtDevice);
		}
		mBtDeviceManager.close();
	}
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_title_back);
		ivBack.setOnClickListener(this);
		ivCircle = (ImageView) findViewById(R.id.iv_show_circle);
		ivCircle.startAnimation(getAnimation());
		isAnimationRunning = true;
		tvShowValue = (TextView) findViewById(R.id.tv_show_value);
		tvState = (TextView) findViewById(R.id.tv_state);
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		linValue = findViewById(R.id.lin_value);
		tvValue1 = (TextView) findViewById(R.id.rel_1_value);
		tvValue2 = (TextView) findViewById(R.id.rel_2_value);
		tvValue3 = (TextView) findViewById(R.id.rel_3_value);
	}

	@Override
	protected void initBluetoothDevice() {
		// Registers the monitor type this screen expects, then starts a scan with argument 60.
		mBtDeviceManager.initBluetooth("0003-WNKLU9IX8B");
		mBtDeviceManager.startScan(60);
	}

	@Override
	public void onAttrChanged(String mac, String attrName) {
		Log.d(TAG, "-----onAttrChanged-------mac=" + mac + ", attr name=" + attrName);
		// Events for any other MAC are ignored; deviceMac comes from the superclass and must be
		// non-null for this comparison.
		if (mac != null && deviceMac.equals(mac)) {
			if (attrName.equals("bt_conntect_state")) {
				Map<String, UpLegacyDevice> deviceMap = mBtDeviceManager.getBtDevices();
				// The device for a matching MAC is assumed to be present and to be a BelterDevice.
				// Connect states other than 1 and 5 leave the text and the fields unchanged.
				BelterDevice device = (BelterDevice) deviceMap.get(mac);
				int connectState = device.getConnectState();
				Log.d(TAG, "---------connectState=" + connectState);
				// 1: connected, 5: unavailable
				switch (connectState) {
				case 1:
					tvState.setText(getString(R.string.third_tonometer_work));
					mBtDevice = device;
					isConnect = true;
					break;
				case 5:
					tvState.setText(getString(R.string.third_unwork));
					mBtDevice = null;
					isConnect = false;
					break;
				default:
					break;
				}

			} else {
				Log.e(TAG, "property notify success");
				Map<String, UpLegacyDevice> deviceMap = mBtDeviceManager.getBtDevices();
				BloodPressureDevice device = (BloodPressureDevice) deviceMap.get(mac);
				// Any attribute other than the connect state is treated as an interim reading.
				// Only the low pressure is shown, with its unit, while the three-value row is
				// hidden.
				tvShowValue.setText(device.getLowBP() + "");
				linValue.setVisibility(View.GONE);
				tvUnit.setVisibility(View.VISIBLE);
				if (!isAnimationRunning) {
					ivCircle.setImageResource(R.drawable.bg_tonometer_circle);
					ivCircle.startAnimation(getAnimation());
					isAnimationRunning = true;
				}
			}
		}
	}

	@Override
	public void onAttrComplete(BDevice mBtDevice) {
		// The parameter shadows the field of the same name, and the mBtDevice field is not updated
		// here.
		if (mBtDevice instanceof BloodPressureDevice) {
			BloodPressureDevice device = (BloodPressureDevice) mBtDevice;
			// A heart rate of 0 is taken as an unfinished measurement, so nothing is shown or
			// uploaded. For example, a completed reading of 120/80 with a rate of 72 stops the
			// animation, fills the three fields and triggers one upload.
			if(device.getHeartRate() != 0){
				ivCircle.clearAnimation();
				isAnimationRunning = false;
				linValue.setVisibility(View.VISIBLE);
				tvUnit.setVisibility(View.GONE);
				splitBlood(device.getHightBP(), device.getLowBP());
				tvValue1.setText(device.getHightBP() + "");
				tvValue2.setText(device.getLowBP() + "");
				tvValue3.setText(device.getHeartRate() + "");
				uploadData(device);
			}
		} else {
			Log.e(TAG, "onAttrComplete, can not upload the data because the device is " + mBtDevice + " but expect the device is BloodPressureDevice");
		}
	}

	@Override
	public void onConnectTimeout() {
		new MToast(mContext, getString(R.string.connect_time_out));
		tvState.setText(getString(R.string.third_connect_timeout));
		// Closes the manager after reporting the timeout; isConnect and mBtDevice are not changed
		// here.
		mBtDeviceManager.close();

	}

	private void splitBlood(float highPressure, float lowPressure) {
		// BtUtil.splitBlood returns a category code. Codes 0 to 4 each pick a circle image and a
		// summary text, and codes 3 and 4 share one image but differ in text. Any other code
		// leaves the current image and text unchanged.
		int result = BtUtil.splitBlood(highPressure, lowPressure);
		switch (result) {
		case 0:
			ivCircle.setImageResource(R.drawable.bg_tonometer_zc);
			tvShowValue.setText(getString(R.string.third_physique_result_3));
			break;
		case 1:
			ivCircle.setImageResource(R.drawable.bg_tonometer_pd);
			tvShowValue.setText(getString(R.string.third_physique_result_0));
			break;
		case 2:
			ivCircle.setImageResource(R.drawable.bg_tonometer_pg);
			tvShowValue.setText(getString(R.string.third_physique_result_1));
			break;
		case 3:
			ivCircle.setImageResource(R.drawable.bg_tonometer_yz);
			tvShowValue.setText(getString(R.string.third_physique_result_2));
			break;
		case 4:
			ivCircle.setImageResource(R.drawable.bg_tonometer_yz);
			tvShowValue.setText(getString(R.string.third_physique_result_5));
			break;
		default:
			break;
		}
	}

	private void uploadData(BloodPressureDevice device) {
		if (device == null) {
			// Only shows a toast; the sole caller, onAttrComplete, never passes null, since its
			// instanceof check already excludes null.
			new MToast(mContext, "get data fail");
		} else {
			String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
			String deviceId = device.getCloudDevice().getId();
			String typeIdentifier = device.getTypeId();
			// All readings are sent as strings in a map under numeric attribute keys, tagged with
			// the fixed data type "property".
			String dataType = "property";
			Map<String, String> map = new HashMap<String, String>();
			// 615005: high pressure, 615006: low pressure, 615007: heart rate, 615002: time
			map.put("615005", device.getHightBP() + "");
			map.put("615006", device.getLowBP() + "");
			map.put("615007", device.getHeartRate() + "");
			// The timestamp is the moment of upload in local time, not the moment the device took
			// the reading.
			map.put("615002",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

				@Override
				public void onResult(HDBaseResult result, HDError error) {
					// The status text is set to the finished state whatever the outcome; only the
					// error code "00000" produces the success toast.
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
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling a dialog asks HttpRequestManager to cancel the requests tied to this
		// activity.
		HttpRequestManager.cancelRequest(this);
	}
}
