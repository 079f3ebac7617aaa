/*
 * Backs the list-row button of a gas water heater. It reports the set shower temperature and
 * drives a popup where the user steps that temperature between 35 and 70. Each click changes a
 * local value at once and restarts a one-second handler message, so only the last click of a burst
 * reaches the device. The handler powers the heater on first if needed. The popup views exist only
 * after showTemCtrlWindow has built them.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.GasWaterHeaterVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.NumberConert;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class GasWaterHeaterButtonData extends BaseDeviceButtonData implements View.OnClickListener {

	private AbsDeviceController controller;
	private Activity activity;
	private GasWaterHeaterVM deviceVM;
	private ThemePanelPopupWindow temPopupWin;
	private TextView txtTempPopup;
	private TextView txtTempPopupUnit;
	private ImageView viewReduceTemp;
	private ImageView viewAddTemp;
	private ImageView viewMore;
	private View viewTemPop;
	/**
	 * Used as the what of delayed sends. A queued message of this kind means the user has an edit
	 * that has not been sent yet.
	 */
	private static final int MSG_TEMP_CHANGE = 10083;
	private static final int MIN_TEMP = 35;
	private static final int MAX_TEMP = 70;
	/**
	 * Local target temperature shown in the popup. It stays 0 until getTemp sees the device
	 * online.
	 */
	private int temperature = 0;
	/**
	 * Direction of the last step, handed to the VM when the delayed send fires.
	 */
	private boolean isAdd;

	public GasWaterHeaterButtonData(AbsDeviceController controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
		this.deviceVM = (GasWaterHeaterVM) controller.getDeviceVM();
	}
	
	public String getTemp() {
		String realTemperature = "-/-";

		if (deviceVM.isOnline()) {
			realTemperature = deviceVM.getSettingShowerTemperature() + "℃";
			// While a send is pending the user is mid-edit, so the device's older value must not
			// overwrite the local one.
			if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
				temperature = NumberConert.parseInt(deviceVM.getSettingShowerTemperature());
			}
		}
		// Repaints the popup if one has been shown, so status refreshes keep it in step with the
		// device.
		setPopupStyle();
		
		return realTemperature;
	}

	public void showTemCtrlWindow(View viewClicked) {
		// Horizontal centre of the clicked view, with the width halved as an int. For example, x
		// 100 and width 61 give 130.
		float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
		temPopupWin = new ThemePanelPopupWindow(activity, offset);

		viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
		txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
		txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
		viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
		viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
		viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);

		setPopupStyle();
		
		// When offline, the step buttons get no listener, but the more button is wired in either
		// case.
		if (!deviceVM.isOnline()) {
			viewAddTemp.setEnabled(false);
			viewReduceTemp.setEnabled(false);
		} else {
			viewAddTemp.setEnabled(true);
			viewReduceTemp.setEnabled(true);
			viewAddTemp.setOnClickListener(this);
			viewReduceTemp.setOnClickListener(this);
		}
		
		viewMore.setOnClickListener(this);

		temPopupWin.setView(viewTemPop);
		temPopupWin.showAsDropDown(viewClicked);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			if (temperature < MAX_TEMP) {
				isAdd = true;
				// The send is scheduled before stepping and carries the value before the step, which
				// the VM applies again.
				changeTemperature();
				addTemperature();
			} else {
				new MToast(activity, "最高温度为70℃，不能再高了");
			}
			
			break;
		case R.id.btn_reduce:
			if (temperature > MIN_TEMP) {
				isAdd = false;
				changeTemperature();
				reduceTemperature();
			} else {
				new MToast(activity, "最低温度为35℃，不能再低了");
			}
			
			break;
		case R.id.btn_more:
			turnToDeviceDetail();
			if (temPopupWin != null) {
				temPopupWin.dismiss();
			}
			break;
		}
	}
	
	private void addTemperature() {
		// Steps by one from 35 up to 50, then jumps through the fixed stops 55, 60 and 70. For
		// example, 49 becomes 50, 50 becomes 55 and 60 becomes 70. A value off these stops, such
		// as 52, is left unchanged.
		if (temperature >= MIN_TEMP && temperature < 50) {
			temperature ++;
		} else if (temperature == 50) {
			temperature = 55;
		} else if (temperature == 55) {
			temperature = 60;
		} else if (temperature == 60) {
			temperature = 70;
		}
	}
	
	private void reduceTemperature() {
		// Mirrors addTemperature: 70, 60 and 55 drop to the previous stop, and values from 36 to
		// 50 fall by one.
		if (temperature > MIN_TEMP && temperature <= 50) {
			temperature --;
		} else if (temperature == 55) {
			temperature = 50;
		} else if (temperature == 60) {
			temperature = 55;
		} else if (temperature == 70) {
			temperature = 60;
		}
	}
	
	/**
	 * Built with the default constructor, so messages run on the thread that created this object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TEMP_CHANGE && deviceVM.isOnline()) {
				final String base = String.valueOf(msg.arg1);
				// When the heater is off, the temperature is set only after the power command
				// reports OK. A failed power-on drops the edit.
				if (!deviceVM.isPower()) {
					deviceVM.execPower(new UIOperationResultCallback() {
						
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onResult(UIOperationResult result) {
							if (result.getError() == UIOperationResult.ResultStatus.OK) {
								deviceVM.execSetShowerTemperature(base, isAdd, callback);
							}
						}
					});
				} else {
					deviceVM.execSetShowerTemperature(base, isAdd, callback);
				}
			}
		}
	};
	
	/**
	 * Shared result callback. On success it writes the already-stepped local value into the popup,
	 * because the click itself never touches the text.
	 */
	UIOperationResultCallback callback = new UIOperationResultCallback() {
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onResult(UIOperationResult result) {
			if (result.getError() == UIOperationResult.ResultStatus.OK) {
				txtTempPopup.setText(String.valueOf(temperature));
			}
		}
	};

	private void changeTemperature() {
		if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
			mHandler.removeMessages(MSG_TEMP_CHANGE);
		}
		// Cancels any queued send and posts one carrying the current value in arg1. For example,
		// clicking add at 40 and again at 41 within a second leaves a single message holding 41.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, temperature, 0), 1000);
	}

	private void turnToDeviceDetail() {
		if (deviceVM != null) {
			CloudExtendDevice extendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
			// Marks this device read by its cloud business id, then hides the unread-device red
			// point when selectAll("0") returns false.
			UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
			if (!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
				RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
				helper.hideRedPoint();
			}
			
			Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
			intent.putExtra("mac", deviceVM.getUpDevice().getMac());
			// Opens the detail screen for this device by MAC with request code 1.
			activity.startActivityForResult(intent, 1);
		}
	}
	
	@Override
	public void setPopupStyle() {
		// Acts only once the popup views exist. A powered-off heater shows its number in light
		// gray, a powered one in blue.
		if (txtTempPopup != null && txtTempPopupUnit != null) {
			int txtTempColorId;
			if (null == deviceVM) {
				txtTempColorId = R.color.light_gray;
			} else {
				txtTempPopup.setText(String.valueOf(temperature));
				if (deviceVM.isPower()) {
					txtTempColorId = R.color.device_font_blue;
				} else {
					txtTempColorId = R.color.light_gray;
				}
			}

			txtTempPopup.setTextColor(activity.getResources().getColor(txtTempColorId));
			txtTempPopupUnit.setTextColor(activity.getResources().getColor(txtTempColorId));
		}
	}
}
