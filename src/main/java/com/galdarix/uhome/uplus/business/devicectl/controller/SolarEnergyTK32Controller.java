/*
 * Drives the detail screen of a solar water heater: it fills the activity's title, top, main and
 * extended areas from a SolarEnergyTK32VM and turns taps into VM commands. onCreate binds views,
 * builds picker label arrays, attaches listeners and draws everything, and onVMChanged redraws all
 * four panels whenever the VM reports a change. Commands go through deviceVM exec methods with
 * setUICallback callbacks. The set-temperature buttons are debounced through a Handler that reads
 * the shared resultTemp field. The two appointment rows share one set of picker fields and convert
 * between the device's "HH:mm" form and a displayed morning/afternoon form.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.SolarEnergyTK32VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.ui.widget.NewNumberPicker;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.MPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SolarEnergyTK32Controller extends AbsDeviceController
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Log tag used by every debug line in this controller.
	 */
	private static final String TAG = SolarEnergyTK32Controller.class.getSimpleName();

	/**
	 * The VM that supplies all displayed state and receives every command; created in the
	 * constructor and re-read in onCreate.
	 */
	private SolarEnergyTK32VM deviceVM = null;
	private Activity activity;

	/**
	 * Placeholder text shown wherever a value is missing, negative or the device is not enabled;
	 * also returned by the time converters on failure.
	 */
	private String defautValue;
	/**
	 * Holds the most recently opened popup; each dialog method replaces it.
	 */
	private MPopupWindow dialog;
	private TextView titleView;
	private View deviceBg;
	private ImageView deviceIcon;
	private ImageView deviceStatusIcon;

	private ImageView btnPowerView;
	private ViewGroup layoutTop;
	private ViewGroup layoutMain;
	private ViewGroup layoutExtend;

	private DeviceAttributeView arrView;
	/**
	 * Reused list of attribute items; refreshTopPanel clears it and refills exactly four entries
	 * on every refresh.
	 */
	private List<DeviceAttributeView.Item> items = new ArrayList<DeviceAttributeView.Item>();

	private ImageView imgReduce;
	private ImageView imgAdd;
	private TextView txtTemptureSet;
	private TextView txtTemptureUnit;
	private ControlButton btnLightHeat;
	private ControlButton btnFastHeating;
	private ControlButton btnConstantTemperature;

	private TextView txtTimeReservation1;
	private TextView txtTemptureReservation1;
	private CheckBox chbReservation1;
	private TextView txtTimeReservation2;
	private TextView txtTemptureReservation2;
	private CheckBox chbReservation2;

	/**
	 * The only message code the handler acts on; used to debounce set-temperature changes.
	 */
	private static final int MSG_TEMP_CHANGE = 1000;
	/**
	 * Set-temperature value shared between the +/- click handling and mHandler, which reads it
	 * when the delayed message fires.
	 */
	private int resultTemp = 0;

	/**
	 * Keeps the activity for resources and view lookup and builds the VM from the device; no views
	 * are touched until onCreate.
	 */
	public SolarEnergyTK32Controller(Activity activity, UpLegacyDevice device) {
		this.activity = activity;
		deviceVM = new SolarEnergyTK32VM(false, device);
	}

	@Override
	public void onCreate() {
		// Re-reads the VM through getDeviceVM, which returns the same field the constructor
		// set.
		deviceVM = (SolarEnergyTK32VM) getDeviceVM();
		// Order matters: refreshStatus writes into views that initViews binds, and the dialogs use
		// the label arrays that initDatas builds.
		initViews();
		initDatas();
		addListeners();
		refreshStatus();
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return deviceVM;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public View getView() {
		// Returns null; this controller adds its layouts straight into the activity's containers
		// in initViews.
		return null;
	}

	@Override
	protected void onVMChanged() {
		// Any VM change redraws the title, top, main and extended panels together.
		refreshStatus();
	}

	/**
	 * Inflates three layouts into the containers that DeviceDetailViewAgent finds in the activity,
	 * then binds each widget from the container it was inflated into; each call adds another copy
	 * of these layouts.
	 */
	private void initViews() {
		defautValue = activity.getString(R.string.device_attr_default_value);
		titleView = DeviceDetailViewAgent.getTitleView(activity);
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
		btnPowerView.setVisibility(View.VISIBLE);

		layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		// Views are looked up inside layoutTop after this addView, so the inflate must come first.
		layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));

		layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
		layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_solar_tk32, null));

		layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
		layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_solar_energy_tk32_extend, null));

		deviceBg = layoutTop.findViewById(R.id.device_top);
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

		imgReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
		imgAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);
		txtTemptureSet = (TextView) layoutMain.findViewById(R.id.tv_temperature_set);
		txtTemptureUnit = (TextView) layoutMain.findViewById(R.id.txt_set_temperature_unit);
		btnLightHeat = (ControlButton) layoutMain.findViewById(R.id.btn_light_heat);
		btnFastHeating = (ControlButton) layoutMain.findViewById(R.id.btn_fast_heating);
		btnConstantTemperature = (ControlButton) layoutMain.findViewById(R.id.btn_constant_temperature);

		txtTimeReservation1 = (TextView) layoutExtend.findViewById(R.id.btn_time_reservation_1);
		txtTemptureReservation1 = (TextView) layoutExtend.findViewById(R.id.btn_temp_reservation_1);
		chbReservation1 = (CheckBox) layoutExtend.findViewById(R.id.cb_switch_reservation_1);
		txtTimeReservation2 = (TextView) layoutExtend.findViewById(R.id.btn_time_reservation_2);
		txtTemptureReservation2 = (TextView) layoutExtend.findViewById(R.id.btn_temp_reservation_2);
		chbReservation2 = (CheckBox) layoutExtend.findViewById(R.id.cb_switch_reservation_2);

		// The attribute area is looked up in the activity itself, not in one of the inflated
		// containers.
		arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
		arrView.setVisibility(View.VISIBLE);

	}

	/**
	 * Sends the debounced set temperature: when MSG_TEMP_CHANGE arrives it sends the current
	 * resultTemp, so only the last value from a burst of taps reaches the device.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == MSG_TEMP_CHANGE) {
				Log.d(TAG, "to execTemperatureSetting resultTemp=" + resultTemp);
				deviceVM.execTemperatureSetting(resultTemp, setUICallback(0, true));
			}
		}
	};
	/**
	 * Popup content and pickers for the time dialog; setTimePickerTimeParameter rebuilds them on
	 * every open, and both appointment rows reuse these fields.
	 */
	private View dialogTime;
	private NewNumberPicker timePickerTimeDay;
	private NewNumberPicker timePickerTimeHour;
	private NewNumberPicker timePickerTimeMinute;
	private String[] dayArray;
	private String[] hourArray;
	private String[] minuteArray;
	private String[] temperatureArray;
	private View dialogTimeSpace;
	private View dialogTemperature;
	private NewNumberPicker timePickerTemperature;

	/**
	 * Builds the picker label arrays once; picker indexes map straight to positions in these
	 * arrays.
	 */
	public void initDatas() {

		// Index 0 is morning and 1 is afternoon; getFormat12Time and the default setters depend on
		// this split at hour 12.
		dayArray = new String[2];
		dayArray[0] = activity.getString(R.string.morning);
		dayArray[1] = activity.getString(R.string.afternoon);

		// Twelve hour labels, 00 to 11, so afternoon hours are stored as hour minus 12.
		hourArray = new String[12];
		for (int i = 0; i < hourArray.length; i++) {
			hourArray[i] = getHourText(i);
		}

		minuteArray = new String[60];
		for (int i = 0; i < minuteArray.length; i++) {
			minuteArray[i] = getMinuteText(i);
		}

		// 41 labels covering 35 to 75 degrees, so picker index i means 35 + i; index 15 is 50.
		temperatureArray = new String[41];
		for (int i = 0; i <= 40; i++) {
			temperatureArray[i] = (35 + i) + activity.getString(R.string.unit_temperature);
		}
	}

	/**
	 * Left-pads to two digits by prefixing "00" and keeping the last two characters, then adds the
	 * minute unit: 5 gives "005" then "05", 42 gives "0042" then "42".
	 */
	private String getMinuteText(int i) {
		String result;
		String ss = "00" + i;
		result = ss.substring(ss.length() - 2, ss.length()) + activity.getString(R.string.minute);
		return result;
	}

	/**
	 * Same two-digit padding as getMinuteText, with the hour unit appended: 7 becomes "07" plus
	 * the unit.
	 */
	private String getHourText(int i) {
		String result;
		String ss = "00" + i;
		result = ss.substring(ss.length() - 2, ss.length()) + activity.getString(R.string.hour);
		return result;
	}

	/**
	 * Strips exactly one trailing character (taken as the unit) from the hour label, re-pads it to
	 * two digits and puts the day label in front when isShowDay is true; returns null if day or
	 * hour is empty.
	 */
	private String getHourValue(String day, String hour, boolean isShowDay) {
		String result = null;
		if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
			String temp = hour.substring(0, hour.length() - 1);
			String ss = "00" + temp;
			result = (isShowDay ? day : "") + ss.substring(ss.length() - 2, ss.length());
		}
		return result;
	}

	/**
	 * Strips one trailing character from a minute label and re-pads to two digits, so "05" plus a
	 * one-character unit gives "05"; empty or null input returns null.
	 */
	private String getMinuteValue(String temp) {
		String result = null;
		if (TextUtils.isEmpty(temp)) {
			return result;
		}
		String ss = "00" + temp.substring(0, temp.length() - 1);
		result = ss.substring(ss.length() - 2, ss.length());
		return result;
	}

	/**
	 * One listener object (this) serves all clicks and both checkboxes; onClick and
	 * onCheckedChanged tell them apart by view id.
	 */
	private void addListeners() {
		btnPowerView.setOnClickListener(this);
		btnLightHeat.setOnClickListener(this);
		btnFastHeating.setOnClickListener(this);
		btnConstantTemperature.setOnClickListener(this);
		txtTimeReservation1.setOnClickListener(this);
		txtTemptureReservation1.setOnClickListener(this);
		chbReservation1.setOnCheckedChangeListener(this);
		txtTimeReservation2.setOnClickListener(this);
		txtTemptureReservation2.setOnClickListener(this);
		chbReservation2.setOnCheckedChangeListener(this);
		imgReduce.setOnClickListener(this);
		imgAdd.setOnClickListener(this);
	}

	/**
	 * Full redraw from the VM; called from onCreate and onVMChanged.
	 */
	private void refreshStatus() {
		refreshTitlePanel();
		refreshTopPanel();
		refreshMainPanel();
		refreshExtendPanel();
	}

	/**
	 * The power button is clickable only while the device is online; its image comes from the
	 * power VM's icon when enabled and from its background field otherwise.
	 */
	private void refreshTitlePanel() {
		titleView.setText(deviceVM.getName());
		btnPowerView.setEnabled(deviceVM.isOnline());
		if (deviceVM.isDevEnable()) {
			btnPowerView.setImageResource(deviceVM.getPowerVM().icon);
		} else {
			btnPowerView.setImageResource(deviceVM.getPowerVM().background);
		}
	}

	private void refreshTopPanel() {
		deviceBg.setEnabled(deviceVM.isDevEnable());
		deviceIcon.setImageResource(deviceVM.getDeviceIcon());
		deviceIcon.setEnabled(deviceVM.isDevEnable());
		deviceStatusIcon.setImageResource(deviceVM.getDeviceStatusIcon());

		// Always shows four items in the same order: heating state, current temperature, remaining
		// hot water and power saved; when the device is not enabled all four show the placeholder.
		items.clear();
		if (deviceVM.isDevEnable()) {
			// 加热状态
			boolean isHeat = deviceVM.isHeat();
			if (isHeat) {
				items.add(new DeviceAttributeView.Item(activity.getString(R.string.heating), ""));
			} else {
				items.add(
						new DeviceAttributeView.Item(activity.getString(R.string.heat_preservation), ""));
			}

			// 当前温度
			int temperature = deviceVM.getCurrentTemperature();
			// A negative current temperature is shown as the placeholder rather than as a number.
			if (temperature < 0) {
				items.add(new DeviceAttributeView.Item(defautValue,
						activity.getString(R.string.heatpumps_current_temperature)));
			} else {
				items.add(new DeviceAttributeView.Item(
						temperature + activity.getString(R.string.temperature_unit),
						activity.getString(R.string.heatpumps_current_temperature)));
			}

			// 剩余热水
			String strRemainHotWater = deviceVM.getRemainHotWaterText();
			if (TextUtils.isEmpty(strRemainHotWater)) {
				strRemainHotWater = defautValue;
			}
			items.add(new DeviceAttributeView.Item(strRemainHotWater,
					activity.getString(R.string.heatpumps_remain_hot_water)));

			// 省电
			int saveElectric = deviceVM.getSaveElectric();
			items.add(new DeviceAttributeView.Item(
					saveElectric + activity.getString(R.string.unit_save_electronic),
					activity.getString(R.string.heatpumps_save_electric)));
		} else {
			items.add(new DeviceAttributeView.Item(defautValue, ""));
			items.add(new DeviceAttributeView.Item(defautValue,
					activity.getString(R.string.heatpumps_current_temperature)));
			items.add(new DeviceAttributeView.Item(defautValue,
					activity.getString(R.string.heatpumps_remain_hot_water)));
			items.add(
					new DeviceAttributeView.Item(defautValue, activity.getString(R.string.heatpumps_save_electric)));
		}
		arrView.setItems(items);
	}

	/**
	 * The set temperature is shown in blue with its unit only when positive; zero or negative
	 * shows the gray placeholder with the unit hidden, and then the +/- taps fail to parse the
	 * text and do nothing.
	 */
	private void refreshMainPanel() {
		// 设定温度
		int temperature = deviceVM.getTemperature();
		if (temperature > 0) {
			txtTemptureSet.setText(String.valueOf(temperature));
			txtTemptureSet.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

			txtTemptureUnit.setVisibility(View.VISIBLE);
			txtTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
		} else {
			txtTemptureSet.setText(defautValue);
			txtTemptureSet.setTextColor(activity.getResources().getColor(R.color.device_font_gray));

			txtTemptureUnit.setVisibility(View.GONE);
			txtTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
		}

		// 恒温、增减按钮
		if (deviceVM.isTempEnable()) {
			imgReduce.setEnabled(true);
			imgAdd.setEnabled(true);

			// 轻养生
			btnLightHeat.setIcon(deviceVM.getLightHeatVM().icon);
			btnLightHeat.setName(deviceVM.getLightHeatVM().text);
			btnLightHeat.setBackgroud(deviceVM.getLightHeatVM().background);
			btnLightHeat.setEnabled(deviceVM.getLightHeatVM().isEnable);
			btnLightHeat.setSelected(deviceVM.getLightHeatVM().isSelect);

			// 快速加热
			btnFastHeating.setIcon(deviceVM.getFastHeatingVM().icon);
			btnFastHeating.setName(deviceVM.getFastHeatingVM().text);
			btnFastHeating.setBackgroud(deviceVM.getFastHeatingVM().background);
			btnFastHeating.setEnabled(deviceVM.getFastHeatingVM().isEnable);
			btnFastHeating.setSelected(deviceVM.getFastHeatingVM().isSelect);

			// 恒温
			btnConstantTemperature.setIcon(deviceVM.getConstantTemperatureVM().icon);
			btnConstantTemperature.setName(deviceVM.getConstantTemperatureVM().text);
			btnConstantTemperature.setBackgroud(deviceVM.getConstantTemperatureVM().background);
			btnConstantTemperature.setEnabled(deviceVM.getConstantTemperatureVM().isEnable);
			btnConstantTemperature.setSelected(deviceVM.getConstantTemperatureVM().isSelect);
		} else {
			imgReduce.setEnabled(false);
			imgAdd.setEnabled(false);

			// 轻养生
			btnLightHeat.setIcon(deviceVM.getLightHeatVM().icon);
			btnLightHeat.setName(deviceVM.getLightHeatVM().text);
			btnLightHeat.setBackgroud(deviceVM.getLightHeatVM().background);
			btnLightHeat.setEnabled(deviceVM.getLightHeatVM().isEnable);
			btnLightHeat.setSelected(deviceVM.getLightHeatVM().isSelect);

			// 快速加热
			btnFastHeating.setIcon(deviceVM.getFastHeatingVM().icon);
			btnFastHeating.setName(deviceVM.getFastHeatingVM().text);
			btnFastHeating.setBackgroud(deviceVM.getFastHeatingVM().background);
			btnFastHeating.setEnabled(deviceVM.getFastHeatingVM().isEnable);
			btnFastHeating.setSelected(deviceVM.getFastHeatingVM().isSelect);

			// 恒温
			btnConstantTemperature.setIcon(deviceVM.getConstantTemperatureVM().icon);
			btnConstantTemperature.setName(deviceVM.getConstantTemperatureVM().text);
			btnConstantTemperature.setBackgroud(deviceVM.getConstantTemperatureVM().background);
			btnConstantTemperature.setEnabled(deviceVM.getConstantTemperatureVM().isEnable);
			btnConstantTemperature.setSelected(deviceVM.getConstantTemperatureVM().isSelect);
		}
	}

	/**
	 * The checked-change listener is removed before setChecked so that drawing VM state does not
	 * fire onCheckedChanged and send a mode command; each refreshAppointment call re-attaches it
	 * at its end.
	 */
	private void refreshExtendPanel() {
		chbReservation1.setOnCheckedChangeListener(null);
		chbReservation1.setEnabled(deviceVM.isDevEnable());
		chbReservation1.setChecked(deviceVM.isAppointment1Open());
		refreshAppointment1TimeAndTemp(false);

		chbReservation2.setOnCheckedChangeListener(null);
		chbReservation2.setEnabled(deviceVM.isDevEnable());
		chbReservation2.setChecked(deviceVM.isAppointment2Open());
		refreshAppointment2TimeAndTemp(false);
	}

	/**
	 * Draws one appointment row from the checkbox state: checked shows the time and temperature,
	 * enabled when the device is, in blue; unchecked grays both out and shows the placeholder.
	 * With changeMode true it also sends the combined mode.
	 */
	private void refreshAppointment1TimeAndTemp(boolean changeMode) {
		// 预约1
		if (chbReservation1.isChecked()) {
			txtTimeReservation1.setEnabled(deviceVM.isDevEnable());
			txtTimeReservation1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			txtTemptureReservation1.setEnabled(deviceVM.isDevEnable());
			txtTemptureReservation1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

			String time = deviceVM.getAppointment1Time();
			Log.d(TAG, "xyz getAppointment1Time=" + time);
			// The time label holds the displayed 12-hour form; the temperature dialog later reads
			// this text back and converts it with getFormat24Time.
			txtTimeReservation1.setText(getFormat12Time(time));

			int temp = deviceVM.getAppointment1Temperature();
			Log.d(TAG, "xyz getAppointment1Temperature=" + temp);
			// Zero is shown as a temperature; only negative values fall back to the placeholder.
			if (temp >= 0) {
				txtTemptureReservation1.setText(temp + activity.getString(R.string.unit_temperature));
			} else {
				txtTemptureReservation1.setText(defautValue);
			}
		} else {
			txtTimeReservation1.setEnabled(false);
			txtTimeReservation1.setTextColor(activity.getResources().getColor(R.color.light_gray));
			txtTimeReservation1.setText(defautValue);

			txtTemptureReservation1.setEnabled(false);
			txtTemptureReservation1.setTextColor(activity.getResources().getColor(R.color.light_gray));
			txtTemptureReservation1.setText(defautValue);
		}

		if (changeMode) {
			toChangeMode();
		}

		// Re-attaches the listener removed in refreshExtendPanel; when called from
		// onCheckedChanged it is already attached and this just sets it again.
		chbReservation1.setOnCheckedChangeListener(this);
	}

	private void refreshAppointment2TimeAndTemp(boolean changeMode) {
		// 预约2
		if (chbReservation2.isChecked()) {
			txtTimeReservation2.setEnabled(deviceVM.isDevEnable());
			txtTimeReservation2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			txtTemptureReservation2.setEnabled(deviceVM.isDevEnable());
			txtTemptureReservation2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

			String time = deviceVM.getAppointment2Time();
			Log.d(TAG, "xyz getAppointment2Time=" + time);
			txtTimeReservation2.setText(getFormat12Time(time));

			int temp = deviceVM.getAppointment2Temperature();
			Log.d(TAG, "xyz getAppointment2Temperature=" + temp);
			if (temp >= 0) {
				txtTemptureReservation2.setText(temp + activity.getString(R.string.unit_temperature));
			} else {
				txtTemptureReservation2.setText(defautValue);
			}
		} else {
			txtTimeReservation2.setEnabled(false);
			txtTimeReservation2.setTextColor(activity.getResources().getColor(R.color.light_gray));
			txtTimeReservation2.setText(defautValue);

			txtTemptureReservation2.setEnabled(false);
			txtTemptureReservation2.setTextColor(activity.getResources().getColor(R.color.light_gray));
			txtTemptureReservation2.setText(defautValue);
		}

		if (changeMode) {
			toChangeMode();
		}

		chbReservation2.setOnCheckedChangeListener(this);
	}

	/**
	 * Picks the operating mode from both checkboxes together: both checked gives APPOINTMENT_1_2,
	 * only one gives APPOINTMENT_1 or APPOINTMENT_2, none gives CONSTANT_TEMPERATURE. For example,
	 * unchecking box 1 while box 2 stays checked sends APPOINTMENT_2.
	 */
	private void toChangeMode() {
		if (chbReservation1.isChecked() && chbReservation2.isChecked()) {
			deviceVM.execOperationMode(SolarEnergyWaterHeaterTK32.OperationMode.APPOINTMENT_1_2, setUICallback(0, true));
		} else if (chbReservation1.isChecked()) {
			deviceVM.execOperationMode(SolarEnergyWaterHeaterTK32.OperationMode.APPOINTMENT_1, setUICallback(0, true));
		} else if (chbReservation2.isChecked()) {
			deviceVM.execOperationMode(SolarEnergyWaterHeaterTK32.OperationMode.APPOINTMENT_2, setUICallback(0, true));
		} else {
			deviceVM.execOperationMode(SolarEnergyWaterHeaterTK32.OperationMode.CONSTANT_TEMPERATURE,
					setUICallback(0, true));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.title_right:
				// Toggles power by sending the opposite of the VM's current power state.
				deviceVM.execPower(!deviceVM.isPower(), setUICallback(id, true));
				break;
			case R.id.title_left:
				activity.onBackPressed();
				break;
			case R.id.btn_add:
				try {
					// The new value starts from the displayed text, not from the VM, so repeated
					// taps build on each other before anything is sent; a placeholder fails to
					// parse and the tap is ignored.
					resultTemp = Integer.parseInt(txtTemptureSet.getText().toString());
				} catch (Exception x) {
					Log.d(TAG, "parseInt Exception=" + x.getMessage());
					return;
				}
				resultTemp++;
				// Below the minimum snaps up to it; above the maximum undoes the step and sends
				// nothing. With a maximum of 75, text "75" becomes 76, is reset to 75 and the
				// method returns.
				if (resultTemp < deviceVM.getMinTemperature()) {
					resultTemp = deviceVM.getMinTemperature();
				} else if (resultTemp > deviceVM.getMaxTemperature()) {
					resultTemp--;
					return;
				}
				txtTemptureSet.setText(String.valueOf(resultTemp));

				// Debounce: any pending send is cancelled and a new one posted 1000 ms later, so
				// five quick taps send one command with the final value.
				if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
					mHandler.removeMessages(MSG_TEMP_CHANGE);
				}
				mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
				break;
			case R.id.btn_reduce:
				try {
					resultTemp = Integer.parseInt(txtTemptureSet.getText().toString());
				} catch (Exception x) {
					Log.d(TAG, "parseInt Exception=" + x.getMessage());
					return;
				}
				resultTemp--;
				// Mirror of the add case: below the minimum undoes the step and returns, above the
				// maximum clamps down to it.
				if (resultTemp < deviceVM.getMinTemperature()) {
					resultTemp++;
					return;
				} else if (resultTemp > deviceVM.getMaxTemperature()) {
					resultTemp = deviceVM.getMaxTemperature();
				}
				txtTemptureSet.setText(String.valueOf(resultTemp));

				if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
					mHandler.removeMessages(MSG_TEMP_CHANGE);
				}
				mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
				break;
			case R.id.btn_time_reservation_1:
				showSetReservation1TimeDialog();
				break;
			case R.id.btn_temp_reservation_1:
				showSetReservation1TemperatureDialog();
				break;
			case R.id.btn_time_reservation_2:
				showSetReservation2TimeDialog();
				break;
			case R.id.btn_temp_reservation_2:
				showSetReservation2TemperatureDialog();
				break;
			case R.id.btn_light_heat:
				// The command is sent only when the device is not already in light-heat mode, so a
				// repeat tap does nothing.
				if (!SolarEnergyWaterHeaterTK32.OperationMode.LIGHT_HEAT.equals(deviceVM.getOperationMode())) {
					deviceVM.execOperationMode(SolarEnergyWaterHeaterTK32.OperationMode.LIGHT_HEAT,
							setUICallback(id, true));
				}
				break;
			case R.id.btn_fast_heating:
				// Fast heating is a toggle: sends the opposite of the VM's current fast-heating
				// flag.
				deviceVM.execFastHeat(!deviceVM.isFastHeating(), setUICallback(id, true));
				break;
			case R.id.btn_constant_temperature:
				if (!SolarEnergyWaterHeaterTK32.OperationMode.CONSTANT_TEMPERATURE.equals(deviceVM.getOperationMode())) {
					deviceVM.execOperationMode(SolarEnergyWaterHeaterTK32.OperationMode.CONSTANT_TEMPERATURE,
							setUICallback(id, true));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the time picker for appointment 1 only when the VM allows it; the picker views are
	 * rebuilt first, then preset from the stored time.
	 */
	private void showSetReservation1TimeDialog() {
		if (deviceVM.isAppointment1Enable()) {
			setTimePickerTimeParameter();
			setReservation1TimeDefault();

			dialog = new MPopupWindow(activity, 5, dialogTime, new MPopupWindow.DialogClickListener() {

				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.txt_save:
							String day = dayArray[timePickerTimeDay.getValue()];
							String hour = hourArray[timePickerTimeHour.getValue()];
							String minute = minuteArray[timePickerTimeMinute.getValue()];
							// Builds the displayed form, day label plus two-digit hour, colon,
							// two-digit minute, e.g. the afternoon label with "03:30";
							// getFormat24Time turns that into "15:30" for the device.
							String time = getHourValue(day, hour, true) + ":" + getMinuteValue(minute);
							txtTimeReservation1.setText(time);
							// Only the time changes here; the stored appointment temperature is
							// sent again unchanged.
							deviceVM.execAppointment1(getFormat24Time(time),
									deviceVM.getAppointment1Temperature(), setUICallback(0, true));
							break;
						default:
							break;
					}
				}
			});
			dialog.show(Gravity.BOTTOM);
		}
	}

	/**
	 * Inflates a fresh picker layout on every call and rebinds the three picker fields, so it must
	 * run before any setReservation time default, which writes into those pickers.
	 */
	private void setTimePickerTimeParameter() {
		dialogTime = LayoutInflater.from(activity).inflate(R.layout.layout_select_day_time, null, false);
		timePickerTimeDay = (NewNumberPicker) dialogTime.findViewById(R.id.day_picker);
		timePickerTimeHour = (NewNumberPicker) dialogTime.findViewById(R.id.hour_picker);
		timePickerTimeMinute = (NewNumberPicker) dialogTime.findViewById(R.id.minute_picker);

		timePickerTimeDay.setDisplayedValues(dayArray);
		timePickerTimeDay.setMinValue(0);
		timePickerTimeDay.setMaxValue(dayArray.length - 1);

		timePickerTimeHour.setDisplayedValues(hourArray);
		timePickerTimeHour.setMinValue(0);
		timePickerTimeHour.setMaxValue(hourArray.length - 1);

		timePickerTimeMinute.setDisplayedValues(minuteArray);
		timePickerTimeMinute.setMinValue(0);
		timePickerTimeMinute.setMaxValue(minuteArray.length - 1);
	}

	/**
	 * Presets the pickers from the stored "HH:mm" by matching display text; splitting needs a
	 * colon in the stored time. "14:05" selects afternoon, hour label 02 and minute index 5.
	 */
	private void setReservation1TimeDefault() {
		String timeReservation1 = deviceVM.getAppointment1Time();
		if (!TextUtils.isEmpty(timeReservation1)) {
			String timeHourReservation1 = timeReservation1.split(":")[0];
			String timeMinuteReservation1 = timeReservation1.split(":")[1];
			String timeDayReservation1;

			// The hour list holds only 00 to 11, so hours from 12 on count as afternoon and are
			// reduced by 12. Pickers are matched by display text.
			int hour = Integer.parseInt(timeHourReservation1);
			if (hour >= 12) {
				hour -= 12;
				timeDayReservation1 = activity.getString(R.string.afternoon);
			} else {
				timeDayReservation1 = activity.getString(R.string.morning);
			}

			for (int i = 0; i < dayArray.length; i++) {
				if (dayArray[i].equals(timeDayReservation1)) {
					timePickerTimeDay.setValue(i);
					break;
				}
			}

			for (int i = 0; i < hourArray.length; i++) {
				if (hourArray[i].equals(getHourText(hour))) {
					timePickerTimeHour.setValue(i);
					break;
				}
			}

			for (int i = 0; i < minuteArray.length; i++) {
				// The minute is matched as stored text plus the minute unit, so it must already be
				// two digits like "05" to find a label.
				if (minuteArray[i].equals(timeMinuteReservation1 + activity.getString(R.string.minute))) {
					timePickerTimeMinute.setValue(i);
					break;
				}
			}
		}
	}

	/**
	 * Opens the temperature picker for appointment 1 when enabled; saving keeps the current time
	 * and sends the chosen temperature.
	 */
	private void showSetReservation1TemperatureDialog() {
		if (deviceVM.isAppointment1Enable()) {
			setTimePickerTemperatureParameter();
			setReservation1TemperatureDefault();

			dialog = new MPopupWindow(activity, 5, dialogTemperature, new MPopupWindow.DialogClickListener() {

				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.txt_save:
							String temperature = temperatureArray[timePickerTemperature.getValue()];
							txtTemptureReservation1.setText(temperature);
							// The time is taken back from the row's displayed text and converted
							// to 24-hour form; if that text is the placeholder, the converter
							// returns the placeholder.
							deviceVM.execAppointment1(getFormat24Time(txtTimeReservation1.getText().toString()),
									getTemptureValue(temperature), setUICallback(0, true));
							break;
						default:
							break;
					}
				}
			});
			dialog.show(Gravity.BOTTOM);
		}
	}

	/**
	 * Inflates a fresh temperature picker each time; indexes run 0 to 40 over the 35 to 75 labels.
	 */
	private void setTimePickerTemperatureParameter() {
		dialogTemperature = LayoutInflater.from(activity).inflate(R.layout.layout_shake_set_wait_time, null, false);
		timePickerTemperature = (NewNumberPicker) dialogTemperature.findViewById(R.id.time_picker);
		timePickerTemperature.setDisplayedValues(temperatureArray);
		timePickerTemperature.setMinValue(0);
		timePickerTemperature.setMaxValue(temperatureArray.length - 1);
	}

	/**
	 * Selects the picker entry whose label equals the stored temperature plus unit; a value
	 * outside 35 to 75 matches no label and setValue is not called.
	 */
	private void setReservation1TemperatureDefault() {
		int temperatureReservation1 = deviceVM.getAppointment1Temperature();
		for (int i = 0; i < temperatureArray.length; i++) {
			if (temperatureArray[i].equals(temperatureReservation1 + activity.getString(R.string.unit_temperature))) {
				timePickerTemperature.setValue(i);
				break;
			}
		}
	}

	/**
	 * Same flow as the appointment 1 time dialog, but reads and sends appointment 2.
	 */
	private void showSetReservation2TimeDialog() {
		if (deviceVM.isAppointment2Enable()) {
			setTimePickerTimeParameter();
			setReservation2TimeDefault();

			dialog = new MPopupWindow(activity, 5, dialogTime, new MPopupWindow.DialogClickListener() {

				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.txt_save:
							String day = dayArray[timePickerTimeDay.getValue()];
							String hour = hourArray[timePickerTimeHour.getValue()];
							String minute = minuteArray[timePickerTimeMinute.getValue()];
							String time = getHourValue(day, hour, true) + ":" + getMinuteValue(minute);
							txtTimeReservation2.setText(time);
							deviceVM.execAppointment2(getFormat24Time(time),
									deviceVM.getAppointment2Temperature(), setUICallback(0, true));
							break;
						default:
							break;
					}
				}
			});
			dialog.show(Gravity.BOTTOM);
		}
	}

	/**
	 * Same conversion as setReservation1TimeDefault for appointment 2: hours from 12 move to the
	 * afternoon label minus 12, and each picker is matched by label text.
	 */
	private void setReservation2TimeDefault() {
		String timeReservation2 = deviceVM.getAppointment2Time();
		if (!TextUtils.isEmpty(timeReservation2)) {
			String timeHourReservation2 = timeReservation2.split(":")[0];
			String timeMinuteReservation2 = timeReservation2.split(":")[1];
			String timeDayReservation2;

			int hour = Integer.parseInt(timeHourReservation2);
			if (hour >= 12) {
				hour -= 12;
				timeDayReservation2 = activity.getString(R.string.afternoon);
			} else {
				timeDayReservation2 = activity.getString(R.string.morning);
			}

			for (int i = 0; i < dayArray.length; i++) {
				if (dayArray[i].equals(timeDayReservation2)) {
					timePickerTimeDay.setValue(i);
					break;
				}
			}

			for (int i = 0; i < hourArray.length; i++) {
				if (hourArray[i].equals(getHourText(hour))) {
					timePickerTimeHour.setValue(i);
					break;
				}
			}

			for (int i = 0; i < minuteArray.length; i++) {
				if (minuteArray[i].equals(timeMinuteReservation2 + activity.getString(R.string.minute))) {
					timePickerTimeMinute.setValue(i);
					break;
				}
			}
		}
	}

	/**
	 * Same flow as the appointment 1 temperature dialog, sending appointment 2's displayed time
	 * with the chosen temperature.
	 */
	private void showSetReservation2TemperatureDialog() {
		if (deviceVM.isAppointment2Enable()) {
			setTimePickerTemperatureParameter();
			setReservation2TemperatureDefault();

			dialog = new MPopupWindow(activity, 5, dialogTemperature, new MPopupWindow.DialogClickListener() {

				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.txt_save:
							String temperature = temperatureArray[timePickerTemperature.getValue()];
							txtTemptureReservation2.setText(temperature);
							deviceVM.execAppointment2(getFormat24Time(txtTimeReservation2.getText().toString()),
									getTemptureValue(temperature), setUICallback(0, true));
							break;
						default:
							break;
					}
				}
			});
			dialog.show(Gravity.BOTTOM);
		}
	}

	/**
	 * Presets the shared temperature picker from appointment 2's stored temperature by label
	 * match; no match leaves it untouched.
	 */
	private void setReservation2TemperatureDefault() {
		int temperatureReservation2 = deviceVM.getAppointment2Temperature();
		for (int i = 0; i < temperatureArray.length; i++) {
			if (temperatureArray[i].equals(temperatureReservation2 + activity.getString(R.string.unit_temperature))) {
				timePickerTemperature.setValue(i);
				break;
			}
		}
	}

	/**
	 * Converts device "HH:mm" to the displayed form: day prefix + two-digit hour + ":" + minute.
	 * Hours from 12 become afternoon, so "13:30" shows the afternoon prefix with "01:30", "12:00"
	 * with "00:00", and "08:05" keeps the morning prefix with "08:05". Parse errors and input
	 * with no colon return defautValue. The split runs outside the try, so time must be non-null.
	 */
	private String getFormat12Time(String time) {
		// Starts as the placeholder so any failure inside the try returns it.
		String result = defautValue;
		String[] arrTime = time.split(":");
		try {
			if (arrTime.length > 1) {
				String strHour = arrTime[0];
				String strMinute = arrTime[1];
				int hour = Integer.parseInt(strHour);
				String day = activity.getString(R.string.morning);
				if (hour >= 12) {
					hour -= 12;
					// Re-pads the reduced hour to two digits, so hour 13 becomes "01"; morning
					// hours keep their original text untouched.
					if (hour < 10) {
						strHour = "0" + hour;
					} else {
						strHour = String.valueOf(hour);
					}
					day = activity.getString(R.string.afternoon);
				}
				result = day + strHour + ":" + strMinute;
			}
		} catch (Exception x) {
			Log.d(TAG, "getFormat12Time Exception=" + x.getMessage());
		}
		return result;
	}

	/**
	 * Reverse of getFormat12Time: treats the first two characters before the colon as the day
	 * label and the rest as the hour, adding 12 when the label equals the afternoon string. The
	 * afternoon label with "03:30" gives "15:30"; a morning "08:05" keeps its text as "08:05".
	 * Input without a colon returns the placeholder, and the split runs outside the try, so time
	 * must be non-null.
	 */
	private String getFormat24Time(String time) {
		String result = defautValue;
		String[] arrTime = time.split(":");
		try {
			if (arrTime.length > 1) {
				String strDay = arrTime[0].substring(0, 2);
				String strHour = arrTime[0].substring(2);
				String strMinute = arrTime[1];
				int hour = Integer.parseInt(strHour);
				if (activity.getString(R.string.afternoon).equals(strDay)) {
					hour += 12;
					// Only afternoon hours are rebuilt from the int; they are 12 or more, so no
					// padding is needed.
					strHour = String.valueOf(hour);
				}
				result = strHour + ":" + strMinute;
			}
		} catch (Exception x) {
			Log.d(TAG, "getFormat24Time Exception=" + x.getMessage());
		}
		return result;
	}

	/**
	 * Drops one trailing character as the unit and parses the rest, so a label of "50" plus a
	 * one-character unit gives 50; any parse failure returns -1.
	 */
	private int getTemptureValue(String strTempture) {
		int temp = -1;
		try {
			temp = Integer.parseInt(strTempture.substring(0, strTempture.length() - 1));
		} catch (Exception x) {
			Log.d(TAG, "getTemptureValue Exception=" + x.getMessage());
		}
		return temp;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.cb_switch_reservation_1:
				refreshAppointment1TimeAndTemp(true);
				break;
			case R.id.cb_switch_reservation_2:
				refreshAppointment2TimeAndTemp(true);
				break;
			default:
				break;
		}

	}

}
