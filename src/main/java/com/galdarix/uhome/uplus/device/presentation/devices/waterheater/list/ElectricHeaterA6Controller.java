/*
 * Drives a device-list card for a water heater: it inflates the card, wires clicks, and repaints
 * every view from an ElectricHeaterA6VM in onVMChanged. Plus and minus keep a running offset in
 * mInterimTemp on top of the VM's target temperature and show the sum at once. They then post a
 * delayed MSG_TEMP_CHANGE, so only the value shown one second after the last tap is sent, through
 * mHandler. onVMChanged resets the offset when the device reports but keeps a still-pending value
 * on screen. Each handled click also logs an analytics event with its action code and the product
 * barcode.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.HashMap;
import java.util.Map;

public class ElectricHeaterA6Controller extends DeviceListBaseController{

	/**
	 * Action codes sent as the "actioncode" entry of t_user_click events, one per handled view id
	 * in onClick.
	 */
	public final static String CODE_HEATA6_LIST_NAME = "1004127000";
	public final static String CODE_HEATA6_LIST_POWER = "1004127001";
	public final static String CODE_HEATA6_LIST_ADD = "1004127002";
	public final static String CODE_HEATA6_LIST_LESS = "1004127003";
	public final static String CODE_HEATA6_LIST_3DHEAT = "1004127011";
	public final static String CODE_HEATA6_LIST_CLEAN = "1004127012";
	
	/** 温度状态 */
	private TextView mTvStatus;
	
	/** 温度View */
	private ImageView mTempAdd, mTempLess;
	/** 主温度文本 */
	private TextView mTvTemp;
	/** ℃ */
	private TextView mTvSign;
	
	private View mLayoutFastHot;
	private View mLayoutCleanCare;
	
	/** 3D速热按钮及状态 */
	private ImageView mBtnFastHot;
	private TextView mTvFastHotName;
	/** 杀菌消毒按钮及状态 */
	private ImageView mBtnCleanCare;
	private TextView mTvCleanCareName;
	/** 暂存温度 */
	private int mInterimTemp;
	
	/**
	 * The only message type the handler acts on. Each plus or minus tap removes any earlier one
	 * before posting again.
	 */
	private static final int MSG_TEMP_CHANGE = 1;
	
	private ElectricHeaterA6VM electricHeaterA6VM;
	private String elctircHeaterA6MAC;

	public ElectricHeaterA6Controller(Activity activity, DeviceInfo deviceInfo) {
		// The VM is created here and handed to the base class. The cast below reads back that same
		// instance so this class can call its A6-specific methods.
		super(activity, new ElectricHeaterA6VM(deviceInfo));
		elctircHeaterA6MAC = deviceInfo == null ? "" : deviceInfo.getDeviceId();
		// The layout is inflated in the constructor so that initViews, run from onCreate, can find
		// its child views.
		mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheatera6,  null);
		electricHeaterA6VM = (ElectricHeaterA6VM) getDeviceVM();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		initViews();
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onDestroy() {
		// Dropping the queued message keeps a pending temperature change from being sent after the
		// card is destroyed.
		mHandler.removeMessages(MSG_TEMP_CHANGE);
	}

	private void initViews(){
		
		mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
		mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
		mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
		mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
		mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
		mBtnFastHot = (ImageView)mRootView.findViewById(R.id.iv_mode);
		mBtnCleanCare = (ImageView)mRootView.findViewById(R.id.iv_speed);
		mTvFastHotName = (TextView)mRootView.findViewById(R.id.tv_mode_name);
		mTvCleanCareName = (TextView)mRootView.findViewById(R.id.tv_speed_name);
		mLayoutFastHot = mRootView.findViewById(R.id.layout_mode);
		mLayoutCleanCare = mRootView.findViewById(R.id.layout_speed);
		
		
		mTvStatus.setOnClickListener(this);
		mTempLess.setOnClickListener(this);
		mTempAdd.setOnClickListener(this);
		mLayoutFastHot.setOnClickListener(this);
		mLayoutCleanCare.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees the click first. Ids not matched below leave eventId empty, so no
		// analytics event is logged.
		super.onClick(v);
		
		String eventId = "";
		int viewId = v.getId();
		if(viewId == R.id.tv_status){
			startDetailActivity();
			eventId = CODE_HEATA6_LIST_NAME;
		} else if(viewId == R.id.iv_less){
			// Example: target "50" and offset 0; a minus tap makes the offset -1 and shows 49. At
			// target 35 the sum would be 34, so the offset is restored, a toast shows the 35℃
			// minimum, and the label is left as it was.
			mInterimTemp--;
			int tempLess = NumberConert.parseInt(electricHeaterA6VM.getTargetTemp()) + mInterimTemp;
			if(35 > tempLess){
				mInterimTemp++;
				new MToast(activity, "最低温度为35℃，不能再低了");
			} else {
				mTvTemp.setText(String.valueOf(tempLess));
				// Removing the earlier message restarts the one-second wait, so a quick run of
				// taps sends one command with the final value.
				if(mHandler.hasMessages(MSG_TEMP_CHANGE)){
					mHandler.removeMessages(MSG_TEMP_CHANGE);
				}
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000);
			}
			eventId = CODE_HEATA6_LIST_LESS;
		} else if(viewId == R.id.iv_add){
			// Mirrors the minus branch with an upper bound of 75. Example: target 74 with offset 1
			// shows 75, and the next tap would reach 76, so it is undone.
			mInterimTemp++;
			int tempAdd = NumberConert.parseInt(electricHeaterA6VM.getTargetTemp()) + mInterimTemp;
			if(75 < tempAdd){
				mInterimTemp--;
				new MToast(activity, "最高温度为75℃，不能再高了");
			} else {
				mTvTemp.setText(String.valueOf(tempAdd));
				if(mHandler.hasMessages(MSG_TEMP_CHANGE)){
					mHandler.removeMessages(MSG_TEMP_CHANGE);
				}
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000);
			}
			eventId = CODE_HEATA6_LIST_ADD;
		} else if(viewId == R.id.layout_mode){
			// The base class builds the result callback for the given button id.
			electricHeaterA6VM.execManual3DOnOff(setUICallback(mBtnFastHot.getId(), true));
			eventId = CODE_HEATA6_LIST_3DHEAT;
		} else if(viewId == R.id.layout_speed){
			electricHeaterA6VM.execDisinfectOnOff(setUICallback(mBtnCleanCare.getId(), true));
			eventId = CODE_HEATA6_LIST_CLEAN;
		} else if(viewId == R.id.iv_power){
			electricHeaterA6VM.execPower(setUICallback(mBtnPower.getId(), true));
			eventId = CODE_HEATA6_LIST_POWER;
		}
		if(!TextUtils.isEmpty(eventId)){
			// The barcode of the device's product goes out with the action code as "devNo".
			String devNo = getDeviceVM().getDeviceInfo().getProduct().getBarcode();
			Map<String, String> map = new HashMap<>();
			map.put("actioncode", eventId);
			map.put("devNo", devNo);
			Analytics.onEvent(activity, "t_user_click", map);
		}
	}
	
	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	protected void onVMChanged() {
		super.onVMChanged();
		
		// The device has reported a new state, so the offset is dropped and plus/minus step from
		// the new target again, unless a change is still waiting to be sent.
		String pendingTemp = mHandler.hasMessages(MSG_TEMP_CHANGE) ? mTvTemp.getText().toString().trim() : null;
		mInterimTemp = 0;
		
		// These enable states come from the VM's beans. The plus and minus buttons are set again
		// further down once power, disinfect and booking state are known.
		mBtnFastHot.setEnabled(electricHeaterA6VM.getPowerVM().isEnable);
		mBtnCleanCare.setEnabled(electricHeaterA6VM.getPowerVM().isEnable);
		mTempLess.setEnabled(electricHeaterA6VM.getPowerVM().isEnable);
		mTempAdd.setEnabled(electricHeaterA6VM.getPowerVM().isEnable);
		mLayoutFastHot.setEnabled(electricHeaterA6VM.getFastHotVM().isEnable);
		mLayoutCleanCare.setEnabled(electricHeaterA6VM.getCleanCareVM().isEnable);
		
		mBtnPower.setEnabled(electricHeaterA6VM.isOnline());
		
		mIvDeviceIcon.setImageResource(electricHeaterA6VM.getDeviceIcon());
		mViewWarning.setVisibility(electricHeaterA6VM.isAlarm() ? View.VISIBLE : View.GONE);
		mViewWifi.setImageResource(electricHeaterA6VM.getDeviceStatusIcon());
		mBtnFastHot.setImageResource(electricHeaterA6VM.getFastHotVM().icon);
		mBtnFastHot.setBackgroundResource(electricHeaterA6VM.getFastHotVM().background);
		mTvFastHotName.setText(electricHeaterA6VM.getFastHotVM().text);
		mTvFastHotName.setTextColor(activity.getResources().getColor(
				electricHeaterA6VM.getFastHotVM().textColor));
		mBtnCleanCare.setImageResource(electricHeaterA6VM.getCleanCareVM().icon);
		mBtnCleanCare.setBackgroundResource(electricHeaterA6VM.getCleanCareVM().background);
		mTvCleanCareName.setText(electricHeaterA6VM.getCleanCareVM().text);
		mTvCleanCareName.setTextColor(activity.getResources().getColor(
				electricHeaterA6VM.getCleanCareVM().textColor));
		mBtnPower.setImageResource(electricHeaterA6VM.getPowerVM().icon);
		
		// Offline: any pending temperature send is cancelled and the card shows a gray "0" with an
		// empty status.
		if (!electricHeaterA6VM.isOnline()) {
			mHandler.removeMessages(MSG_TEMP_CHANGE);
			mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			mTvTemp.setText("0");
			mTvStatus.setText("");
			mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
		} else {
			
			// The literal text "null" is treated the same as a missing reading.
			if (!TextUtils.isEmpty(electricHeaterA6VM.getmRealTemp()) && !"null".equals(electricHeaterA6VM.getmRealTemp())) {
				if (electricHeaterA6VM.isPower()) {// 有上报值且开机显示接口上报值
					// Readings above 75 are shown as 75, so a report of 80 shows the prefix
					// followed by "75°C".
					if (NumberConert.parseInt(electricHeaterA6VM.getmRealTemp()) > 75) {
						mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "75°C");
					} else {
						mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterA6VM.getmRealTemp() + "°C");
					}
				} else {//关机为空
					mTvStatus.setText("");
				}
			} else {// 没有上报值显示空
				mTvStatus.setText("");
			}
			
			if (!TextUtils.isEmpty(electricHeaterA6VM.getTargetTemp()) && !"null".equals(electricHeaterA6VM.getTargetTemp())) {
				if (electricHeaterA6VM.isPower()) {// 有上报值且开机显示接口上报值
					// While disinfecting, 75 is shown whatever the target value is.
					if (electricHeaterA6VM.isDisinfectOn()) {// 开启杀菌消毒的时候为75°C
						mTvTemp.setText("75");
					} else {
						mTvTemp.setText(String.valueOf(electricHeaterA6VM.getTargetTemp()));
					}
				} else {//关机为0
					mTvTemp.setText("0");
				}
			} else {// 没有上报值显示0
				mTvTemp.setText("0");
			}
			
			boolean isBookBoth = electricHeaterA6VM.isBoos1StatusOn() && electricHeaterA6VM.isBook2StatusOn();
			
			// If the controls are locked while a change is queued, that queued change is dropped
			// rather than sent.
			if (electricHeaterA6VM.isDisinfectOn() || isBookBoth || !electricHeaterA6VM.isPower()) {//杀菌消毒开启或双预约开启或关机置灰不可调节
				mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
				mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
				mTempAdd.setEnabled(false);
				mTempLess.setEnabled(false);
				mHandler.removeMessages(MSG_TEMP_CHANGE);
			} else {
				mTvTemp.setTextColor(activity.getResources().getColor(electricHeaterA6VM.getPowerVM().textColor));
				mTvSign.setTextColor(activity.getResources().getColor(electricHeaterA6VM.getPowerVM().textColor));
				mTempAdd.setEnabled(true);
				mTempLess.setEnabled(true);
				// Example: pending "52" and new target "50" keep 52 on screen with an offset of 2,
				// so the next plus tap shows 53.
				if (pendingTemp != null) {
					mTvTemp.setText(pendingTemp);
					mInterimTemp = NumberConert.parseInt(pendingTemp) - NumberConert.parseInt(electricHeaterA6VM.getTargetTemp());
				}
			}
			
		}

	}
	
	/**
	 * A Handler made with no arguments runs its messages on the looper of the thread that builds
	 * the controller.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TEMP_CHANGE) {
				// Sends the text the plus/minus handlers last wrote, carried in the message, so a
				// later refresh of the label does not change it.
				electricHeaterA6VM.execTemperature(
						(String) msg.obj,
						setUICallback(mTempAdd.getId(), true));
			}
		}

	};
}
