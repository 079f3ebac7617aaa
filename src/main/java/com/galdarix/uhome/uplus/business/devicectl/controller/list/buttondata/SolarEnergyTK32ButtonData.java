/*
 * Shows a device's current temperature and heat state as list text, and opens a popup for changing
 * its target temperature. Plus and minus change the temperature field within 30–80 and show the
 * new value right away. Each tap queues a delayed Handler message, and any earlier one is dropped
 * first. When the message arrives, the handler powers the device on if needed and sends the value
 * shown in the popup. getTemp copies the device's target into the temperature field only while no
 * send is queued, so a status refresh cannot overwrite an edit that is still pending.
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
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.SolarEnergyTK32VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;

public class SolarEnergyTK32ButtonData extends BaseDeviceButtonData implements
		View.OnClickListener {

	/**
	 * Inclusive bounds for the value set with plus and minus; a step is taken only while the value
	 * stays within them, so at 80 plus is ignored.
	 */
	private static final int MAX_TEMP = 80;
	private static final int MIN_TEMP = 30;
	/**
	 * Identifies the delayed send-temperature message; having one in the queue also marks an edit
	 * as still pending.
	 */
	private static final int MSG_TEMP_CHANGE = 10086;
	private Activity activity;
	private SolarEnergyTK32VM deviceVM;
	private TextView txtTempPopup;
	private TextView txtTempPopupUnit;
	private View viewTemPop;
	private ImageView viewReduceTemp;
	private ImageView viewAddTemp;
	private ImageView viewMore;
	private ThemePanelPopupWindow temPopupWin;

	/**
	 * Target shown in the popup; it stays 0 until getTemp runs while the device is online.
	 */
	private int temperature = 0;

	private AbsDeviceController controller;

	/**
	 * Created without a Looper, so messages are handled on the thread that constructs this object.
	 * On delivery it checks online state again, so an edit is dropped if the device went offline
	 * during the delay.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TEMP_CHANGE && deviceVM.isOnline()) {
				// When the device is off, power-on is sent first, and the temperature command is
				// issued from the callback's onStart, as the power command starts rather than
				// after its result.
				if (!deviceVM.isPower()) {
					// turn on
					deviceVM.execPower(true, new UIOperationResultCallback() {
						@Override
						public void onStart() {
							// Reads the popup text when the message is delivered, so the last
							// value shown after a run of taps is the one sent.
							deviceVM.execTemperature(txtTempPopup.getText()
									.toString().trim(), controller
									.setUICallback(viewAddTemp.getId(), true));
						}
						@Override
						public void onResult(UIOperationResult result) {
						}
					});
				} else {
					deviceVM.execTemperature(txtTempPopup.getText().toString()
							.trim(),
							controller.setUICallback(viewAddTemp.getId(), true));//设置温度
				}
			}
		}
	};

	public SolarEnergyTK32ButtonData(AbsDeviceController controller,
			Activity activity) {
		this.controller = controller;
		this.activity = activity;
		this.deviceVM = (SolarEnergyTK32VM) controller.getDeviceVM();
	}

	public String getTemp() {
		String temp = "-/-";
		if (this.deviceVM.isOnline()) {
			temp = deviceVM.getCurrentTemperature() + "℃";
			// Skipped while a send is queued, so a status refresh inside the 1 s window does not
			// replace the value the user just set.
			if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
				temperature = deviceVM.getTemperature();
			}
		}
		return temp;
	}

	public String getHeatState() {
		String state = "-/-";
		if (this.deviceVM.isOnline()) {

			if (deviceVM.isHeat()) {
				state = "加热中";
			} else {
				state = "保温";
			}

		}
		return state;
	}

	public void showTemCtrlWindow(View viewClicked) {
		// The popup is anchored at the horizontal centre of the clicked view; width/2 is integer
		// division, e.g. x 100 and width 61 give 130.0.
		float mXPos = (viewClicked.getX() + (viewClicked.getWidth() / 2));
		temPopupWin = new ThemePanelPopupWindow(activity, mXPos);
		viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature,
				null);

		txtTempPopup = ((TextView) viewTemPop.findViewById(R.id.tv_temperature));
		txtTempPopupUnit = ((TextView) viewTemPop
				.findViewById(R.id.txt_temp_unit));
		viewReduceTemp = ((ImageView) viewTemPop.findViewById(R.id.btn_reduce));
		viewAddTemp = ((ImageView) viewTemPop.findViewById(R.id.btn_add));
		viewMore = ((ImageView) viewTemPop.findViewById(R.id.btn_more));

		// Must run after the lookups above, because it writes the temperature into txtTempPopup
		// and colors both text views.
		setPopupStyle();

		// When offline, plus and minus are disabled and get no listener; the more button is wired
		// in every case.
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
		temPopupWin.showAsDropDown(viewClicked);//贴着控件底部显示控件
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			if (temperature < MAX_TEMP) {
				temperature++;
				// The text updates at once, while the device command waits for the delay in
				// changeTemperature.
				txtTempPopup.setText(String.valueOf(temperature));//更新文本框显示
				changeTemperature();
			}
			break;
		case R.id.btn_more:
			turnToDeviceDetail();
			if (null != temPopupWin) {
				temPopupWin.dismiss();
			}
			break;
		case R.id.btn_reduce:
			if (temperature > MIN_TEMP) {
				temperature--;
				txtTempPopup.setText(String.valueOf(temperature));
				changeTemperature();
			}
			break;
		default:
			break;
		}
	}

	private void changeTemperature() {
		// Dropping the queued message before queuing a new one debounces taps: three taps 0.3 s
		// apart produce one send, 1 s after the last tap.
		if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
			mHandler.removeMessages(MSG_TEMP_CHANGE);
		}
		mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1 * 1000);
	}

	private void turnToDeviceDetail() {
		if (this.deviceVM != null) {
			// 跳转到设备详情界面
			Intent intent = new Intent(activity,
					DeviceControlDetailActivity.class);
			intent.putExtra("mac", deviceVM.getUpDevice().getMac());
			// The detail screen gets only the device MAC and is started with request code 1.
			activity.startActivityForResult(intent, 1);
		}
	}

	@Override
	public void setPopupStyle() {
		// Does nothing until showTemCtrlWindow has inflated the popup. The text is blue when the
		// device is powered, and light gray when it is off or deviceVM is null.
		if (txtTempPopup != null && txtTempPopupUnit != null) {
			int color = R.color.light_gray;
			if (deviceVM == null) {
				color = R.color.light_gray;
			} else {
				txtTempPopup.setText(String.valueOf(temperature));
				if (deviceVM.isPower()) {
					color = R.color.device_font_blue;
				} else {
					color = R.color.light_gray;
				}
			}
			txtTempPopup.setTextColor(activity.getResources().getColor(color));
			txtTempPopupUnit
					.setTextColor(activity.getResources().getColor(color));
		}
	}

}
