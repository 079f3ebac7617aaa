/*
 * Builds the device-list card for a gas water heater. The constructor wraps the device in a
 * GasWaterHeaterVM, inflates the card layout and reads the type id once. onCreate binds the views
 * and click listeners. onVMChanged repaints the outlet temperature, the set temperature, the power
 * button and the mode colours from the VM. onClick sends power, temperature and check commands
 * only while the device is online, and UISetTemperatureCallback writes a confirmed set temperature
 * back into the card.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.vm.GasWaterHeaterVM;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.text.DecimalFormat;

/**
 * Title：燃气热水热器设备卡片
 */
public class GasWaterHeaterController extends DeviceListBaseController {

	private TextView mTvStatus;
	private TextView mTvSettingTempture;
	private TextView mTvSettingTemptureUnit;
	private ImageView mBtnAdd;
	private ImageView mBtnReduce;
	private ImageView mIvModeIcon;
	/**
	 * Same object as getDeviceVM(), kept with its concrete type so the gas-heater getters and exec
	 * methods can be called without casting each time.
	 */
	private GasWaterHeaterVM gasWaterHeaterVM;
	private TextView mTvModeName;
	/**
	 * Read once in the constructor. onVMChanged compares it, ignoring case, against one fixed type
	 * id to decide how the mode icon is coloured.
	 */
	private String typeId;

