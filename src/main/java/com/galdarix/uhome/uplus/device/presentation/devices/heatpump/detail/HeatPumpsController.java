/*
 * Drives the detail screen for one heat-pump device: it inflates its panels into the host
 * activity, mirrors HeatPumpsVM state into the title, main and extension panels, and turns taps
 * into view-model commands. onCreate builds views, picker data and the mode popup in that order,
 * wires listeners, then refreshes, and onVMChanged repeats the refresh whenever the model changes.
 * Reservations and the dynamic-heat window travel through the on-screen labels: picker dialogs
 * write a label, and the exec methods parse that label back into an hour:minute string for the
 * view model. Checkbox listeners only record state while click handlers send commands, and the
 * command callbacks drive either the host's progress dialog or the setpoint label.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.heatpump.detail;

import android.app.Activity;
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

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MPopupWindow;
import com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Discription: 空气能控制器
 */
public class HeatPumpsController extends AbsDeviceController  implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,AdapterView.OnItemClickListener {

    private static final String TAG = HeatPumpsController.class.getSimpleName();
    /**
     * Maps control ids to the analytics event codes passed to Analytics.onEvent. Keys mix view ids
     * with the two mode string-resource ids, which arrive through the popup items' content
     * descriptions in onItemClick; an id absent from the map yields a null code from get.
     */
    private static final HashMap<Integer, String> CHRCEVENT_MAP = new HashMap<Integer, String>() {{
        put(R.id.btn_add, "1004122000");//加热_增加
        put(R.id.btn_reduce, "1004122001");//加热_减少
        put(R.id.btn_mode, "1004122002");//加热_模式下拉
        put(R.string.device_mode_heat, "1004122003");//加热_模式下拉列表_标准模式
        put(R.string.device_mode_double_heat, "1004122004");//加热_模式下拉列表_双加热模式
        put(R.id.title_right, "1004122005");//加热_设备详情_通用开关
        put(R.id.cb_switch_reservation_1, "1004122006");//加热_设备详情_预约指令1
        put(R.id.btn_time_reservation_1, "1004122007");//加热_设备详情_预约指令设置1
        put(R.id.btn_temp_reservation_1, "1004122008");//加热_设备详情_预约指令1水温设置
        put(R.id.cb_switch_reservation_2, "1004122009");//加热_设备详情_预约指令2
        put(R.id.btn_time_reservation_2, "1004122010");//加热_设备详情_预约指令设置2
        put(R.id.btn_temp_reservation_2, "1004122011");//加热_设备详情_预约指令2水温设置
        put(R.id.cb_switch_dynamic_heat, "1004122012");//加热_设备详情_动态加热

    }};

    private Activity activity;
    /** ViewModel */
    private HeatPumpsVM heatPumpsVM = null;

    /**
     * 窗体控件
     */
    // 窗体Layout
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private ViewGroup layoutExtend;
    // 顶部控件

    private TextView titleView;
    private ImageView btnPowerView;
    // Layout控件
    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private DeviceAttributeView arrView;
    private List<DeviceAttributeView.Item> itemList = new ArrayList<>();

    // 主面板
    private ImageView btnReduce;
    private ImageView btnAdd;
    private ControlButton btnMode;
    private TextView tvTemptureSet;
    private TextView tvTemptureUnit;

    // 扩展面板
    private TextView tvTimeReservation1;
    private TextView tvTimeReservation2;
    private TextView tvTemptureReservation1;
    private TextView tvTemptureReservation2;
    private TextView tvTimeDynamicHeat;
    private CheckBox cbSwitchReservation1;
    private CheckBox cbSwitchReservation2;
    private CheckBox cbSwitchDynamicHeat;

    private View dialogTime;
    private View dialogTimeSpace;
    private View dialogTemperature;

    /**
     * Picker labels built by initDatas: two day halves, hours 00–11 and minutes 00–59 each with a
     * unit suffix, and one entry per whole degree of the device range. Picker values are indices
     * straight into these arrays when a dialog is saved.
     */
    private String[] dayArray;
    private String hourArray[];
    private String minuteArray[];
    private String[] temperatureArray;
    private NewNumberPicker timePickerTimeDay;
    private NewNumberPicker timePickerTimeHour;
    private NewNumberPicker timePickerTimeMinute;
    private NewNumberPicker timePickerTimeSpaceDayFrom;
    private NewNumberPicker timePickerTimeSpaceHourFrom;
    private NewNumberPicker timePickerTimeSpaceMinuteFrom;
    private NewNumberPicker timePickerTimeSpaceDayTo;
    private NewNumberPicker timePickerTimeSpaceHourTo;
    private NewNumberPicker timePickerTimeSpaceMinuteTo;
    private NewNumberPicker timePickerTemperature;

    /**
     * Holds the most recently shown picker dialog; each show method replaces it with a new
     * MPopupWindow.
     */
    private MPopupWindow dialog;

    private ItemPopupWindow itemPop;
    private LayoutInflater inflater;
    private List<ItemButtonBean> popList;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;
    /**
     * Placeholder text for missing values. It is also compared against label text to decide that a
     * label holds no value, so an empty label must carry exactly this string.
     */
    private String emptyStr;

    /**
     * Kept as the inverse of each reservation switch by onCheckedChanged, so the time and
     * temperature dialogs for a reservation open only while its switch is off.
     */
    private boolean isReservation1CanSet = true;
    private boolean isReservation2CanSet = true;
    /**
     * Mirrors the dynamic-heat switch. CompoundButton toggles its checked state before calling the
     * click listener, so this already holds the new state when onClick reads it.
     */
    private boolean isDynamicHeatOpen = false;

