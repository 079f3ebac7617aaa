/*
 * Drives the air-conditioner detail screen. It inflates its layouts into containers supplied by
 * DeviceDetailViewAgent, draws the state read from AirConditionVM, and turns clicks into VM
 * commands or timer requests. onCreate must run first: it builds the views, then the popups, then
 * the listeners, then draws once, and later VM changes redraw through onVMChanged. Temperature
 * taps change the shared temp field, and mHandler sends the value after a one-second pause. The
 * on/off timer is loaded from and saved to a remote API through RxJava, converting between a 上午/下午
 * 12-hour display text and a 24-hour server text, while curBtn records which control started a
 * save.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircondition.detail;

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

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.DeviceExtendAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DateTimePopupWindow;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles View clicks through onClick and grid item clicks through onItemClick, for its own views
 * and for both popups. EVENT_MAP mixes two kinds of keys: view ids for buttons and checkboxes, and
 * string resource ids for popup and extend grid items, whose id each item view carries in its
 * content description.
 */
public class AirConditionController extends AbsDeviceController implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 日志标记
	 */
	private static final String TAG = AirConditionController.class.getSimpleName();

	/**
	 * 上下文
	 */
	private Activity activity;

	/**
	 * ViewModel
	 */
	private AirConditionVM airConditionVM = null;

	/**
	 * 统计字段
	 */
	private static final Map<Integer, String> EVENT_MAP = new HashMap<Integer, String>() {
		{
			// 空调点击 "+"事件
			put(R.id.btn_add, "1004104001");

			// 空调点击 "-"事件
			put(R.id.btn_reduce, "1004104002");

			// 空调 "模式"选择事件
			put(R.id.btn_mode, "1004104003");

			// 空调 "风速" 选择事件
			put(R.id.btn_speed, "1004104004");

			// 打开/关闭空调事件
			put(R.id.title_right, "1004104005");

			// 空调打开/关闭摇摆(上下)
			put(R.string.air_condition_extend_tb, "1004104006");

			// 空调打开/关闭摇摇摆（左右）
			put(R.string.air_condition_extend_lr, "1004104007");

			// 空调打开/关闭锁屏
			put(R.string.air_condition_extend_lock, "1004104008");

			// 空调打开/关闭健康
			put(R.string.air_condition_extend_health, "1004104009");

			// 空调打开/关闭电辅热
			put(R.string.air_condition_extend_elect, "1004104010");

			// 空调设置开始时间
			put(R.id.cb_start, "1004104011");

			// 空调设置结束时间
			put(R.id.cb_end, "1004104012");

			// 空调工作模式-制热
			put(R.string.device_mode_hot, "1004104013");

			// 空调工作模式-制冷
			put(R.string.device_mode_cool, "1004104014");

			// 空调工作模式-除湿
			put(R.string.device_mode_cs, "1004104015");

			// 空调工作模式-送风
			put(R.string.device_mode_sf, "1004104016");

			// 空调工作模式-智能
			put(R.string.device_mode_smart, "1004104017");

			// 空调风速-高风
			put(R.string.device_speed_g, "1004104018");

			// 空调风速-中风
			put(R.string.device_speed_z, "1004104019");

			// 空调风速-低风
			put(R.string.device_speed_d, "1004104020");

			// 空调风速-自动
			put(R.string.device_speed_a, "1004104021");
		}
	};

    /**
     * 设备顶部
     */
    private TextView titleView;
    private ImageView btnPowerView;
    private ViewGroup layoutTop;

    /**
     * 设备主体
     */
    private ViewGroup layoutMain;
    private ImageView btnReduce;
    private ImageView btnAdd;
    private ControlButton btnMode;
    private ControlButton btnSpeed;
    private TextView tvTempture;
    private TextView tvSsd;
    private ViewGroup layoutExtend;

    /**
     * 扩展功能
     */
    private NoScrollGridView gridView;
    private List<ItemButtonBean> extendList;
    private DeviceExtendAdapter deviceExtendAdapter;
    private TextView rightKey;
    private TextView rightValue;
	private LinearLayout mBongWristbandLayout;
	private String mAirConditionMAC;

    /**
   	 * 模式
   	 */
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private List<ItemButtonBean> popList;
    /**
     * 控制电器区域
     * */
    private LinearLayout layoutRight;
    private View deviceBg;
    //设备图标
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    /**
     * 定时
     */
    private LinearLayout layoutDeviceMain;
    private TextView btnStartTime;
    private TextView btnEndTime;
    private CheckBox cbStart;
    private CheckBox cbEnd;
    private TextView btnCancel;
    private TextView btnOk;

    /**
     * The control that last started a timer edit or save: btnStartTime or btnEndTime when the
     * date-time popup opens, cbStart or cbEnd when a checkbox is tapped. Both btn_ok and the save
     * callback branch on its id, so it must be set before either runs.
     */
    private TextView curBtn;

    private DateTimePopupWindow dateTimePopupWindow;

	/**
	 * Target temperature shown in tvTempture. refreshTitlePanel loads it from the VM and setTemp
	 * moves it within 16 to 30 before mHandler sends it. It stays 0 until the VM supplies a value.
	 */
	private int temp = 0;

	/**
	 * ifttApi
	 */
	private AirConditinonIfttApi airConditinonIfttApi;

    /**
     * Keeps the device id as mAirConditionMAC for the wristband check, or an empty string when
     * upDevice is null; the VM is built either way. The timer API is a Retrofit interface created
     * through UpCloud against a fixed base address.
     */
    public AirConditionController(Activity activity, DeviceInfo upDevice) {
    	this.activity = activity;
        airConditionVM = new AirConditionVM(upDevice);
        if(upDevice != null){
			mAirConditionMAC = upDevice.getDeviceId();
		}else {
			mAirConditionMAC = "";
		}

		airConditinonIfttApi = UpCloud.getInstance().createRetrofitApi(
				"https://uhome.example:9063/SmartScene/ifttt/", AirConditinonIfttApi.class);
    }

    @Override
    public void onCreate() {
    	// The order matters: addListeners uses views from both initViews and initPop, and
    	// refreshStatus writes to views that initViews looks up, so neither call may move earlier.
    	airConditionVM = (AirConditionVM) getDeviceVM();
        initViews();
        initPop();
        addListeners();
		refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        // Returns the field set in the constructor, so the cast in onCreate reassigns the same
        // object.
        return airConditionVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns null because initViews inflates the layouts straight into the host activity's
     * containers instead of handing one view back.
     */
    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
    	// Any VM change redraws all three panels, which also resyncs temp from the device.
    	refreshStatus();
    }

    /**
     * 初始化View
     */
	public void initViews() {
		// 设备标题区域
		titleView = DeviceDetailViewAgent.getTitleView(activity);
        // 开关
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);
        // 设置区域
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        // 添加布局
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        // 设备主布局
        layoutDeviceMain = (LinearLayout) activity.findViewById(R.id.layout_device_main);
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_air_condition, null));
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_air_condition_extend, null));
        // 设备控制：电器区域的添加
        layoutRight = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
        layoutRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right, null));
        // 数值文本
        rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
        rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);
        // 设备背景
        deviceBg = layoutTop.findViewById(R.id.device_top);
        // 设备图标
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
		//邦精手环
		mBongWristbandLayout = (LinearLayout)layoutTop.findViewById(R.id.layout_bong_wristband);
         // 设备主体控制
        btnReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
        btnAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);
        btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
		tvTempture = (TextView) layoutMain.findViewById(R.id.tv_temperature);
		tvSsd = (TextView) layoutMain.findViewById(R.id.tv_ssd);
        btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);
         // 设备扩展表
        gridView = (NoScrollGridView) layoutExtend.findViewById(R.id.grid_devie_detail);

         // 开启 、关闭时间
        btnStartTime = (TextView) layoutExtend.findViewById(R.id.btn_start_time);
        btnEndTime = (TextView) layoutExtend.findViewById(R.id.btn_end_time);
        // 扩展表
 		extendList = new ArrayList<ItemButtonBean>();
 		extendList.addAll(airConditionVM.getExtendList());
 		deviceExtendAdapter = new DeviceExtendAdapter(activity, extendList);
 		gridView.setAdapter(deviceExtendAdapter);
 		// 定时
        cbStart = (CheckBox) layoutExtend.findViewById(R.id.cb_start);
        cbEnd = (CheckBox) layoutExtend.findViewById(R.id.cb_end);
        // 获取定时信息
        getTimeInfo();
	}

	/**
	 * 初始化PopupWindow
	 */
    public void initPop(){
    	popList = new ArrayList<>();
		// popList is one list shared by the mode and speed popups, and onClick refills it before
		// each showing.
		itemPop = new ItemPopupWindow(activity, 2);
		itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
		itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
		itemPopGrid.setAdapter(itemPopAdapter);

		// 定时
		dateTimePopupWindow = new DateTimePopupWindow(activity);
		btnCancel = (TextView) dateTimePopupWindow.getContentView().findViewById(R.id.btn_cancel);
		btnOk = (TextView) dateTimePopupWindow.getContentView().findViewById(R.id.btn_ok);
    }


    /**
     * 刷新顶部面板
     */
	private void refreshTitlePanel(){
		String attrDefaultValue = activity.getString(R.string.device_attr_default_value);
		// The background color follows power alone, while the active styling below needs power and
		// online together. A powered but offline unit therefore gets the blue background with grey
		// controls.
		if (airConditionVM.isPower()) {
			deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
		} else {
			deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
		}
		if (airConditionVM.isPower() && airConditionVM.isOnline()) {
			deviceIcon.setImageResource(R.drawable.air_condition_icon_select);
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
			// When the unit is off or offline, the room temperature still shows if the VM knows
			// it, otherwise the default placeholder string.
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
		if(!TextUtils.isEmpty(airConditionVM.getTemprature())){
			tvTempture.setText(airConditionVM.getTemprature());
			tvSsd.setVisibility(View.VISIBLE);
			// Syncs temp with the device's set temperature so the +/- taps start from it.
			// Integer.valueOf throws NumberFormatException if the VM text is not a plain integer.
			// With empty text the display shows "0" but temp keeps its previous value. A device
			// update during setTemp's one-second wait also lands here and replaces temp with the
			// device value.
			temp = Integer.valueOf(airConditionVM.getTemprature());
		} else {
			tvTempture.setText("0");
			tvSsd.setVisibility(View.VISIBLE);
		}
		titleView.setText(airConditionVM.getName());
		if (BtUtil.isShowBongWristband(activity, mAirConditionMAC)){
			mBongWristbandLayout.setVisibility(View.VISIBLE);
		}else {
			mBongWristbandLayout.setVisibility(View.INVISIBLE);
		}
		// 童锁状态图标
		if(airConditionVM.isLock()){
			deviceStatusIcon.setImageResource(R.drawable.ic_device_state_lock);
		}else {
			deviceStatusIcon.setImageResource(airConditionVM.getDeviceStatusIcon());
		}
		rightKey.setText(activity.getString(R.string.device_temp_air_condition));
		// Timer controls can be used only while the unit is online, whether or not it is powered.
		btnStartTime.setEnabled(airConditionVM.isOnline());
		btnEndTime.setEnabled(airConditionVM.isOnline());
		cbStart.setEnabled(airConditionVM.isOnline());
		cbEnd.setEnabled(airConditionVM.isOnline());
     }

	/**
	 * 刷新主体面板
	 */
	private void refreshMainPanel() {
		btnPowerView.setEnabled(airConditionVM.getPowerVM().isEnable);
		// Temperature steps need power and no child lock; the mode and speed buttons take their
		// own enabled flags from the VM.
		btnReduce.setEnabled(!airConditionVM.isLock() && airConditionVM.isPower());
		btnAdd.setEnabled(!airConditionVM.isLock() && airConditionVM.isPower());
		refreshMode();
		refreshSpeed();
	}

	/**
	 * 刷新扩展区域
	 */
	private void refreshExtendPanel(){
		refreshExtend();

	}

	/**
	 * 刷新状态
	 */
	public void refreshStatus(){
		// 刷新顶部面板
		refreshTitlePanel();
		// 刷新主体区域
		refreshMainPanel();
		// 刷新扩展区域
		refreshExtendPanel();
	}

	/**
	 * 设置点击监听
	 */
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 统计
		int descResId = Integer.valueOf(view.getContentDescription().toString());
		Analytics.onEvent(activity, EVENT_MAP.get(descResId));
		if (descResId == R.string.device_mode_hot) {
			airConditionVM.execMode(AirConditionorMachine1.ModeEnum.MODE_HEAT, setUICallback(view.getId(), true));
		} else if (descResId == R.string.device_mode_cool) {
			airConditionVM.execMode(AirConditionorMachine1.ModeEnum.MODE_REFRIGERATION, setUICallback(view.getId(), true));
		} else if (descResId == R.string.device_mode_cs) {
			airConditionVM.execMode(AirConditionorMachine1.ModeEnum.MODE_DEHUMI, setUICallback(view.getId(), true));
		} else if (descResId == R.string.device_mode_sf) {
			airConditionVM.execMode(AirConditionorMachine1.ModeEnum.MODE_WIND, setUICallback(view.getId(), true));
		} else if (descResId == R.string.device_mode_smart) {
			airConditionVM.execMode(AirConditionorMachine1.ModeEnum.MODE_COMFORT, setUICallback(view.getId(), true));
		} else if (descResId == R.string.device_speed_g) {
			// Speed items map to levels: device_speed_g to 3, _z to 2, _d to 1 and _a to 0.
			airConditionVM.execSpeed(3, setUICallback(view.getId(), true));
		} else if (descResId == R.string.device_speed_z) {
			airConditionVM.execSpeed(2, setUICallback(view.getId(), true));
		} else if (descResId == R.string.device_speed_d) {
			airConditionVM.execSpeed(1, setUICallback(view.getId(), true));
		} else if (descResId == R.string.device_speed_a) {
			airConditionVM.execSpeed(0, setUICallback(view.getId(), true));
		} else if (descResId == R.string.air_condition_extend_lr) {
			// Swing, health and electric heat need power and no lock. Lock needs only power, so it
			// can be turned off while locked.
			if (airConditionVM.isPower() && !airConditionVM.isLock()) {
				airConditionVM.execSwipe(R.string.air_condition_extend_lr, setUICallback(view.getId(), false));
			}
		} else if (descResId == R.string.air_condition_extend_tb) {
			if (airConditionVM.isPower() && !airConditionVM.isLock()) {
				airConditionVM.execSwipe(R.string.air_condition_extend_tb, setUICallback(view.getId(), false));
			}
		}

		else if (descResId == R.string.air_condition_extend_lock) {
			if (airConditionVM.isPower()) {
				airConditionVM.execLock(setUICallback(view.getId(), false));
			}
		} else if (descResId == R.string.air_condition_extend_health) {
			if (airConditionVM.isPower() && !airConditionVM.isLock()) {
				airConditionVM.execHealth(setUICallback(view.getId(), false));
			}
		} else if (descResId == R.string.air_condition_extend_elect) {
			// Electric heat also needs the hot or smart mode selected; in cool mode, for example,
			// the tap sends nothing.
			if (airConditionVM.isPower() && !airConditionVM.isLock()
					&& (airConditionVM.getModeVMHot().isSelect || airConditionVM.getModeVMSmart().isSelect)) {
				airConditionVM.execElectricHeat(setUICallback(view.getId(), false));
			}
		}
		// Runs for every item, handled or not, so both grids redraw and the mode/speed popup
		// closes even when no command was sent.
		itemPopAdapter.notifyDataSetChanged();
		deviceExtendAdapter.notifyDataSetChanged();
		itemPop.dismiss();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onClick(View view) {
		// 统计
		Analytics.onEvent(activity, EVENT_MAP.get(view.getId()));
		int viewId = view.getId();
		if (viewId == R.id.title_left) {
			activity.onBackPressed();
		} else if (viewId == R.id.title_right) {
			airConditionVM.execPower(setUICallback(view.getId(), true));
		} else if (viewId == R.id.btn_reduce) {
			// setTemp takes 1 for down and any other value for up.
			setTemp(1);
		} else if (viewId == R.id.btn_add) {
			setTemp(2);
		} else if (viewId == R.id.btn_mode) {
			popList.clear();
			popList.addAll(airConditionVM.getModeList());
			itemPopAdapter.notifyDataSetChanged();
			showPop(0);
		} else if (viewId == R.id.btn_speed) {
			popList.clear();
			popList.addAll(airConditionVM.getSpeedList());
			// popList holds copied references, so removing index 3 here leaves the VM's speed list
			// intact. The removal only happens while the sf mode is selected, and it needs at
			// least four speed entries.
			if (airConditionVM.getModeVMSf().isSelect) {
				popList.remove(3);
			}
			itemPopAdapter.notifyDataSetChanged();
			showPop(1);
		} else if (viewId == R.id.btn_start_time) {
			curBtn = btnStartTime;
			// Expects button text like "上午 08:00". Splitting on the space gives the period and
			// "08:00", and splitting that on ':' gives hour and minute. Text without a space
			// throws ArrayIndexOutOfBoundsException.
			String[] startStrings = btnStartTime.getText().toString().split(" ");
			dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 0);
			dateTimePopupWindow.refreshForwardView(startStrings[0], startStrings[1].split(":")[0],
					startStrings[1].split(":")[1]);
		} else if (viewId == R.id.btn_end_time) {
			curBtn = btnEndTime;
			dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 0);
			String[] endStrings = btnEndTime.getText().toString().split(" ");
			dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 0);
			dateTimePopupWindow.refreshForwardView(endStrings[0], endStrings[1].split(":")[0],
					endStrings[1].split(":")[1]);
		} else if (viewId == R.id.btn_cancel) {
			dateTimePopupWindow.dismiss();
		} else if (viewId == R.id.btn_ok) {
			// Copies the picked time onto whichever time button opened the popup, checks its
			// matching checkbox, and saves both times, since each save sends start and end in one
			// request.
			curBtn.setText(splitTime(dateTimePopupWindow.getContentText(curBtn)));
			dateTimePopupWindow.dismiss();
			if (R.id.btn_start_time == curBtn.getId()) {
				cbStart.setChecked(true);
				saveTimeInfo(btnStartTime.getText().toString().trim(),
						btnEndTime.getText().toString().trim());
			} else if (R.id.btn_end_time == curBtn.getId()) {
				cbEnd.setChecked(true);
				saveTimeInfo(btnStartTime.getText().toString().trim(),
						btnEndTime.getText().toString().trim());
			}
		} else if (viewId == R.id.cb_start) {
			// The tap has already toggled the checkbox, so the save reads the new checked states.
			// curBtn lets the success callback reassert the right box.
			curBtn = cbStart;
			String saveStartTime = "";
			String saveEndTime = "";
			if (cbStart.isChecked()) {
				saveStartTime = btnStartTime.getText().toString().trim();
			}
			if (cbEnd.isChecked()) {
				saveEndTime = btnEndTime.getText().toString().trim();
			}
			saveTimeInfo(saveStartTime, saveEndTime);
		} else if (viewId == R.id.cb_end) {
			curBtn = cbEnd;
			String saveStartTime2 = "";
			String saveEndTime2 = "";
			if (cbStart.isChecked()) {
				saveStartTime2 = btnStartTime.getText().toString().trim();
			}
			if (cbEnd.isChecked()) {
				saveEndTime2 = btnEndTime.getText().toString().trim();
			}
			saveTimeInfo(saveStartTime2, saveEndTime2);
		}
	}

	/**
	 * 刷新模式
	 */
	private void refreshMode() {
		// Walks the whole mode list. If several entries are selected, the last one sets the icon
		// and name; if none is, the button keeps its previous look.
		btnMode.setEnabled(airConditionVM.getModeVM().isEnable);
		for(int i= 0; i < airConditionVM.getModeList().size(); i++){
			if(airConditionVM.getModeList().get(i).isSelect){
				btnMode.setIcon(airConditionVM.getModeList().get(i).icon);
				btnMode.setName(airConditionVM.getModeList().get(i).text);
			}
		}
	}


	/**
	 * 刷新风速
	 */
	private void refreshSpeed(){
		btnSpeed.setEnabled(airConditionVM.getSpeedVM().isEnable);
		for(int i= 0; i<airConditionVM.getSpeedList().size(); i++){
			if(airConditionVM.getSpeedList().get(i).isSelect){
				btnSpeed.setIcon(airConditionVM.getSpeedList().get(i).icon);
				btnSpeed.setName(airConditionVM.getSpeedList().get(i).text);
			}
		}
	}


    /**
     * 刷新扩展表
     */
    private void refreshExtend(){
    	extendList.clear();
    	extendList.addAll(airConditionVM.getExtendList());
    	// notifyDataSetInvalidated, rather than notifyDataSetChanged, makes the grid rebuild from
    	// the refilled list.
    	deviceExtendAdapter.notifyDataSetInvalidated();
    }

	/**
	 * 控制面板显示窗口
	 */
	public void showPop(int pos) {
		// Acts as a toggle: a tap while the popup is showing closes it rather than showing the new
		// list. pos is 0 for modes and 1 for speeds.
		if (itemPop.isShowing()) {
			/* 隐藏控制面板 */
			itemPop.dismiss();
		} else {
			/* 显示控制面板 */
			itemPop.showAsDropUp(layoutMain, pos);
		}
		
	}

	/**
	 *
	 * 获取信息
	 */
	private void getTimeInfo() {
		Map<String,String> map = new HashMap<>();
		map.put("TYPE_ID_KEY", airConditionVM.getUpDevice().getTypeId());
		map.put("MAC_CODE_KEY",airConditionVM.getUpDevice().getMac());

		// Queries by device type id and MAC on the io scheduler and handles results on the main
		// thread, where the views may be touched. It also runs after a failed save to restore the
		// stored state.
		airConditinonIfttApi.queryTimmingSetting(airConditionVM.getUpDevice().getTypeId(),airConditionVM.getUpDevice().getMac())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<CommonDataResponse<List<TimingSetting>>>() {
					@Override
					public void onSubscribe(@NonNull Disposable d) {

					}

					@Override
					public void onNext(@NonNull CommonDataResponse<List<TimingSetting>> response) {
						if (response.isSuccess()) {
							// A failed query or an empty list resets both times to "上午 08:00" and
							// unchecks both timers. A network error prints the trace and shows a
							// toast, changing nothing else.
							if (response.getData() == null || response.getData().size() == 0) {
								btnStartTime.setText("上午 08:00");
								btnEndTime.setText("上午 08:00");
								cbStart.setChecked(false);
								cbEnd.setChecked(false);
							}else {
								proResponse(response);
							}
						}else {
							btnStartTime.setText("上午 08:00");
							btnEndTime.setText("上午 08:00");
							cbStart.setChecked(false);
							cbEnd.setChecked(false);
						}
					}

					@Override
					public void onError(@NonNull Throwable e) {
						e.printStackTrace();
						new MToast(activity, "获取定时信息失败");
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * response 处理
	 * @param response
	 */
	private void proResponse(@NonNull CommonDataResponse<List<TimingSetting>> response) {
		TimingSetting.Recipe startRecipe = null;
		TimingSetting.Recipe endRecipe = null;
		List<TimingSetting> list = response.getData();
		// Reads only the first setting; the caller has already ruled out an empty list. switchType
		// "2" fills the start time and "1" the end. A later recipe of the same type overwrites an
		// earlier one, and other types are ignored.
		TimingSetting timingSetting = list.get(0);
		List<TimingSetting.Recipe> recipeList = timingSetting.getTimeRecipe();
		for (TimingSetting.Recipe recipe : recipeList) {
			if ("2".equals(recipe.getSwitchType())) {
				startRecipe = recipe;
			} else if ("1".equals(recipe.getSwitchType())) {
				endRecipe = recipe;
			}
		}

		// A side with no matching recipe keeps its current text and checkbox. Any nonzero
		// switchStatus checks the box.
		if (startRecipe != null) {
			setStartTime(startRecipe.getTime());
			cbStart.setChecked(startRecipe.getSwitchStatus() == 0 ? false : true);
		}

		if (endRecipe != null) {
			setEndTime(endRecipe.getTime());
			cbEnd.setChecked(endRecipe.getSwitchStatus() == 0 ? false : true);
		}

	}

	/**
	 * 保存信息
	 */
	private void saveTimeInfo(String value1, String value2) {
		// Builds one active setting with two recipes, start then stop. Each recipe carries its
		// time in server form and its checkbox state as switchStatus 1 or 0.
		TimingSetting timingSetting = new TimingSetting();
		timingSetting.setActived(1);
		timingSetting.setName("空调");
		timingSetting.setSort(1);

		TimingSetting.Recipe startRecipe = new TimingSetting.Recipe();
		String saveStartTime = getStartTime(btnStartTime.getText().toString().trim());
		startRecipe.setTime(saveStartTime);
		startRecipe.setSwitchStatus(cbStart.isChecked() ? 1 : 0);
		Map<String, String> commandMap1 = new HashMap<>();
		// The two recipes fill the same two command keys oppositely: start sets "202002" and
		// leaves "202001" empty, and stop does the reverse.
		commandMap1.put("202002", "202002");
		commandMap1.put("202001", "");
		startRecipe.setValues(commandMap1);

		TimingSetting.Recipe stopRecipe = new TimingSetting.Recipe();
		String saveEndTime = getEndTime(btnEndTime.getText().toString().trim());
		stopRecipe.setTime(saveEndTime);
		stopRecipe.setSwitchStatus(cbEnd.isChecked() ? 1 : 0);
		Map<String, String> commandMap2 = new HashMap<>();
		commandMap2.put("202001", "202001");
		commandMap2.put("202002", "");
		stopRecipe.setValues(commandMap2);

		List<TimingSetting.Recipe> recipeList = new ArrayList<>();
		recipeList.add(startRecipe);
		recipeList.add(stopRecipe);
		timingSetting.setTimeRecipe(recipeList);

		List<TimingSetting> settingList = new ArrayList<>();
		settingList.add(timingSetting);
		airConditinonIfttApi.modifyTimmingSetting(airConditionVM.getUpDevice().getTypeId(),airConditionVM.getUpDevice().getMac(), settingList)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<CommonResponse>() {
					@Override
					public void onSubscribe(@NonNull Disposable d) {

					}

					@Override
					public void onNext(@NonNull CommonResponse commonResponse) {
						if (commonResponse.isSuccess()) {
							// On success the checkbox state is only reasserted. On failure a toast
							// is shown and the stored times are reloaded.
							if (curBtn.getId() == R.id.btn_start_time) {
								cbStart.setChecked(true);
							} else if (curBtn.getId() == R.id.btn_end_time) {
								cbEnd.setChecked(true);
							} else if (curBtn.getId() == R.id.cb_start) {
								cbStart.setChecked(cbStart.isChecked());
							} else if (curBtn.getId() == R.id.cb_end) {
								cbEnd.setChecked(cbEnd.isChecked());
							}
						}else {
							new MToast(activity, "修改失败" + commonResponse.getRetInfo());
							getTimeInfo();
						}
					}

					@Override
					public void onError(@NonNull Throwable e) {
						e.printStackTrace();
						new MToast(activity, "修改失败");
						getTimeInfo();
					}

					@Override
					public void onComplete() {

					}
				});
	}


    /**
     * Every message, whatever its what, sends the current temp through the VM. The Handler binds
     * to the Looper of the thread that constructs the controller.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            airConditionVM.execTemperatureSetting(temp, setUICallback(0, false));
        }
    };

	/**
     * 设定温度
     */
    private void setTemp(int type) {
        // Example: with temp 24, three quick "+" taps give 25, 26, then 27. Each tap drops the
        // pending message and schedules a new one, so a single command with 27 goes out one second
        // after the last tap. Down stops at 16 and up at 30. With the sf mode selected the value
        // does not move, but a send is still scheduled.
        if(1 == type) {
            if(temp > 16 && !airConditionVM.getModeVMSf().isSelect) {
                temp = temp - 1;
            }
            if(mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            if(temp < 30 && !airConditionVM.getModeVMSf().isSelect) {
                temp = temp + 1;
            }
            if(mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
        // Shows the local value at once, before the device confirms it.
        tvTempture.setText("" + temp);
    }



	/**
	 * Passes the popup text through unchanged.
	 */
	private String splitTime(String time) {
		return time;
	}

	private void setStartTime(String time1) {
		// Both setters format the server's 24-hour time for display through parseTimeToLocal.
		String time = parseTimeToLocal(time1);
		btnStartTime.setText(time);
	}

	private void setEndTime(String time2) {
		String time = parseTimeToLocal(time2);
		btnEndTime.setText(time);
	}

	/**
	 * 将服务器返回的 "HH:mm" 时间转换为 "上午/下午 hh:mm" 的显示格式
	 *
	 * @param timeString
	 * @return
	 */
	private String parseTimeToLocal(String timeString) {
		// Returned as is when the input is empty or parsing fails, so unreadable server text shows
		// as 08:00 in the morning.
		String result = "上午 08:00";
		if (!TextUtils.isEmpty(timeString)) {
			try {
				String[] times = timeString.split(":");
				int hour = Integer.valueOf(times[0]);
				int min = Integer.valueOf(times[1]);
				// hour / 13 is 1 for hours 13 to 25, so those count as afternoon: "14:30" gives 14
				// - 12 = 2, then "下午 02:30". Hours 0 to 12 stay unchanged, so "08:05" gives "上午
				// 08:05" and "12:00" gives "上午 12:00". Trailing seconds such as in "14:30:00" are
				// ignored, because only the first two parts are read.
				boolean afternoon = (hour / 13) == 1;
				if (afternoon) {
					hour -= 12;
					result = String.format("下午 %02d:%02d", hour, min);
				}else {
					result = String.format("上午 %02d:%02d", hour, min);
				}
				Log.logger().info("dev", "parseTimeToLocal timeString = " + timeString + ", result=" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将 "上午/下午 hh:mm" 的显示格式转换为服务器所需的 "HH:mm:00" 格式
	 *
	 * @param timeString
	 * @return
	 */
	private String parseTimeToServer(String timeString) {
		// On empty or unparsable input this string is returned as it stands.
		String result = "上午 08:00";
		if (!TextUtils.isEmpty(timeString)) {
			try {
				String[] times = timeString.split(" ");
				// Any first word other than "上午" counts as afternoon. Examples: "下午 02:30" gives 2
				// + 12 = 14, then "14:30:00"; "上午 08:00" gives "08:00:00"; "下午 12:00" gives 24,
				// wrapped to 0, then "00:00:00".
				boolean afternoon = !"上午".equals(times[0].trim());
				String[] t = times[1].split(":");
				int hour = Integer.valueOf(t[0]);
				int min = Integer.valueOf(t[1]);
				if (afternoon) {
					hour += 12;
					if (hour >= 24){
						hour -= 24;
					}
				}
				result = String.format("%02d:%02d:00",hour, min);
				Log.logger().info("dev", " timeString = " + timeString + ", result=" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Start and end times go through the same conversion.
	 */
	private String getStartTime(String startTime) {
		return parseTimeToServer(startTime);
	}

	private String getEndTime(String endTime) {
		return parseTimeToServer(endTime);
	}

}