	public GasWaterHeaterController(Activity activity, UpLegacyDevice device) {
		super(activity, new GasWaterHeaterVM(device));
		gasWaterHeaterVM = (GasWaterHeaterVM) getDeviceVM();
		mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_gaswaterheater, null);
		typeId = gasWaterHeaterVM.getDevice().getTypeId();
	}

	@Override
	protected void onVMChanged() {
		super.onVMChanged();
		mIvDeviceIcon.setImageResource(R.drawable.icon_rqrsq_blue);
		// The network hint is shown only while the VM has no MAC, meaning the MAC is empty or
		// null.
		mTvNetwork.setVisibility(TextUtils.isEmpty(gasWaterHeaterVM.getMac()) ? View.VISIBLE : View.GONE);
		mViewWarning.setVisibility(gasWaterHeaterVM.isAlarm() ? View.VISIBLE : View.GONE);

		// 出水温度
		String waterTemperatureStr = gasWaterHeaterVM.getWaterTemperature();
		// A non-empty outlet temperature must parse as a double. It is shown with one decimal and
		// a ℃ sign, so "45" becomes "45.0℃". An empty or null value shows "-/-" instead.
		mTvStatus.setText("出水温度:" + (TextUtils.isEmpty(waterTemperatureStr) ? "-/-" : new DecimalFormat("0.0").format(Double.parseDouble(waterTemperatureStr)) + "\u2103"));

		// 设定温度
		String settingTemperatureStr = gasWaterHeaterVM.getSettingShowerTemperature();
		// The set temperature is shown exactly as received. The +/- handlers later read this same
		// text back as the value to step from.
		mTvSettingTempture.setText(TextUtils.isEmpty(settingTemperatureStr) ? "-/-" : settingTemperatureStr);
		// For this one type id, the mode icon turns blue whenever the device is online and
		// powered. For every other type it also needs isSecurity() to be true.
		if (typeId != null && typeId.equalsIgnoreCase("111c120024000810180300418002484100000000000000000000000000000000")) {
			if (gasWaterHeaterVM.isOnline() && gasWaterHeaterVM.getPowerVM().isSelect) {
				mBtnPower.setImageResource(R.drawable.icon_device_list_power_on);
				mTvSettingTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
				mTvSettingTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
				mIvModeIcon.setBackgroundResource(R.drawable.icon_bg_blue);
				mTvModeName.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
				// This is the only line that gives the mode icon a click listener, so for other
				// type ids the iv_mode_icon case in onClick is not reached from the icon.
				mIvModeIcon.setOnClickListener(this);
			} else {
				mBtnPower.setImageResource(R.drawable.icon_device_list_power_off);
				mTvSettingTempture.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
				mTvSettingTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
				mIvModeIcon.setBackgroundResource(R.drawable.icon_bg_gray);
				mTvModeName.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			}
		} else {
			if (gasWaterHeaterVM.isOnline() && gasWaterHeaterVM.getPowerVM().isSelect) {
				mBtnPower.setImageResource(R.drawable.icon_device_list_power_on);
				mTvSettingTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
				mTvSettingTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
				if(gasWaterHeaterVM.isSecurity()){
					mIvModeIcon.setBackgroundResource(R.drawable.icon_bg_blue);
					mTvModeName.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
				}else{
					mIvModeIcon.setBackgroundResource(R.drawable.icon_bg_gray);
					mTvModeName.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
				}
			} else {
				mBtnPower.setImageResource(R.drawable.icon_device_list_power_off);
				mTvSettingTempture.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
				mTvSettingTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
				mIvModeIcon.setBackgroundResource(R.drawable.icon_bg_gray);
				mTvModeName.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			}
		}
		mViewWifi.setImageResource(gasWaterHeaterVM.getDeviceStatusIcon());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
		mTvStatus.setOnClickListener(this);

		mBtnAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
		mBtnReduce = (ImageView) mRootView.findViewById(R.id.iv_less);
		mTvSettingTempture = (TextView) mRootView.findViewById(R.id.tv_temp);

		mTvSettingTemptureUnit = (TextView) mRootView.findViewById(R.id.tv_temp_unit);

		mIvModeIcon = (ImageView) mRootView.findViewById(R.id.iv_mode_icon);
		mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);

		mBtnPower.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mBtnReduce.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		AnalyticsV200.onClick(activity, GasWaterHeaterController.class, v.getId());
		// The status text opens the detail screen even when the device is offline. All the
		// commands below first require isOnline().
		if (v.getId() == R.id.tv_status) {
			AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.tv_status);
			startDetailActivity();
		}
		if (deviceVM.isOnline()) {
			switch (v.getId()) {
				case R.id.iv_power:
					gasWaterHeaterVM.execPower(setUICallback(true));
					break;
				case R.id.iv_less:
					// 设定温度
					if (gasWaterHeaterVM.getPowerVM().isSelect) {
						// The temperature steps and the check command run only while the power VM
						// is selected. The currently shown text and a direction flag (false
						// lowers, true raises) go to the VM, and the new value comes back through
						// UISetTemperatureCallback.
						gasWaterHeaterVM.execSetShowerTemperature(mTvSettingTempture.getText().toString(), false, new UISetTemperatureCallback());
					}
					break;
				case R.id.iv_add:
					if (gasWaterHeaterVM.getPowerVM().isSelect) {
						gasWaterHeaterVM.execSetShowerTemperature(mTvSettingTempture.getText().toString(), true, new UISetTemperatureCallback());
					}
					break;
				case R.id.iv_mode_icon:
					if (gasWaterHeaterVM.getPowerVM().isSelect) {
						gasWaterHeaterVM.execCheck();
					}
					break;
			}
		}
	}

	/**
	 * 调用设置出水温度后，接受回调的处理类
	 */
	class UISetTemperatureCallback implements UIOperationResultCallback {

		public void onStart() {
		}

		/**
		 * Writes the returned description into the set-temperature text only when the result
		 * status is OK and the description parses to zero or more. If the result is null, not OK,
		 * negative, or parsing throws, the shown value stays unchanged.
		 */
		public void onResult(UIOperationResult uiOpertaionResult) {
			if (activity != null) {
				if (uiOpertaionResult != null && UIOperationResult.ResultStatus.OK == uiOpertaionResult.getError()) {
					try {
						int setTmpt = NumberConert.parseInt(uiOpertaionResult.getDescription());
						if (setTmpt >= 0) {
							mTvSettingTempture.setText(uiOpertaionResult.getDescription());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
