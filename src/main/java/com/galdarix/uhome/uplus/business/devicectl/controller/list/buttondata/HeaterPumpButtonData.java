/*
 * Backs the list-row button of a heat pump. It shows the measured water temperature and heating
 * state, and drives a popup that steps the target temperature within bounds reported by the device
 * model. Each step updates the popup text immediately and restarts a one-second handler message.
 * When that message fires, the handler reads the number back from the popup text and sends it,
 * switching the pump on first if needed. getTemp reloads the target from the device only while no
 * send is pending.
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
import com.galdarix.uhome.uplus.business.device.haier.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.HeatPumpVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.NumberConert;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class HeaterPumpButtonData extends BaseDeviceButtonData implements View.OnClickListener {

	private AbsDeviceController controller;
	private Activity activity;
	private HeatPumpVM deviceVM;
	private ThemePanelPopupWindow temPopupWin;
	private TextView txtTempPopup;
	private TextView txtTempPopupUnit;
	private ImageView viewReduceTemp;
	private ImageView viewAddTemp;
	private ImageView viewMore;
	private View viewTemPop;	private static final int MSG_TEMP_CHANGE = 10085;
	private int temperature = 0;
	/**
	 * Read once in the constructor from the device model and used as the inclusive step limits.
	 */
	private int maxTemp;
	private int minTemp;
	private final HeatPumpsMachine1 heatPumpsMachine1;
	
	public HeaterPumpButtonData(AbsDeviceController controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
		this.deviceVM = (HeatPumpVM) controller.getDeviceVM();
		this.heatPumpsMachine1 = (HeatPumpsMachine1)deviceVM.getUpDevice();
		this.maxTemp = heatPumpsMachine1.getdMaxTem();
		this.minTemp = heatPumpsMachine1.getMinTem();
	}
	
	public String getTemp() {
		String realTemperature = "-/-";

		if (deviceVM.isOnline()) {
			// The row shows the measured temperature, while the popup edits the target temperature
			// held in temperature.
			realTemperature = deviceVM.getActualTemperature() + "℃";
			if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
				temperature = deviceVM.getTargetTemperature();
			}
		}
		setPopupStyle();
		
		return realTemperature;
	}
	
	public String getHeatStatus() {
		String status = "-/-";
		
		if (deviceVM.isOnline()) {
			// Online, keep-warm mode reads as 保温 (keeping warm) and any other state as 加热中
			// (heating).
			if (deviceVM.isKeepHot()) {
				status = "保温";
			} else {
				status = "加热中";
			}
		}
		
		return status;
	}
	
	public void showTemCtrlWindow(View viewClicked) {
		float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
		// Dismisses any popup still open before building a new one, so at most one is shown.
		if (null != temPopupWin) {
			temPopupWin.dismiss();
		}
		temPopupWin = new ThemePanelPopupWindow(activity, offset);

		viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
		txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
		txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
		viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
		viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
		viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);

		setPopupStyle();
		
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
			if (temperature < maxTemp) {
				changeTemperature();
				// Math.max lifts a value below the range to the minimum. For example, with minTemp
				// 35, a temperature of 0 becomes 35 rather than 1.
				temperature = Math.max(temperature + 1, minTemp);
				// The text must change now, because the handler sends whatever the popup shows
				// rather than the field.
				txtTempPopup.setText(String.valueOf(temperature));
			}
			break;
		case R.id.btn_reduce:
			if (temperature > minTemp) {
				changeTemperature();
				temperature --;
				txtTempPopup.setText(String.valueOf(temperature));				
			}
			break;
		case R.id.btn_more:
			turnToDeviceDetail();
			temPopupWin.dismiss();
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TEMP_CHANGE && deviceVM.isOnline()) {
				// When the pump is off, the power command and the temperature command are issued
				// one after the other without waiting for a result.
				if (!deviceVM.isPower()) {
					deviceVM.execPower();					
					deviceVM.execTemperature(NumberConert.parseInt(txtTempPopup.getText().toString().trim()));
				} else {
					deviceVM.execTemperature(NumberConert.parseInt(txtTempPopup.getText().toString().trim()));
				}
			}
		}
	};

	private void changeTemperature() {
		if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
			mHandler.removeMessages(MSG_TEMP_CHANGE);
		}
		// Posts an empty message, since the value travels through the popup text. Removing the
		// queued message first means a burst of clicks ends in a single send.
		mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
	}

	private void turnToDeviceDetail() {
		if (deviceVM != null) {
			CloudExtendDevice extendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
			// Marks the device read by its cloud business id and hides the red point when
			// selectAll("0") returns false. It then opens the detail screen by MAC.
			UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
			if (!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
				RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
				helper.hideRedPoint();
			}
			
			Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
			intent.putExtra("mac", deviceVM.getUpDevice().getMac());
			activity.startActivityForResult(intent, 1);
		}
	}
	
	@Override
	public void setPopupStyle() {
		// Does nothing until the popup views exist. Otherwise it repaints the local target in blue
		// when the pump is powered and in gray when it is not.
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