    /**
     * Builds the view model from the device info; no view is touched until onCreate.
     */
    public HeatPumpsController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        heatPumpsVM = new HeatPumpsVM(deviceInfo);
    }

    /**
     * Order matters: initViews sets emptyStr and the widgets that refreshStatus writes, initPop
     * creates the adapter that refreshMainPanel notifies, and listeners are attached before the
     * first refresh so the checked-change listener records the switch states that refresh sets.
     */
    @Override
    public void onCreate() {
        heatPumpsVM = (HeatPumpsVM) getDeviceVM();
        initViews();
        initDatas();
        initPop();
        addListeners();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return this.heatPumpsVM;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public View getView() {
        return null;
    }

    /**
     * Redraws everything on each model change. setChecked during the refresh fires
     * onCheckedChanged but not onClick, so the flags update without any command being sent.
     */
    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    /**
     * 初始化控件
     */
    public void initViews() {

        // Title, top and extension containers come from the host through DeviceDetailViewAgent;
        // the panel layouts are inflated into them and later lookups search inside those
        // containers.
        titleView = DeviceDetailViewAgent.getTitleView(activity);

        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));

        // layout_main must be a LinearLayout for this cast; the heat-pump main panel is appended
        // to whatever it already holds.
        layoutMain = (LinearLayout) activity.findViewById(R.id.layout_main);
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_heat_pumps, null));

        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_heat_pumps_extend, null));

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        btnReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
        btnAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);
        btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
        tvTemptureSet = (TextView) layoutMain.findViewById(R.id.tv_temperature_set);
        tvTemptureUnit = (TextView) layoutMain.findViewById(R.id.txt_set_temperature_unit);

        tvTimeReservation1 = (TextView) layoutExtend.findViewById(R.id.btn_time_reservation_1);
        tvTimeReservation2 = (TextView) layoutExtend.findViewById(R.id.btn_time_reservation_2);
        tvTemptureReservation1 = (TextView) layoutExtend.findViewById(R.id.btn_temp_reservation_1);
        tvTemptureReservation2 = (TextView) layoutExtend.findViewById(R.id.btn_temp_reservation_2);
        tvTimeDynamicHeat = (TextView) layoutExtend.findViewById(R.id.btn_time_dynamic_heat);
        cbSwitchReservation1 = (CheckBox) layoutExtend.findViewById(R.id.cb_switch_reservation_1);
        cbSwitchReservation2 = (CheckBox) layoutExtend.findViewById(R.id.cb_switch_reservation_2);
        cbSwitchDynamicHeat = (CheckBox) layoutExtend.findViewById(R.id.cb_switch_dynamic_heat);

        arrView = (DeviceAttributeView) layoutTop.findViewById(R.id.attr_area);
        arrView.setVisibility(View.VISIBLE);

        inflater = LayoutInflater.from(activity);
        // Read once here; every refresh and each time parser compares against this value.
        emptyStr = activity.getString(R.string.temperature_default);

        // 初始化按钮状态字段
        btnMode.setIcon(heatPumpsVM.getModeVM().icon);
        btnMode.setName(heatPumpsVM.getModeVM().text);
        btnMode.setBackgroud(heatPumpsVM.getModeVM().background);
        btnMode.setTextColor(heatPumpsVM.getModeVM().textColor);
        titleView.setText(heatPumpsVM.getName());
    }

    /**
     * 初始化数据
     */
    public void initDatas() {
        // Index 0 is the morning label and index 1 the afternoon label; the parsers and default
        // setters find them by equality with the same string resources.
        dayArray = new String[] { activity.getString(R.string.morning), activity.getString(R.string.afternoon) };
        // Hours run 00–11; the afternoon half adds 12 when a time is sent, so index 0 with
        // afternoon means 12:mm.
        hourArray= new String[12];
        for (int i=0; i<12; i++) {
            hourArray[i] = getHourText(i);
        }
        minuteArray= new String[60];
        for (int i=0; i<60; i++) {
            minuteArray[i] = getMinuteText(i);
        }
        // The range is re-read on every refresh, so the temperature picker follows the device's
        // current limits.
        int minTem = heatPumpsVM.getHeatPump().getMinTem();
        int maxTem = heatPumpsVM.getHeatPump().getMaxTem();
        int chaValue = maxTem - minTem;
        // One entry per degree, both ends included: min 35 and max 55 give 21 entries, index 0
        // showing 35 with the unit. maxTem is expected to be at least minTem for a non-empty list.
        temperatureArray = new String[chaValue + 1];
        for (int i = 0; i <= chaValue; i ++) {
            temperatureArray[i] = (minTem + i) + activity.getString(R.string.unit_temperature);
        }
    }

    /**
     * 初始化下拉窗口
     */
    public void initPop() {
        popList = new ArrayList<>();
        // The adapter shares popList, which the mode button refills before each show, so a
        // notifyDataSetChanged call is enough to redraw it.
        itemPop = new ItemPopupWindow(activity, 1);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    /**
     * 添加事件监听
     */
    public void addListeners() {

        // All these clicks route through onClick, which dispatches by view id.
        btnPowerView.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        itemPopGrid.setOnItemClickListener(this);

        tvTimeReservation1.setOnClickListener(this);
        tvTimeReservation2.setOnClickListener(this);
        tvTemptureReservation1.setOnClickListener(this);
        tvTemptureReservation2.setOnClickListener(this);
        tvTimeDynamicHeat.setOnClickListener(this);
        // The switches get both listeners: the click sends the command and the checked change
        // records state.
        cbSwitchReservation1.setOnClickListener(this);
        cbSwitchReservation2.setOnClickListener(this);
        cbSwitchDynamicHeat.setOnClickListener(this);

        cbSwitchReservation1.setOnCheckedChangeListener(this);
        cbSwitchReservation2.setOnCheckedChangeListener(this);
        cbSwitchDynamicHeat.setOnCheckedChangeListener(this);
    }

    /**
     * 刷新状态
     */
    public void refreshStatus() {

        // Data arrays are rebuilt first so any later dialog uses the current temperature range.
        initDatas();
        refreshTitlePanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    /**
     * 刷新头部面板
     */
    private void refreshTitlePanel() {
        // Skipped until the view model holds a heat-pump object; the same guard precedes the
        // extension refresh and click handling.
        if(heatPumpsVM != null && heatPumpsVM.getHeatPump() != null) {

            HeatPumpsMachine1 heatPumps = heatPumpsVM.getHeatPump();

            // Online and powered is the one condition that enables the panels; the same test gates
            // every device command in onClick except power, which needs only online.
            deviceBg.setEnabled(heatPumpsVM.isOnline() && heatPumps.isPower());
            deviceStatusIcon.setImageResource(heatPumpsVM.getDeviceStatusIcon());
            btnPowerView.setSelected(heatPumpsVM.getPowerVM().isSelect);
            btnPowerView.setEnabled(heatPumpsVM.getPowerVM().isEnable);
            btnMode.setSelected(heatPumpsVM.getModeVM().isSelect);
            btnMode.setName(heatPumpsVM.getModeVM().text);
            btnMode.setIcon(heatPumpsVM.getModeVM().icon);
            btnMode.setBackgroud(heatPumpsVM.getModeVM().background);
            btnMode.setTextColor(heatPumpsVM.getModeVM().textColor);

            // When offline or off the three switches are made both non-clickable and disabled, so
            // taps on them are not handled.
            if(heatPumpsVM.isOnline() && heatPumps.isPower()) {
                deviceIcon.setImageResource(R.drawable.dev_detial_heat_pump_ic_nor);
                tvTemptureSet.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                cbSwitchReservation1.setClickable(true);
                cbSwitchReservation2.setClickable(true);
                cbSwitchDynamicHeat.setClickable(true);
                cbSwitchReservation1.setEnabled(true);
                cbSwitchReservation2.setEnabled(true);
                cbSwitchDynamicHeat.setEnabled(true);
            }
            else {
                deviceIcon.setImageResource(R.drawable.dev_detial_heat_pump_ic_dis);
                tvTemptureSet.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
                tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
                cbSwitchReservation1.setClickable(false);
                cbSwitchReservation2.setClickable(false);
                cbSwitchDynamicHeat.setClickable(false);
                cbSwitchReservation1.setEnabled(false);
                cbSwitchReservation2.setEnabled(false);
                cbSwitchDynamicHeat.setEnabled(false);
            }
            // 9999 表示无有效值
            if(heatPumps.getSettingTemperature() != 9999) {
                tvTemptureSet.setText(heatPumps.getSettingTemperature() + "");
                tvTemptureUnit.setVisibility(View.VISIBLE);
            }
            else {
                tvTemptureSet.setText(emptyStr);
                tvTemptureUnit.setVisibility(View.GONE);
            }
            // The attribute list is rebuilt on every refresh: actual temperature first, saved
            // electricity second, each falling back to the placeholder on the 9999 sentinel.
            itemList.clear();
            itemList.add(new DeviceAttributeView.Item(heatPumps.getActualTemperature() == 9999 ? emptyStr : heatPumps.getActualTemperature() + activity.getString(R.string.unit_temperature), activity.getString(R.string.heatpumps_current_temperature)));
            itemList.add(new DeviceAttributeView.Item(heatPumps.getSaveElectric() == 9999 ? emptyStr : heatPumps.getSaveElectric() + activity.getString(R.string.unit_save_electronic), activity.getString(R.string.heatpumps_save_electric)));
            arrView.refreshView(itemList);
            arrView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新主面板
     */
    private void refreshMainPanel() {
        // Only asks the popup adapter to redraw; the mode button itself is updated in
        // refreshTitlePanel.
        itemPopAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新扩展面板
     */
    private void refreshExtendPanel() {
        if(heatPumpsVM != null && heatPumpsVM.getHeatPump() != null) {
            HeatPumpsMachine1 heatPumps = heatPumpsVM.getHeatPump();
            // Stored hour:minute times become day-half labels, such as "15:30" shown as afternoon
            // 03:30; the exec methods later parse these labels back.
            tvTimeReservation1.setText(getTimeLayoutShowValue(heatPumps.getReservation1Time()));
            tvTimeReservation2.setText(getTimeLayoutShowValue(heatPumps.getReservation2Time()));
            tvTemptureReservation1.setText(heatPumps.getReservation1Temperature() == 9999 ? emptyStr : heatPumps.getReservation1Temperature() + activity.getString(R.string.unit_temperature));
            tvTemptureReservation2.setText(heatPumps.getReservation2Temperature() == 9999 ? emptyStr : heatPumps.getReservation2Temperature() + activity.getString(R.string.unit_temperature));
            // The start and end are joined with the three-character " — " separator;
            // getTimeEndValue depends on it to find the end at offset 10.
            tvTimeDynamicHeat.setText(getTimeLayoutShowValue(heatPumps.getDynamicHeatTimeStart()) + " — " + getTimeLayoutShowValue(heatPumps.getDynamicHeatTimeEnd()));
            // setChecked fires onCheckedChanged, which keeps isReservation1CanSet,
            // isReservation2CanSet and isDynamicHeatOpen in step with the device.
            cbSwitchReservation1.setChecked(heatPumps.isReservation1Open());
            cbSwitchReservation2.setChecked(heatPumps.isReservation2Open());
            // The dynamic-heat switch reflects the device mode rather than a separate device flag.
            cbSwitchDynamicHeat.setChecked(HeatPumpsMachine1.ModeEnum.DYNAMIC_HEAT == heatPumps.getMode());
            if(heatPumpsVM.isOnline() && heatPumps.isPower()) {
                tvTimeReservation1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                tvTimeReservation2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                tvTemptureReservation1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                tvTemptureReservation2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                tvTimeDynamicHeat.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            }
            else {
                tvTimeReservation1.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
                tvTimeReservation2.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
                tvTemptureReservation1.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
                tvTemptureReservation2.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
                tvTimeDynamicHeat.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
            }
        }
    }

    /**
     * 点击事件
     *
     */
    @Override
    public void onClick(View v) {

        // No click does anything until the view model holds a heat pump.
        if(heatPumpsVM != null && heatPumpsVM.getHeatPump() != null) {

            HeatPumpsMachine1 heatPumps = heatPumpsVM.getHeatPump();
            // Every click is reported before dispatch, including clicks later ignored because the
            // device is offline or off.
            Analytics.onEvent(activity, CHRCEVENT_MAP.get(v.getId()));
            int id = v.getId();
            if (id == R.id.title_left) {
                activity.onBackPressed();
            }
            // 开机
            else if (id == R.id.title_right) {
                // Power is the only command allowed while the device is off; it still needs the
                // device online.
                if (heatPumpsVM.isOnline()) {
                    heatPumpsVM.execPower(new UICallback());
                }
            }
            // 降低水温
            else if (id == R.id.btn_reduce) {
                if (heatPumpsVM.isOnline() && heatPumps.isPower() && !emptyStr.equals(tvTemptureSet.getText().toString())) {
                    // The current setpoint is parsed from the label, not from the device model. A
                    // value shown by UISetTemperatureCallback is therefore the base for the next
                    // step. No step is sent while the label shows the placeholder.
                    heatPumpsVM.execTemperatureSetting(Integer.parseInt(tvTemptureSet.getText().toString()), false, new UISetTemperatureCallback());
                }
            }
            // 提升水温
            else if (id == R.id.btn_add) {
                // Differs from the reduce branch only in passing true as the direction flag.
                if (heatPumpsVM.isOnline() && heatPumps.isPower() && !emptyStr.equals(tvTemptureSet.getText().toString())) {
                    heatPumpsVM.execTemperatureSetting(Integer.parseInt(tvTemptureSet.getText().toString()), true, new UISetTemperatureCallback());
                }
            }
            // 模式选择
            else if (id == R.id.btn_mode) {
                // The list is refilled from the view model on each open, then showPop toggles the
                // popup, so a second tap closes it.
                if (heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    popList.clear();
                    popList.addAll(heatPumpsVM.getModeList());
                    itemPopAdapter.notifyDataSetChanged();
                    showPop(0);
                }
            }
            else if (id == R.id.btn_time_reservation_1) {
                if (heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    showSetReservation1TimeDialog();
                }
            }
            else if (id == R.id.btn_time_reservation_2) {
                if (heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    showSetReservation2TimeDialog();
                }
            }
            else if (id == R.id.btn_temp_reservation_1) {
                if (heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    showSetReservation1TemperatureDialog();
                }
            }
            else if (id == R.id.btn_temp_reservation_2) {
                if (heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    showSetReservation2TemperatureDialog();
                }
            }
            else if (id == R.id.btn_time_dynamic_heat) {
                if (heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    showSetDynamicHeatTimeDialog();
                }
            }
            else if (id == R.id.cb_switch_reservation_1) {
                // The checkbox has already toggled, so isChecked is the requested state; the
                // command reuses the time and temperature currently shown in the labels.
                if (heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    execReservation1(cbSwitchReservation1.isChecked());
                }
            }
            else if (id == R.id.cb_switch_reservation_2) {
                if (heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    execReservation2(cbSwitchReservation2.isChecked());
                }
            }
            else if (id == R.id.cb_switch_dynamic_heat) {
                if (heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    // isDynamicHeatOpen was set by onCheckedChanged during the toggle, so it is
                    // the requested state.
                    execDynamicHeatSwitch(isDynamicHeatOpen);
                }
            }
        }
    }

    /**
     * Fires for setChecked calls during refresh as well as for taps, which keeps the flags in line
     * with the device.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // 只记录状态，指令在点击时下发
        int id = buttonView.getId();
        if (id == R.id.cb_switch_reservation_1) {
            isReservation1CanSet = (!isChecked);
        }
        else if (id == R.id.cb_switch_reservation_2) {
            isReservation2CanSet = (!isChecked);
        }
        else if (id == R.id.cb_switch_dynamic_heat) {
            isDynamicHeatOpen = isChecked;
        }
    }

    /**
     * Does nothing while reservation 1 is switched on. A fresh picker view is inflated and preset
     * from the stored time; on save the label is written before execReservation1 reads it back, so
     * those two steps cannot be swapped.
     */
    private void showSetReservation1TimeDialog() {

        if (isReservation1CanSet) {
            setTimePickerTimeParameter();
            setReservation1TimeDefault();
            dialog = new MPopupWindow(activity, 5,
                    dialogTime, new MPopupWindow.DialogClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getId() == R.id.txt_save) {
                        // Picker values index into the label arrays built by initDatas.
                        String day = dayArray[timePickerTimeDay.getValue()];
                        String hour = hourArray[timePickerTimeHour.getValue()];
                        String minute = minuteArray[timePickerTimeMinute.getValue()];
                        // Builds the same shape of label that refresh shows: day label, two-digit
                        // hour, colon, two-digit minute, which getTimeSendValue slices by fixed
                        // offsets.
                        tvTimeReservation1.setText(getHourValue(day, hour,true) + ":" + getMinuteValue(minute));
                        // Saving a time always sends the reservation as open.
                        execReservation1(true);
                    }
                }
            });
            dialog.show(Gravity.BOTTOM);
        }
    }

    /**
     * Same flow as the reservation 1 dialog, writing the reservation 2 label and sending through
     * execReservation2.
     */
    private void showSetReservation2TimeDialog() {

        if (isReservation2CanSet) {
            setTimePickerTimeParameter();
            setReservation2TimeDefault();
            dialog = new MPopupWindow(activity, 5,
                    dialogTime, new MPopupWindow.DialogClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getId() == R.id.txt_save) {
                        String day = dayArray[timePickerTimeDay.getValue()];
                        String hour = hourArray[timePickerTimeHour.getValue()];
                        String minute = minuteArray[timePickerTimeMinute.getValue()];
                        tvTimeReservation2.setText(getHourValue(day, hour, true) + ":" + getMinuteValue(minute));
                        execReservation2(true);
                    }
                }
            });
            dialog.show(Gravity.BOTTOM);
        }
    }

    /**
     * Opens only while reservation 1 is off. On save the temperature label is written and
     * execReservation1 sends it with the current time label, so nothing is sent while that time
     * label still shows the placeholder.
     */
    private void showSetReservation1TemperatureDialog() {

        if (isReservation1CanSet) {
            setTimePickerTemperatureParameter();
            setReservation1TemperatureDefault();
            dialog = new MPopupWindow(activity, 5,
                    dialogTemperature, new MPopupWindow.DialogClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getId() == R.id.txt_save) {
                        // The entry includes the unit; execReservation1 strips it again before
                        // sending.
                        String temperature = temperatureArray[timePickerTemperature.getValue()];
                        tvTemptureReservation1.setText(temperature);
                        execReservation1(true);
                    }
                }
            });
            dialog.show(Gravity.BOTTOM);
        }
    }

    /**
     * Reservation 2 counterpart of the temperature dialog above.
     */
    private void showSetReservation2TemperatureDialog() {

        if (isReservation2CanSet) {
            setTimePickerTemperatureParameter();
            setReservation2TemperatureDefault();
            dialog = new MPopupWindow(activity, 5,
                    dialogTemperature, new MPopupWindow.DialogClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getId() == R.id.txt_save) {
                        String temperature = temperatureArray[timePickerTemperature.getValue()];
                        tvTemptureReservation2.setText(temperature);
                        execReservation2(true);
                    }
                }
            });
            dialog.show(Gravity.BOTTOM);
        }
    }

    /**
     * Unlike the reservation dialogs this one has no switch-state gate; it opens whenever onClick
     * finds the device online and powered.
     */
    private void showSetDynamicHeatTimeDialog() {

        setTimePickerTimeSpaceParameter();
        setDynamicHeatTimeDefault();
        dialog = new MPopupWindow(activity, 5,
                dialogTimeSpace, new MPopupWindow.DialogClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.txt_save) {
                    String dayFrom = dayArray[timePickerTimeSpaceDayFrom.getValue()];
                    String hourFrom = hourArray[timePickerTimeSpaceHourFrom.getValue()];
                    String minuteFrom = minuteArray[timePickerTimeSpaceMinuteFrom.getValue()];
                    String dayTo = dayArray[timePickerTimeSpaceDayTo.getValue()];
                    String hourTo = hourArray[timePickerTimeSpaceHourTo.getValue()];
                    String minuteTo = minuteArray[timePickerTimeSpaceMinuteTo.getValue()];
                    // Each hour and minute entry loses its last character, the unit suffix,
                    // leaving two digits; this holds only when those units are one character long.
                    // The result, such as morning 08:00 — afternoon 06:30, must keep the layout
                    // that getTimeStartValue and getTimeEndValue slice.
                    tvTimeDynamicHeat.setText(dayFrom + hourFrom.substring(0, hourFrom.length() - 1) + ":"
                            + minuteFrom.substring(0, minuteFrom.length() - 1) + " — "
                            + dayTo + hourTo.substring(0, hourTo.length() - 1) + ":"
                            + minuteTo.substring(0, minuteTo.length() - 1));
                    // Sends the window through execDynamicHeat, which reads the label just
                    // written; the switch state is not changed here.
                    execDynamicHeat();
                }
            }
        });
        dialog.show(Gravity.BOTTOM);
    }

    /**
     * 设置温度选择参数
     */
    private void setTimePickerTemperatureParameter() {
        // A new view is inflated on each call, so every dialog starts with a fresh picker whose
        // range is taken from the current temperatureArray.
        dialogTemperature = inflater.inflate(R.layout.set_wait_time, null, false);
        timePickerTemperature = (NewNumberPicker) dialogTemperature.findViewById(R.id.time_picker);
        timePickerTemperature.setDisplayedValues(temperatureArray);
        timePickerTemperature.setMinValue(0);
        timePickerTemperature.setMaxValue(temperatureArray.length - 1);
    }

    /**
     * 设置时间选择参数
     */
    private void setTimePickerTimeParameter() {
        // Rebuilt per dialog; each picker spans indices 0 to length − 1 of its label array.
        dialogTime = inflater.inflate(R.layout.select_day_time, null, false);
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
     * 设置时间段选择参数
     */
    private void setTimePickerTimeSpaceParameter() {
        // Same setup as the single time picker, done once for the start and once for the end of
        // the window.
        dialogTimeSpace = inflater.inflate(R.layout.layout_select_time_space, null, false);
        timePickerTimeSpaceDayFrom = (NewNumberPicker) dialogTimeSpace.findViewById(R.id.day_picker_from);
        timePickerTimeSpaceHourFrom = (NewNumberPicker) dialogTimeSpace.findViewById(R.id.hour_picker_from);
        timePickerTimeSpaceMinuteFrom = (NewNumberPicker) dialogTimeSpace.findViewById(R.id.minute_picker_from);
        timePickerTimeSpaceDayTo = (NewNumberPicker) dialogTimeSpace.findViewById(R.id.day_picker_to);
        timePickerTimeSpaceHourTo = (NewNumberPicker) dialogTimeSpace.findViewById(R.id.hour_picker_to);
        timePickerTimeSpaceMinuteTo = (NewNumberPicker) dialogTimeSpace.findViewById(R.id.minute_picker_to);
        timePickerTimeSpaceDayFrom.setDisplayedValues(dayArray);
        timePickerTimeSpaceDayFrom.setMinValue(0);
        timePickerTimeSpaceDayFrom.setMaxValue(dayArray.length - 1);
        timePickerTimeSpaceHourFrom.setDisplayedValues(hourArray);
        timePickerTimeSpaceHourFrom.setMinValue(0);
        timePickerTimeSpaceHourFrom.setMaxValue(hourArray.length - 1);
        timePickerTimeSpaceMinuteFrom.setDisplayedValues(minuteArray);
        timePickerTimeSpaceMinuteFrom.setMinValue(0);
        timePickerTimeSpaceMinuteFrom.setMaxValue(minuteArray.length - 1);
        timePickerTimeSpaceDayTo.setDisplayedValues(dayArray);
        timePickerTimeSpaceDayTo.setMinValue(0);
        timePickerTimeSpaceDayTo.setMaxValue(dayArray.length - 1);
        timePickerTimeSpaceHourTo.setDisplayedValues(hourArray);
        timePickerTimeSpaceHourTo.setMinValue(0);
        timePickerTimeSpaceHourTo.setMaxValue(hourArray.length - 1);
        timePickerTimeSpaceMinuteTo.setDisplayedValues(minuteArray);
        timePickerTimeSpaceMinuteTo.setMinValue(0);
        timePickerTimeSpaceMinuteTo.setMaxValue(minuteArray.length - 1);
    }

    /**
     * Presets the reservation pickers from the device's stored time; an empty time leaves them as
     * set up. Each search stops at the first matching label and leaves the picker unchanged when
     * nothing matches.
     */
    private void setReservation1TimeDefault() {
        String timeReservation1 = heatPumpsVM.getHeatPump().getReservation1Time();
        if (!TextUtils.isEmpty(timeReservation1)) {
            String timeHourReservation1 = timeReservation1.split(":")[0];
            String timeMinuteReservation1 = timeReservation1.split(":")[1];
            int hour = Integer.parseInt(timeHourReservation1);
            String timeDayReservation1 = "";
            // Hours from 12 on count as afternoon, so "12:30" is set as afternoon 00. The stored
            // time must contain a ":", or split()[1] throws.
            if (hour >= 12) {
                hour = hour - 12;
                timeDayReservation1 = activity.getString(R.string.afternoon);
            }
            else {
                timeDayReservation1 = activity.getString(R.string.morning);
            }
            for (int i = 0; i < dayArray.length; i++) {
                if(dayArray[i].equals(timeDayReservation1)) {
                    timePickerTimeDay.setValue(i);
                    break;
                }
            }
            for (int i = 0; i < hourArray.length; i++) {
                if(hourArray[i].equals(getHourText(hour))) {
                    timePickerTimeHour.setValue(i);
                    break;
                }
            }
            for (int i = 0; i < minuteArray.length; i++) {
                // Matches the stored minute text plus the unit, so the stored minute must already
                // be two digits: "07" matches, "7" does not.
                if(minuteArray[i].equals(timeMinuteReservation1 + activity.getString(R.string.minute))) {
                    timePickerTimeMinute.setValue(i);
                    break;
                }
            }
        }
    }

    /**
     * Finds the entry equal to the stored temperature plus unit; the 9999 sentinel or a value
     * outside the device range matches nothing and leaves the picker where setup put it.
     */
    private void setReservation1TemperatureDefault() {
        int temperatureReservation1 = heatPumpsVM.getHeatPump().getReservation1Temperature();
        for (int i = 0; i < temperatureArray.length; i++) {
            if(temperatureArray[i].equals(temperatureReservation1 + activity.getString(R.string.unit_temperature))) {
                timePickerTemperature.setValue(i);
                break;
            }
        }
    }

    /**
     * Reservation 2 counterpart of setReservation1TimeDefault, filling the same time picker
     * fields.
     */
    private void setReservation2TimeDefault() {
        String timeReservation2 = heatPumpsVM.getHeatPump().getReservation2Time();
        if (!TextUtils.isEmpty(timeReservation2)) {
            String timeHourReservation2 = timeReservation2.split(":")[0];
            String timeMinuteReservation2 = timeReservation2.split(":")[1];
            int hour = Integer.parseInt(timeHourReservation2);
            String timeDayReservation2 = "";
            if (hour >= 12) {
                hour = hour - 12;
                timeDayReservation2 = activity.getString(R.string.afternoon);
            }
            else {
                timeDayReservation2 = activity.getString(R.string.morning);
            }
            for (int i = 0; i < dayArray.length; i++) {
                if(dayArray[i].equals(timeDayReservation2)) {
                    timePickerTimeDay.setValue(i);
                    break;
                }
            }
            for (int i = 0; i < hourArray.length; i++) {
                if(hourArray[i].equals(getHourText(hour))) {
                    timePickerTimeHour.setValue(i);
                    break;
                }
            }
            for (int i = 0; i < minuteArray.length; i++) {
                if(minuteArray[i].equals(timeMinuteReservation2 + activity.getString(R.string.minute))) {
                    timePickerTimeMinute.setValue(i);
                    break;
                }
            }
        }
    }

    /**
     * Reservation 2 counterpart of the temperature default above.
     */
    private void setReservation2TemperatureDefault() {
        int temperatureReservation2 = heatPumpsVM.getHeatPump().getReservation2Temperature();
        for (int i = 0; i < temperatureArray.length; i++) {
            if(temperatureArray[i].equals(temperatureReservation2 + activity.getString(R.string.unit_temperature))) {
                timePickerTemperature.setValue(i);
                break;
            }
        }
    }

    /**
     * Runs only when both ends are non-empty. Each end is converted separately, e.g. start "21:00"
     * becomes afternoon 09 and end "06:30" becomes morning 06 with minute 30.
     */
    private void setDynamicHeatTimeDefault() {
        String timeDynamicHeatStart = heatPumpsVM.getHeatPump().getDynamicHeatTimeStart();
        String timeDynamicHeatEnd = heatPumpsVM.getHeatPump().getDynamicHeatTimeEnd();
        if (!TextUtils.isEmpty(timeDynamicHeatStart) && !TextUtils.isEmpty(timeDynamicHeatEnd)) {
            String timeHourDynamicHeatStart = timeDynamicHeatStart.split(":")[0];
            String timeMinuteDynamicHeatStart = timeDynamicHeatStart.split(":")[1];
            int hourStart = Integer.parseInt(timeHourDynamicHeatStart);
            String timeDayDynamicHeatStart = "";
            if (hourStart >= 12) {
                hourStart = hourStart - 12;
                timeDayDynamicHeatStart = activity.getString(R.string.afternoon);
            }
            else {
                timeDayDynamicHeatStart = activity.getString(R.string.morning);
            }
            String timeHourDynamicHeatEnd = timeDynamicHeatEnd.split(":")[0];
            String timeMinuteDynamicHeatEnd = timeDynamicHeatEnd.split(":")[1];
            int hourEnd = Integer.parseInt(timeHourDynamicHeatEnd);
            String timeDayDynamicHeatEnd = "";
            if (hourEnd >= 12) {
                hourEnd = hourEnd - 12;
                timeDayDynamicHeatEnd = activity.getString(R.string.afternoon);
            }
            else {
                timeDayDynamicHeatEnd = activity.getString(R.string.morning);
            }
            // Each loop sets the start and end pickers in the same pass without breaking, since
            // the two ends can match different entries.
            for (int i = 0; i < dayArray.length; i++) {
                if(dayArray[i].equals(timeDayDynamicHeatStart)) {
                    timePickerTimeSpaceDayFrom.setValue(i);
                }
                if(dayArray[i].equals(timeDayDynamicHeatEnd)) {
                    timePickerTimeSpaceDayTo.setValue(i);
                }
            }
            for (int i = 0; i < hourArray.length; i++) {
                if(hourArray[i].equals(getHourText(hourStart))) {
                    timePickerTimeSpaceHourFrom.setValue(i);
                }
                if(hourArray[i].equals(getHourText(hourEnd))) {
                    timePickerTimeSpaceHourTo.setValue(i);
                }
            }
            for (int i = 0; i < minuteArray.length; i++) {
                // Minutes are parsed to int and reformatted, so a stored "5" still matches the
                // "05" entry, unlike the reservation defaults.
                if(minuteArray[i].equals(getMinuteText(Integer.parseInt(timeMinuteDynamicHeatStart)))) {
                    timePickerTimeSpaceMinuteFrom.setValue(i);
                }
                if(minuteArray[i].equals(getMinuteText(Integer.parseInt(timeMinuteDynamicHeatEnd)))) {
                    timePickerTimeSpaceMinuteTo.setValue(i);
                }
            }
        }
    }

    /**
     * 下拉列表监听
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each popup item carries a string-resource id as decimal text in its content description;
        // it keys both the analytics code and the mode choice, and text that is not an integer
        // makes valueOf throw.
        Analytics.onEvent(activity, CHRCEVENT_MAP.get(Integer.valueOf(view.getContentDescription().toString())));
        Integer i = Integer.valueOf(view.getContentDescription().toString());
        // Standard heat sends execDoublePower(false) and double heat sends true; any other id only
        // redraws and closes the popup.
        if (i.equals(R.string.device_mode_heat)) {
            heatPumpsVM.execDoublePower(false, new UICallback());
        } else if (i.equals(R.string.device_mode_double_heat)) {
            heatPumpsVM.execDoublePower(true, new UICallback());
        }
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    /**
     * 显示弹框
     *
     * @param pos 弹框位置
     */
    public void showPop(int pos) {

        // Toggles: a call while the popup is showing dismisses it instead of reopening.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        }
        else {
            itemPop.showAsDropDown(layoutMain, pos);
        }
    }

    /**
     * 预约设置功能1
     */
    public void execReservation1(boolean isOpen) {

        // The time comes from the label, not the device model, so a just-saved dialog value is
        // what gets sent.
        String time = tvTimeReservation1.getText().toString();
        time = getTimeSendValue(time);
        // A placeholder or empty label makes getTimeSendValue return null, and then nothing is
        // sent.
        if (!TextUtils.isEmpty(time)) {
            // The temperature is the label text with the unit string removed, leaving just the
            // number.
            heatPumpsVM.execReservation1(time, tvTemptureReservation1.getText().toString().replace(activity.getString(R.string.unit_temperature), ""), isOpen, new UICallback());
        }
    }

    /**
     * 预约设置功能2
     */
    public void execReservation2(boolean isOpen) {

        // Same as execReservation1, for the reservation 2 labels.
        String time = tvTimeReservation2.getText().toString();
        time = getTimeSendValue(time);
        if (!TextUtils.isEmpty(time)) {
            heatPumpsVM.execReservation2(time, tvTemptureReservation2.getText().toString().replace(activity.getString(R.string.unit_temperature), ""), isOpen, new UICallback());
        }
    }

    /**
     * 动态加热设置
     */
    public void execDynamicHeat() {

        String time = tvTimeDynamicHeat.getText().toString();
        // Both ends are sliced from this one label by fixed offsets, so it must hold the full
        // start — end form.
        if (!TextUtils.isEmpty(time) && !emptyStr.equals(time)) {
            String timeStart = getTimeStartValue(time);
            String timeEnd = getTimeEndValue(time);
            heatPumpsVM.execDynamicHeat(timeStart, timeEnd, new UICallback());
        }
    }

    /**
     * 动态加热开关设置
     */
    public void execDynamicHeatSwitch(boolean isOpen) {

        // Turning the switch off sends HEAT mode, whatever mode the device had before dynamic
        // heat.
        if (isOpen) {
            heatPumpsVM.execSwitchMode(HeatPumpsMachine1.ModeEnum.DYNAMIC_HEAT, new UICallback());
        }
        else {
            heatPumpsVM.execSwitchMode(HeatPumpsMachine1.ModeEnum.HEAT, new UICallback());
        }
    }

    /**
     * Converts a label such as afternoon 03:30 to "15:30" and morning 09:05 to "09:05". Offsets
     * 0–2, 2–4 and 5–7 assume a two-character day label followed by a two-digit hour, colon and
     * two-digit minute; placeholder or empty input returns null.
     */
    private String getTimeSendValue(String time) {

        String timeSendValue = null;
        if (!emptyStr.equals(time) && !TextUtils.isEmpty(time)) {
            String day = time.substring(0, 2);
            String hour = time.substring(2, 4);
            String minute = time.substring(5, 7);
            // Only afternoon adds 12, so afternoon 00 becomes "12:mm" while a morning hour is kept
            // as its two-digit text.
            timeSendValue = (activity.getString(R.string.afternoon).equals(day)?(Integer.parseInt(hour) + 12)+(":"+minute):hour+":"+minute);
        }
        return timeSendValue;
    }

    /**
     * Reads the start half of the dynamic-heat label with the same offsets as getTimeSendValue.
     */
    private String getTimeStartValue(String time) {

        String timeStartValue = null;
        if (!emptyStr.equals(time) && !TextUtils.isEmpty(time)) {
            String day = time.substring(0, 2);
            String hour = time.substring(2, 4);
            String minute = time.substring(5, 7);
            timeStartValue = (activity.getString(R.string.afternoon).equals(day)?(Integer.parseInt(hour) + 12)+(":"+minute):hour+":"+minute);
        }
        return timeStartValue;
    }

    /**
     * Reads the end half: the start takes 7 characters and " — " takes 3, so the end begins at 10,
     * with day 10–12, hour 12–14 and minute 15–17.
     */
    private String getTimeEndValue(String time) {

        String timeEndValue = null;
        if (!emptyStr.equals(time) && !TextUtils.isEmpty(time)) {
            String day = time.substring(10, 12);
            String hour = time.substring(12, 14);
            String minute = time.substring(15, 17);
            timeEndValue = (activity.getString(R.string.afternoon).equals(day)?(Integer.parseInt(hour) + 12)+(":"+minute):hour+":"+minute);
        }
        return timeEndValue;
    }

    /**
     * Drops the one-character unit from an hour entry, left-pads to two digits and optionally
     * prefixes the day label, e.g. "07" plus unit gives "07" after the day text.
     */
    private String getHourValue(String day, String hour, boolean isShowDay) {

        String hourValue = null;
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
            String hourValueStr = hour.substring(0, hour.length() - 1);
            String longStr = "00" + hourValueStr;
            hourValue = (!isShowDay?"":day) + longStr.substring(longStr.length() - 2, longStr.length());
        }
        return hourValue;
    }

    /**
     * Same trimming and padding for a minute entry: "05" plus unit gives "05".
     */
    private String getMinuteValue(String temp) {

        String minuteValue = null;
        if (!TextUtils.isEmpty(temp)) {
            String longStr = "00" + temp.substring(0, temp.length() - 1);
            minuteValue = longStr.substring(longStr.length() - 2, longStr.length());
        }
        return minuteValue;
    }

    /**
     * Pads by prefixing "00" and keeping the last two characters, then appends the minute unit: 5
     * gives "05", 42 gives "42".
     */
    private String getMinuteText(int temp) {

        String longStr = "00" + temp;
        return longStr.substring(longStr.length() - 2, longStr.length()) + activity.getString(R.string.minute);
    }

    /**
     * Same padding with the hour unit; initDatas calls it with 0–11 and the default setters with
     * hours already reduced below 12.
     */
    private String getHourText(int temp) {

        String longStr = "00" + temp;
        return longStr.substring(longStr.length() - 2, longStr.length()) + activity.getString(R.string.hour);
    }

    /**
     * Turns a stored hour:minute time into a display label, e.g. "15:30" to afternoon 03:30 and
     * "0:05" to morning 00:05; empty input returns the placeholder. Only the hour is padded here,
     * the minute is copied as stored.
     */
    private String getTimeLayoutShowValue(String temp) {

        String timeDayLayoutShowValue = emptyStr;
        String timeHourLayoutShowValue = emptyStr;
        String timeMinuteLayoutShowValue = emptyStr;
        // This local copy starts as the placeholder and is replaced only when a time is present.
        String emptyStr = this.emptyStr;
        if (!TextUtils.isEmpty(temp)) {
            String timeHour = temp.split(":")[0];
            String timeMinute = temp.split(":")[1];
            int hour = Integer.parseInt(timeHour);
            String timeDay = "";
            if (hour >= 12) {
                hour = hour - 12;
                timeDay = activity.getString(R.string.afternoon);
            }
            else {
                timeDay = activity.getString(R.string.morning);
            }
            timeDayLayoutShowValue = timeDay;
            String longStr = "00" + hour;
            timeHourLayoutShowValue = longStr.substring(longStr.length() - 2, longStr.length());
            timeMinuteLayoutShowValue = timeMinute;
            emptyStr = timeDayLayoutShowValue + timeHourLayoutShowValue + ":" + timeMinuteLayoutShowValue;
        }
        return emptyStr;
    }

    /**
     * Shows the host's operate dialog while a command runs and hides it on any result, success or
     * not; nothing happens when the host is not a DeviceControlDetailActivity.
     */
    class UICallback implements UIOperationResultCallback{

        @Override
        public void onStart() {
            if(activity != null && activity instanceof DeviceControlDetailActivity){
                DeviceControlDetailActivity dcda = (DeviceControlDetailActivity) activity;
                dcda.showOperateDialog();
            }
        }

        @Override
        public void onResult(UIOperationResult result) {
            if(activity != null && activity instanceof DeviceControlDetailActivity){
                DeviceControlDetailActivity dcda = (DeviceControlDetailActivity) activity;
                dcda.dismissOperateDialog();
            }
        }
    }

    /**
     * Used only for setpoint steps: it shows no progress dialog and updates the setpoint label
     * from the result.
     */
    class UISetTemperatureCallback implements UIOperationResultCallback{

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(UIOperationResult result) {

            // Only an OK result changes the label, and only when the host is a
            // DeviceControlDetailActivity.
            if(activity != null && activity instanceof DeviceControlDetailActivity && null!=result){
                if (UIOperationResult.ResultStatus.OK == result.getError()) {
                    try {
                        // The description must be the new setpoint as an integer; other text is
                        // caught and logged, leaving the label as it was, and negative values are
                        // ignored too.
                        int temptureValue = Integer.parseInt(result.getDescription());
                        if(temptureValue >= 0) {
                            tvTemptureSet.setText(result.getDescription());
                        }
                    }
                    catch (Exception e) {
                        Log.logger().error(TAG, e.getMessage());
                    }
                }
            }
        }
    }
}
