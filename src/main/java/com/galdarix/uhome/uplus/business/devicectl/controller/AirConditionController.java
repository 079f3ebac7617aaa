/*
 * Drives the air-conditioner detail screen: it inflates the top, main and extended panels into
 * containers supplied by DeviceDetailViewAgent, paints them from an AirConditionVM, and turns taps
 * into VM commands. onCreate must run first, because it builds the views, then the popups, then
 * wires listeners, then paints; later repaints come through onVMChanged. Mode and speed choices go
 * through a shared item popup whose grid uses the same onItemClick as the extended grid. Start and
 * end timer times are fetched from, and written back to, AirConditionClient. The times are
 * converted between the server's 24-hour text and a morning/afternoon prefixed 12-hour display.
 * Temperature taps are debounced through a Handler before one command is sent.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.http.IHttpCallBack;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.http.AirConditionClient;
import com.galdarix.uhome.uplus.business.devicectl.http.model.bean.JsonDeviceInfo;
import com.galdarix.uhome.uplus.business.devicectl.http.model.bean.JsonRecipe;
import com.galdarix.uhome.uplus.business.devicectl.http.parser.AirConditionParser;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.AirConditionVM;
import com.galdarix.uhome.uplus.ui.activity.tabdevices.AirConditionViewHolder;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.DateTimePopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.DeviceExtendAdapter;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AirConditionController extends AbsDeviceController implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "AirConditionController";
	
	public AirConditionViewHolder holer;

	private ViewGroup layoutTop;
	private ViewGroup layoutMain;
	private ViewGroup layoutExtend;
	
	private LinearLayout layoutRight;
	private LinearLayout layoutDeviceMain;

	private ImageView btnPowerView;
	private TextView titleView;
	private TextView rightKey;
	private TextView rightValue;

	private View deviceBg;
	private ImageView deviceIcon;
	private ImageView deviceStatusIcon;
	private LinearLayout mBongWristbandLayout;

	private ImageView btnReduce;
	private ImageView btnAdd;
	private ControlButton btnMode;
	private TextView tvTempture;
	private TextView tvSsd;
	private ControlButton btnSpeed;

	private NoScrollGridView itemPopGrid;
	private ItemPopupWindow itemPop;
	private List<ItemButtonBean> popList;
	private ItemPopupWindowAdapter itemPopAdapter;

	private NoScrollGridView gridView;
	private TextView btnEndTime;
	private TextView btnStartTime;
	private DeviceExtendAdapter deviceExtendAdapter;
	private List<ItemButtonBean> extendList;

	/**
	 * Control that last opened the time picker or toggled a timer checkbox; btn_ok writes the
	 * picked time into it and the save callback switches on its id, so it stays null until one of
	 * those four controls is tapped.
	 */
	private TextView curBtn;
	private DateTimePopupWindow dateTimePopupWindow;
	private TextView btnCancel;
	private TextView btnOk;
	private CheckBox cbStart;
	private CheckBox cbEnd;
	/**
	 * MAC used for the wristband visibility check in refreshTitlePanel; it is an empty string when
	 * the constructor gets a null device.
	 */
	private String mAirConditionMAC;

	/**
	 * Each controller keeps the view model of its own device.
	 */
	private AirConditionVM airConditionVM = null;
	private Activity activity;

	/**
	 * Builds the VM immediately so that getDeviceVM has a value before onCreate runs; onCreate
	 * then reads it back through getDeviceVM and casts it to AirConditionVM.
	 */
	public AirConditionController(Activity act, UpLegacyDevice device) {
		this.activity = act;
		airConditionVM = new AirConditionVM(device);
		mAirConditionMAC = device != null ? device.getMac() : "";
	}

	public void setViewHolder(AirConditionViewHolder airConditionViewHolder) {
		this.holer = airConditionViewHolder;
	};  

	@Override
	public void onCreate() {
		// The order matters: addListeners needs the popup grid and the picker buttons that initPop
		// creates, and refreshStatus needs every view found in initViews.
		airConditionVM = (AirConditionVM) getDeviceVM();
		initViews();
		initPop();
		addListeners();
		refreshStatus();
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return airConditionVM;
	}

	@Override
	protected void onVMChanged() {
		refreshStatus();
	}

	public void initViews() {
		
		// Inflates the three panel layouts with no parent and adds them to the agent's containers.
		// Every later findViewById is scoped to one container, so an id must live in the panel
		// searched here.
		titleView = DeviceDetailViewAgent.getTitleView(activity);
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
		
		btnPowerView.setVisibility(View.VISIBLE);
		layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
		layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);

		// 顶部视图
		layoutTop.addView(LayoutInflater.from(activity).inflate(
				R.layout.device_detial_top, null));
		// Looked up on the whole activity rather than a panel; it serves only as the anchor for
		// the date-time popup.
		layoutDeviceMain=(LinearLayout) activity.findViewById(R.id.layout_device_main);
		layoutMain.addView(LayoutInflater.from(activity).inflate(
				R.layout.device_air_condition, null));
		layoutExtend.addView(LayoutInflater.from(activity).inflate(
				R.layout.device_air_condition_extend, null));

		layoutRight = (LinearLayout) layoutTop
				.findViewById(R.id.top_right_area);
		layoutRight.addView(LayoutInflater.from(activity).inflate(
				R.layout.device_controll_right, null));

		rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
		rightValue = (TextView) layoutRight
				.findViewById(R.id.device_right_value);

		deviceBg = layoutTop.findViewById(R.id.device_top); // 设备背景
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon); // 设备图标
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
		mBongWristbandLayout = (LinearLayout) layoutTop.findViewById(R.id.layout_bong_wristband);

		// 设备主要操作区域
		btnReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
		btnAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);
		btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
		tvTempture = (TextView) layoutMain.findViewById(R.id.tv_temperature);
		tvSsd = (TextView) layoutMain.findViewById(R.id.tv_ssd);
		btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);

		// 设备扩展功能操作区域

		gridView = (NoScrollGridView) layoutExtend
				.findViewById(R.id.grid_devie_detail);
		btnStartTime = (TextView) layoutExtend
				.findViewById(R.id.btn_start_time);
		btnEndTime = (TextView) layoutExtend.findViewById(R.id.btn_end_time);

		// This list object is the one handed to the adapter, and refreshExtend refills it in
		// place, so the grid follows VM changes without a new adapter.
		extendList = new ArrayList<ItemButtonBean>();
		extendList.addAll(airConditionVM.getExtendList());
		deviceExtendAdapter = new DeviceExtendAdapter(activity, extendList);
		gridView.setAdapter(deviceExtendAdapter);
		cbStart = (CheckBox) layoutExtend.findViewById(R.id.cb_start);
		cbEnd = (CheckBox) layoutExtend.findViewById(R.id.cb_end);
		// Runs last because its asynchronous callback writes to the time buttons and checkboxes
		// found just above.
		getTimeInfo();
	}

	public void initPop() {
		// 一般pop
		popList = new ArrayList<ItemButtonBean>();
		itemPop = new ItemPopupWindow(activity, 2);
		itemPopGrid = (NoScrollGridView) (itemPop.getContentView()
				.findViewById(R.id.grid));
		itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
		itemPopGrid.setAdapter(itemPopAdapter);

		// 时间pop
		dateTimePopupWindow = new DateTimePopupWindow(activity);
		btnCancel = (TextView) (dateTimePopupWindow.getContentView()
				.findViewById(R.id.btn_cancel));
		btnOk = (TextView) (dateTimePopupWindow.getContentView()
				.findViewById(R.id.btn_ok));
	}

	/**
	 * Chooses between a highlighted theme and a greyed theme, shows the room temperature and the
	 * set temperature, and enables the timer controls only while the device is online.
	 */
	private void refreshTitlePanel() {
		String attrDefaultValue = activity
				.getString(R.string.device_attr_default_value);
		// 设备图标状态
		if (airConditionVM.isPower()) {
			deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
		} else {
			deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
		}
		// The highlighted theme needs the device both powered and online; powered but offline
		// still falls to the grey branch.
		if (airConditionVM.isPower() && airConditionVM.isOnline()) {
			deviceIcon
					.setImageResource(R.drawable.air_condition_icon_select);
			btnPowerView.setImageResource(airConditionVM.getPowerVM().icon);
			btnMode.setTextColor(R.color.device_font_blue);
			btnSpeed.setTextColor(R.color.device_font_blue);
			btnMode.setBackgroud(airConditionVM.getModeVM().background);
			btnSpeed.setBackgroud(airConditionVM.getModeVM().background);
			rightValue.setText(airConditionVM.getRealTemp() + "℃");
			tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			tvSsd.setVisibility(View.VISIBLE);
			tvSsd.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			btnStartTime.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			btnEndTime.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
		} else {
			deviceIcon.setImageResource(R.drawable.air_condition_icon_normal);
			btnPowerView.setImageResource(airConditionVM.getPowerVM().background);
			btnMode.setTextColor(R.color.msg_center_content_color);
			btnSpeed.setTextColor(R.color.msg_center_content_color);
			btnMode.setBackgroud(airConditionVM.getModeVM().icon);
			btnSpeed.setBackgroud(airConditionVM.getModeVM().icon);
			// In the grey branch an empty real temperature shows the default placeholder string
			// instead of a bare unit sign.
			if(!TextUtils.isEmpty(airConditionVM.getRealTemp())){
			    rightValue.setText(airConditionVM.getRealTemp() + "℃");
			}else{
				rightValue.setText(attrDefaultValue);
			}
			tvTempture.setTextColor(activity.getResources().getColor(R.color.light_gray));
			tvSsd.setVisibility(View.GONE);
			tvSsd.setTextColor(activity.getResources().getColor(R.color.light_gray));
			btnStartTime.setTextColor(activity.getResources().getColor(R.color.light_gray));
			btnEndTime.setTextColor(activity.getResources().getColor(R.color.light_gray));
		}

		// Also seeds the temp field that the add and reduce buttons step from, so Integer.valueOf
		// requires a whole-number string here; an empty value shows 0 and leaves temp unchanged.
		if(!TextUtils.isEmpty(airConditionVM.getTemprature())){
			tvTempture.setText(airConditionVM.getTemprature());
			tvSsd.setVisibility(View.VISIBLE);
			temp = Integer.valueOf(airConditionVM.getTemprature());
		}else{
			tvTempture.setText("0");
			tvSsd.setVisibility(View.VISIBLE);
		}
		titleView.setText(airConditionVM.getName());

		if (BtUtil.isShowBongWristband(activity, mAirConditionMAC)) {
			mBongWristbandLayout.setVisibility(View.VISIBLE);
		} else {
			mBongWristbandLayout.setVisibility(View.INVISIBLE);
		}

		if(airConditionVM.isLock()){
			deviceStatusIcon.setImageResource(R.drawable.ic_device_state_lock);
		} else {
			deviceStatusIcon.setImageResource(airConditionVM.getDeviceStatusIcon());
		}
		
		rightKey.setText(activity.getString(R.string.device_temp_air_condition));
		
		// The timer buttons and checkboxes depend only on online state, not power, so timers can
		// be edited while the unit is off.
		btnStartTime.setEnabled(airConditionVM.isOnline());
		btnEndTime.setEnabled(airConditionVM.isOnline());
		cbStart.setEnabled(airConditionVM.isOnline());
		cbEnd.setEnabled(airConditionVM.isOnline());
	}

	private void refreshMainPanel() {
		// 设备主要操作按钮
		btnPowerView.setEnabled(airConditionVM.getPowerVM().isEnable);
		// Temperature steps are allowed only when the device is powered and not locked; the mode
		// and speed buttons take their enabled state from their own VM entries.
		btnReduce.setEnabled(!airConditionVM.isLock() && airConditionVM.isPower());
		btnAdd.setEnabled(!airConditionVM.isLock()  && airConditionVM.isPower());
		refreshMode();
		refreshSpeed();
	}

	private void refreshExtendPanel() {
		// 设备扩展功能操作按钮 直接通过设备状态对象数据来刷新
		refreshExtend();
	}

	/**
	 * Called once from onCreate and again on every VM change, always painting title, then main,
	 * then extended panels.
	 */
	public void refreshStatus() {
		refreshTitlePanel();
		refreshMainPanel();
		refreshExtendPanel();
	}

	public void addListeners() {
		btnPowerView.setOnClickListener(this);
		btnMode.setOnClickListener(this);
		btnReduce.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnMode.setOnClickListener(this);
		btnSpeed.setOnClickListener(this);

		btnStartTime.setOnClickListener(this);
		btnEndTime.setOnClickListener(this);

		gridView.setOnItemClickListener(this);
		itemPopGrid.setOnItemClickListener(this);

		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		cbStart.setOnClickListener(this);
		cbEnd.setOnClickListener(this);

		cbStart.setOnClickListener(this);
		cbEnd.setOnClickListener(this);
	}

	// 扩展功能按钮监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid items carry a string resource id as decimal text in their content description, and
		// that id, not the position, selects the action. Both the extended grid and the popup grid
		// land here.
		int descResId = Integer.valueOf(view.getContentDescription()
				.toString());
		AnalyticsV200.onEvent(activity, this, descResId);
		switch (descResId) {
		case R.string.air_condition_extend_lr:
			// Swing, health and electric heat need power and no lock; lock needs only power; mode
			// and speed choices are sent with no precondition.
			if (airConditionVM.isPower() && !airConditionVM.isLock()) {
				airConditionVM.execSwipe(R.string.air_condition_extend_lr,
						setUICallback(view.getId(), false));
			}
			break;
		case R.string.air_condition_extend_tb:
			if (airConditionVM.isPower() && !airConditionVM.isLock()) {
				airConditionVM.execSwipe(R.string.air_condition_extend_tb,
						setUICallback(view.getId(), false));
			}
			break;
		case R.string.air_condition_extend_elect:
			// Electric heat is also refused unless the heat or the smart mode entry is selected.
			if (airConditionVM.isPower() && !airConditionVM.isLock()
					&& (airConditionVM.getModeVMHot().isSelect
                            || airConditionVM.getModeVMSmart().isSelect)) {
				airConditionVM.execElectricHeat(setUICallback(view.getId(), false));
			}
			break;
		case R.string.air_condition_extend_health:
			if (airConditionVM.isPower() && !airConditionVM.isLock()) {
				airConditionVM.execHealth(setUICallback(view.getId(), false));
			}
			break;
		case R.string.air_condition_extend_lock:
			if (airConditionVM.isPower()) {
				airConditionVM.execLock(setUICallback(view.getId(), false));
			}
			break;
		case R.string.device_mode_smart:
			airConditionVM.execMode(AirConditionorMachine1.ModeEnum.MODE_COMFORT,
					setUICallback(view.getId(), true));
			break;
		case R.string.device_mode_hot:
			airConditionVM.execMode(AirConditionorMachine1.ModeEnum.MODE_HEAT,
					setUICallback(view.getId(), true));
			break;
		case R.string.device_mode_cool:
			airConditionVM.execMode(AirConditionorMachine1.ModeEnum.MODE_REFRIGERATION,
					setUICallback(view.getId(), true));
			break;
		case R.string.device_mode_cs:
			airConditionVM.execMode(AirConditionorMachine1.ModeEnum.MODE_DEHUMI,
					setUICallback(view.getId(), true));
			break;
		case R.string.device_mode_sf:
		    airConditionVM.execMode(AirConditionorMachine1.ModeEnum.MODE_WIND,
                    setUICallback(view.getId(), true));
		    break;
		// Speed labels map to level numbers as a to 0, d to 1, z to 2 and g to 3, so the order of
		// the cases is not the order of the values.
		case R.string.device_speed_a:
			airConditionVM
					.execSpeed(0, setUICallback(view.getId(), true));
			break;
		case R.string.device_speed_z:
			airConditionVM
					.execSpeed(2, setUICallback(view.getId(), true));
			break;
		case R.string.device_speed_d:
			airConditionVM
					.execSpeed(1, setUICallback(view.getId(), true));
			break;
		case R.string.device_speed_g:
			airConditionVM
					.execSpeed(3, setUICallback(view.getId(), true));
			break;
		}
		// Runs after every item tap, even when a guard skipped the command, so both grids redraw
		// and the popup closes.
		itemPopAdapter.notifyDataSetChanged();
		deviceExtendAdapter.notifyDataSetChanged();

		itemPop.dismiss();
	}

	// 首页按钮监听
	@TargetApi(Build.VERSION_CODES.KITKAT)	
	@Override
	public void onClick(View v) {
		// The clicked view's id is both the analytics key and the switch key.
		AnalyticsV200.onEvent(activity, this, v.getId());
		switch (v.getId()) {
		case R.id.title_right:
			airConditionVM
					.execPower(setUICallback(v.getId(), true));
			break;
		case R.id.title_left:
			activity.onBackPressed();
			break;
		case R.id.btn_add:
            // setTemp treats 1 as a decrease and any other value as an increase.
            setTemp(2);
			break;
		case R.id.btn_reduce:
			setTemp(1);
			break;
		case R.id.btn_mode:
			popList.clear();
			popList.addAll(airConditionVM.getModeList());
			itemPopAdapter.notifyDataSetChanged();

			showPop(0);
			break;
		case R.id.btn_speed:
			popList.clear();
			popList.addAll(airConditionVM.getSpeedList());
			// In the mode that getModeVMSf reports, the fourth speed entry is dropped; the list
			// needs at least four entries, or remove throws.
			if(airConditionVM.getModeVMSf().isSelect){
			    popList.remove(3);
			}
			itemPopAdapter.notifyDataSetChanged();

			showPop(1);
			break;
		case R.id.btn_start_time:
			curBtn = btnStartTime;
			// The button text must read as a prefix, a space, then HH:MM, or the array indexing
			// below throws; the pieces preload the picker.
			String[] startStrings = btnStartTime.getText().toString().split(" ");
			dateTimePopupWindow.showAtLocation(layoutDeviceMain,Gravity.BOTTOM, 0, 0, 0);
			dateTimePopupWindow.refreshForwardView(startStrings[0],startStrings[1].split(":")[0],startStrings[1].split(":")[1]);
			break;
		case R.id.cb_start:
			curBtn = cbStart;
			String saveStartTime = "";
			String saveEndTime = "";
			// A checkbox toggle saves both times, passing empty text for an unchecked box;
			// saveTimeInfo then falls back to the button text, so both times are always sent.
			if(cbStart.isChecked()){
				saveStartTime=btnStartTime.getText().toString().trim();
			}
			if(cbEnd.isChecked()){
				saveEndTime = btnEndTime.getText().toString().trim(); 
			}
			saveTimeInfo(saveStartTime, saveEndTime);
			break;
		case R.id.btn_end_time:
			curBtn = btnEndTime;
			dateTimePopupWindow.showAtLocation(layoutDeviceMain,
					Gravity.BOTTOM, 0, 0, 0);
			String[] endStrings = btnEndTime.getText().toString().split(" ");
			dateTimePopupWindow.showAtLocation(layoutDeviceMain,Gravity.BOTTOM, 0, 0, 0);
			dateTimePopupWindow.refreshForwardView(endStrings[0],endStrings[1].split(":")[0],endStrings[1].split(":")[1]);
			break;
		case R.id.cb_end:
			curBtn = cbEnd;
			String saveStartTime1 = "";
			String saveEndTime1 = "";
			if(cbStart.isChecked()){
				saveStartTime1=btnStartTime.getText().toString().trim();
			}
			if(cbEnd.isChecked()){
				saveEndTime1 = btnEndTime.getText().toString().trim(); 
			}
			saveTimeInfo(saveStartTime1, saveEndTime1); 
			break;
		case R.id.btn_ok:
			// curBtn must already be set by a time button; splitTime returns its argument
			// unchanged, so the picker text is written as-is.
			curBtn.setText(splitTime(dateTimePopupWindow
					.getContentText(curBtn)));
			dateTimePopupWindow
					.dismiss();
			// Picking a time switches that timer's box on before the save, so the new time is sent
			// as enabled.
			if(R.id.btn_start_time == curBtn.getId()){
				cbStart.setChecked(true);
				saveTimeInfo(btnStartTime.getText().toString().trim(), btnEndTime
						.getText().toString().trim()); 
			}else if(R.id.btn_end_time == curBtn.getId()){
				cbEnd.setChecked(true);
				saveTimeInfo(btnStartTime.getText().toString().trim(), btnEndTime
						.getText().toString().trim()); 				
			}
			break;
		case R.id.btn_cancel:
			dateTimePopupWindow.dismiss();
			break;
		}
	}

	private void refreshMode() {
		btnMode.setEnabled(airConditionVM.getModeVM().isEnable);
		// The loop does not stop at the first match, so if several entries are selected the last
		// one decides the icon and name.
		for (int i = 0; i < airConditionVM.getModeList().size(); i++) {
			if (airConditionVM.getModeList().get(i).isSelect) {
				btnMode.setIcon((airConditionVM.getModeList()
						.get(i).icon));
				btnMode.setName((airConditionVM.getModeList()
						.get(i).text));
			}
		}
	}

	private void refreshSpeed() {
		btnSpeed.setEnabled(airConditionVM.getSpeedVM().isEnable);
		for (int i = 0; i < airConditionVM.getSpeedList().size(); i++) {
			if (airConditionVM.getSpeedList().get(i).isSelect) {
				btnSpeed.setIcon((airConditionVM.getSpeedList()
						.get(i).icon));
				btnSpeed.setName((airConditionVM.getSpeedList()
						.get(i).text));
			}
		}
	}

	private void refreshExtend() {
		// Refills the list the adapter already holds and invalidates it, so the grid rebuilds from
		// the VM's current extend state.
		extendList.clear();
		extendList.addAll(airConditionVM.getExtendList());
		deviceExtendAdapter.notifyDataSetInvalidated();
	}

	public void showPop(int pos) {
		// The same button both opens and closes the popup; the position argument is passed through
		// to showAsDropUp unchanged.
		if (itemPop.isShowing()) {
			itemPop.dismiss();
		} else {
			itemPop.showAsDropUp(layoutMain, pos);
		}
	}
	
	private void getTimeInfo(){
		// The device type id and MAC identify the device's timers for the recipe-times request.
		Map<String, String> map = new HashMap<String, String>();
		map.put("TYPE_ID_KEY", airConditionVM.getUpDevice().getTypeId());
		map.put("MAC_CODE_KEY", airConditionVM.getUpDevice().getMac());
		AirConditionClient.getInstance().initEnv(activity).getRecipeTimes(new IHttpCallBack() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// If UTF-8 decoding fails, the empty string goes to the parser and the result
				// falls into its failure branch.
				String string = "";
				try {
					string = new String(responseBody,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				AirConditionParser.getInstance().getRetCode(10001, string
						, new OperationCallback<DataResult>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(DataResult t) {
						// Every failure path below resets both times to the 08:00 morning default
						// and unchecks both boxes. A single returned recipe sets only one side and
						// leaves the other button's text as it was.
						if(t.getError() == OperationError.SUCCESS){
							if(((HashMap<String, Object>)(t.getData())).get("data") != null){
								@SuppressWarnings("rawtypes")
								List<JsonDeviceInfo> list = (List<JsonDeviceInfo>)((HashMap)(t.getData())).get("data");
								if(list.size() != 0){
									if(list.get(0).recipeList.size() != 0){
										JsonRecipe recipe = list.get(0).recipeList.get(0);
										// The second recipe is read only when the response holds
										// at least two. Each recipe is
										// placed by its own switchType rather than by position, so
										// the server may list start and end in either order.
										JsonRecipe recipe1 = list.get(0).recipeList.size() > 1
												? list.get(0).recipeList.get(1) : null;
										// switchType 2 is the start time, 1 the end time
										if(2 == recipe.switchType){
											String startTime = recipe.time;
											int switchStatus = recipe.switchStatus;
											setStartTime(startTime);
											cbStart.setChecked(switchStatus != 0?true:false);
										}else{
											String endTime = recipe.time;
											int switchStatus = recipe.switchStatus;
											setEndTime(endTime);
											cbEnd.setChecked(switchStatus != 0?true:false);
											}
										// A second recipe whose switchType is not 1 is treated as
										// the start time, so two start recipes make the second one
										// win.
										if(recipe1 != null && 1 == recipe1.switchType){
											String endTime = recipe1.time;
											int switchStatus = recipe1.switchStatus;
											setEndTime(endTime);
											cbEnd.setChecked(switchStatus != 0?true:false);
										}else if(recipe1 != null){
											String startTime = recipe1.time;
											int switchStatus = recipe1.switchStatus;
											setStartTime(startTime);
											cbStart.setChecked(switchStatus != 0?true:false);
										}
									}else{
										btnStartTime.setText("上午 08:00");
										btnEndTime.setText("上午 08:00");
										cbStart.setChecked(false);
										cbEnd.setChecked(false);
									}
								}else{
									btnStartTime.setText("上午 08:00");
									btnEndTime.setText("上午 08:00");
									cbStart.setChecked(false);
									cbEnd.setChecked(false);
								}
							}else{
								btnStartTime.setText("上午 08:00");
								btnEndTime.setText("上午 08:00");
								cbStart.setChecked(false);
								cbEnd.setChecked(false);
							}
						}else{
							btnStartTime.setText("上午 08:00");
							btnEndTime.setText("上午 08:00");
							cbStart.setChecked(false);
							cbEnd.setChecked(false);
						}
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A transport failure only unchecks the boxes and keeps whatever times the buttons
				// already show.
				cbStart.setChecked(false);
				cbEnd.setChecked(false);
			}
		}, map);
	}
	
	private void saveTimeInfo(String pStartTime,String pEndTime){
		// Both times start from the current button text and are replaced by the arguments when
		// those are non-empty. An empty argument therefore means the button text is sent, not a
		// blank time.
		String saveStartTime = getStartTime(btnStartTime.getText().toString().trim()); 
		String saveEndTime = getEndTime(btnEndTime.getText().toString().trim()); 
		Map<String, String> map = new HashMap<String, String>();
		map.put("TYPE_ID_KEY", airConditionVM.getUpDevice().getTypeId());
		map.put("MAC_CODE_KEY", airConditionVM.getUpDevice().getMac());
		if(!TextUtils.isEmpty(pStartTime)){
			saveStartTime = getStartTime(pStartTime);
		}
		if(!TextUtils.isEmpty(pEndTime)){
			saveEndTime = getEndTime(pEndTime);
		}
		// Passed to the client in start-then-end order; commandMap1 carries cbStart's state as 1
		// or 0 and commandMap2 carries cbEnd's.
		String[] times = {saveStartTime,saveEndTime};
		Map<String, String> commandMap1 = new HashMap<String, String>(); 
		commandMap1.put("202002", "202002");
		commandMap1.put("202001", "");
		commandMap1.put("switchStatus",String.valueOf(cbStart.isChecked() ? 1 : 0)); 
		Map<String, String> commandMap2 = new HashMap<String, String>(); 
		commandMap2.put("202001", "202001");
		commandMap2.put("202002", "");
		commandMap2.put("switchStatus",String.valueOf(cbEnd.isChecked() ? 1 : 0)); 
		AirConditionClient.getInstance().initEnv(activity).modifyRecipeTimes(new IHttpCallBack() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String string = "";
				try {
					string = new String(responseBody,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				AirConditionParser.getInstance().getRetCode(10002, string
						, new OperationCallback<DataResult>() {
					@Override
					public void onResult(DataResult t) {
						// curBtn tells which control triggered the save; time buttons force their
						// box on, and checkbox cases keep the state the user set.
						if(t.getError() == OperationError.SUCCESS){
							// curBtn tells which control triggered the save. Time buttons force
							// their box on. Checkbox cases re-apply the state the user already
							// set. A failed save reloads the stored times.
							switch (curBtn.getId()) {
							case R.id.btn_start_time:
								cbStart.setChecked(true);
								break;
							case R.id.btn_end_time:
								cbEnd.setChecked(true);
								break;
							case R.id.cb_start:
								cbStart.setChecked(cbStart.isChecked());
								break;
							case R.id.cb_end:
								cbEnd.setChecked(cbEnd.isChecked());
								break;
							default:
								break;
							}
					     }else{
							// A rejected save reloads the stored times, so the screen returns to
							// the server's values instead of keeping unsaved edits.
							getTimeInfo();
						 }
						}
					});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure triggers the same reload as a rejected response.
				getTimeInfo();
			}
		}, map, times, commandMap1, commandMap2); 
	}
	
	/**
	 * Set temperature as the buttons last showed it; refreshTitlePanel overwrites it whenever the
	 * VM temperature is non-empty.
	 */
	private int temp = 0;
	private void setTemp(int type) {
		// Decreases stop at 16 and increases at 30; in the mode that getModeVMSf reports, neither
		// moves. The text still refreshes and the send is still scheduled.
		if ((1 == type)) {
			if(temp > 16 && !airConditionVM.getModeVMSf().isSelect){
			    temp--;
			}
			// Each tap cancels any pending send and restarts the one-second delay, so three quick
			// taps from 24 up send a single 27.
			if(mHandler.hasMessages(1)){
				mHandler.removeMessages(1);
			}
			mHandler.sendEmptyMessageDelayed(1, 1000);
		} else {
		    if(temp < 30 && !airConditionVM.getModeVMSf().isSelect){
			    temp++;
		    }
		    if(mHandler.hasMessages(1)){
				mHandler.removeMessages(1);
			}
			mHandler.sendEmptyMessageDelayed(1, 1000);
		}
		tvTempture.setText(temp + "");
	}
	
	// Sends the temperature once the user has stopped tapping for a second
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message that reaches here sends the current temp; there is no check on the
			// message code.
			airConditionVM.execTemperatureSetting(temp,setUICallback(0, false));
		}
		
	};
	
	private void setStartTime(String startTime){
		String start = parseTimeToLocal(startTime);
		btnStartTime.setText(start);
	}
	
	private void setEndTime(String endTime){
		String end = parseTimeToLocal(endTime);
		btnEndTime.setText(end);
	}
	
	/**
	 * Turns server HH:MM text into the prefixed display; for example 14:30 gives the afternoon
	 * prefix and 02:30, while 12:00 keeps the morning prefix. A parse error or empty input returns
	 * the 08:00 morning default.
	 */
	private String parseTimeToLocal(String timeString){
		String result ="上午 08:00";
		if(!TextUtils.isEmpty(timeString)){
			try{
				String[] times = timeString.split(":");
				int hour = Integer.valueOf(times[0]);
				int min = Integer.valueOf(times[1]);
				boolean afternoon = false;
				// Integer division by 13 is 1 for hours 13 to 25, so only those hours get the
				// afternoon prefix and have 12 subtracted.
				if(hour / 13 == 1){
					afternoon = true;
				}
				if(afternoon){
					hour = hour - 12;
					result = String.format("下午 %02d:%02d", hour, min);
				}else{
					result = String.format("上午 %02d:%02d", hour, min);
				}
				Log.i("orin", "parseTimeToLocal timeString = " + timeString + ", result=" + result);
			}catch(Exception e){
			}
		}
		return result;
	}
	
	/**
	 * Reverses the display format: any prefix other than the morning one adds 12 hours. For
	 * example afternoon 02:30 becomes 14:30:00, and the output always ends in :00 seconds.
	 */
	private String parseTimeToServer(String timeString){
		String result ="上午 08:00";
		if(!TextUtils.isEmpty(timeString)){
			try{
				String[] times = timeString.split(" ");
				boolean afternoon = false;
				if("上午".equals(times[0].trim())){
					afternoon = false;
				}else{
					afternoon = true;
				}
				String[] t = times[1].split(":");
				int hour = Integer.valueOf(t[0]);
				int min = Integer.valueOf(t[1]);
				if(afternoon){
					hour = hour + 12;
					// Wraps at 24, so an afternoon 12:00 becomes 00:00:00.
					if(hour >= 24){
						hour = hour - 24;
					}
				}
				result = String.format("%02d:%02d"+":00", hour, min);
				Log.i("orin", " timeString = " + timeString + ", result=" + result);
			}catch(Exception e){
			}
		}
		return result;
	}
	
	/**
	 * getStartTime and getEndTime both apply parseTimeToServer, so start and end are converted in
	 * the same way.
	 */
	private String getStartTime(String time){
		String result = "";
	    result = parseTimeToServer(time);
		return result;
	}
	
	private String getEndTime(String time){
		String result = "";
	    result = parseTimeToServer(time);
		return result;
	}
	
	/**
	 * Returns the picker text unchanged.
	 */
	private String splitTime(String s){
		return s;
		
	}

	//设备详情抽象类需要实现的方法。
	@Override
	public View getView() {
		// Returns null; this controller adds its views to the agent's containers in initViews
		// instead of supplying a view here.
		return null;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}
}
