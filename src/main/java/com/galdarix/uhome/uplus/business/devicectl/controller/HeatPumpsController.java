/*
 * Drives the detail screen for a heat-pump water heater: it inserts its layouts into the
 * activity's top, main and extend containers, renders device state read from HeatPumpsVM, and
 * turns taps into VM commands. onCreate must run first, building views, picker data, the mode
 * popup and listeners in that order, then refreshing; onVMChanged repeats the refresh whenever the
 * VM reports a change. Reservation and dynamic-heat edits go through bottom popups whose pickers
 * are rebuilt from the day, hour, minute and temperature arrays. On save, the chosen value is
 * written into the on-screen text, and the send methods read it back and convert it to the
 * device's 24-hour H:mm form. Online and power state gate every control.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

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

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.HeatPumpsVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.ui.widget.NewNumberPicker;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.MPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * ClassName: HeatPumpsController
 * Function: 热泵热水器逻辑控制
 *
 */
public class HeatPumpsController extends AbsDeviceController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * Log tag, used when a temperature result description cannot be parsed in
     * UISetTemperatureCallback.
     */
    private final static String TAG = HeatPumpsController.class.getSimpleName();

    /**
     * Replaced in onCreate by whatever getDeviceVM returns; every refresh and command goes through
     * this field, and most methods bail out early when it or its device is null.
     */
    private HeatPumpsVM heatPumpsVM = null;

    /**
     * Views from the activity's title bar and top area, filled in initViews before any refresh can
     * touch them.
     */
    private ViewGroup layoutTop;
    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private TextView titleView;
    private ImageView btnPowerView;
    private Activity activity;

    /**
     * Main panel with the temperature step buttons, the mode button and the set-temperature text,
     * which doubles as the base value for each step.
     */
    private ViewGroup layoutMain;
    private ImageView btnReduce;
    private ImageView btnAdd;
    private ControlButton btnMode;
    private TextView tvTemptureSet;
    private TextView tvTemptureUnit;

    /** 设置-计时-弹框 **/
    private ViewGroup layoutExtend;
    /**
     * Popup content views and their pickers are inflated again every time a dialog opens, so these
     * fields always point at the most recently shown dialog.
     */
    private View dialogTemperature;
    private NewNumberPicker timePickerTemperature;
    private View dialogTime;
    private NewNumberPicker timePickerTimeDay;
    private NewNumberPicker timePickerTimeHour;
    private NewNumberPicker timePickerTimeMinute;
    private View dialogTimeSpace;
    /**
     * The time-span pickers use the NewNumberPicker class from the phone widget package, not the
     * one imported above, so their casts are written out in full.
     */
    private com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker timePickerTimeSpaceDayFrom;
    private com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker timePickerTimeSpaceHourFrom;
    private com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker timePickerTimeSpaceMinuteFrom;
    private com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker timePickerTimeSpaceDayTo;
    private com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker timePickerTimeSpaceHourTo;
    private com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker timePickerTimeSpaceMinuteTo;
    /**
     * Holds only the last popup created; each show method overwrites it.
     */
    private MPopupWindow dialog;
    private LayoutInflater inflater;


    private String[] hourArray;// 小时数组
    private String[] minuteArray;// 分钟数组
    private String[] dayArray;// 上下午数组
    private String[] temperatureArray;// 温度数组

    /**
     * Placeholder text shown wherever the device reports no value; it is also compared against
     * on-screen text to stop sends while a value is absent.
     */
    private String emptyStr;
    private TextView tvTimeReservation1;
    private TextView tvTimeReservation2;
    private TextView tvTemptureReservation1;
    private TextView tvTemptureReservation2;
    private TextView tvTimeDynamicHeat;
    private CheckBox cbSwitchReservation1;
    private CheckBox cbSwitchReservation2;
    private CheckBox cbSwitchDynamicHeat;
    private DeviceAttributeView arrView;
    /**
     * Reused list for the top attribute area; it is cleared and refilled on every title refresh so
     * entries never pile up.
     */
    private List<DeviceAttributeView.Item> itemList = new ArrayList<>();

    private boolean isReservation1CanSet = true;//预约1开关关闭时才可设置时间，温度。
    private boolean isReservation2CanSet = true;//预约2开关关闭时才可设置时间，温度。
    private boolean isDynamicHeatOpen = false;//动态加热开关

    // 模式选择弹窗
    private List<ItemButtonBean> popList;
    /**
     * Mode popup, created once in initPop; its grid adapter reads popList, which onClick refills
     * before each showing.
     */
    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;

    /**
     * Instantiates a new HeatPumpsController.
     */
    public HeatPumpsController(Activity activity, UpLegacyDevice upDevice){
        // The VM built here is used until onCreate reassigns the field from getDeviceVM.
        this.activity = activity;
        heatPumpsVM = new HeatPumpsVM(upDevice);
    }

    @Override
    public void onCreate() {
        // getDeviceVM returns heatPumpsVM, so here the field keeps the VM built in the
        // constructor.
        heatPumpsVM = (HeatPumpsVM) getDeviceVM();

        // Order matters: addListeners needs itemPopGrid from initPop, and refreshStatus needs
        // emptyStr from initViews, the arrays from initDatas and the adapter from initPop.
        initViews();
        initDatas();
        initPop();
        addListeners();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return heatPumpsVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // Views are added straight into the activity's containers in initViews, so there is no
        // separate root view to hand back.
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    public void initViews() {
        // The title text and power button belong to the activity's own title bar, obtained through
        // DeviceDetailViewAgent.
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // Each layout is inflated without a parent and then appended to its container, so these
        // views are added once per initViews call.
        View layout = LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null);
        layoutTop.addView(layout);

        // The main container is looked up by id on the activity, while the top and extend
        // containers come from DeviceDetailViewAgent.
        layoutMain = (LinearLayout) activity.findViewById(R.id.layout_main);
        layout = LayoutInflater.from(activity).inflate(R.layout.device_heat_pumps, null);
        layoutMain.addView(layout);

        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        layout = LayoutInflater.from(activity).inflate(R.layout.device_heat_pumps_extend, null);
        layoutExtend.addView(layout);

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

        // Kept for the popups, which inflate their content on each open.
        inflater = LayoutInflater.from(activity);
        emptyStr = activity.getString(R.string.temperature_default);

        // Gives the mode button its first look before any refresh; refreshTitlePanel sets the same
        // four values again on every refresh.
        btnMode.setIcon(heatPumpsVM.getModeVM().icon);
        btnMode.setName(heatPumpsVM.getModeVM().text);
        btnMode.setBackgroud(heatPumpsVM.getModeVM().background);
        btnMode.setTextColor(heatPumpsVM.getModeVM().textColor);

        titleView.setText(heatPumpsVM.getName());
    }

    public void initDatas() {
        // 初始化数组
        this.dayArray = new String[] { activity.getString(R.string.morning), activity.getString(R.string.afternoon) };
        // Hour labels run 00 to 11 only, each with the R.string.hour suffix, since the
        // morning/afternoon picker carries the half of the day.
        this.hourArray = new String[12];
        for (int i = 0; i < 12; i++) {
            hourArray[i] = getHourText(i);
        }
        this.minuteArray = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteArray[i] = getMinuteText(i);
        }

        // Temperature labels span the device range inclusively, so maxTem is expected to be at
        // least minTem; a range of 35 to 70 gives 36 entries from 35 to 70, each with the
        // temperature unit.
        int minTem = heatPumpsVM.getUpDevice().getMinTem();
        int maxTem = heatPumpsVM.getUpDevice().getMaxTem();
        int chaValue = maxTem - minTem;
        // The array size is one more than the difference so that both ends of the range are
        // listed.
        this.temperatureArray = new String[chaValue+1];
        for (int i = 0; i <= chaValue; i++) {
            temperatureArray[i] = ((i + minTem) + activity.getString(R.string.unit_temperature));
        }
    }

    /**
     * 初始化弹出窗
     */
    public void initPop() {
        // The adapter keeps this same list instance, which is why onClick clears and refills it
        // rather than replacing it.
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 1);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        // One click listener handles buttons, text fields and checkboxes, routed by view id in
        // onClick.
        itemPopGrid.setOnItemClickListener(this);
        tvTimeReservation1.setOnClickListener(this);
        tvTimeReservation2.setOnClickListener(this);
        tvTemptureReservation1.setOnClickListener(this);
        tvTemptureReservation2.setOnClickListener(this);
        tvTimeDynamicHeat.setOnClickListener(this);
        cbSwitchReservation1.setOnClickListener(this);
        cbSwitchReservation2.setOnClickListener(this);
        cbSwitchDynamicHeat.setOnClickListener(this);

        // Checkboxes also report state changes, including ones made by setChecked during a
        // refresh, so the edit flags track the device's reservation state.
        cbSwitchReservation1.setOnCheckedChangeListener(this);
        cbSwitchReservation2.setOnCheckedChangeListener(this);
        cbSwitchDynamicHeat.setOnCheckedChangeListener(this);
    }

    /**
     * 刷新页面
     */
    public void refreshStatus() {
        // The arrays are rebuilt on every refresh, so the temperature picker range follows the
        // device's current min and max.
        initDatas();
        refreshTitlePanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    private void refreshTitlePanel ()
    {
        // Guard against a VM or device that is not yet available; nothing is redrawn in that case.
        if (heatPumpsVM == null || heatPumpsVM.getUpDevice() == null) {
            return;
        }

        HeatPumpsMachine1 heatPumps = heatPumpsVM.getUpDevice();

        // The top background counts as enabled only while the device is both online and powered
        // on.
        deviceBg.setEnabled(heatPumpsVM.isOnline() && heatPumps.isPower());
        deviceStatusIcon.setImageResource(heatPumpsVM.getDeviceStatusIcon());
        btnPowerView.setSelected(heatPumpsVM.getPowerVM().isSelect);
        btnPowerView.setEnabled(heatPumpsVM.getPowerVM().isEnable);
        btnMode.setSelected(heatPumpsVM.getModeVM().isSelect);
        btnMode.setName(heatPumpsVM.getModeVM().text);
        btnMode.setIcon(heatPumpsVM.getModeVM().icon);
        btnMode.setBackgroud(heatPumpsVM.getModeVM().background);
        btnMode.setTextColor(heatPumpsVM.getModeVM().textColor);

        // The same online-and-powered test used in onClick decides the icon, text colours and
        // whether the switches respond at all.
        if (heatPumpsVM.isOnline() && heatPumps.isPower()) {
            deviceIcon.setImageResource(R.drawable.dev_detial_heat_pump_ic_nor);
            tvTemptureSet.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            cbSwitchReservation1.setClickable(true);
            cbSwitchReservation2.setClickable(true);
            cbSwitchDynamicHeat.setClickable(true);
            cbSwitchReservation1.setEnabled(true);
            cbSwitchReservation2.setEnabled(true);
            cbSwitchDynamicHeat.setEnabled(true);
        } else {
            deviceIcon.setImageResource(R.drawable.dev_detial_heat_pump_ic_dis);
            tvTemptureSet.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
            tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
            // 离线或关机时，所有开关置灰不可操作
            cbSwitchReservation1.setClickable(false);
            cbSwitchReservation2.setClickable(false);
            cbSwitchDynamicHeat.setClickable(false);
            cbSwitchReservation1.setEnabled(false);
            cbSwitchReservation2.setEnabled(false);
            cbSwitchDynamicHeat.setEnabled(false);
        }

        // A setting temperature of 9999 is shown as the placeholder, and the unit is hidden so no
        // bare unit appears.
        if (heatPumps.getSettingTemperature() != 9999) {
            tvTemptureSet.setText(heatPumps.getSettingTemperature() + "");
            tvTemptureUnit.setVisibility(View.VISIBLE);
        } else {
            tvTemptureSet.setText(emptyStr);
            tvTemptureUnit.setVisibility(View.GONE);
        }

        // Two attribute entries, current temperature and saved electricity, each falling back to
        // the placeholder when the device returns 9999.
        itemList.clear();
        itemList.add(new DeviceAttributeView.Item(heatPumps.getActualTemperature() != 9999 ? heatPumps.getActualTemperature() + activity.getString(R.string.unit_temperature) : emptyStr, activity.getString(R.string.heatpumps_current_temperature)));
        itemList.add(new DeviceAttributeView.Item(heatPumps.getSaveElectric() != 9999 ? heatPumps.getSaveElectric() + activity.getString(R.string.unit_save_electronic) : emptyStr, activity.getString(R.string.heatpumps_save_electric)));

        arrView.refreshView(itemList);
        arrView.setVisibility(View.VISIBLE);
    }

    private void refreshMainPanel ()
    {
        // The main panel needs only the popup adapter redrawn; the mode button itself is updated
        // in refreshTitlePanel.
        itemPopAdapter.notifyDataSetChanged();
    }

    private void refreshExtendPanel ()
    {
        if (heatPumpsVM == null || heatPumpsVM.getUpDevice() == null) {
            return;
        }

        HeatPumpsMachine1 heatPumps = heatPumpsVM.getUpDevice();

        // Device times arrive as H:mm and are shown through getTimeLayoutShowValue as day label
        // plus 12-hour time.
        tvTimeReservation1.setText(getTimeLayoutShowValue(heatPumps.getReservation1Time()));
        tvTimeReservation2.setText(getTimeLayoutShowValue(heatPumps.getReservation2Time()));
        tvTemptureReservation1.setText(heatPumps.getReservation1Temperature() != 9999 ? heatPumps.getReservation1Temperature() + activity.getString(R.string.unit_temperature) : emptyStr);
        tvTemptureReservation2.setText(heatPumps.getReservation2Temperature() != 9999 ? heatPumps.getReservation2Temperature() + activity.getString(R.string.unit_temperature) : emptyStr);
        // Span text is start, space, dash, space, end; getTimeEndValue reads the end part at fixed
        // offsets that rely on this exact joining.
        tvTimeDynamicHeat.setText(getTimeLayoutShowValue(heatPumps.getDynamicHeatTimeStart()) + " " + "—" + " " + getTimeLayoutShowValue(heatPumps.getDynamicHeatTimeEnd()));

        // setChecked here also fires onCheckedChanged, which updates isReservation1CanSet and the
        // other flags.
        cbSwitchReservation1.setChecked(heatPumps.isReservation1Open());
        cbSwitchReservation2.setChecked(heatPumps.isReservation2Open());
        // The dynamic-heat switch is derived from the mode, checked only while the mode is
        // DYNAMIC_HEAT.
        cbSwitchDynamicHeat.setChecked(HeatPumpsMachine1.ModeEnum.DYNAMIC_HEAT == heatPumps.getMode());

        // Reservation and span texts stay visible when offline or off, only greyed; clicks on them
        // are also blocked in onClick.
        if (heatPumpsVM.isOnline() && heatPumps.isPower()) {
            tvTimeReservation1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvTimeReservation2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvTemptureReservation1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvTemptureReservation2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvTimeDynamicHeat.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        } else {
            tvTimeReservation1.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
            tvTimeReservation2.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
            tvTemptureReservation1.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
            tvTemptureReservation2.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
            tvTimeDynamicHeat.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
        }
    }

    /**
     *
     * onClick:(按钮点击事件处理)
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Clicks are ignored entirely, including analytics, until a VM and device exist.
        if (heatPumpsVM == null || heatPumpsVM.getUpDevice() == null) {
            return;
        }

        HeatPumpsMachine1 heatPumps = heatPumpsVM.getUpDevice();
        // Every click passing the guard is recorded, even ones the online or power checks below
        // then drop.
        AnalyticsV200.onClick(activity, HeatPumpsController.class, view.getId());
        switch (view.getId()) {
            case R.id.title_right:
                // Power can be toggled whenever online, even while switched off, unlike the other
                // controls, which also need power on.
                if(heatPumpsVM.isOnline()) {
                    heatPumpsVM.execPower(new UICallback());
                }
                break;
            case R.id.title_left:
                // Back is handled without any device checks.
                activity.onBackPressed();
                break;

            case R.id.btn_add:
                // The displayed value is the base for the step. The placeholder shown for 9999
                // is not a number, so no step is sent while it is shown.
                if(heatPumpsVM.isOnline() && heatPumps.isPower() && !emptyStr.equals(tvTemptureSet.getText().toString())) {
                    //点击温度增加按钮进行温度设置
                    heatPumpsVM.execTemperatureSetting(Integer.parseInt(tvTemptureSet.getText().toString()), true, new UISetTemperatureCallback());
                }
                break;
            case R.id.btn_reduce:
                // Same rules as the add button, with false asking the VM for a downward step from
                // the displayed value.
                if(heatPumpsVM.isOnline() && heatPumps.isPower() && !emptyStr.equals(tvTemptureSet.getText().toString())) {
                    heatPumpsVM.execTemperatureSetting(Integer.parseInt(tvTemptureSet.getText().toString()), false, new UISetTemperatureCallback());
                }
                break;

            //=======弹窗===============================================
            case R.id.btn_mode:
                // The mode popup opens only while online and powered; otherwise the click is
                // dropped silently.
                if(heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    // popup:弹窗
                    popList.clear();
                    // Mode entries come fresh from the VM each time, so the popup shows the
                    // current selection state.
                    popList.addAll(heatPumpsVM.getModeList());

                    //设置弹窗显示列表数据
                    itemPopAdapter.notifyDataSetChanged();

                    showPop(0);
                }
                break;

            case R.id.cb_switch_reservation_1:
                if(heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    // The checkbox toggles before its click listener runs, so isChecked is already
                    // the new state; the current time and temperature texts are resent with it.
                    execReservation1(cbSwitchReservation1.isChecked());
                }
                break;
            case R.id.btn_time_reservation_1:
                if((heatPumpsVM.isOnline() && heatPumps.isPower())) {
                    // The dialog itself also refuses to open while reservation 1 is switched on.
                    showSetReservation1TimeDialog();
                }
                break;
            case R.id.btn_temp_reservation_1:
                if((heatPumpsVM.isOnline() && heatPumps.isPower())) {
                    showSetReservation1TemperatureDialog();
                }
                break;
            case R.id.cb_switch_reservation_2:
                if(heatPumpsVM.isOnline() && heatPumps.isPower()) {
                    execReservation2(cbSwitchReservation2.isChecked());
                }
                break;
            case R.id.btn_time_reservation_2:
                if((heatPumpsVM.isOnline() && heatPumps.isPower())) {
                    showSetReservation2TimeDialog();
                }
                break;
            case R.id.btn_temp_reservation_2:
                if((heatPumpsVM.isOnline() && heatPumps.isPower())) {
                    showSetReservation2TemperatureDialog();
                }
                break;
            case R.id.cb_switch_dynamic_heat:
                if((heatPumpsVM.isOnline() && heatPumps.isPower())) {
                    // onCheckedChanged has already stored the toggled state in isDynamicHeatOpen
                    // by the time this click arrives.
                    execDynamicHeatSwitch(isDynamicHeatOpen);
                }
                break;
            case R.id.btn_time_dynamic_heat:
                if((heatPumpsVM.isOnline() && heatPumps.isPower())) {
                    showSetDynamicHeatTimeDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     *
     * onCheckedChanged: (记录开关状态)
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also called for programmatic setChecked during refreshExtendPanel, not only for user
        // taps.
        switch (buttonView.getId()) {
            case R.id.cb_switch_reservation_1:
                // A reservation can be edited only while its switch is off; switching it on locks
                // its time and temperature dialogs.
                isReservation1CanSet = isChecked?false:true;
                break;
            case R.id.cb_switch_reservation_2:
                isReservation2CanSet = isChecked?false:true;
                break;
            case R.id.cb_switch_dynamic_heat:
                isDynamicHeatOpen = isChecked;
                break;

            default:
                break;
        }
    }

    // 弹出框
    private void showSetReservation1TimeDialog() {
        // Locked while reservation 1 is switched on; the tap does nothing.
        if(!isReservation1CanSet){
            return;
        }
        // Rebuild the picker view first so the default setter below writes into the pickers that
        // this popup shows.
        this.setTimePickerTimeParameter();
        setReservation1TimeDefault();
        dialog = new MPopupWindow(activity, 5, dialogTime, new MPopupWindow.DialogClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.txt_save:
                        // Pickers run from 0 to length-1, so their values index the label arrays
                        // directly.
                        String day = dayArray[timePickerTimeDay.getValue()];
                        String hour = hourArray[timePickerTimeHour.getValue()];
                        String minute = minuteArray[timePickerTimeMinute.getValue()];

                        // Produces the same label-plus-HH:mm text that getTimeSendValue parses;
                        // afternoon with 03 and 30 shows as the afternoon label plus 03:30.
                        tvTimeReservation1.setText(getHourValue(day, hour, true) + ":" + getMinuteValue(minute));
                        // The new text must be set before this call, because execReservation1
                        // reads the time back from tvTimeReservation1.
                        execReservation1(true);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show(Gravity.BOTTOM);
    }

    // 弹出框
    private void showSetReservation2TimeDialog() {
        if(!isReservation2CanSet){
            return;
        }
        // Shares the time dialog fields with reservation 1; only the default values and the target
        // text differ.
        this.setTimePickerTimeParameter();
        setReservation2TimeDefault();
        dialog = new MPopupWindow(activity, 5, dialogTime, new MPopupWindow.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.txt_save:
                        String day = dayArray[timePickerTimeDay.getValue()];
                        String hour = hourArray[timePickerTimeHour.getValue()];
                        String minute = minuteArray[timePickerTimeMinute.getValue()];

                        // As with reservation 1, the text is the hand-off to execReservation2, so
                        // the order of these two lines matters.
                        tvTimeReservation2.setText(getHourValue(day, hour, true) + ":" + getMinuteValue(minute));
                        execReservation2(true);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show(Gravity.BOTTOM);
    }

    private void showSetReservation1TemperatureDialog() {
        if(!isReservation1CanSet){
            return;
        }
        // The temperature picker is rebuilt from temperatureArray, which reflects the device range
        // at the last refresh.
        this.setTimePickerTemperatureParameter();
        setReservation1TemperatureDefault();
        dialog = new MPopupWindow(activity, 5, dialogTemperature, new MPopupWindow.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.txt_save:
                        // The label still carries the temperature unit; execReservation1 strips it
                        // before sending.
                        String temperature = temperatureArray[timePickerTemperature.getValue()];
                        tvTemptureReservation1.setText(temperature);
                        // Sends the stored reservation 1 time together with the newly chosen
                        // temperature, with the switch state set to on.
                        execReservation1(true);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show(Gravity.BOTTOM);
    }


    private void showSetReservation2TemperatureDialog() {
        if(!isReservation2CanSet){
            return;
        }
        this.setTimePickerTemperatureParameter();
        setReservation2TemperatureDefault();
        dialog = new MPopupWindow(activity, 5, dialogTemperature, new MPopupWindow.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.txt_save:
                        String temperature = temperatureArray[timePickerTemperature.getValue()];
                        // Text first, then send, since execReservation2 reads the temperature from
                        // this view.
                        tvTemptureReservation2.setText(temperature);
                        execReservation2(true);
                        break;
                    default:
                        break;
                }
            }
        });


        dialog.show(Gravity.BOTTOM);
    }

    private void showSetDynamicHeatTimeDialog() {
        // Unlike the reservation dialogs, the span dialog has no lock flag and opens whenever the
        // device is online and powered.
        this.setTimePickerTimeSpaceParameter();
        setDynamicHeatTimeDefault();
        dialog = new MPopupWindow(activity, 5, dialogTimeSpace, new MPopupWindow.DialogClickListener() {

            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.txt_save:
                        String dayFrom = dayArray[timePickerTimeSpaceDayFrom.getValue()];
                        String hourFrom = hourArray[timePickerTimeSpaceHourFrom.getValue()];
                        String minuteFrom = minuteArray[timePickerTimeSpaceMinuteFrom.getValue()];
                        String dayTo = dayArray[timePickerTimeSpaceDayTo.getValue()];
                        String hourTo = hourArray[timePickerTimeSpaceHourTo.getValue()];
                        String minuteTo = minuteArray[timePickerTimeSpaceMinuteTo.getValue()];

                        // Each hour and minute label keeps all but its last character, the suffix
                        // getHourText or getMinuteText appended, giving day label, HH:mm, a dash,
                        // then the end time in the same form.
                        tvTimeDynamicHeat.setText(dayFrom 
                                +hourFrom.substring(0, hourFrom.length()-1)+ ":"+minuteFrom.substring(0, minuteFrom.length()-1)+ " — "
                                + dayTo
                                +hourTo.substring(0, hourTo.length()-1)+ ":"+minuteTo.substring(0, minuteTo.length()-1));
                        // Reads the span straight back from tvTimeDynamicHeat, so it must run
                        // after the text is set.
                        execDynamicHeat();
                        break;

                    default:
                        break;
                }
            }
        });

        dialog.show(Gravity.BOTTOM);
    }

    /**
     * 设置遮罩层 温度设置默认值
     */
    private void setTimePickerTemperatureParameter() {
        // A fresh layout is inflated each time, so picker state never carries over between
        // dialogs.
        dialogTemperature = inflater.inflate(
                R.layout.layout_shake_set_wait_time, null, false);
        timePickerTemperature = (NewNumberPicker) dialogTemperature
                .findViewById(R.id.time_picker);
        // Displayed labels come from temperatureArray, and the range 0 to length-1 gives one
        // picker step per degree; 36 labels give values 0 to 35.
        timePickerTemperature.setDisplayedValues(temperatureArray);
        timePickerTemperature.setMinValue(0);
        timePickerTemperature.setMaxValue(temperatureArray.length - 1);
    }

    /**
     * 设置主页遮罩层 时间设置默认值
     */
    private void setTimePickerTimeParameter() {
        // The day picker gets two entries, morning and afternoon, the hour picker 12 and the
        // minute picker 60.
        dialogTime = inflater.inflate(R.layout.layout_select_day_time, null,
                false);
        timePickerTimeDay = (NewNumberPicker) dialogTime
                .findViewById(R.id.day_picker);
        timePickerTimeHour = (NewNumberPicker) dialogTime
                .findViewById(R.id.hour_picker);
        timePickerTimeMinute = (NewNumberPicker) dialogTime
                .findViewById(R.id.minute_picker);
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
     * 设置主页遮罩层 时间段设置默认值
     */
    private void setTimePickerTimeSpaceParameter() {
        // Six pickers, start and end each made of day, hour and minute, all using the same label
        // arrays.
        dialogTimeSpace = inflater.inflate(R.layout.layout_select_time_space,
                null, false);
        timePickerTimeSpaceDayFrom = (com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker) dialogTimeSpace
                .findViewById(R.id.day_picker_from);
        timePickerTimeSpaceHourFrom = (com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker) dialogTimeSpace
                .findViewById(R.id.hour_picker_from);
        timePickerTimeSpaceMinuteFrom = (com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker) dialogTimeSpace
                .findViewById(R.id.minute_picker_from);
        timePickerTimeSpaceDayTo = (com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker) dialogTimeSpace
                .findViewById(R.id.day_picker_to);
        timePickerTimeSpaceHourTo = (com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker) dialogTimeSpace
                .findViewById(R.id.hour_picker_to);
        timePickerTimeSpaceMinuteTo = (com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker) dialogTimeSpace
                .findViewById(R.id.minute_picker_to);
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

    private void setReservation1TimeDefault() {
        // An empty device time leaves all three pickers at index 0, the first entry of each array.
        String timeReservation1 = heatPumpsVM.getUpDevice().getReservation1Time();
        if(TextUtils.isEmpty(timeReservation1)){
            return;
        }

        // Expects H:mm with a colon; the hour is parsed as an integer, while the minute is kept as
        // text.
        String timeHourReservation1 = timeReservation1.split(":")[0];
        String timeMinuteReservation1 = timeReservation1.split(":")[1];
        String timeDayReservation1;
        int hour = Integer.parseInt(timeHourReservation1);
        // The hour list holds only 00 to 11, so hours from 12 on go to the afternoon group as
        // 00 to 11.
        if(hour >= 12){
            hour = hour - 12;
            timeDayReservation1 = activity.getString(R.string.afternoon);
        }else{
            timeDayReservation1 = activity.getString(R.string.morning);
        }


        for (int i = 0; i < dayArray.length; i++) {
            if (dayArray[i].equals(timeDayReservation1)) {
                timePickerTimeDay.setValue(i);
                break;
            }
        }
        // The hour after the 12-hour shift is reformatted with getHourText so it matches the
        // labels; 18:45 selects the afternoon label, hour 06 and minute 45.
        for (int i = 0; i < hourArray.length; i++) {
            if (hourArray[i].equals(getHourText(hour))) {
                timePickerTimeHour.setValue(i);
                break;
            }
        }
        // The raw minute text plus unit is matched, so a device minute such as 5, not 05, finds no
        // label and leaves the picker at 0.
        for (int i = 0; i < minuteArray.length; i++) {
            if (minuteArray[i].equals(timeMinuteReservation1 + activity.getString(R.string.minute))) {
                timePickerTimeMinute.setValue(i);
                break;
            }
        }
    }

    private void setReservation1TemperatureDefault() {
        // If the device value is 9999 or outside the current range, no label matches and the
        // picker stays at the lowest temperature.
        int temperatureReservation1 = heatPumpsVM.getUpDevice().getReservation1Temperature();
        for (int i = 0; i < temperatureArray.length; i++) {
            if (temperatureArray[i].equals(temperatureReservation1 + activity.getString(R.string.unit_temperature))) {
                timePickerTemperature.setValue(i);
                break;
            }
        }
    }

    private void setReservation2TimeDefault() {
        String timeReservation2 = heatPumpsVM.getUpDevice().getReservation2Time();
        if(TextUtils.isEmpty(timeReservation2)){
            return;
        }

        String timeHourReservation2 = timeReservation2.split(":")[0];
        String timeMinuteReservation2 = timeReservation2.split(":")[1];
        String timeDayReservation2;
        int hour = Integer.parseInt(timeHourReservation2);
        if(hour >= 12){
            hour = hour - 12;
            timeDayReservation2 = activity.getString(R.string.afternoon);
        }else{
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

    private void setReservation2TemperatureDefault() {
        // Same lookup as for reservation 1: build the label from the device value and select its
        // index.
        int temperatureReservation2 = heatPumpsVM.getUpDevice().getReservation2Temperature();
        for (int i = 0; i < temperatureArray.length; i++) {
            if (temperatureArray[i].equals(temperatureReservation2 + activity.getString(R.string.unit_temperature))) {
                timePickerTemperature.setValue(i);
                break;
            }
        }
    }

    private void setDynamicHeatTimeDefault() {
        // Both ends must be present, otherwise neither side is preset.
        String timeDynamicHeatStart = heatPumpsVM.getUpDevice().getDynamicHeatTimeStart();
        String timeDynamicHeatEnd = heatPumpsVM.getUpDevice().getDynamicHeatTimeEnd();
        if(TextUtils.isEmpty(timeDynamicHeatStart) || TextUtils.isEmpty(timeDynamicHeatEnd)){
            return;
        }

        String timeHourDynamicHeatStart = timeDynamicHeatStart.split(":")[0];
        String timeMinuteDynamicHeatStart = timeDynamicHeatStart.split(":")[1];
        String timeDayDynamicHeatStart;
        // Start and end are shifted to the 12-hour form separately; 13:00 to 07:30 gives afternoon
        // 01 to morning 07.
        int hourStart = Integer.parseInt(timeHourDynamicHeatStart);
        if(hourStart >= 12){
            hourStart = hourStart - 12;
            timeDayDynamicHeatStart = activity.getString(R.string.afternoon);
        }else{
            timeDayDynamicHeatStart = activity.getString(R.string.morning);
        }

        String timeHourDynamicHeatEnd = timeDynamicHeatEnd.split(":")[0];
        String timeMinuteDynamicHeatEnd = timeDynamicHeatEnd.split(":")[1];
        String timeDayDynamicHeatEnd;
        int hourEnd = Integer.parseInt(timeHourDynamicHeatEnd);
        if(hourEnd >= 12){
            hourEnd = hourEnd - 12;
            timeDayDynamicHeatEnd = activity.getString(R.string.afternoon);
        }else{
            timeDayDynamicHeatEnd = activity.getString(R.string.morning);
        }

        // 起止时间可能相同，起始和结束选择器需分别设置
        for (int i = 0; i < dayArray.length; i++) {
            if (dayArray[i].equals(timeDayDynamicHeatStart)){
                timePickerTimeSpaceDayFrom.setValue(i);
            }
            if (dayArray[i].equals(timeDayDynamicHeatEnd)){
                timePickerTimeSpaceDayTo.setValue(i);
            }
        }
        for (int i = 0; i < hourArray.length; i++) {
            if (hourArray[i].equals(getHourText(hourStart))){
                timePickerTimeSpaceHourFrom.setValue(i);
            }
            if (hourArray[i].equals(getHourText(hourEnd))){
                timePickerTimeSpaceHourTo.setValue(i);
            }
        }
        // Minutes are parsed and reformatted through getMinuteText here, so both 5 and 05 from the
        // device select the 05 label.
        for (int i = 0; i < minuteArray.length; i++) {
            if (minuteArray[i].equals(getMinuteText(Integer.parseInt(timeMinuteDynamicHeatStart)))) {
                timePickerTimeSpaceMinuteFrom.setValue(i);
            }
            if (minuteArray[i].equals(getMinuteText(Integer.parseInt(timeMinuteDynamicHeatEnd)))) {
                timePickerTimeSpaceMinuteTo.setValue(i);
            }
        }
    }

    /**
     *
     * onItemClick: (点击不同的菜单，执行不同操作)
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid cell's content description must hold a string resource id written as a decimal
        // number; it is parsed twice, once for analytics and once for the switch.
        AnalyticsV200.onClick(activity, HeatPumpsController.class, Integer.valueOf(view.getContentDescription().toString()));
        // Only the double-heat and heat entries send a command, as the double-power flag set to
        // true or false; any other entry just closes the popup.
        switch (Integer.valueOf(view.getContentDescription().toString())) {// click described items
            case R.string.device_mode_double_heat:
                heatPumpsVM.execDoublePower(true, new UICallback());
                break;
            case R.string.device_mode_heat:
                heatPumpsVM.execDoublePower(false, new UICallback());
                break;
            default:
                break;
        }
        // The adapter is redrawn and the popup closed whichever entry was tapped.
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    /**
     *
     * showPop: 显示或关闭模式弹窗
     *
     * @param pos
     */
    public void showPop(int pos) {
        // Acts as a toggle: a second tap on the mode button while the popup is open closes it.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, pos);
        }
    }

    public void execReservation1(boolean isOpen){
        // The time source is the on-screen text, not the device model, so dialogs must update the
        // text before calling here.
        String time = tvTimeReservation1.getText().toString();
        time = getTimeSendValue(time);
        // Nothing is sent while the time shows the placeholder or is empty, since getTimeSendValue
        // returns null then.
        if(TextUtils.isEmpty(time)){
            return;
        }
        // Temperature is sent as the on-screen text with the unit removed, so 45 with the unit
        // becomes 45.
        heatPumpsVM.execReservation1(time, tvTemptureReservation1.getText().toString().replace(activity.getString(R.string.unit_temperature), ""), isOpen, new UICallback());
    }

    public void execReservation2(boolean isOpen){
        String time = tvTimeReservation2.getText().toString();
        time = getTimeSendValue(time);
        if(TextUtils.isEmpty(time)){
            return;
        }
        // Same flow as reservation 1, with reservation 2's time and temperature views.
        heatPumpsVM.execReservation2(time, tvTemptureReservation2.getText().toString().replace(activity.getString(R.string.unit_temperature), ""), isOpen, new UICallback());
    }

    public void execDynamicHeat(){
        String time = tvTimeDynamicHeat.getText().toString();
        // Skips sending when the span text is empty or exactly the placeholder.
        if(TextUtils.isEmpty(time) || emptyStr.equals(time)){
            return;
        }
        String timeStart = getTimeStartValue(time);
        String timeEnd = getTimeEndValue(time);
        // Start and end are cut from the span text at fixed offsets and each converted to H:mm.
        heatPumpsVM.execDynamicHeat(timeStart, timeEnd, new UICallback());
    }

    public void execDynamicHeatSwitch(boolean isOpen){
        // On selects the DYNAMIC_HEAT mode and off returns to HEAT; there is no separate
        // dynamic-heat on/off command.
        if(isOpen){
            heatPumpsVM.execSwitchMode(HeatPumpsMachine1.ModeEnum.DYNAMIC_HEAT, new UICallback());
        }else{
            heatPumpsVM.execSwitchMode(HeatPumpsMachine1.ModeEnum.HEAT, new UICallback());
        }
    }

    private String getTimeSendValue(String time){
        String result = null;
        if(!emptyStr.equals(time) && !TextUtils.isEmpty(time)) {
            // Expects the day label in the first two characters, then two hour digits, a colon at
            // index 4 and two minute digits.
            String day = time.substring(0, 2);
            String hour = time.substring(2, 4);
            String minute = time.substring(5, 7);

            // Afternoon adds 12 through an integer parse, so the afternoon label with 03:30 gives
            // 15:30, while morning keeps the digits as shown, so 09:05 stays 09:05.
            result= activity.getString(R.string.afternoon).equals(day)? (Integer.parseInt(hour)+12)+":"+ minute: hour +":"+ minute;
        }

        return result;
    }

    private String getTimeStartValue(String time){
        String result = null;
        if(!emptyStr.equals(time) && !TextUtils.isEmpty(time)){
            // Same parsing as getTimeSendValue, applied to the start half of the span text.
            String day = time.substring(0, 2);
            String hour = time.substring(2, 4);
            String minute = time.substring(5, 7);

            result= activity.getString(R.string.afternoon).equals(day)? (Integer.parseInt(hour)+12)+":"+ minute: hour +":"+ minute;
        }

        return result;
    }

    private String getTimeEndValue(String time){
        String result = null;
        if(!emptyStr.equals(time) && !TextUtils.isEmpty(time)){
            // The end half starts at index 10: seven characters of start, then space, dash and
            // space.
            String day = time.substring(10, 12);
            String hour = time.substring(12, 14);
            String minute = time.substring(15, 17);

            // An afternoon end of 01:00 becomes 13:00; a morning end keeps its two-digit hour.
            result= activity.getString(R.string.afternoon).equals(day)? (Integer.parseInt(hour)+12)+":"+ minute: hour +":"+ minute;
        }

        return result;
    }

    private String getHourValue(String day, String hour, boolean isShowDay){
        if(TextUtils.isEmpty(day) || TextUtils.isEmpty(hour)){
            return null;
        }

        // Drops the last character, the suffix getHourText appended, then pads to two digits by
        // prefixing 00 and keeping the final two.
        String hourValueStr = hour.substring(0, hour.length() - 1);
        String longStr = "00" + hourValueStr;
        int longStrLength = longStr.length();
        // A label 07 plus suffix becomes 07, then 0007, then 07; with isShowDay the day label is
        // placed in front.
        hourValueStr = longStr.substring(longStrLength - 2, longStrLength);

        return (isShowDay? day : "") + hourValueStr;
    }

    private String getMinuteValue(String temp){
        if(TextUtils.isEmpty(temp)){
            return null;
        }

        // Same trimming and padding as getHourValue, for a minute label from minuteArray.
        String longStr = "00" + temp.substring(0, temp.length() - 1);
        int longStrLength = longStr.length();
        String shortStr = longStr.substring(longStrLength - 2, longStrLength);

        return shortStr;
    }

    private String getMinuteText(int temp) {
        // Pads to two digits by prefixing 00 and keeping the last two: 7 gives 007, then 07; 45
        // gives 0045, then 45.
        String longStr = "00" + temp;
        int longStrLength = longStr.length();
        String shortStr = longStr.substring(longStrLength - 2, longStrLength);

        return shortStr + activity.getString(R.string.minute);
    }

    private String getHourText(int temp) {
        String longStr = "00" + temp;
        int longStrLength = longStr.length();
        String shortStr = longStr.substring(longStrLength - 2, longStrLength);

        return shortStr + activity.getString(R.string.hour);
    }

    /**
     * Turns a device time in H:mm form into the displayed form. 15:30 gives the afternoon label
     * plus 03:30, and 09:05 gives the morning label plus 09:05. Hours from 12 on count as
     * afternoon, and the minute part is copied as received. Empty input shows the placeholder.
     */
    private String getTimeLayoutShowValue(String temp){
        String result;
        if(TextUtils.isEmpty(temp)){
            return emptyStr;
        }

        // Only the hour is parsed; the minute part after the colon is passed through unchanged.
        String timeHour = temp.split(":")[0];
        String timeMinute = temp.split(":")[1];
        String timeDay;
        int hour = Integer.parseInt(timeHour);
        if(hour >= 12){
            hour = hour - 12;
            timeDay = activity.getString(R.string.afternoon);
        }else{
            timeDay = activity.getString(R.string.morning);
        }

        // The shifted hour is padded the same way as in getHourText, so 3 becomes 03 and 11 stays
        // 11.
        String longStr = "00" + hour;
        int longStrLength = longStr.length();
        String timeHourLayoutShowValue = longStr.substring(longStrLength - 2, longStrLength);
        result = timeDay + timeHourLayoutShowValue + ":" + timeMinute;

        return result;
    }

    /**
     * UI callback
     */
    class UISetTemperatureCallback implements UIOperationResultCallback {
        @Override
        public void onStart() {}

        @Override
        public void onResult(UIOperationResult result) {
            // Results are applied only while hosted by DeviceControlDetailActivity; otherwise the
            // step result is dropped.
            if (activity != null && activity instanceof DeviceControlDetailActivity) {
                if (result != null && UIOperationResult.ResultStatus.OK == result.getError()) {
                    try {
                        // On success the result description carries the new temperature as text; a
                        // non-numeric value is caught and logged, leaving the display unchanged.
                        int temperation = Integer.parseInt(result.getDescription());
                        // Negative values are ignored, so the displayed setting keeps its last
                        // value.
                        if (temperation >= 0) {
                            tvTemptureSet.setText(result.getDescription());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * UI callback
     */
    class UICallback implements UIOperationResultCallback {
        @Override
        public void onStart() {
            // Shows the operation progress dialog when a command starts; temperature steps use
            // UISetTemperatureCallback and show no dialog.
            if (null != activity && activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity)activity).showOperateDialog();
            }
        }

        @Override
        public void onResult(UIOperationResult result) {
            // The progress dialog is dismissed whatever the result status, so a failed command
            // also clears it.
            if (null != activity && activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity)activity).dismissOperateDialog();
            }
        }
    }
}
