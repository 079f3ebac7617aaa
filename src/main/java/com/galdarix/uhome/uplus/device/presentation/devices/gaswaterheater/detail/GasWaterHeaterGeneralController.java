/*
 * Drives the detail screen of a gas water heater: it inflates its layouts into the host containers
 * supplied by DeviceDetailViewAgent, copies the view model's state into those views, and turns
 * clicks into commands on the view model. The constructor builds the view model; onCreate then
 * runs initViews, initNoneColdDatas, addListeners and refreshStatus in that order, and onVMChanged
 * repeats refreshStatus whenever the model changes. Checks on the model type (isGasM6s, isGasD5,
 * isGasCh, isGasT1s, isGasT3s) decide which panels appear and which rules apply. M6s units get
 * no-cold-water modes, with morning/night and all-day schedules edited in bottom popups of number
 * pickers. Ch and T1s units get a lock checkbox, and reaching 50 on the temperature goes through
 * per-model checks and a confirmation dialog.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeaterGeneral;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeaterGeneralCommand;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MPopupWindow;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is the click listener for every interactive view and dialog text, and onClick tells
 * them apart by view id. A click is acted on only while the view model and its heater exist and
 * the device is online.
 */
public class GasWaterHeaterGeneralController extends AbsDeviceController implements
        View.OnClickListener, GasWaterHeaterGeneralCommand {

    /**
     * Host activity. It is used for inflation, strings and colors, and it is cast to
     * DeviceControlDetailActivity in the callbacks to show or hide the operation dialog.
     */
    private Activity activity;
    private TextView titleView;
    private ImageView btnPowerView;

    private LinearLayout topRightArea;
    private TextView tvAttrName;
    private ImageView ivFireStatus;
    private DeviceAttributeView arrView;
    /**
     * Rebuilt on every refreshTopPanel call and handed to arrView. It holds exactly one entry, the
     * water temperature.
     */
    private ArrayList<DeviceAttributeView.Item> items;
    /**
     * Placeholder text loaded from R.string.temperature_default. The temperature handlers also
     * compare tvTempture's text against it to tell when no value is shown, and they skip parsing
     * in that case.
     */
    private String emptyStr;
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private ViewGroup layoutExtend;

    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;

    private TextView tvTempture;
    private TextView tvTemptureUnit;

    private ImageView btnAdd;
    private ImageView btnReduce;

    //M6S
    private View noneColdWaterMode;
    private CheckBox cbOnce;
    private CheckBox cbMoringNight;
    private CheckBox cbAllDay;
    private View rlSecurity;
    private ImageView ivSecurity;

    private View rlSafeLock;
    private CheckBox cbSafeLock;

    private TextView tvMnMoringTime;
    private TextView tvMnNightTime;
    private TextView tvMnMoringWeek;

    private TextView tvAllDayTime;
    private TextView tvAllDayWeek;

    private CheckBox cbMnMon;
    private CheckBox cbMnTue;
    private CheckBox cbMnWed;
    private CheckBox cbMnThur;
    private CheckBox cbMnFri;
    private CheckBox cbMnSat;
    private CheckBox cbMnSun;

    private TextView txtClose;
    private TextView txtSave;
    private TextView txtAllClose;
    private TextView txtAllSave;
    private TextView allWaterNum;
    private TextView allGasNum;

    private CheckBox cbAllMon;
    private CheckBox cbAllTue;
    private CheckBox cbAllWed;
    private CheckBox cbAllThur;
    private CheckBox cbAllFri;
    private CheckBox cbAllSat;
    private CheckBox cbAllSun;

    private NewNumberPicker allStartHour;
    private NewNumberPicker allStartMin;
    private NewNumberPicker allEndHour;
    private NewNumberPicker allEndMin;

    private NewNumberPicker morStartHour;
    private NewNumberPicker morStartMin;
    private NewNumberPicker morEndHour;
    private NewNumberPicker morEndMin;

    private NewNumberPicker nightStartHour;
    private NewNumberPicker nightStartMin;
    private NewNumberPicker nightEndHour;
    private NewNumberPicker nightEndMin;

    private View dialogAllDayTime;
    private View dialogMoringNightTime;

    /**
     * Eight strings filled by getMoringNightTime: morning start hour, start minute, end hour and
     * end minute, then the same four for night. addMorNightCommond and setMoringNightTimeShow read
     * them by index, so they must run after it.
     */
    private String[] morNightTime;
    /**
     * Four strings filled by getAllDayTime: start hour, start minute, end hour, end minute.
     * addAllDayCommond and setAllDayTimeShow read them by index.
     */
    private String[] allDayTime;

    /**
     * Display texts for the number pickers, built by initNoneColdDatas. Each array has one entry
     * per picker value, at index value minus the picker's minimum.
     */
    private String[] morHourValue;
    private String[] nightHourValue;
    private String[] allHourValue;
    private String[] minValue;

    private MPopupWindow allDayDialog;
    private MPopupWindow moringNightDialog;

    /**
     * Device object taken from the view model once, in the constructor. onCreate reassigns
     * gasWaterVM but not this field; the top and main panels read it directly.
     */
    private GasWaterHeaterGeneral gasWaterHeater;

    private GasWaterHeaterGeneralVM gasWaterVM;

    /**
     * Recreated on every showSetTempWarningDialog call, so its listener always dismisses the most
     * recent instance.
     */
    private MAlertDialog mSetTempWarningDialog;
    private MAlertDialog mFiftyLockDialog;

    public GasWaterHeaterGeneralController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        // The view model is built here from deviceInfo, so getDeviceVM can return it before
        // onCreate runs.
        gasWaterVM = new GasWaterHeaterGeneralVM(deviceInfo);
        gasWaterHeater = gasWaterVM.getWaterHeater();
    }

    @Override
    public void onCreate() {
        // In this class getDeviceVM returns gasWaterVM itself, so this cast keeps the same object.
        // The order below matters: views must exist before listeners are attached and before
        // refreshStatus writes to them.
        gasWaterVM = (GasWaterHeaterGeneralVM) getDeviceVM();
        initViews();
        initNoneColdDatas();
        addListeners();
        refreshStatus();
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return gasWaterVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns null because the content is not one standalone view; initViews adds it directly into
     * the host's top, main and extend containers.
     */
    @Override
    public View getView() {
        return null;
    }

    /**
     * Looks up the host containers and inflates one layout into each. Because addView appends, a
     * second call would add a second copy of every layout. All later lookups search inside these
     * inflated trees.
     */
    public void initViews() {
        //父容器
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        // The title's operate view serves as the power button; onClick recognises it by the
        // title_right id.
        btnPowerView.setVisibility(View.VISIBLE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        layoutTop.addView(LayoutInflater.from(activity).
                inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).
                inflate(R.layout.device_gas_water_heater, null));
        layoutExtend.addView(LayoutInflater.from(activity).
                inflate(R.layout.all_device_gas_water_heater_extend, null));

        deviceBg = layoutTop.findViewById(R.id.device_top);
        topRightArea = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
        // The right-hand area of the top panel is shown and filled with a label/value pair that
        // displays the fire status icon.
        topRightArea.setVisibility(View.VISIBLE);
        topRightArea.addView(LayoutInflater.from(activity).
                inflate(R.layout.dev_detail_top_all_right_layout, null));
        tvAttrName = (TextView) topRightArea.findViewById(R.id.attr_name);
        tvAttrName.setText(activity.getString(R.string.fire_status));
        ivFireStatus = (ImageView) topRightArea.findViewById(R.id.attr_value);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        tvTempture = (TextView) layoutMain.findViewById(R.id.txt_set_temperature);
        tvTemptureUnit = (TextView) layoutMain.findViewById(R.id.txt_set_temperature_unit);
        btnAdd = (ImageView) layoutMain.findViewById(R.id.img_add);
        btnReduce = (ImageView) layoutMain.findViewById(R.id.img_reduce);

        noneColdWaterMode = layoutExtend.findViewById(R.id.none_cold_water_mode);
        cbOnce = (CheckBox) layoutExtend.findViewById(R.id.cb_once);
        cbMoringNight = (CheckBox) layoutExtend.findViewById(R.id.cb_moring_night);
        cbAllDay = (CheckBox) layoutExtend.findViewById(R.id.cb_all_day);
        rlSecurity = layoutExtend.findViewById(R.id.rl_security);
        ivSecurity = (ImageView) layoutExtend.findViewById(R.id.iv_security);
        //50锁
        rlSafeLock = layoutExtend.findViewById(R.id.rl_safe_lock);
        cbSafeLock = (CheckBox) layoutExtend.findViewById(R.id.cb_safe_lock);
        //M6S start
        tvMnMoringTime = (TextView) layoutExtend.findViewById(R.id.tv_mn_moring_time);
        tvMnNightTime = (TextView) layoutExtend.findViewById(R.id.tv_mn_night_time);
        tvMnMoringWeek = (TextView) layoutExtend.findViewById(R.id.tv_mn_moring_week);

        tvAllDayTime = (TextView) layoutExtend.findViewById(R.id.tv_all_day_time);
        tvAllDayWeek = (TextView) layoutExtend.findViewById(R.id.tv_all_day_week);

        allWaterNum = (TextView) layoutExtend.findViewById(R.id.all_water_num);
        allGasNum = (TextView) layoutExtend.findViewById(R.id.all_gas_num);
        //end

        arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
        arrView.setVisibility(View.GONE);
        items = new ArrayList<>();
        emptyStr = activity.getString(R.string.temperature_default);
        // Needs gasWaterVM to be set, since visibility depends on the model type.
        checkViewVisiOrGone();
    }

    /**
     * M6s alone shows the no-cold-water block. M6s and D5 show the security row and hide the lock
     * row; every other model shows the lock row and hides security. For example, a D5 unit gets
     * the security row with no no-cold-water block.
     */
    private void checkViewVisiOrGone() {
        if (gasWaterVM.isGasM6s()) {
            noneColdWaterMode.setVisibility(View.VISIBLE);
        } else {
            noneColdWaterMode.setVisibility(View.GONE);
        }
        if (!gasWaterVM.isGasM6s() && !gasWaterVM.isGasD5()) {
            rlSafeLock.setVisibility(View.VISIBLE);
            rlSecurity.setVisibility(View.GONE);
        } else {
            rlSecurity.setVisibility(View.VISIBLE);
            rlSafeLock.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the four regions in order. refreshMainPanel runs after refreshTopPanel, so its
     * temperature text colors are the ones that remain.
     */
    private void refreshStatus() {
        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    private void refreshTitlePanel() {
        titleView.setText(gasWaterVM.getName());
        // The power button accepts taps only while the device is online; its icon follows
        // isDevEnable.
        btnPowerView.setEnabled(gasWaterVM.isOnline());
        if (gasWaterVM.isDevEnable()) {
            btnPowerView.setImageResource(R.drawable.device_power_on);
        } else {
            btnPowerView.setImageResource(R.drawable.device_power_off);
        }
    }

    /**
     * Top panel refresh. The icon returned by getDeviceIcon is replaced a few lines later by one
     * of two fixed heater drawables chosen by isDevEnable.
     */
    private void refreshTopPanel() {
        deviceBg.setEnabled(gasWaterVM.isDevEnable());
        deviceIcon.setImageResource(gasWaterVM.getDeviceIcon());
        deviceIcon.setEnabled(gasWaterVM.isDevEnable());
        deviceStatusIcon.setImageResource(gasWaterVM.getDeviceStatusIcon());

        if (gasWaterVM.isDevEnable()) {
            deviceIcon.setImageResource(R.drawable.dev_detial_gas_water_heater_ic_nor);
            tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        } else {
            deviceIcon.setImageResource(R.drawable.dev_detial_gas_water_heater_ic_dis);
            tvTempture.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
            tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
        }
        ivFireStatus.setImageResource(gasWaterVM.getFireStatusResId());
        // Cleared first so that repeated refreshes do not pile up entries; the list ends with a
        // single water temperature item.
        items.clear();
        //设备在线状态
        if (gasWaterVM.isOnline()) {
            // Compares the model's value with the literal text "null", ignoring case. A Java null
            // also passes, because equalsIgnoreCase(null) returns false. The shown value comes
            // from gasWaterHeater with "°C" appended, so "42" becomes "42°C". Offline devices get
            // the placeholder.
            if (!"null".equalsIgnoreCase(gasWaterVM.getWaterTemperature())) {
                items.add(new DeviceAttributeView.Item(
                        gasWaterHeater.getWaterTemperature() + "°C",
                        activity.getString(R.string.gas_water_heater_water_temperature)));
            } else {
                items.add(new DeviceAttributeView.Item(
                        emptyStr,
                        activity.getString(R.string.gas_water_heater_water_temperature)));
            }
        } else {
            items.add(new DeviceAttributeView.Item(
                    emptyStr,
                    activity.getString(R.string.gas_water_heater_water_temperature)));
        }
        arrView.setItems(items);
    }

    /**
     * Does nothing if the heater object is null. parseInt normalises the text, so "045" is shown
     * as "45". Text that is not numeric makes parseInt throw NumberFormatException, while empty or
     * null text shows the placeholder and hides the unit.
     */
    private void refreshMainPanel() {
        if (gasWaterHeater != null) {
            String settingTemperatureStr = gasWaterHeater.getSettingShowerTemperature();
            if (TextUtils.isEmpty(settingTemperatureStr)) {
                tvTempture.setText(emptyStr);
                tvTemptureUnit.setVisibility(View.GONE);
            } else {
                tvTempture.setText("" + Integer.parseInt(settingTemperatureStr));
                tvTemptureUnit.setVisibility(View.VISIBLE);
            }
            // The step buttons and text colors follow isDevEnable. A disabled device gets the gray
            // font here, which overrides the color set in refreshTopPanel.
            if (gasWaterVM.isDevEnable()) {
                btnAdd.setEnabled(true);
                btnReduce.setEnabled(true);
                tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            } else {
                btnAdd.setEnabled(false);
                btnReduce.setEnabled(false);
                tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            }
        }
    }

    /**
     * 刷新无冷水模式和50锁的状态
     */
    private void refreshExtendPanel2() {
        // For M6s, the click listeners on the three mode boxes are cleared here and attached again
        // at the end of refreshExtendPanel. Each box is enabled only when the device is enabled,
        // and both schedule summaries are redrawn.
        if (gasWaterVM.isGasM6s()) {
            //无冷水模式
            cbOnce.setOnClickListener(null);
            cbOnce.setEnabled(gasWaterVM.isDevEnable());
            cbMoringNight.setOnClickListener(null);
            cbMoringNight.setEnabled(gasWaterVM.isDevEnable());
            refreshMnWeekAndTime();
            cbAllDay.setOnClickListener(null);
            cbAllDay.setEnabled(gasWaterVM.isDevEnable());
            refreshAdWeekAndTime();
            // The checked states are copied from the view model only while the heater's
            // noneColdSuccess flag is false; otherwise the boxes keep whatever state they show.
            if (!gasWaterHeater.noneColdSuccess) {
                cbOnce.setChecked(gasWaterVM.isOnce());
                cbMoringNight.setChecked(gasWaterVM.isMoringNight());
                cbAllDay.setChecked(gasWaterVM.isAllDay());
            }
        } else if (gasWaterVM.isGasCh() || gasWaterVM.isGasT1s()) {
            //50锁
            cbSafeLock.setOnClickListener(null);
            cbSafeLock.setEnabled(gasWaterVM.isDevEnable());
            // A disabled device always shows the lock box unchecked, whatever the lock flag says.
            cbSafeLock.setChecked(gasWaterVM.isDevEnable() && gasWaterVM.isFiftyLock());
        }
    }

    /**
     * Extend panel refresh. The security icon background is blue or gray for M6s and D5, the mode
     * and lock states come from refreshExtendPanel2, and the water and gas totals are written for
     * every model.
     */
    private void refreshExtendPanel() {
        //报警
        if (gasWaterVM.isGasM6s() || gasWaterVM.isGasD5()) {
            if (gasWaterVM.isDevEnable()) {
                ivSecurity.setBackgroundResource(R.drawable.icon_bg_blue);
            } else {
                ivSecurity.setBackgroundResource(R.drawable.icon_bg_gray);
            }
        }
        refreshExtendPanel2();
        allWaterNum.setText(gasWaterVM.getAllUseWater());
        allGasNum.setText(gasWaterVM.getAllUseGas());

        //按钮的监听
        if (gasWaterVM.isGasM6s()) {
            cbOnce.setOnClickListener(this);
            cbMoringNight.setOnClickListener(this);
            cbAllDay.setOnClickListener(this);
            getCbIsEnable();
        } else if (gasWaterVM.isGasCh() || gasWaterVM.isGasT1s()) {
            cbSafeLock.setOnClickListener(this);
        }
    }

    /**
     * Whether the CheckBox is clickable
     */
    private void getCbIsEnable() {
        if (!gasWaterVM.isDevEnable()) {
            cbOnce.setClickable(false);
            cbMoringNight.setClickable(false);
            cbAllDay.setClickable(false);
        } else {
            cbOnce.setClickable(true);
            cbMoringNight.setClickable(true);
            cbAllDay.setClickable(true);
        }
    }

    /**
     * 更新全天time1、week1
     */
    private void refreshAdWeekAndTime() {
        String startHour = emptyStr;
        String endHour = emptyStr;
        String startMin = emptyStr;
        String endMin = emptyStr;
        if (gasWaterVM.isOnline()) {
            startHour = getHourText(Integer.valueOf(gasWaterVM.getDayStartHour()));
            endHour = getMinuteText(Integer.valueOf(gasWaterVM.getDayEndHour()));
            startMin = getHourText(Integer.valueOf(gasWaterVM.getDayStartMin()));
            endMin = getMinuteText(Integer.valueOf(gasWaterVM.getDayEndMin()));

            //get weekChoice Text
            setWeekShow(tvAllDayWeek, gasWaterVM.isDayMon(), gasWaterVM.isDayTues(),
                    gasWaterVM.isDayWed(), gasWaterVM.isDayThur(), gasWaterVM.isDayFri(),
                    gasWaterVM.isDaySat(), gasWaterVM.isDaySun());
        }
        // Fills the all_day_time resource's format slots in the order start hour, start minute,
        // end hour, end minute.
        String allDayTime = String.format(activity.getString(R.string.all_day_time),
                startHour, startMin, endHour, endMin);
        tvAllDayTime.setText(allDayTime);
    }

    /**
     * 更新晨间 夜间time1 time2 time3 time4 week1 week2
     */
    private void refreshMnWeekAndTime() {
        String mStartHour = emptyStr;
        String mStartMin = emptyStr;
        String mEndHour = emptyStr;
        String mEndMin = emptyStr;
        String nStartHour = emptyStr;
        String nStartMin = emptyStr;
        String nEndHour = emptyStr;
        String nEndMin = emptyStr;
        if (gasWaterVM.isOnline()) {
            //String morningNight_time1
            mStartHour = getHourText(Integer.valueOf(gasWaterVM.getMoringNightMoringStartHour()));
            mStartMin = getMinuteText(Integer.valueOf(gasWaterVM.getMoringNightMoringStartMin()));
            mEndHour = getHourText(Integer.valueOf(gasWaterVM.getMoringNightMoringEndHour()));
            mEndMin = getMinuteText(Integer.valueOf(gasWaterVM.getMoringNightMoringEndMin()));
            //String morningNight_time2
            nStartHour = getHourText(Integer.valueOf(gasWaterVM.getMoringNightNightStartHour()));
            nStartMin = getMinuteText(Integer.valueOf(gasWaterVM.getMoringNightNightStartMin()));
            nEndHour = getHourText(Integer.valueOf(gasWaterVM.getMoringNightNightEndHour()));
            nEndMin = getMinuteText(Integer.valueOf(gasWaterVM.getMoringNightNightEndMin()));

            setWeekShow(tvMnMoringWeek, gasWaterVM.isMoringNightMon(), gasWaterVM.isMoringNightTues(),
                    gasWaterVM.isMoringNightWed(), gasWaterVM.isMoringNightThur(), gasWaterVM.isMoringNightFri(),
                    gasWaterVM.isMoringNightSat(), gasWaterVM.isMoringNightSun());
        }
        String mnMoringTime = String.format(activity.getString(R.string.moring_time),
                mStartHour, mStartMin, mEndHour, mEndMin);
        tvMnMoringTime.setText(mnMoringTime);
        String mnNightTime = String.format(activity.getString(R.string.night_time),
                nStartHour, nStartMin, nEndHour, nEndMin);
        tvMnNightTime.setText(mnNightTime);
    }


    /**
     * The power button, the step buttons and the five schedule texts always get this listener. M6s
     * also gets the mode boxes and the security icon; Ch and T1s get the lock box; all other
     * models get the security icon.
     */
    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnReduce.setOnClickListener(this);

        //M6S 无冷水模式start
        tvMnMoringTime.setOnClickListener(this);
        tvMnNightTime.setOnClickListener(this);
        tvMnMoringWeek.setOnClickListener(this);

        tvAllDayTime.setOnClickListener(this);
        tvAllDayWeek.setOnClickListener(this);
        if (gasWaterVM.isGasM6s()) {
            cbOnce.setOnClickListener(this);
            cbMoringNight.setOnClickListener(this);
            cbAllDay.setOnClickListener(this);
            getCbIsEnable();
            ivSecurity.setOnClickListener(this);

        } else if (gasWaterVM.isGasCh() || gasWaterVM.isGasT1s()) {
            //50锁
            cbSafeLock.setOnClickListener(this);
        } else {
            ivSecurity.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (gasWaterVM == null || gasWaterVM.getWaterHeater() == null) {
            return;
        }
        if (!gasWaterVM.isOnline()) {
            return;
        }
        if (v.getId() == com.galdarix.uhome.uplus.device.presentation.R.id.title_right) {
            gasWaterVM.execPower(new UICallback());
        }
        if (gasWaterVM.isPowerOn() ||
                v.getId() == com.galdarix.uhome.uplus.device.presentation.R.id.title_right) {

            //50锁 / 无冷水模式
            noneColdWaterControll(v);
            //基础控制
            onClickExtend(v);
        }
    }

    /**
     * 基础机型
     */
    private void onClickExtend(View v) {
        // Dispatches the basic controls by view id; ids it does not know fall through with no
        // effect.
        int i = v.getId();
        if (i == R.id.img_add) {
            //设置温度加1
            addSeetingTempture();
        } else if (i == R.id.img_reduce) {
            // The step-down request sends the shown value with the flag false; the result is
            // written back through UISetTemperatureCallback. The toast check runs after the
            // request and does not block it; at 35 or below it warns.
            if (!emptyStr.equals(tvTempture.getText().toString())) {
                //设置温度减1
                gasWaterVM.execSetShowerTemperature(tvTempture.getText().toString(), false,
                        new UISetTemperatureCallback());
                alertToastTemp(Integer.parseInt(tvTempture.getText().toString()), false);
            }
        } else if (i == R.id.iv_security) {
            // A 500 ms countdown with a 500 ms interval dims the security icon's background while
            // it runs and restores full alpha when it finishes. execCheck is sent at the same time
            // without a callback.
            TimeCount timeCount = new TimeCount(500, 500);
            timeCount.start();
            gasWaterVM.execCheck();
        } else if (i == R.id.tv_mn_moring_time || i == R.id.tv_mn_night_time
                || i == R.id.tv_mn_moring_week) {

            // Tapping either time text or the week text opens the same morning/night editor.
            showMoringNightDialog();
        } else if (i == R.id.tv_all_day_time || i == R.id.tv_all_day_week) {
            showAllDayDialog();
        }
    }

    /**
     * 无冷水控制
     */
    private void noneColdWaterControll(View v) {
        //50 锁
        if (v.getId() == R.id.cb_safe_lock) {
            boolean fiftyLock = gasWaterVM.isFiftyLock();
            gasWaterVM.execFiftyLock(!fiftyLock, new UpOperationCallback<UpStringResult>() {
                @Override
                public void invoke(UpStringResult upStringResult) {
                }
            });
        }

        //无冷水模式
        if (gasWaterVM.isDevEnable()) {
            int i = v.getId();
            if (i == R.id.cb_once) {
                boolean once = gasWaterVM.isOnce();
                if (!once) {
                    cbMoringNight.setChecked(false);
                    cbAllDay.setChecked(false);
                    gasWaterVM.execNoneColdWater("1");
                } else {
                    gasWaterVM.execNoneColdWater("0");
                }
            } else if (i == R.id.cb_moring_night) {
                boolean moringNight = gasWaterVM.isMoringNight();
                if (!moringNight) {
                    cbOnce.setChecked(false);
                    cbAllDay.setChecked(false);
                    gasWaterVM.execNoneColdWater("2");
                } else {
                    gasWaterVM.execNoneColdWater("0");
                }
            } else if (i == R.id.cb_all_day) {
                boolean allDay = gasWaterVM.isAllDay();
                if (!allDay) {
                    cbOnce.setChecked(false);
                    cbMoringNight.setChecked(false);
                    gasWaterVM.execNoneColdWater("3");
                } else {
                    gasWaterVM.execNoneColdWater("0");
                }
            }
        }
    }

    /**
     * Step-up variant without the confirmation dialog. At 50 it sends the request straight away,
     * unless the unit is T1s or Ch and locked, which shows the lock toast instead. Any other value
     * is sent directly. For example, "50" on a D5 is sent, while "50" on a locked Ch shows the
     * toast.
     */
    private void addTemp() {
        if (!emptyStr.equals(tvTempture.getText().toString())) {
            String seetingTempture = tvTempture.getText().toString();
            alertToastTemp(Integer.parseInt(seetingTempture), true);
            if (seetingTempture.equals(String.valueOf(50))) {

                if (!gasWaterVM.isGasT1s() && !gasWaterVM.isGasCh()) {
                    gasWaterVM.execSetShowerTemperature(seetingTempture, true,
                            new UISetTemperatureCallback());
                } else if (gasWaterVM.isFiftyLock()) {
                    new MToast(activity, R.string.fifty_lock_warning);
                } else {
                    gasWaterVM.execSetShowerTemperature(seetingTempture, true,
                            new UISetTemperatureCallback());
                }
            } else {
                gasWaterVM.execSetShowerTemperature(seetingTempture, true,
                        new UISetTemperatureCallback());
            }
        }
    }

    /**
     * Warnings only; the caller still decides whether to send. Going up, the toast appears at 60
     * or above for T3s and at 70 or above for other models. Going down, it appears at 35 or below.
     * For example, 60 going up warns on a T3s but not on a T1s.
     */
    private void alertToastTemp(int tempture, boolean isAdd) {
        if (isAdd) {
            if (gasWaterVM.isGasT3s() && tempture >= 60) {
                new MToast(activity, "最高温度为60℃，不能再高了");
            } else if (!gasWaterVM.isGasT3s() && tempture >= 70) {
                new MToast(activity, "最高温度为70℃，不能再高了");
            }
        } else if (!isAdd && tempture <= 35) {
            new MToast(activity, "最低温度为35℃，不能再低了");
        }

    }

    /**
     * 设置温度加1，50度时按机型处理50度锁
     */
    private void addSeetingTempture() {
        if (!emptyStr.equals(tvTempture.getText().toString())) {
            String seetingTempture = tvTempture.getText().toString();
            alertToastTemp(Integer.parseInt(seetingTempture), true);
            if (seetingTempture.equals(String.valueOf(50))) {
                //50度锁
                if (gasWaterVM.isGasT1s()) {
                    if (gasWaterVM.isFiftyLock()) {
                        new MToast(activity, R.string.fifty_lock_warning);
                    } else {
                        showSetTempWarningDialog();
                    }
                }
                if (gasWaterVM.isGasCh()) {
                    if (gasWaterVM.isFiftyLock() &&
                            !gasWaterVM.isBathtubInjection()) {
                        new MToast(activity, R.string.fifty_lock_warning);
                    } else if (gasWaterVM.isFiftyLock() &&
                            gasWaterVM.isBathtubInjection()) {
                        gasWaterVM.execFiftyLock(false, new UpOperationCallback<UpStringResult>() {
                            @Override
                            public void invoke(UpStringResult upStringResult) {
                                if (upStringResult.getError() == UpDeviceError.SUCCESS) {
                                    showSetTempWarningDialog();
                                }
                            }
                        });
                    } else {
                        showSetTempWarningDialog();
                    }
                }
                addSeetingTemptureExtend();
            } else {
                gasWaterVM.execSetShowerTemperature(seetingTempture, true, new UISetTemperatureCallback());
            }
        }
    }

    /**
     * M6S/D5/T3S 有水不能设定50度以上
     */
    private void addSeetingTemptureExtend() {
        if (gasWaterVM.isGasM6s()) {
            if (gasWaterVM.isHaveWater() && !gasWaterVM.isBathtubInjection()) {
                new MToast(activity, R.string.have_water_temp_warning);
            } else {
                showSetTempWarningDialog();
            }
        }
        if (gasWaterVM.isGasD5() || gasWaterVM.isGasT3s()) {
            if (gasWaterVM.isHaveWater()) {
                new MToast(activity, R.string.have_water_temp_warning);
            } else {
                showSetTempWarningDialog();
            }
        }
    }

    private void showFiftyLockDialog() {
        // Dialog type 1; the right button dismisses mFiftyLockDialog.
        mFiftyLockDialog = new MAlertDialog(activity, 1, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == com.galdarix.uhome.uplus.phone.R.id.right_btn) {
                    mFiftyLockDialog.dismiss();
                }
            }
        });
        mSetTempWarningDialog.show();
        mSetTempWarningDialog.getTitle().setText(R.string.set_temp_warning_title);
        mSetTempWarningDialog.getMsg().setText(R.string.set_temp_warning_contetn);
        mSetTempWarningDialog.getRightButton().setText(R.string.item_smart_auto_temp_ac_text3);
    }

    private void showSetTempWarningDialog() {
        // Dialog type 2: the left button dismisses it. The right button sends a step-up request
        // built from the view model's stored setting temperature, not the on-screen text.
        mSetTempWarningDialog = new MAlertDialog(activity, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == com.galdarix.uhome.uplus.phone.R.id.left_btn) {
                    mSetTempWarningDialog.dismiss();
                } else if (v.getId() == com.galdarix.uhome.uplus.phone.R.id.right_btn) {
                    String seetingTempture = gasWaterVM.getSettingShowerTemperature();
                    gasWaterVM.execSetShowerTemperature(seetingTempture, true, new UISetTemperatureCallback());
                }
            }
        });
        mSetTempWarningDialog.show();
        mSetTempWarningDialog.getTitle().setText(R.string.set_temp_warning_title);
        mSetTempWarningDialog.getMsg().setText(R.string.set_temp_warning_contetn);
        mSetTempWarningDialog.getLeftButton().setText(R.string.set_temp_cancle);
        mSetTempWarningDialog.getRightButton().setText(R.string.set_temp_confirm);
    }

    /**
     * 无冷水模式-晨曦和夜间
     */
    public void showMoringNightDialog() {
        setMoringNightTimeParameter();
        setMoringNightTimeDefault();
        moringNightDialog = new MPopupWindow(activity, 5,
                dialogMoringNightTime, new MPopupWindow.DialogClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == com.galdarix.uhome.uplus.phone.R.id.txt_save) {
                    boolean morRight = isRight(morStartHour.getValue(),
                            morStartMin.getValue(),
                            morEndHour.getValue(),
                            morEndMin.getValue());
                    boolean nightRight = isRight(nightStartHour.getValue(),
                            nightStartMin.getValue(),
                            nightEndHour.getValue(),
                            nightEndMin.getValue());
                    if (morRight && nightRight) {
                        getMoringNightTime();
                        setMoringNightTimeShow();
                        //set week Text
                        setWeekShow(tvMnMoringWeek, cbMnMon.isChecked(), cbMnTue.isChecked(),
                                cbMnWed.isChecked(), cbMnThur.isChecked(), cbMnFri.isChecked(),
                                cbMnSat.isChecked(), cbMnSun.isChecked());
                    } else {
                        new MToast(activity, "时间设置不合理！");
                        moringNightDialog.dismiss();
                    }
                }
            }
        });
        moringNightDialog.show(Gravity.BOTTOM);
    }

    /**
     * 设置时间的显示
     */
    private void setMoringNightTimeShow() {
        String mStartHour = getHourText(Integer.valueOf(morNightTime[0]));
        String mStartMin = getMinuteText(Integer.valueOf(morNightTime[1]));
        String mEndHour = getHourText(Integer.valueOf(morNightTime[2]));
        String mEndMin = getHourText(Integer.valueOf(morNightTime[3]));
        String mnMoringTime = String.format(activity.getString(R.string.moring_time),
                mStartHour, mStartMin, mEndHour, mEndMin);
        tvMnMoringTime.setText(mnMoringTime);
        String nStartHour = getHourText(Integer.valueOf(morNightTime[4]));
        String nStartMin = getMinuteText(Integer.valueOf(morNightTime[5]));
        String nEndHour = getHourText(Integer.valueOf(morNightTime[6]));
        String nEndMin = getHourText(Integer.valueOf(morNightTime[7]));
        String mnNightTime = String.format(activity.getString(R.string.night_time),
                nStartHour, nStartMin, nEndHour, nEndMin);
        tvMnNightTime.setText(mnNightTime);
    }

    /**
     * 获取晨曦夜间的时间
     */
    private void getMoringNightTime() {
        String morStartHourTime = String.valueOf(morStartHour.getValue());
        String morStartMinTime = String.valueOf(morStartMin.getValue());
        String morEndHourTime = String.valueOf(morEndHour.getValue());
        String morEndMinTime = String.valueOf(morEndMin.getValue());

        String nightStartHourTime = String.valueOf(nightStartHour.getValue());
        String nightStartMinTime = String.valueOf(nightStartMin.getValue());
        String nightEndHourTime = String.valueOf(nightEndHour.getValue());
        String nightEndMinTime = String.valueOf(nightEndMin.getValue());

        if ("24".equals(nightStartHourTime)) {
            nightStartHourTime = "0";
        } else if ("24".equals(nightEndHourTime)) {
            nightEndHourTime = "0";
        }

        morNightTime = new String[]{morStartHourTime, morStartMinTime,
                morEndHourTime, morEndMinTime,
                nightStartHourTime, nightStartMinTime,
                nightEndHourTime, nightEndMinTime};
        gasWaterVM.execMoringNight(addMorNightCommond());
    }

    /**
     * 添加晨曦夜间的命令
     */
    private Map<String, String> addMorNightCommond() {
        Map<String, String> cmdMap = new HashMap<>();
        cmdMap.put("21800g", "");
        cmdMap.put("21800h", getWeekCmd(cbMnMon.isChecked()));
        cmdMap.put("21800i", getWeekCmd(cbMnTue.isChecked()));
        cmdMap.put("21800j", getWeekCmd(cbMnWed.isChecked()));
        cmdMap.put("21800k", getWeekCmd(cbMnThur.isChecked()));
        cmdMap.put("21800l", getWeekCmd(cbMnFri.isChecked()));
        cmdMap.put("21800m", getWeekCmd(cbMnSat.isChecked()));
        cmdMap.put("21800n", getWeekCmd(cbMnSun.isChecked()));

        cmdMap.put("21800o", "");
        cmdMap.put("21800p", morNightTime[0]);
        cmdMap.put("21800q", morNightTime[1]);
        cmdMap.put("21800r", morNightTime[2]);
        cmdMap.put("21800s", morNightTime[3]);
        cmdMap.put("21800t", morNightTime[4]);
        cmdMap.put("21800u", morNightTime[5]);
        cmdMap.put("21800v", morNightTime[6]);
        cmdMap.put("21800w", morNightTime[7]);
        return cmdMap;
    }

    /**
     * 初始化晨曦夜间的数据
     */
    private void setMoringNightTimeParameter() {
        dialogMoringNightTime = LayoutInflater.from(activity).
                inflate(R.layout.all_device_mn_select_time, null, false);

        txtClose = (TextView) dialogMoringNightTime.findViewById(R.id.txt_close);
        txtSave = (TextView) dialogMoringNightTime.findViewById(R.id.txt_save);

        cbMnMon = (CheckBox) dialogMoringNightTime.findViewById(R.id.cb_mn_mon);
        cbMnTue = (CheckBox) dialogMoringNightTime.findViewById(R.id.cb_mn_tue);
        cbMnWed = (CheckBox) dialogMoringNightTime.findViewById(R.id.cb_mn_wed);
        cbMnThur = (CheckBox) dialogMoringNightTime.findViewById(R.id.cb_mn_thur);
        cbMnFri = (CheckBox) dialogMoringNightTime.findViewById(R.id.cb_mn_fri);
        cbMnSat = (CheckBox) dialogMoringNightTime.findViewById(R.id.cb_mn_sat);
        cbMnSun = (CheckBox) dialogMoringNightTime.findViewById(R.id.cb_mn_sun);

        morStartHour = (NewNumberPicker) dialogMoringNightTime.findViewById(R.id.mor_start_hour);
        morStartMin = (NewNumberPicker) dialogMoringNightTime.findViewById(R.id.mor_start_min);
        morEndHour = (NewNumberPicker) dialogMoringNightTime.findViewById(R.id.mor_end_hour);
        morEndMin = (NewNumberPicker) dialogMoringNightTime.findViewById(R.id.mor_end_min);

        nightStartHour = (NewNumberPicker) dialogMoringNightTime.findViewById(R.id.night_start_hour);
        nightStartMin = (NewNumberPicker) dialogMoringNightTime.findViewById(R.id.night_start_min);
        nightEndHour = (NewNumberPicker) dialogMoringNightTime.findViewById(R.id.night_end_hour);
        nightEndMin = (NewNumberPicker) dialogMoringNightTime.findViewById(R.id.night_end_min);


        // These are the popup's close and save texts. onClick in this class has no branch for
        // their ids.
        txtClose.setOnClickListener(this);
        txtSave.setOnClickListener(this);
        //时间滚轮设置
        morStartHour.setMinValue(6);
        morStartHour.setMaxValue(9);
        morStartMin.setMinValue(0);
        morStartMin.setMaxValue(59);
        morEndHour.setMinValue(6);
        morEndHour.setMaxValue(9);
        morEndMin.setMinValue(0);
        morEndMin.setMaxValue(59);

        nightStartHour.setMinValue(15);
        nightStartHour.setMaxValue(24);
        nightStartMin.setMinValue(0);
        nightStartMin.setMaxValue(59);
        nightEndHour.setMinValue(15);
        nightEndHour.setMaxValue(24);
        nightEndMin.setMinValue(0);
        nightEndMin.setMaxValue(59);

        //数据显示
        morStartHour.setDisplayedValues(morHourValue);
        morStartMin.setDisplayedValues(minValue);
        morEndHour.setDisplayedValues(morHourValue);
        morEndMin.setDisplayedValues(minValue);

        nightStartHour.setDisplayedValues(nightHourValue);
        nightStartMin.setDisplayedValues(minValue);
        nightEndHour.setDisplayedValues(nightHourValue);
        nightEndMin.setDisplayedValues(minValue);
    }

    /**
     * 晨曦夜间默认时间
     */
    private void setMoringNightTimeDefault() {
        String moringNightMoringStartHour = gasWaterVM.getMoringNightMoringStartHour();
        String moringNightMoringStartMin = gasWaterVM.getMoringNightMoringStartMin();
        String moringNightMoringEndHour = gasWaterVM.getMoringNightMoringEndHour();
        String moringNightMoringEndMin = gasWaterVM.getMoringNightMoringEndMin();
        String moringNightNightStartHour = gasWaterVM.getMoringNightNightStartHour();
        String moringNightNightStartMin = gasWaterVM.getMoringNightNightStartMin();
        String moringNightNightEndHour = gasWaterVM.getMoringNightNightEndHour();
        String moringNightNightEndMin = gasWaterVM.getMoringNightNightEndMin();
        if ("0".equals(moringNightNightStartHour)) {
            moringNightNightStartHour = "24";
        } else if ("0".equals(moringNightNightEndHour)) {
            moringNightNightEndHour = "24";
        }

        String[] defautMorNightTime = {moringNightMoringStartHour, moringNightMoringStartMin,
                moringNightMoringEndHour, moringNightMoringEndMin, moringNightNightStartHour,
                moringNightNightStartMin, moringNightNightEndHour, moringNightNightEndMin};
        for (int i = 0; i < defautMorNightTime.length; i++) {
            if (TextUtils.isEmpty(defautMorNightTime[i])) {
                return;
            }
        }

        Integer moringNightMoringStartHourInt = Integer.valueOf(moringNightMoringStartHour);
        Integer moringNightMoringEndHourInt = Integer.valueOf(moringNightMoringEndHour);
        // A hour is applied only if its padded form appears in the display array, so a morning
        // hour outside 6 to 9, such as 10, leaves the picker as inflated. For example, "7" pads to
        // "07", matches index 1, and gives setValue(7).
        for (int i = 0; i < morHourValue.length; i++) {
            if (morHourValue[i].equals(format(moringNightMoringStartHourInt))) {
                morStartHour.setValue(moringNightMoringStartHourInt);
            }
            if (morHourValue[i].equals(format(moringNightMoringEndHourInt))) {
                morEndHour.setValue(moringNightMoringEndHourInt);
            }
        }

        Integer moringNightNightStartHourInt = Integer.valueOf(moringNightNightStartHour);
        Integer moringNightNightEndHourInt = Integer.valueOf(moringNightNightEndHour);
        refreshMorningStatus2(moringNightNightStartHourInt, moringNightNightEndHourInt);

        Integer moringNightMoringStartMinInt = Integer.valueOf(moringNightMoringStartMin);
        Integer moringNightMoringEndMinInt = Integer.valueOf(moringNightMoringEndMin);
        Integer moringNightNightStartMinInt = Integer.valueOf(moringNightNightStartMin);
        Integer moringNightNightEndMinInt = Integer.valueOf(moringNightNightEndMin);
        //更新分钟显示
        refreshMorningStatus(moringNightMoringStartMinInt, moringNightMoringEndMinInt,
                moringNightNightStartMinInt, moringNightNightEndMinInt);

        // Weekday boxes in the popup start from the view model's morning/night day flags, Monday
        // to Sunday.
        cbMnMon.setChecked(gasWaterVM.isMoringNightMon());
        cbMnTue.setChecked(gasWaterVM.isMoringNightTues());
        cbMnWed.setChecked(gasWaterVM.isMoringNightWed());
        cbMnThur.setChecked(gasWaterVM.isMoringNightThur());
        cbMnFri.setChecked(gasWaterVM.isMoringNightFri());
        cbMnSat.setChecked(gasWaterVM.isMoringNightSat());
        cbMnSun.setChecked(gasWaterVM.isMoringNightSun());
    }

    /**
     * 更新夜间小时的显示
     */
    private void refreshMorningStatus2(Integer moringNightNightStartHourInt, Integer moringNightNightEndHourInt) {
        for (int i = 0; i < nightHourValue.length; i++) {
            if (nightHourValue[i].equals(format(moringNightNightStartHourInt))) {
                nightStartHour.setValue(moringNightNightStartHourInt);
            }
            if (nightHourValue[i].equals(format(moringNightNightEndHourInt))) {
                nightEndHour.setValue(moringNightNightEndHourInt);
            }
        }
    }

    /**
     * 更新晨曦和夜间的分钟显示
     */
    private void refreshMorningStatus(Integer moringNightMoringStartMinInt,
                                      Integer moringNightMoringEndMinInt, Integer moringNightNightStartMinInt, Integer moringNightNightEndMinInt) {
        for (int i = 0; i < minValue.length; i++) {
            if (minValue[i].equals(format(moringNightMoringStartMinInt))) {
                morStartMin.setValue(moringNightMoringStartMinInt);
            }
            if (minValue[i].equals(format(moringNightMoringEndMinInt))) {
                morEndMin.setValue(moringNightMoringEndMinInt);
            }

            if (minValue[i].equals(format(moringNightNightStartMinInt))) {
                nightStartMin.setValue(moringNightNightStartMinInt);
            }
            if (minValue[i].equals(format(moringNightNightEndMinInt))) {
                nightEndMin.setValue(moringNightNightEndMinInt);
            }
        }
    }

    /**
     * 全天模式弹出框
     */
    public void showAllDayDialog() {
        setAllDayTimeParameter();
        setAllDayTimeDefault();
        allDayDialog = new MPopupWindow(activity, 5,
                dialogAllDayTime, new MPopupWindow.DialogClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == com.galdarix.uhome.uplus.phone.R.id.txt_save) {
                    boolean right = isRight(allStartHour.getValue(),
                            allStartMin.getValue(),
                            allEndHour.getValue(),
                            allEndMin.getValue());
                    if (!right) {
                        new MToast(activity, "时间设置不合理！");
                        allDayDialog.dismiss();
                    } else {
                        getAllDayTime();
                        setAllDayTimeShow();
                        // get week Text
                        setWeekShow(tvAllDayWeek, cbAllMon.isChecked(),
                                cbAllTue.isChecked(), cbAllWed.isChecked(),
                                cbAllThur.isChecked(), cbAllFri.isChecked(),
                                cbAllSat.isChecked(), cbAllSun.isChecked());
                    }
                }
            }
        });
        allDayDialog.show(Gravity.BOTTOM);
    }

    /**
     * 设置时间数据的显示
     */
    private void setAllDayTimeShow() {
        String startHour = getHourText(Integer.valueOf(this.allDayTime[0]));
        String startMin = getMinuteText(Integer.valueOf(this.allDayTime[1]));
        String endHour = getHourText(Integer.valueOf(this.allDayTime[2]));
        String endMin = getHourText(Integer.valueOf(this.allDayTime[3]));
        String allDayTime = String.format(activity.getString(R.string.all_day_time),
                startHour, startMin, endHour, endMin);
        tvAllDayTime.setText(allDayTime);
    }

    /**
     * 获取全天时间模式的数据
     */
    private void getAllDayTime() {
        String allStartHourTime = String.valueOf(allStartHour.getValue());
        String allStartMinTime = String.valueOf(allStartMin.getValue());
        String allEndHourTime = String.valueOf(allEndHour.getValue());
        String allEndMinTime = String.valueOf(allEndMin.getValue());
        allDayTime = new String[]{allStartHourTime, allStartMinTime,
                allEndHourTime, allEndMinTime};

        gasWaterVM.execAllDay(addAllDayCommond());
    }

    /**
     * Thirteen fixed keys: two with empty strings, seven weekday codes from Monday to Sunday, then
     * allDayTime[0] to [3]. getAllDayTime must have filled allDayTime before this runs.
     */
    private Map<String, String> addAllDayCommond() {
        Map<String, String> cmdMap = new HashMap<>();
        cmdMap.put("21800x", "");
        cmdMap.put("21800y", getWeekCmd(cbAllMon.isChecked()));
        cmdMap.put("21800z", getWeekCmd(cbAllTue.isChecked()));
        cmdMap.put("21800A", getWeekCmd(cbAllWed.isChecked()));
        cmdMap.put("21800B", getWeekCmd(cbAllThur.isChecked()));
        cmdMap.put("21800C", getWeekCmd(cbAllFri.isChecked()));
        cmdMap.put("21800D", getWeekCmd(cbAllSat.isChecked()));
        cmdMap.put("21800E", getWeekCmd(cbAllSun.isChecked()));
        cmdMap.put("21800F", "");
        cmdMap.put("21800G", allDayTime[0]);
        cmdMap.put("21800H", allDayTime[1]);
        cmdMap.put("21800I", allDayTime[2]);
        cmdMap.put("21800J", allDayTime[3]);
        return cmdMap;
    }

    /**
     * 初始化全天模式的数据
     */
    private void setAllDayTimeParameter() {
        dialogAllDayTime = LayoutInflater.from(activity).
                inflate(R.layout.all_device_ad_select_time, null, false);

        txtAllClose = (TextView) dialogAllDayTime.findViewById(R.id.txt_close);
        txtAllSave = (TextView) dialogAllDayTime.findViewById(R.id.txt_save);

        cbAllMon = (CheckBox) dialogAllDayTime.findViewById(R.id.cb_all_mon);
        cbAllTue = (CheckBox) dialogAllDayTime.findViewById(R.id.cb_all_tue);
        cbAllWed = (CheckBox) dialogAllDayTime.findViewById(R.id.cb_all_wed);
        cbAllThur = (CheckBox) dialogAllDayTime.findViewById(R.id.cb_all_thur);
        cbAllFri = (CheckBox) dialogAllDayTime.findViewById(R.id.cb_all_fri);
        cbAllSat = (CheckBox) dialogAllDayTime.findViewById(R.id.cb_all_sat);
        cbAllSun = (CheckBox) dialogAllDayTime.findViewById(R.id.cb_all_sun);

        allStartHour = (NewNumberPicker) dialogAllDayTime.findViewById(R.id.all_start_hour);
        allStartMin = (NewNumberPicker) dialogAllDayTime.findViewById(R.id.all_start_min);
        allEndHour = (NewNumberPicker) dialogAllDayTime.findViewById(R.id.all_end_hour);
        allEndMin = (NewNumberPicker) dialogAllDayTime.findViewById(R.id.all_end_min);

        txtAllClose.setOnClickListener(this);
        txtAllSave.setOnClickListener(this);
        //时间轮数据设置
        allStartHour.setMinValue(0);
        allStartHour.setMaxValue(23);
        allStartMin.setMinValue(0);
        allStartMin.setMaxValue(59);
        allEndHour.setMinValue(0);
        allEndHour.setMaxValue(23);
        allEndMin.setMinValue(0);
        allEndMin.setMaxValue(59);
        //数据显示
        allStartHour.setDisplayedValues(allHourValue);
        allStartMin.setDisplayedValues(minValue);
        allEndHour.setDisplayedValues(allHourValue);
        allEndMin.setDisplayedValues(minValue);
    }

    /**
     * 全天模式默认时间
     */
    private void setAllDayTimeDefault() {
        String allDayStartHour = gasWaterVM.getDayStartHour();
        String allDayStartMin = gasWaterVM.getDayStartMin();
        String allDayEndHour = gasWaterVM.getDayEndHour();
        String allDayEndMin = gasWaterVM.getDayEndMin();

        String[] defautAllDayTime = {allDayStartHour, allDayStartMin, allDayEndHour, allDayEndMin};
        for (int i = 0; i < defautAllDayTime.length; i++) {
            if (TextUtils.isEmpty(defautAllDayTime[i])) {
                return;
            }
        }

        int allDayStartHourInt = Integer.valueOf(allDayStartHour);
        int allDayEndHourInt = Integer.valueOf(allDayEndHour);
        for (int i = 0; i < allHourValue.length; i++) {
            if (allHourValue[i].equals(format(allDayStartHourInt))) {
                allStartHour.setValue(allDayStartHourInt);
            }
            if (allHourValue[i].equals(format(allDayEndHourInt))) {
                allEndHour.setValue(allDayEndHourInt);
            }
        }
        int allDayStartMinInt = Integer.valueOf(allDayStartMin);
        int allDayEndMinInt = Integer.valueOf(allDayEndMin);
        for (int i = 0; i < minValue.length; i++) {
            if (minValue[i].equals(format(allDayStartMinInt))) {
                allStartMin.setValue(allDayStartMinInt);
            }
            if (minValue[i].equals(format(allDayEndMinInt))) {
                allEndMin.setValue(allDayEndMinInt);
            }
        }
        cbAllMon.setChecked(gasWaterVM.isDayMon());
        cbAllTue.setChecked(gasWaterVM.isDayTues());
        cbAllWed.setChecked(gasWaterVM.isDayWed());
        cbAllThur.setChecked(gasWaterVM.isDayThur());
        cbAllFri.setChecked(gasWaterVM.isDayFri());
        cbAllSat.setChecked(gasWaterVM.isDaySat());
        cbAllSun.setChecked(gasWaterVM.isDaySun());
    }

    /**
     * Must run before either editor opens, because the pickers take these arrays as display
     * values. Index equals value minus the range start: morHourValue[0] is "06", nightHourValue[9]
     * is "24", and allHourValue and minValue start at "00".
     */
    public void initNoneColdDatas() {
        morHourValue = new String[4];
        nightHourValue = new String[10];
        allHourValue = new String[24];
        minValue = new String[60];
        for (int i = 6; i <= 9; i++) {
            morHourValue[i - 6] = format(i);
        }
        for (int i = 15; i <= 24; i++) {
            nightHourValue[i - 15] = format(i);
        }
        for (int i = 0; i < 24; i++) {
            allHourValue[i] = format(i);
        }
        for (int i = 0; i < 60; i++) {
            minValue[i] = format(i);
        }
    }

    /**
     * Resolves a weekday string resource through the activity.
     */
    private String getWeekString(int strId) {
        return activity.getString(strId);
    }

    /**
     * Maps a weekday box to one of two fixed command values. Every caller passes a checkbox's
     * isChecked() result, so the Boolean is never null.
     */
    private String getWeekCmd(Boolean isChecked) {
        return isChecked ? "318001" : "318000";
    }


    /**
     * 更新week的显示
     */
    private void setWeekShow(TextView view, boolean... weekChoice) {
        //显示周
        List<String> weekChoiceList = new ArrayList<>();
        if (weekChoice[0]) {
            weekChoiceList.add(getWeekString(R.string.monday));
        }
        if (weekChoice[1]) {
            weekChoiceList.add(getWeekString(R.string.tuesday));
        }
        if (weekChoice[2]) {
            weekChoiceList.add(getWeekString(R.string.wednesday));
        }
        if (weekChoice[3]) {
            weekChoiceList.add(getWeekString(R.string.thursday));
        }
        if (weekChoice[4]) {
            weekChoiceList.add(getWeekString(R.string.friday));
        }
        if (weekChoice[5]) {
            weekChoiceList.add(getWeekString(R.string.saturday));
        }
        if (weekChoice[6]) {
            weekChoiceList.add(getWeekString(R.string.sunday));
        }

        String weekText = getWeekText(weekChoiceList);
        view.setText(weekText);

    }

    /**
     * 选中星期的拼接
     */
    private String getWeekText(List<String> weekList) {
        StringBuilder weekSb = new StringBuilder();
        if (weekList == null || weekList.size() == 0) {
            return weekSb.toString();
        }

        for (int i = 0; i < weekList.size(); i++) {
            if (i != weekList.size() - 1) {
                weekSb.append(weekList.get(i));
                weekSb.append("、");
            } else {
                weekSb.append(weekList.get(i));
            }
        }
        return weekSb.toString();
    }

    /**
     * Prefixes "00" and keeps the last two characters: 5 gives "005", then "05"; 23 gives "23". A
     * value of three digits or more keeps only its last two digits, so 123 gives "23".
     */
    private String getMinuteText(int temp) {
        String longStr = "00" + temp;
        return longStr.substring(longStr.length() - 2, longStr.length());
    }

    /**
     * Same padding as getMinuteText: 9 gives "09".
     */
    private String getHourText(int temp) {
        String longStr = "00" + temp;
        return longStr.substring(longStr.length() - 2, longStr.length());
    }

    /**
     * True only when the start is strictly before the end within the same day. 6:30 to 6:31
     * passes, 6:30 to 6:30 fails, and 9:00 to 6:00 fails. A night end taken from the picker as 24
     * is compared as 24, so 22:00 to 24:00 passes.
     */
    private boolean isRight(int startHour, int startMin, int endHour, int endMin) {
        return (startHour <= endHour) && (startHour != endHour || startMin < endMin);
    }

    /**
     * Pads values below 10 with a leading zero: 7 gives "07" and 24 stays "24". The setters
     * compare its output against the display arrays, which are built with this same method.
     */
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    /**
     * Short visual press feedback for the security icon: each tick sets its background alpha to
     * 125 and the finish sets it back to 255.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ivSecurity.getBackground().setAlpha(125);
        }

        @Override
        public void onFinish() {
            ivSecurity.getBackground().setAlpha(255);
        }
    }

    /**
     * Writes the device's reported temperature back to the screen. Nothing happens unless the host
     * is a DeviceControlDetailActivity and the status is OK. The description is shown as received
     * when it parses to a non-negative int; a parse failure is logged and the text is left
     * unchanged.
     */
    class UISetTemperatureCallback implements UIOperationResultCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(UIOperationResult result) {
            if (activity != null && activity instanceof DeviceControlDetailActivity) {
                if (result != null && UIOperationResult.ResultStatus.OK == result.getError()) {
                    try {
                        if (Integer.parseInt(result.getDescription()) >= 0) {
                            tvTempture.setText(result.getDescription());
                        }
                    } catch (Exception e) {
                        Log.logger().error(e.getMessage(), e);
                    }
                }

            }
        }
    }

    /**
     * Progress feedback for the power command: onStart shows the host's operation dialog, and
     * onResult hides it whatever the result status.
     */
    class UICallback implements UIOperationResultCallback {

        @Override
        public void onStart() {
            if (activity != null && activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity) activity).showOperateDialog();
            }
        }

        @Override
        public void onResult(UIOperationResult result) {
            if (activity != null && activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity) activity).dismissOperateDialog();
            }
        }
    }
}
