/*
 * Drives a glucose meter reading screen: it starts a Bluetooth scan through the inherited device
 * manager and tracks the connection of the device whose MAC equals the inherited deviceMac. It
 * shows each glucose reading, then lets the user pick a measurement status and upload the reading
 * to the cloud. Device events arrive through onAttrChanged, for connection and value changes, and
 * through onAttrComplete once a reading is finished. onAttrComplete arms the complete button,
 * whose click calls uploadData. The status chosen in the radio group is kept in
 * mMeasureStatusValue and sent with the upload, and mBtDevice holds the connected device so that
 * going back can disconnect it.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.GlucometerDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.ui.activity.BluetoothDeviceBaseActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.device.widget.XRadioGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 血糖仪获取数据界面
 */
public class BtGlucometerActivity extends BluetoothDeviceBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {

	/** 日志标签 **/
	private static final String TAG = BtGlucometerActivity.class.getSimpleName();
	/** 连接中的码值**/
	private static final int STATE_CONNECTING = 10001;
	/** 测量中的码值**/
	private static final int STATE_MEASURING = 10002;

	private Context mContext;

	private ImageView ivBack;

	private	ImageView ivCircle;

	private TextView tvShowValue;
	/** 连接状态，测量中，连接中**/
	private TextView tvState;
	/** 测量单位**/
	private TextView tvUnit;

	private TextView tvExplain1;
	private TextView tvExplain2;
	private TextView tvExplain3;
	/** 测量状态选择列表**/
	private View llStatusList;
	/**radiobutton的相关数组**/
	private int[] mRadioButtonIdList;
	private String[] mMeasureStatusValueList;
	private String[] mMeasureStatusList;
	/**
	 * Status value sent with an upload; starts as the first entry of the value array and is
	 * replaced whenever a radio button is checked.
	 */
	private String mMeasureStatusValue;

	/**
	 * Set true by a connect notification with state 1 and false by one with state 5; decides which
	 * text onBluetoothStateChanged shows when Bluetooth is turned back on.
	 */
	private boolean isConnect;

