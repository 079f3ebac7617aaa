/*
 * Drives the detail screen of an electric water heater, turning its device VM into views and user
 * input into VM commands. onCreate must run first: it inflates the top, main and extend layouts
 * into the activity's containers, binds views, builds the two popups and only then wires listeners
 * and paints state. After that, every VM change goes through refreshStatus, which repaints the
 * title, main and extend panels in that order. Clicks, check box taps and mode picks call the VM's
 * exec methods with a callback from setUICallback. Two fields carry state between calls: temp
 * holds the target temperature for the +/- buttons, and curBtn holds the button whose popup is
 * open.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.detail;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeaterElectric;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DateTimePopupWindow;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElectricHeaterController extends AbsDeviceController implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = ElectricHeaterController.class.getSimpleName();
	private Activity activity;

	private LinearLayout layoutRight;
	private TextView rightKey;
	private TextView rightValue;
	private ViewGroup layoutMain;
	private ViewGroup layoutExtend;
	private ViewGroup layoutTop;
	private ImageView btnPowerView;
	private TextView titleView;
	private LinearLayout layoutDeviceMain;

	// main
	private View deviceBg;
	private ImageView deviceIcon;
	private ImageView deviceStatusIcon;
	private ImageView btnReduce;
	private ImageView btnAdd;
	private ControlButton btnMode;
	private ControlButton btnSpeed;
	private TextView tvTempture;
	private TextView tvSsd;

	// extend
	private TextView btnTime1;
	private TextView btnTemp1;
	private TextView btnTime2;
	private TextView btnTemp2;
	private TextView btnTimeDtyd;
	private CheckBox cbOrder1;
	private CheckBox cbOrder2;
	private CheckBox cbDtyd;

	private ItemPopupWindow itemPop;
	private List<ItemButtonBean> popList;
	private ItemPopupWindowAdapter itemPopAdapter;
	private NoScrollGridView itemPopGrid;
	private DateTimePopupWindow dateTimePopupWindow;

	private TextView btnOk;
	private TextView btnCancel;

	private TextView curBtn; // 当前点击的按钮

	/**
	 * Analytics event ids, looked up in onClick by view id and in onItemClick by mode string
	 * resource id. Ids with no entry, such as the popup's OK and cancel buttons, look up to null.
	 */
	private static final HashMap<Integer, String> CEHCEVENT_MAP = new HashMap<Integer, String>() {
		{
			put(R.id.title_right, "1004128001"); // 电源
			put(R.id.btn_add, "1004128002"); // 加
			put(R.id.btn_reduce, "1004128003"); // 减
			put(R.id.btn_speed, "1004128004"); // 中间温度储存
			put(R.id.cb_order_1, "1004128005"); // 热水预约1
			put(R.id.btn_temp_1, "1004128006"); // 预约一温度
			put(R.id.btn_time_1, "1004128007"); // 预约一时间
			put(R.id.cb_order_2, "1004128008"); // 热水预约2
			put(R.id.btn_temp_2, "1004128009"); // 预约二温度
			put(R.id.btn_time_2, "1004128010"); // 预约二时间
			put(R.id.btn_mode, "1004128011"); // 模式
			put(R.string.device_mode_shrs, "1004128012"); // 模式-生活热水
			put(R.string.device_mode_ly, "1004128013"); // 模式-洗浴
			put(R.string.device_mode_yg, "1004128014"); // 模式-浴缸
			put(R.id.cb_dtyd, "1004128015"); // 动态夜电
		}
	};

	/**
	 * Per instance, so each controller, and its mHandler, uses the VM of its own device.
	 */
	private ElectricHeaterVM electricHeaterVM = null;

	/**
	 * Target temperature for the +/- buttons. refreshTitlePanel reloads it from the VM's current
	 * temperature, setTemp changes it, and mHandler sends whatever value it holds when its message
	 * fires.
	 */
	private int temp = 0;

	/**
	 * Creates the VM from the given device info. No view work happens here; views exist only after
	 * onCreate.
	 */
	public ElectricHeaterController(Activity activity, DeviceInfo deviceInfo) {
		this.activity = activity;
		electricHeaterVM = new ElectricHeaterVM(deviceInfo);
	}

	@Override
	public void onCreate() {
		// getDeviceVM returns this same field, so the VM built in the constructor stays in use.
		electricHeaterVM = (ElectricHeaterVM) getDeviceVM();
		// Order matters: initPop and addListeners use views found by initViews, and refreshStatus
		// needs both the views and the popups.
		initViews();
		initPop();
		addListeners();
		refreshStatus();
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return electricHeaterVM;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	protected void onVMChanged() {
		refreshStatus();
	}

	/**
	 * Adds the top, main and extend layouts to containers that belong to the activity, so each
	 * call adds another copy. All later findViewById lookups search inside those added layouts.
	 */
	public void initViews() {
		titleView = DeviceDetailViewAgent.getTitleView(activity);
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
		btnPowerView.setVisibility(View.VISIBLE);
		layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		LayoutInflater inflatertop = LayoutInflater.from(activity);
		layoutTop.addView(inflatertop.inflate(R.layout.device_detial_top, null));
		layoutDeviceMain = (LinearLayout) activity.findViewById(R.id.layout_device_main);
		layoutRight = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
		layoutRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right, null));
		rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
		rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);

		layoutMain = (LinearLayout) activity.findViewById(R.id.layout_main);
		LayoutInflater inflaterMain = LayoutInflater.from(activity);
		layoutMain.addView(inflaterMain.inflate(R.layout.device_electric_heater, null));
		layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
		LayoutInflater inflaterExtend = LayoutInflater.from(activity);
		layoutExtend.addView(inflaterExtend.inflate(R.layout.device_electric_heater_extend, null));
		deviceBg = layoutTop.findViewById(R.id.device_top);
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
		btnReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
		btnAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);
		btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
		tvTempture = (TextView) layoutMain.findViewById(R.id.tv_temperature);
		tvSsd = (TextView) layoutMain.findViewById(R.id.tv_ssd);
		btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);
		btnTime1 = (TextView) layoutExtend.findViewById(R.id.btn_time_1);
		btnTemp1 = (TextView) layoutExtend.findViewById(R.id.btn_temp_1);
		btnTime2 = (TextView) layoutExtend.findViewById(R.id.btn_time_2);
		btnTemp2 = (TextView) layoutExtend.findViewById(R.id.btn_temp_2);
		btnTimeDtyd = (TextView) layoutExtend.findViewById(R.id.btn_time_dtyd);
		cbOrder1 = (CheckBox) layoutExtend.findViewById(R.id.cb_order_1);
		cbOrder2 = (CheckBox) layoutExtend.findViewById(R.id.cb_order_2);
		cbDtyd = (CheckBox) layoutExtend.findViewById(R.id.cb_dtyd);

	}

	/**
	 * The grid adapter keeps popList as its data, so onClick refills this same list and calls
	 * notifyDataSetChanged instead of making a new adapter. The OK and cancel buttons come from
	 * the date/time popup's content view, so addListeners must run after this.
	 */
	public void initPop() {
		popList = new ArrayList<ItemButtonBean>();
		itemPop = new ItemPopupWindow(activity, 2);
		itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
		itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
		itemPopGrid.setAdapter(itemPopAdapter);

		dateTimePopupWindow = new DateTimePopupWindow(activity);
		btnCancel = (TextView) dateTimePopupWindow.getContentView().findViewById(R.id.btn_cancel);
		btnOk = (TextView) dateTimePopupWindow.getContentView().findViewById(R.id.btn_ok);
	}

	/**
	 * Paints the header and the active or greyed colours, and resynchronises temp from the device.
	 * The power-on-and-online test picks the colours; power alone picks the background.
	 */
	private void refreshTitlePanel() {
		String attrDefaultValue = activity.getString(R.string.device_attr_default_value);
		// title
		if (electricHeaterVM.isPower()) {
			deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
		} else {
			deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
		}
		if (electricHeaterVM.isPower() && electricHeaterVM.isOnline()) {
			deviceIcon.setImageResource(R.drawable.dev_detial_heat_pump_ic_nor);
			btnPowerView.setImageResource(electricHeaterVM.getPowerVM().icon);
			btnMode.setTextColor(R.color.device_font_blue);
			btnSpeed.setTextColor(R.color.device_font_blue);
			btnMode.setBackgroud(electricHeaterVM.getModeVM().background);
			btnSpeed.setBackgroud(electricHeaterVM.getSpeedVM().background);
			rightValue.setText(electricHeaterVM.getRealTemp() + "\u2103");
			tvTempture.setTextColor(this.activity.getResources().getColor(R.color.device_font_blue));
			tvSsd.setVisibility(View.VISIBLE);
			tvSsd.setTextColor(this.activity.getResources().getColor(R.color.device_font_blue));
			btnTime1.setTextColor(this.activity.getResources().getColor(R.color.device_font_blue));
			btnTemp1.setTextColor(this.activity.getResources().getColor(R.color.device_font_blue));
			btnTime2.setTextColor(this.activity.getResources().getColor(R.color.device_font_blue));
			btnTemp2.setTextColor(this.activity.getResources().getColor(R.color.device_font_blue));
			btnTimeDtyd.setTextColor(this.activity.getResources().getColor(R.color.device_font_blue));

			// With both bookings on, the four booking time and temperature buttons are locked.
			// refreshExtend calls setEnable again later in refreshStatus, and that later call
			// decides the final state.
			if (electricHeaterVM.isHotWaterBook1Enable() && electricHeaterVM.isHotWaterBool2Enable()) {
				setEnable(false);
			} else {
				setEnable(true);
			}
		} else {
			deviceIcon.setImageResource(R.drawable.dev_detial_heat_pump_ic_dis);
			btnPowerView.setImageResource(electricHeaterVM.getPowerVM().background);
			btnMode.setTextColor(R.color.msg_center_content_color);
			btnSpeed.setTextColor(R.color.msg_center_content_color);
			btnMode.setBackgroud(R.drawable.icon_bg_gray);
			btnSpeed.setBackgroud(R.drawable.icon_bg_gray);
			if (!TextUtils.isEmpty(electricHeaterVM.getRealTemp())) {
				rightValue.setText(electricHeaterVM.getRealTemp() + "\u2103");
			} else {
				rightValue.setText(attrDefaultValue);
			}
			tvTempture.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
			tvSsd.setVisibility(View.GONE);
			tvSsd.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
			btnTime1.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
			btnTemp1.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
			btnTime2.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
			btnTemp2.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
			btnTimeDtyd.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
			setEnable(false);
		}
		// Both branches make tvSsd visible, so its visibility after this block does not depend on
		// the power state set above.
		if (!electricHeaterVM.isOnline() && TextUtils.isEmpty(electricHeaterVM.getCurTemp())) {
			tvTempture.setText("0");
			tvSsd.setVisibility(View.VISIBLE);
		} else {

			tvTempture.setText(electricHeaterVM.getCurTemp());
			tvSsd.setVisibility(View.VISIBLE);

			// The VM can report the literal text "null". That text and empty text both show "0"
			// and leave temp unchanged. Any other value must be an integer, or Integer.valueOf
			// throws NumberFormatException.
			String tempNull = "null";
			if (!tempNull.equals(electricHeaterVM.getCurTemp()) && !TextUtils.isEmpty(electricHeaterVM.getCurTemp())) {
				// This overwrites temp on every refresh. A VM change during the one-second wait
				// after a +/- press therefore replaces the value mHandler will send.
				temp = Integer.valueOf(electricHeaterVM.getCurTemp());
			} else {
				tvTempture.setText("0");
			}

		}
		deviceStatusIcon.setImageResource(electricHeaterVM.getDeviceStatusIcon());
		btnSpeed.setName(electricHeaterVM.getSpeedVM().text);
		titleView.setText(electricHeaterVM.getName());
		rightKey.setText(this.activity.getString(R.string.device_temp_elect));
	}

	/**
	 * +/- stay enabled unless mid-temperature save is on while the domestic hot water mode is not
	 * selected. For example, save on with another mode selected disables both buttons, and save on
	 * with that mode selected leaves them enabled.
	 */
	private void refreshMainPanel() {
		// main
		boolean isAllowCtrl;
		if (!electricHeaterVM.isMidTemperatureSave()) {
			isAllowCtrl = true;
		} else {
			if (electricHeaterVM.getModeVMShrs().isSelect) {
				isAllowCtrl = true;
			} else {
				isAllowCtrl = false;
			}
		}
		btnReduce.setEnabled(isAllowCtrl);
		btnAdd.setEnabled(isAllowCtrl);

		refreshMode();
		refreshSpeed();

	}

	/**
	 * Formats both booking times and the night-power range. It shows the device's check box states
	 * only when the device is online and powered; otherwise it clears all three boxes. setChecked
	 * here fires onCheckedChanged, which only changes enabled state, so repainting never sends a
	 * command.
	 */
	private void refreshExtendPanel() {
		// extend
		String schedule1Time = electricHeaterVM.getCurBook1Time();
		String schedule2Time = electricHeaterVM.getCurBook2Time();
		String dtydStartTime = electricHeaterVM.getDynamicNightStartTime();
		String dtydEndTime = electricHeaterVM.getDynamicNightEndTime();
		String temperature1 = electricHeaterVM.getCurBook1Temper();
		String temperature2 = electricHeaterVM.getCurBook2Temper();

		btnTime1.setText(formatTime(schedule1Time));
		btnTime2.setText(formatTime(schedule2Time));
		setBtnTimeDtydText(dtydStartTime, dtydEndTime);

		if (electricHeaterVM.isOnline() && electricHeaterVM.isPower()) {
			btnTemp1.setText(temperature1 + "°C");

			btnTemp2.setText(temperature2 + "°C");
			cbOrder1.setChecked(electricHeaterVM.isHotWaterBook1Enable());
			cbOrder2.setChecked(electricHeaterVM.isHotWaterBool2Enable());
			cbDtyd.setChecked(electricHeaterVM.isDynamicNightElectricOn());

		} else {
			if (!TextUtils.isEmpty(temperature1)) {
				btnTemp1.setText(temperature1 + "°C");
			} else {
				btnTemp1.setText("-/-");
			}

			if (!TextUtils.isEmpty(temperature2)) {
				btnTemp2.setText(temperature2 + "°C");
			} else {
				btnTemp2.setText("-/-");
			}

			cbOrder1.setChecked(false);
			cbOrder2.setChecked(false);
			cbDtyd.setChecked(false);
		}

	}

	/**
	 * Builds "start-end" from two formatTime results, for example "上午 09:00-下午 02:30". onClick and
	 * doSetting later split this text on "-", so the separator must stay a hyphen.
	 */
	private void setBtnTimeDtydText(String startTime, String endTime) {
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(formatTime(startTime));
			stringBuffer.append("-");
			stringBuffer.append(formatTime(endTime));
			btnTimeDtyd.setText(stringBuffer.toString());
		} else {
			btnTimeDtyd.setText("-/-");
		}
	}

	/**
	 * Expects "HH:mm" with a numeric two-digit hour. Text starting with "0", or with an hour of 12
	 * or less, keeps its digits and gets the 上午 prefix. Later hours lose 12 and are zero-padded:
	 * "14:30" becomes "下午 02:30", while "12:00" stays "上午 12:00". Empty text becomes "-/-".
	 */
	private String formatTime(String setTime) {
		String btnText = "";
		if (!TextUtils.isEmpty(setTime)) {

			int time = 0;
			if (setTime.startsWith("0") || (Integer.valueOf(setTime.substring(0, 2)) <= 12)) {
				btnText = "上午 " + setTime;
			} else {
				time = Integer.valueOf(setTime.split(":")[0]) - 12;
				btnText = "下午 " + (time < 10 ? "0" + time : time) + ":" + setTime.split(":")[1];
			}
		} else {
			btnText = "-/-";
		}
		return btnText;

	}

	/**
	 * Sets the power button's enabled state from online status, then repaints every panel.
	 * refreshExtend runs last, so its setEnable call decides the extend panel's final enabled
	 * state.
	 */
	public void refreshStatus() {
		btnPowerView.setEnabled(electricHeaterVM.isOnline());
		refreshTitlePanel();
		refreshMainPanel();
		refreshExtendPanel();
		refreshExtend();

	}

	/**
	 * The check boxes get both listeners. onClick sends their commands, because it fires only on a
	 * user tap, and onCheckedChanged adjusts the booking buttons whenever the checked state
	 * changes, including changes made in code.
	 */
	public void addListeners() {
		btnPowerView.setOnClickListener(this);
		btnReduce.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnMode.setOnClickListener(this);
		btnSpeed.setOnClickListener(this);
		// mode pop
		itemPopGrid.setOnItemClickListener(this);
		// date pop
		btnTime1.setOnClickListener(this);
		btnTemp1.setOnClickListener(this);
		btnTime2.setOnClickListener(this);
		btnTemp2.setOnClickListener(this);
		btnTimeDtyd.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		cbOrder1.setOnCheckedChangeListener(this);
		cbOrder2.setOnCheckedChangeListener(this);
		cbDtyd.setOnCheckedChangeListener(this);
		cbOrder1.setOnClickListener(this);
		cbOrder2.setOnClickListener(this);
		cbDtyd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The event is logged before dispatch, for every id handled below.
		Analytics.onEvent(activity, CEHCEVENT_MAP.get(v.getId()));

		int id = v.getId();
		if (id == R.id.title_left) {
			activity.onBackPressed();
		} else if (id == R.id.title_right) {
			// title_right is the power button's id, as its entry in CEHCEVENT_MAP shows.
			electricHeaterVM.execPower(setUICallback(v.getId(), true));
		} else if (id == R.id.btn_reduce) { // 减
			setTemp(1);
		} else if (id == R.id.btn_add) { // 加
			setTemp(2);
		} else if (id == R.id.btn_mode) {
			// The mode popup reuses the shared list. Clearing and refilling it before notifying
			// keeps the grid in step with the VM's current mode states.
			popList.clear();
			popList.addAll(electricHeaterVM.getModeList());
			itemPopAdapter.notifyDataSetChanged();
			showPop(0);
		} else if (id == R.id.btn_speed) { // 中间温度储存
			electricHeaterVM.execMidTemperatureSave(setUICallback(v.getId(), true));
		} else if (id == R.id.btn_cancel) {
			dateTimePopupWindow.dismiss();
		} else if (id == R.id.btn_ok) {
			// curBtn was set by the click that opened this popup. The picked value is written to
			// that button first, because doSetting reads it back from the button's text.
			curBtn.setText(dateTimePopupWindow.getContentText(curBtn));
			dateTimePopupWindow.dismiss();
			doSetting();
		} else if (id == R.id.btn_time_1) {
			// The trailing number passed to showAtLocation differs for single times (0),
			// temperatures (2) and the night-power range (1), and the last argument passes whether
			// domestic hot water mode is selected.
			curBtn = btnTime1;
			// The popup is preset only when the button text is "prefix HH:mm" as written by
			// formatTime. Splitting on the space gives the half-day label and the time, and the
			// time is then split on ":".
			String[] time1Strings = btnTime1.getText().toString().split(" ");
			dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 0,
					electricHeaterVM.getModeVMShrs().isSelect);
			// "上午 09:15" splits into ["上午", "09:15"] and presets 上午, 09 and 15. "-/-" has no space
			// and gives one part, so the popup opens without a preset.
			if (time1Strings.length > 1) {
				dateTimePopupWindow.refreshForwardView(time1Strings[0], time1Strings[1].split(":")[0],
						time1Strings[1].split(":")[1]);
			}
		} else if (id == R.id.btn_temp_1) {
			curBtn = btnTemp1;
			dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 2,
					electricHeaterVM.getModeVMShrs().isSelect);
			// The temperature popup is preset from the button's own text, such as "55°C" or "-/-".
			dateTimePopupWindow.refreshTempView(btnTemp1.getText().toString());
		} else if (id == R.id.btn_time_2) {
			curBtn = btnTime2;
			String[] time2Strings = btnTime2.getText().toString().split(" ");
			dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 0,
					electricHeaterVM.getModeVMShrs().isSelect);
			if (time2Strings.length > 1) {
				dateTimePopupWindow.refreshForwardView(time2Strings[0], time2Strings[1].split(":")[0],
						time2Strings[1].split(":")[1]);
			}
		} else if (id == R.id.btn_temp_2) {
			curBtn = btnTemp2;
			dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 2,
					electricHeaterVM.getModeVMShrs().isSelect);
			dateTimePopupWindow.refreshTempView(btnTemp2.getText().toString());
		} else if (id == R.id.btn_time_dtyd) {
			curBtn = btnTimeDtyd;
			// The popup is preset only when the text is "prefix HH:mm-prefix HH:mm" as built by
			// setBtnTimeDtydText. Index 0 is the start time and index 1 is the end time.
			String[] dtyds = btnTimeDtyd.getText().toString().split("-");
			// "-/-" splits on "-" into "" and "/". The start part then has one element, so the
			// preset below is skipped.
			String[] startStrings = dtyds[0].split(" ");
			// Without a second part, the end reuses the start parts, so one valid time presets
			// both wheels to the same value.
			String[] endStrings = dtyds.length > 1 ? dtyds[1].split(" ") : startStrings;
			dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 1);
			if (startStrings.length > 1 && endStrings.length > 1) {
				dateTimePopupWindow.refreshForwardView(startStrings[0], startStrings[1].split(":")[0],
						startStrings[1].split(":")[1]);
				dateTimePopupWindow.refreshAfterView(endStrings[0], endStrings[1].split(":")[0],
						endStrings[1].split(":")[1]);
			}
		} else if (id == R.id.cb_order_1) {
			// The check box has already flipped its checked state when this runs. The command is
			// sent, and refreshExtendPanel later sets the box from the VM.
			electricHeaterVM.execHotWaterBook1Status(setUICallback(v.getId(), false));
		} else if (id == R.id.cb_order_2) {
			electricHeaterVM.execHotWaterBook2Status(setUICallback(v.getId(), false));
		} else if (id == R.id.cb_dtyd) {
			electricHeaterVM.execDynamicNightElectricOn(setUICallback(v.getId(), false));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Analytics.onEvent(activity, CEHCEVENT_MAP.get(Integer.valueOf(view.getContentDescription().toString())));

		Integer itemId = Integer.valueOf(view.getContentDescription().toString());
		if (itemId.equals(R.string.device_mode_shrs)) { // 生活热水
			// The callback takes the tapped item view's id, not the mode button's id.
			electricHeaterVM.execMode(HeaterElectric.SceneModeEnum.NORMAL_HEAT_SCENE, setUICallback(view.getId(), true));
		} else if (itemId.equals(R.string.device_mode_ly)) {// 洗浴
			electricHeaterVM.execMode(HeaterElectric.SceneModeEnum.BATH_HEAT_SCENE, setUICallback(view.getId(), true));
		} else if (itemId.equals(R.string.device_mode_yg)) { // 浴缸
			electricHeaterVM.execMode(HeaterElectric.SceneModeEnum.BATHTUB_HEAD_SCENE,
					setUICallback(view.getId(), true));
		}
		// The popup is dismissed whether or not the id matched a mode.
		itemPopAdapter.notifyDataSetChanged();
		itemPop.dismiss();

	}

	/**
	 * Takes the icon and name from the mode flagged isSelect. If several are flagged the last one
	 * wins, and if none is, the button keeps its previous look.
	 */
	private void refreshMode() {

		btnMode.setEnabled(electricHeaterVM.isPower());
		for (int i = 0; i < electricHeaterVM.getModeList().size(); i++) {
			if (electricHeaterVM.getModeList().get(i).isSelect == true) {
				btnMode.setIcon(electricHeaterVM.getModeList().get(i).icon);
				btnMode.setName(electricHeaterVM.getModeList().get(i).text);
			}
		}

	}

	/**
	 * The storage button is usable only when the device is powered and domestic hot water mode is
	 * not selected. It shows active colours only when mid-temperature save is also on.
	 */
	private void refreshSpeed() {
		btnSpeed.setEnabled(electricHeaterVM.isPower() && !electricHeaterVM.getModeVMShrs().isSelect);
		if (electricHeaterVM.isMidTemperatureSave() && !electricHeaterVM.getModeVMShrs().isSelect) {
			btnSpeed.setTextColor(R.color.device_font_blue);
			btnSpeed.setIcon(electricHeaterVM.getSpeedVM().icon);
			btnSpeed.setBackgroud(electricHeaterVM.getSpeedVM().background);
		} else {
			btnSpeed.setTextColor(R.color.msg_center_content_color);
			btnSpeed.setIcon(electricHeaterVM.getSpeedVM().icon);
			btnSpeed.setBackgroud(R.drawable.icon_bg_gray);
		}

	}

	/**
	 * Called last in refreshStatus, so this call decides the final enabled state of the extend
	 * panel.
	 */
	private void refreshExtend() {
		setEnable(electricHeaterVM.getModeVMShrs().isSelect);
	}

	/**
	 * Toggles the mode popup: a second tap on the mode button closes it instead of opening it
	 * again.
	 */
	public void showPop(int pos) {
		if (itemPop.isShowing()) {
			itemPop.dismiss();
		} else {
			itemPop.showAsDropDown(layoutMain, pos);
		}
	}

	/**
	 * Reads the value that the OK handler just wrote into curBtn. It ticks the matching check box
	 * in the view, sends the new time, temperature or range, and also sends the booking or
	 * night-power status command when the VM reports that feature off.
	 */
	private void doSetting() {
		int id = curBtn.getId();
		if (id == R.id.btn_time_1) {
			cbOrder1.setChecked(true);

			electricHeaterVM.execHotWaterBook1TimeSet(splitTime(curBtn.getText().toString().trim()),
					setUICallback(curBtn.getId(), false));
			if (!electricHeaterVM.isHotWaterBook1Enable()) {
				electricHeaterVM.execHotWaterBook1Status(setUICallback(curBtn.getId(), false));
			}

		} else if (id == R.id.btn_temp_1) {
			cbOrder1.setChecked(true);
			electricHeaterVM.execBook1TemperSet(splitTemper(curBtn.getText().toString().trim()),
					setUICallback(curBtn.getId(), false));
			if (!electricHeaterVM.isHotWaterBook1Enable()) {
				electricHeaterVM.execHotWaterBook1Status(setUICallback(curBtn.getId(), false));
			}

		} else if (id == R.id.btn_time_2) {
			cbOrder2.setChecked(true);
			electricHeaterVM.execHotWaterBook2TimeSet(splitTime(curBtn.getText().toString().trim()),
					setUICallback(curBtn.getId(), false));
			if (!electricHeaterVM.isHotWaterBool2Enable()) {
				electricHeaterVM.execHotWaterBook2Status(setUICallback(curBtn.getId(), false));
			}
		} else if (id == R.id.btn_temp_2) {
			cbOrder2.setChecked(true);
			electricHeaterVM.execBook2TemperSet(splitTemper(curBtn.getText().toString().trim()),
					setUICallback(curBtn.getId(), false));
			if (!electricHeaterVM.isHotWaterBool2Enable()) {
				electricHeaterVM.execHotWaterBook2Status(setUICallback(curBtn.getId(), false));
			}
		} else if (id == R.id.btn_time_dtyd) {
			cbDtyd.setChecked(true);
			// The text must contain "-" as written by the popup. With no hyphen, times[1] is out
			// of range and an ArrayIndexOutOfBoundsException is thrown.
			String[] times = curBtn.getText().toString().trim().split("-");
			String startTime = splitTime(times[0]);
			String endTime = splitTime(times[1]);

			electricHeaterVM.execDynamicNightElectricTimeSet(startTime, endTime, setUICallback(curBtn.getId(), true));
			if (!electricHeaterVM.isDynamicNightElectricOn()) {
				electricHeaterVM.execDynamicNightElectricOn(setUICallback(curBtn.getId(), false));
			}
		}
	}

	/**
	 * Turns a formatTime label back into a 24-hour "H:mm" string. "上午 09:15" becomes "09:15", "下午
	 * 02:30" becomes "14:30", and "下午 12:05" gives 24, which is written as "00:05". Text whose
	 * first character is "0" loses it first, so "08:00" becomes "8:00".
	 */
	private String splitTime(String time) {
		String result = "";
		String first = String.valueOf(time.charAt(0));
		if ("0".equals(first)) {
			result = time.substring(1);
		} else {
			result = time;
		}
		if (result.contains("上午 ")) {
			result = result.replace("上午 ", "");
		} else if (result.contains("下午 ")) {
			if (Integer.valueOf(result.replace("下午 ", "").split(":")[0]) + 12 == 24) {
				result = "00" + ":" + result.replace("下午 ", "").split(":")[1];
			} else {
				result = (Integer.valueOf(result.replace("下午 ", "").split(":")[0]) + 12) + ":"
						+ result.replace("下午 ", "").split(":")[1];
			}
		}
		return result;
	}

	/**
	 * Keeps the text before "°C", so "55°C" becomes "55". Text without the suffix is returned
	 * whole.
	 */
	private String splitTemper(String temper) {
		return temper.split("°C")[0];
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (electricHeaterVM.isHotWaterBook1Enable() && electricHeaterVM.isHotWaterBool2Enable()) {
			btnTime1.setEnabled(false);
			btnTemp1.setEnabled(false);
			btnTime2.setEnabled(false);
			btnTemp2.setEnabled(false);
		} else {
			btnTime1.setEnabled(true);
			btnTemp1.setEnabled(true);
			btnTime2.setEnabled(true);
			btnTemp2.setEnabled(true);
		}
	}

	/**
	 * In domestic hot water mode every extend control is cleared, disabled and greyed. Otherwise
	 * the dtyd time button follows power, and the four booking buttons follow power and are also
	 * locked when both bookings are on. isEnable matters only for the check boxes while power is
	 * off; the button states set first are always overwritten below.
	 */
	private void setEnable(boolean isEnable) {
		btnTime1.setEnabled(isEnable);
		btnTemp1.setEnabled(isEnable);
		btnTime2.setEnabled(isEnable);
		btnTemp2.setEnabled(isEnable);

		if (electricHeaterVM.getModeVMShrs().isSelect) {
			cbOrder1.setChecked(false);
			cbOrder2.setChecked(false);
			cbDtyd.setChecked(false);
			cbOrder1.setEnabled(false);
			cbOrder2.setEnabled(false);
			cbDtyd.setEnabled(false);
			btnTime1.setEnabled(false);
			btnTemp1.setEnabled(false);
			btnTime2.setEnabled(false);
			btnTemp2.setEnabled(false);
			btnTimeDtyd.setEnabled(false);
			btnTime1.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
			btnTemp1.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
			btnTime2.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
			btnTemp2.setTextColor(this.activity.getResources().getColor(R.color.light_gray));
			btnTimeDtyd.setTextColor(this.activity.getResources().getColor(R.color.light_gray));

		} else {
			btnTime1.setEnabled(true);
			btnTemp1.setEnabled(true);
			btnTime2.setEnabled(true);
			btnTemp2.setEnabled(true);
			btnTimeDtyd.setEnabled(true);
			if (electricHeaterVM.isHotWaterBook1Enable() && electricHeaterVM.isHotWaterBool2Enable()) {
				btnTime1.setEnabled(false);
				btnTemp1.setEnabled(false);
				btnTime2.setEnabled(false);
				btnTemp2.setEnabled(false);
			}
			if (!electricHeaterVM.isPower()) {
				cbOrder1.setEnabled(isEnable);
				cbOrder2.setEnabled(isEnable);
				cbDtyd.setEnabled(isEnable);
				btnTime1.setEnabled(false);
				btnTemp1.setEnabled(false);
				btnTime2.setEnabled(false);
				btnTemp2.setEnabled(false);
				btnTimeDtyd.setEnabled(false);

			} else {
				cbOrder1.setEnabled(true);
				cbOrder2.setEnabled(true);
				cbDtyd.setEnabled(true);
			}

		}
	}

	// Sends the adjusted temperature once the user stops pressing +/- for a second
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sends the value temp holds when the message fires, not when it was posted. The
			// message's what value is not checked.
			ElectricHeaterController.this.electricHeaterVM.exceTemperatureSet(temp, setUICallback(0, false));
		}
	};

	/**
	 * Type 1 lowers temp and any other value raises it. Limits are 40 to 65 in domestic hot water
	 * mode and 35 to 75 otherwise. A press at a limit shows a toast and returns without posting a
	 * message.
	 */
	private void setTemp(int type) {
		if (1 == type) {
			if (electricHeaterVM.getModeVMShrs().isSelect) {
				if (40 >= temp) {
					Toast.makeText(activity, "最低温度为40度，不能再低了", Toast.LENGTH_SHORT).show();
					return;
				}
				temp = temp - 1;
			} else {
				if (35 >= temp) {
					Toast.makeText(activity, "最低温度为35度，不能再低了", Toast.LENGTH_SHORT).show();
					return;
				}
				temp = temp - 1;
			}
			// Removing any pending message before posting again means one command goes out, one
			// second after the last press. For example, three quick presses from 50 send 53 once.
			if (mHandler.hasMessages(1)) {
				mHandler.removeMessages(1);
			}
			mHandler.sendEmptyMessageDelayed(1, 1000);

		} else {
			if (electricHeaterVM.getModeVMShrs().isSelect) {
				if (temp >= 65) {
					Toast.makeText(activity, "最高温度为65度，不能再高了", Toast.LENGTH_SHORT).show();
					return;
				}
				// Raising starts from at least the lower limit. If temp is still 0 because no
				// current temperature was parsed, the first press gives 40 in this mode.
				temp = Math.max(temp + 1, 40);
			} else {
				if (temp >= 75) {
					Toast.makeText(activity, "最高温度为75度，不能再高了", Toast.LENGTH_SHORT).show();
					return;
				}
				temp = Math.max(temp + 1, 35);
			}
			if (mHandler.hasMessages(1)) {
				mHandler.removeMessages(1);
			}
			mHandler.sendEmptyMessageDelayed(1, 1000);

		}
		// Only the label changes here; the device receives the value when mHandler's message
		// fires.
		tvTempture.setText(temp + "");

	}
}