	/**
	 * Non-null only after a state 1 notification, so onBackPressed disconnects only a device that
	 * reached that state.
	 */
	private BDevice mBtDevice;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.glucometer_meter_activity);
		initView();
	}

	protected void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_title_back);
		ivBack.setOnClickListener(this);

		ivCircle = (ImageView)findViewById(R.id.iv_show_circle);
		// The circle keeps animating until onAttrComplete receives a nonzero reading.
		ivCircle.startAnimation(getAnimation());
		tvShowValue = (TextView) findViewById(R.id.tv_show_value);
		tvState = (TextView) findViewById(R.id.tv_state);
		tvUnit = (TextView)findViewById(R.id.tv_unit);
		llStatusList = findViewById(R.id.linear_status_list);
		tvExplain1 = (TextView) findViewById(R.id.tv_explain_1);
		tvExplain2 = (TextView) findViewById(R.id.tv_explain_2);
		tvExplain3 = (TextView) findViewById(R.id.tv_explain_3);
		//拿到保存着RadioButton的id 数组
		mRadioButtonIdList = new int[] { R.id.rb_status1, R.id.rb_status3,
				R.id.rb_status5, R.id.rb_status7, R.id.rb_status2, R.id.rb_status4,
				R.id.rb_status6, R.id.rb_status8 };

		// The id array lists the odd-numbered buttons first, then the even ones, and position i in
		// it pairs with position i in both string arrays, so a button's label and its uploaded
		// value share one index.
		mMeasureStatusValueList = getResources().getStringArray(R.array.glucometer_measure_status_value);
		mMeasureStatusValue = mMeasureStatusValueList[0];
		mMeasureStatusList = getResources().getStringArray(R.array.glucometer_measure_status);
		//用for循环遍历所有的RadioButton 并且显示到页面上
		for (int i = 0; i < mRadioButtonIdList.length; i++) {
			// Each button gets the label at its own index; for example rb_status2 sits at index 4
			// and shows the fifth label.
			RadioButton radioButton = (RadioButton) findViewById(mRadioButtonIdList[i]);
			radioButton.setText(mMeasureStatusList[i]);
		}
		// 拿到RadioGroup的控件，设置其选中事件
		XRadioGroup radioGroup = (XRadioGroup) findViewById(R.id.radio_status_list);

		// radiogroup的选中事件
		radioGroup.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {

					@Override
					// 得到选中的RadioGroup的id
					public void onCheckedChanged(XRadioGroup group, int checkedId) {
						setMeasureStatus(checkedId);
					}
				});

	}

	/**
	 * Maps a checked button id back to its position in mRadioButtonIdList and stores the value
	 * string at that same position; for example checking rb_status4 finds index 5 and stores the
	 * sixth value.
	 */
	private void setMeasureStatus(int viewId){
		int index = -1;
		for (int i = 0; i < mRadioButtonIdList.length; i++) {
			if (viewId == mRadioButtonIdList[i]) {
				index = i;
				break;
			}
		}
		mMeasureStatusValue = mMeasureStatusValueList[index];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_back:
				onBackPressed();
				break;
			default:
				Log.d(TAG, "the clicked view is " + v);
		}
	}

	@Override
	public void onBluetoothStateChanged(boolean enabled) {
		// With Bluetooth off an error text is shown; when it is on again, an idle or a connect
		// text is shown depending on isConnect.
		if (!enabled) {
			tvState.setText(getString(R.string.third_work_error));
		} else {
			if (isConnect) {
				tvState.setText(getString(R.string.third_unwork));
			} else {
				tvState.setText(getString(R.string.third_connect));
			}
		}
	}


	/**
	 * 设置说明列表
	 *
	 * @param state 状态
	 */
	private void setExplainList(int state){
		switch(state){
			case STATE_CONNECTING:
				tvExplain1.setText(R.string.third_glucometer_connecting_explain1);
				tvExplain2.setText(R.string.third_glucometer_connecting_explain2);
				tvExplain3.setText(R.string.third_glucometer_connecting_explain3);
				break;
			case STATE_MEASURING:
				tvExplain1.setText(R.string.third_glucometer_measuring_explain1);
				tvExplain2.setText(R.string.third_glucometer_measuring_explain2);
				tvExplain3.setText(R.string.third_glucometer_measuring_explain3);
				break;
			default:
				Log.d(TAG, "set explain list error, the state is " + state);
		}
	}

	@Override
	public void onBackPressed() {
		// The screen closes first, then the kept device, if any, is disconnected, and the manager
		// is closed in every case.
		super.onBackPressed();
		if(mBtDevice != null){
			mBtDeviceManager.disconnect(mBtDevice);
		}
		mBtDeviceManager.close();
	}

	@Override
	protected void initBluetoothDevice() {
		mBtDeviceManager.initBluetooth("0012-GREVWE3GBF");
		mBtDeviceManager.startScan(60);
	}

	@Override
	public void onAttrChanged(String mac, String attrName) {

		// Notifications with a null MAC or for another MAC are ignored.
		if(mac == null ||  !deviceMac.equals(mac)){
			return;
		}
		Log.d(TAG, "onAttrChanged-------------" + "mac=" + mac +
				",attr name=" + attrName);
		// Only this attribute name carries connection changes; every other attribute is handled as
		// a new reading.
		if(attrName.equals("bt_conntect_state")){
			Map<String, UpLegacyDevice> deviceMap = mBtDeviceManager.getBtDevices();
			GlucometerDevice device = (GlucometerDevice) deviceMap.get(deviceMac);
			int connectState = device.getConnectState();

			switch (connectState) {
				// State 1 is handled as connected: the measuring text and explanations are shown,
				// and the device is kept for a later disconnect.
				case 1:
					//更改状态，提示正在测量
					tvState.setText(getString(R.string.third_tonometer_work));
					setExplainList(STATE_MEASURING);
					mBtDevice = device;
					Log.e(TAG, "connect success:" + device.getCloudDevice().getMac());
					isConnect = true;
					break;
				// State 5 is handled as disconnected and drops the kept device; any other state
				// leaves the screen unchanged.
				case 5:
					tvState.setText(getString(R.string.third_unwork));
					mBtDevice = null;
					Log.e(TAG, "connect fail:" + device.getCloudDevice().getMac());
					isConnect = false;
					break;
				default:
					break;
			}

		}else{
			Log.e(TAG, "property notify success");
			Map<String, UpLegacyDevice> deviceMap = mBtDeviceManager.getBtDevices();
			GlucometerDevice device = (GlucometerDevice) deviceMap.get(deviceMac);
			// Shows the reading and hides the status list; onAttrComplete shows the list again
			// once the reading is final.
			tvShowValue.setText("" + device.getGlucose());
			llStatusList.setVisibility(View.GONE);
			tvUnit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 上传血糖数据
	 *
	 * @param device 血糖仪设备
	 */
	private void uploadData(GlucometerDevice device){
		// A null device only shows a toast; nothing is sent.
		if(device == null){
			new MToast(mContext, "get data fail");
		}else{
			Log.d(TAG, "measure status=" + mMeasureStatusValue +
					", glucose=" + device.getGlucose() +
					", unit=" + device.getGlucoseUnit());
			String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
			String deviceId = device.getCloudDevice().getId();
			String typeIdentifier = device.getTypeId();
			String dataType = "property";
			// The reading is sent as key/value pairs: the chosen status, the glucose value as
			// text, its unit and a time stamp.
			Map<String, String> map = new HashMap<String, String>();
			map.put("6150a2", mMeasureStatusValue);
			map.put("61500f", "" + device.getGlucose());
			map.put("6150a3", device.getGlucoseUnit());

			// The time stamp is the phone's local time when the upload is made, not a time
			// reported by the meter.
			SimpleDateFormat formatter    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();  //获取当前系统时间
			String datestr = formatter.format(date);
			map.put("615002", datestr);
			HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
				@Override
				public void onResult(HDBaseResult t, HDError error) {
					// The state text is set whatever the outcome; the toast then depends on
					// whether the error code equals "00000".
					tvState.setText(getString(R.string.third_work_ok));
					if ("00000".equals(error.getCode())) {
						new MToast(mContext, mContext.getString(R.string.third_dialog_load_s));
					} else {
						new MToast(mContext, mContext.getString(R.string.third_dialog_load_f));
					}
				}
			};
			ThirdServerProtocol.uploadData(
					mContext, userId, deviceId, typeIdentifier, dataType, map, callback);
			// The status list is hidden once the request is sent, so the status cannot be changed
			// for this reading afterwards.
			llStatusList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Drops the HTTP requests registered under this activity.
		HttpRequestManager.cancelRequest(this);
	}

	@Override
	public void onAttrComplete(BDevice btDevice) {
		if(btDevice instanceof  GlucometerDevice){
			final GlucometerDevice device = (GlucometerDevice) btDevice;
			// A glucose value of 0 is not taken as a reading, so the complete button is not armed
			// for it.
			if(device.getGlucose() == 0){
				Log.d(TAG, "onAttrComplete, the glucose is 0 so return");
			}else{
				ivCircle.clearAnimation();
				llStatusList.setVisibility(View.VISIBLE);
				// Each completed reading replaces the click listener, so a click uploads the
				// device captured by the latest call.
				Button completeButton = (Button)findViewById(R.id.measure_complete);
				completeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						uploadData(device);
					}
				});
			}
		}else{
			Log.e(TAG, "onAttrComplete, can not upload the data because " +
					"the device is " + btDevice + " but expect the device is GlucometerDevice");
		}
	}

	@Override
	public void onConnectTimeout() {
		// On timeout the manager is closed, as onBackPressed also does.
		new MToast(mContext, getString(R.string.connect_time_out));
		tvState.setText(getString(R.string.third_connect_timeout));
		mBtDeviceManager.close();
	}
}
