/*
 * Drives the detail screen of a solar water heater. It inserts three layouts into host containers
 * supplied by DeviceDetailViewAgent, binds their widgets, and redraws them from SolarEnergyTK32VM
 * whenever onVMChanged fires. User taps flow through onClick and onCheckedChanged into VM exec
 * calls, each given a setUICallback. onCreate must run first, in the order views, picker data,
 * listeners, refresh, because the refresh and the dialogs use the widgets and string arrays it
 * builds. Appointment times are kept by the VM as 24-hour "HH:mm" and shown with a
 * morning/afternoon label, with helpers converting between the two forms and the picker labels,
 * while setpoint steps are debounced through a Handler before reaching the device.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.detail;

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

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32.OperationMode;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.phone.ui.widget.MPopupWindow;
import com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the single listener for every clickable control and for both appointment checkboxes,
 * telling them apart by view id.
 */
public class SolarEnergyTK32Controller extends AbsDeviceController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = SolarEnergyTK32Controller.class.getSimpleName();
    /**
     * Hosts all inserted views and supplies every string, color and layout used here.
     */
    private Activity activity;
    /**
     * Source of all displayed state and target of every command. It is created in the constructor
     * and read again in onCreate.
     */
    private SolarEnergyTK32VM deviceVM = null;

    private TextView titleView;
    private ImageView btnPowerView;
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private ViewGroup layoutExtend;
    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private ControlButton btnLightHeat;
    private ControlButton btnFastHeating;
    private ControlButton btnConstantTemperature;
    /**
     * 预约1
     */
    private TextView txtTimeReservation1;
    private TextView txtTemptureReservation1;
    private CheckBox chbReservation1;

    /**
     * 预约2
     */
    private TextView txtTimeReservation2;
    private TextView txtTemptureReservation2;
    private CheckBox chbReservation2;

    private ImageView imgReduce;
    private ImageView imgAdd;
    private TextView txtTemptureSet;
    private TextView txtTemptureUnit;
    private DeviceAttributeView arrView;
    /**
     * Reused for the attribute strip. Each top-panel refresh clears it and refills it with four
     * entries.
     */
    private List<DeviceAttributeView.Item> items = new ArrayList<>();
    /**
     * Placeholder text shown wherever a value is missing or a control is off. getFormat12Time and
     * getFormat24Time also return it when they cannot convert their input.
     */
    private String defautValue;
    /**
     * Setpoint being stepped by the +/- buttons. It is written on each click and read later by
     * mHandler when the delayed message fires.
     */
    private int resultTemp = 0;

    public SolarEnergyTK32Controller(Activity activity, DeviceInfo deviceInfo) {
        super();
        this.activity = activity;
        // Built here so that getDeviceVM already has a value before onCreate. The false flag is
        // passed to the VM unchanged.
        deviceVM = new SolarEnergyTK32VM(false,deviceInfo);
    }

    /**
     * Order matters here. refreshStatus and the dialogs dereference the widgets from initViews and
     * the arrays from initDatas, so neither of those calls may move after it.
     */
    @Override
    public void onCreate() {
        // Reads the VM again through the overridable getter and casts it back to the concrete
        // type, whose TK32-specific methods the controller calls.
        deviceVM = (SolarEnergyTK32VM) getDeviceVM();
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

    /**
     * Returns null because the screen content is added directly into the host containers in
     * initViews rather than handed back as a single view.
     */
    @Override
    public View getView() {
        return null;
    }

    /**
     * Redraws every panel from scratch on each VM change rather than only the fields that changed.
     */
    @Override
    protected void onVMChanged() {
        refreshStatus();
    }
    /**
     * Takes the title bar and three container layouts from the host screen and inflates this
     * device's layouts into them with no parent, so they are attached only by addView. Each child
     * widget is then cached, and the attribute strip is looked up on the activity itself rather
     * than inside the inflated layouts.
     */
    private void initViews() {
        defautValue =  activity.getString(R.string.device_attr_default_value);
        // 设备公共标题栏
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        // The title's right-hand operate view acts as the power button and is made visible here.
        btnPowerView.setVisibility(View.VISIBLE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_solar_tk32, null));
        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_solar_energy_tk32_extend, null));
        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        imgReduce = (ImageView)layoutMain.findViewById(R.id.btn_reduce);
        imgAdd =  (ImageView)layoutMain.findViewById(R.id.btn_add);
        txtTemptureSet =(TextView) layoutMain.findViewById(R.id.tv_temperature_set);
        txtTemptureUnit=(TextView)layoutMain.findViewById(R.id.txt_set_temperature_unit);

        btnLightHeat = (ControlButton) layoutMain.findViewById(R.id.btn_light_heat);
        btnFastHeating = (ControlButton) layoutMain.findViewById(R.id.btn_fast_heating);
        btnConstantTemperature = (ControlButton) layoutMain.findViewById(R.id.btn_constant_temperature);

        //预约1
        txtTimeReservation1 = (TextView) layoutExtend.findViewById(R.id.btn_time_reservation_1);
        txtTemptureReservation1 = (TextView) layoutExtend.findViewById(R.id.btn_temp_reservation_1);
        chbReservation1 =(CheckBox)layoutExtend.findViewById(R.id.cb_switch_reservation_1);
        //预约2
        txtTimeReservation2 = (TextView) layoutExtend.findViewById(R.id.btn_time_reservation_2);
        txtTemptureReservation2 = (TextView) layoutExtend.findViewById(R.id.btn_temp_reservation_2);
        chbReservation2 =(CheckBox)layoutExtend.findViewById(R.id.cb_switch_reservation_2);

        arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
        arrView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    public void initDatas() {
        // Index 0 is morning and index 1 is afternoon. The day picker and the 12/24-hour
        // conversions rely on this order.
        dayArray = new String[]{activity.getString(R.string.morning),
                activity.getString(R.string.afternoon)
        };
        // Hours 00–11 only. In the default setters, a stored hour of 12 is shown as afternoon
        // 00.
        hourArray = new String[12];
        for (int i = 0; i < 12; i++) {
            hourArray[i] = getHourText(i);
        }
        // Minute labels 00 to 59, each carrying the minute unit, built by getMinuteText.
        minuteArray = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteArray[i] = getMinuteText(i);
        }
        // 41 labels covering 35 to 75 degrees. Picker index i stands for i + 35, so index 5 is 40
        // plus the unit.
        temperatureArray = new String[41];
        for (int i = 0; i <= 40; i++) {
            temperatureArray[i] = i + 35 + activity.getString(R.string.unit_temperature);
        }
    }
    /**
     * Left-pads to two digits by prefixing "00" and keeping the last two characters, then appends
     * the unit. 5 gives "005" → "05", and 45 gives "0045" → "45".
     */
    private String getMinuteText(int temp){
        String longStr = "00" + temp;
        return longStr.substring(longStr.length() - 2, longStr.length()) + activity.getString(R.string.minute);
    }
    /**
     * Uses the same padding as getMinuteText, with the hour unit. 7 becomes "07" plus the hour
     * unit.
     */
    private String getHourText(int temp){
        String longStr= "00" + temp;
        return longStr.substring(longStr.length() - 2, longStr.length()) + activity.getString(R.string.hour);
    }
    /**
     * Reverses getHourText by dropping the label's last character, re-padding to two digits and
     * optionally prefixing the day label. The afternoon label with "02" plus a one-character unit
     * yields afternoon + "02". Returns null if either input is empty.
     */
    private String getHourValue(String day,String hour ,boolean isShowDay){
        if (TextUtils.isEmpty(day) || TextUtils.isEmpty(hour)) return null;
        String hourValueStr = hour.substring(0, hour.length() - 1);
        String longStr = "00" + hourValueStr;
        return (isShowDay ? day : "") + longStr.substring(longStr.length() - 2, longStr.length());
    }
    /**
     * Drops the last character of a minute label and re-pads it to two digits, so "05" plus a
     * one-character unit gives "05". Returns null for empty input.
     */
    private String getMinuteValue(String temp){
        if (TextUtils.isEmpty(temp)) return null;
        String longStr = "00" + temp.substring(0, temp.length() - 1);
        return longStr.substring(longStr.length() - 2, longStr.length());
    }
    /**
     * The reservation checkboxes get the checked-change listener, and every other control goes
     * through onClick.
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

    private void refreshStatus() {
        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    /**
     * The power button stays clickable only while the device is online. Its image is the power
     * VM's icon when the device is enabled and its background resource otherwise.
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

    /**
     * The attribute strip always gets four items: heating state, current temperature, remaining
     * hot water and saved electricity. Its slots therefore stay the same whether or not the device
     * is enabled.
     */
    private void refreshTopPanel() {
        deviceBg.setEnabled(deviceVM.isDevEnable());
        deviceIcon.setImageResource(deviceVM.getDeviceIcon());
        deviceIcon.setEnabled(deviceVM.isDevEnable());
        deviceStatusIcon.setImageResource(deviceVM.getDeviceStatusIcon());
        items.clear();
        if(deviceVM.isDevEnable()){
            boolean isHeat = deviceVM.isHeat();
            if(isHeat) {
                items.add(new DeviceAttributeView.Item(activity.getString(R.string.heating),""));//加热中
            }else{
                items.add(new DeviceAttributeView.Item(activity.getString(R.string.heat_preservation),""));//保温
            }
            int temperature = deviceVM.getCurrentTemperature();
            // A negative reading is treated as unknown and shown as the placeholder. Zero and
            // above are shown with the unit.
            if(temperature<0){
                items.add(new DeviceAttributeView.Item(defautValue, activity.getString(R.string.heatpumps_current_temperature)));
            }else{
                items.add(new DeviceAttributeView.Item(temperature + activity.getString(R.string.temperature_unit), activity.getString(R.string.heatpumps_current_temperature)));
            }
            String strRemainHotWater = deviceVM.getRemainHotWaterText();
            // Empty or null text from the VM falls back to the placeholder.
            if(TextUtils.isEmpty(strRemainHotWater)){
                strRemainHotWater = defautValue;
            }
            items.add(new DeviceAttributeView.Item(strRemainHotWater, activity.getString(R.string.heatpumps_remain_hot_water)));
            int saveElectric = deviceVM.getSaveElectric();
            items.add(new DeviceAttributeView.Item(saveElectric  + activity.getString(R.string.unit_save_electronic), activity.getString(R.string.heatpumps_save_electric)));

        }else{
            items.add(new DeviceAttributeView.Item(defautValue,""));
            items.add(new DeviceAttributeView.Item(defautValue, activity.getString(R.string.heatpumps_current_temperature)));
            items.add(new DeviceAttributeView.Item(defautValue, activity.getString(R.string.heatpumps_remain_hot_water)));
            items.add(new DeviceAttributeView.Item(defautValue, activity.getString(R.string.heatpumps_save_electric)));
        }
        arrView.setItems(items);
    }

    private void refreshMainPanel() {
        int temperature = deviceVM.getTemperature();
        // Only a positive setpoint is shown, in blue with its unit. Zero or less shows the gray
        // placeholder and hides the unit. The +/- handlers parse this text, so while the
        // placeholder is shown they stop at the parse failure and send nothing.
        if (temperature > 0) {
            txtTemptureSet.setText(String.valueOf(temperature)); //温度
            txtTemptureSet.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

            txtTemptureUnit.setVisibility(View.VISIBLE);//温度单位
            txtTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

        } else {
            txtTemptureSet.setText(defautValue);
            txtTemptureSet.setTextColor(activity.getResources().getColor(R.color.device_font_gray));

            txtTemptureUnit.setVisibility(View.GONE);
            txtTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }

        // The +/- buttons follow only the VM's temperature-enable flag, not the device enable
        // flag.
        if (deviceVM.isTempEnable()) {
            imgReduce.setEnabled(true);
            imgAdd.setEnabled(true);
        } else {
            imgReduce.setEnabled(false);
            imgAdd.setEnabled(false);
        }

        // Each mode button copies its icon, label, background, enabled state and selected state
        // from its own VM sub-model, fetched again for each property.
        btnLightHeat.setIcon(deviceVM.getLightHeatVM().icon);
        btnLightHeat.setName(deviceVM.getLightHeatVM().text);
        btnLightHeat.setBackgroud(deviceVM.getLightHeatVM().background);
        btnLightHeat.setEnabled(deviceVM.getLightHeatVM().isEnable);
        btnLightHeat.setSelected(deviceVM.getLightHeatVM().isSelect);

        btnFastHeating.setIcon(deviceVM.getFastHeatingVM().icon);
        btnFastHeating.setName(deviceVM.getFastHeatingVM().text);
        btnFastHeating.setBackgroud(deviceVM.getFastHeatingVM().background);
        btnFastHeating.setEnabled(deviceVM.getFastHeatingVM().isEnable);
        btnFastHeating.setSelected(deviceVM.getFastHeatingVM().isSelect);

        btnConstantTemperature.setIcon(deviceVM.getConstantTemperatureVM().icon);
        btnConstantTemperature.setName(deviceVM.getConstantTemperatureVM().text);
        btnConstantTemperature.setBackgroud(deviceVM.getConstantTemperatureVM().background);
        btnConstantTemperature.setEnabled(deviceVM.getConstantTemperatureVM().isEnable);
        btnConstantTemperature.setSelected(deviceVM.getConstantTemperatureVM().isSelect);
    }

    private void refreshExtendPanel() {
        // The listener is removed before setChecked so that mirroring device state does not fire
        // onCheckedChanged and send a mode command. refreshAppointment1TimeAndTemp puts the
        // listener back at its end.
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
     * 刷新预约1时间和温度
     */
    private void refreshAppointment1TimeAndTemp(boolean changeMode) {
        // With changeMode false this only redraws, while onCheckedChanged passes true so that a
        // user toggle also sends the combined appointment mode. When the box is checked, the
        // fields are editable only if the device is enabled. When it is unchecked, they are
        // disabled, gray and show the placeholder.
        if (chbReservation1.isChecked()) {
            txtTimeReservation1.setEnabled(deviceVM.isDevEnable());
            txtTimeReservation1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            txtTemptureReservation1.setEnabled(deviceVM.isDevEnable());
            txtTemptureReservation1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

            String time = deviceVM.getAppointment1Time();//定时设置
            Log.logger().debug(TAG,"dev getAppointment1Time="+time);
            // The VM stores 24-hour "HH:mm", which is shown in the morning/afternoon form, so
            // "14:30" appears as afternoon + "02:30".
            txtTimeReservation1.setText(getFormat12Time(time));
            int temp = deviceVM.getAppointment1Temperature();
            Log.logger().debug(TAG,"dev getAppointment1Temperature="+temp);
            // Zero and above are shown with the unit, and a negative value is shown as the
            // placeholder.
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
        // Runs after the fields are redrawn and before the listener is reattached, so toChangeMode
        // reads both checkboxes in their current state.
        if(changeMode){
            toChangeMode();
        }
        // Reattaches the listener on every path and pairs with the detach in refreshExtendPanel.
        // When called from onCheckedChanged the listener was never removed, so this simply sets it
        // again.
        chbReservation1.setOnCheckedChangeListener(this);
    }
    /**
     * 刷新预约2时间和温度
     */
    private void refreshAppointment2TimeAndTemp(boolean changeMode) {
        // Same logic as for appointment 1, applied to the second checkbox and its fields.
        if (chbReservation2.isChecked()) {
            txtTimeReservation2.setEnabled(deviceVM.isDevEnable());
            txtTimeReservation2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            txtTemptureReservation2.setEnabled(deviceVM.isDevEnable());
            txtTemptureReservation2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

            String time = deviceVM.getAppointment2Time();//定时设置
            Log.logger().debug(TAG,"dev getAppointment2Time="+time);
            txtTimeReservation2.setText(getFormat12Time(time));
            int temp = deviceVM.getAppointment2Temperature();
            Log.logger().debug(TAG,"dev getAppointment2Temperature="+temp);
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
        if(changeMode){
            toChangeMode();
        }
        chbReservation2.setOnCheckedChangeListener(this);
    }
    /**
     * Maps the two checkbox states to one operation mode. Both checked gives APPOINTMENT_1_2, only
     * the first gives APPOINTMENT_1, only the second gives APPOINTMENT_2, and neither gives
     * CONSTANT_TEMPERATURE. The mode is sent without comparing it to the VM's current mode.
     */
    private void toChangeMode(){
        if (chbReservation1.isChecked() && chbReservation2.isChecked()){
            deviceVM.execOperationMode(OperationMode.APPOINTMENT_1_2, setUICallback(0, false));
        }else if (chbReservation1.isChecked()){
            deviceVM.execOperationMode(OperationMode.APPOINTMENT_1, setUICallback(0, false));
        }else if (chbReservation2.isChecked()){
            deviceVM.execOperationMode(OperationMode.APPOINTMENT_2, setUICallback(0, false));
        }else {
            deviceVM.execOperationMode(OperationMode.CONSTANT_TEMPERATURE, setUICallback(0, false));
        }
    }

    /**
     * What code of the delayed setpoint send.
     */
    private static final int MSG_TEMP_CHANGE = 1000;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the controller. On MSG_TEMP_CHANGE it sends whatever resultTemp holds at that
     * moment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                Log.logger().error(TAG, "to execTemperatureSetting resultTemp=" + resultTemp);
                deviceVM.execTemperatureSetting(resultTemp, setUICallback(0, false));
            }
        }
    };

    /**
     * Routes by view id. Title left goes back, and title right sends the opposite of the VM's
     * current power state.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left) {
            activity.onBackPressed();
        } else if (id == R.id.title_right) {
            deviceVM.execPower(!deviceVM.isPower(), setUICallback(id,false));
        } else if (id == R.id.btn_reduce) {//温度递减
            // The current setpoint is read back from the displayed text, not from the VM. Repeated
            // taps before the VM refreshes therefore keep stepping from the last shown value.
            try {
                resultTemp = Integer.parseInt(txtTemptureSet.getText().toString());
            } catch (Exception x) {
                Log.logger().debug(TAG, "parseInt Exception=" + x.getMessage());
                return;
            }
            resultTemp--;
            // With a minimum of 35, a value of 35 decrements to 34, which is undone, and nothing
            // is shown or sent. A value of 50 becomes 49.
            if (resultTemp < deviceVM.getMinTemperature()) {
                resultTemp++;//不能低于最低温度

            } else {
                // A value still above the maximum after the decrement is pulled down to the
                // maximum before display.
                if (resultTemp > deviceVM.getMaxTemperature()) {
                    resultTemp = deviceVM.getMaxTemperature();
                }
                txtTemptureSet.setText(String.valueOf(resultTemp));
                // Any pending send is cancelled and a new one scheduled 1000 ms later. A burst of
                // taps therefore yields a single execTemperatureSetting carrying the final value.
                if(mHandler.hasMessages(MSG_TEMP_CHANGE)){
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        }else if(id == R.id.btn_add){//温度递增
            try {
                resultTemp = Integer.parseInt(txtTemptureSet.getText().toString());
            }catch (Exception x){
                Log.logger().debug(TAG,"parseInt Exception="+x.getMessage());
                return;
            }
            resultTemp++;
            // A value below the minimum jumps straight to it, so a displayed 20 with a minimum of
            // 35 becomes 35. Above the maximum, the increment is undone and the method returns
            // without display or send.
            if (resultTemp < deviceVM.getMinTemperature()) {//低于最低值时赋予最低值
                resultTemp = deviceVM.getMinTemperature();
            } else {//如果比最大值大,则不处理
                if (resultTemp > deviceVM.getMaxTemperature()) {
                    resultTemp -- ;
                    return;
                }
            }
            // The new value is shown at once and sent after the same 1000 ms debounce as the
            // decrement path.
            txtTemptureSet.setText(String.valueOf(resultTemp));
            if(mHandler.hasMessages(MSG_TEMP_CHANGE)){
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
        } else if (id == R.id.btn_light_heat) {//轻加热
            // Light heat and constant temperature are sent only when they are not already the VM's
            // mode. Fast heating flips its flag on every tap.
            if(!OperationMode.LIGHT_HEAT.equals(deviceVM.getOperationMode())) {
                deviceVM.execOperationMode(OperationMode.LIGHT_HEAT, setUICallback(id, false));
            }
        } else if (id == R.id.btn_fast_heating) {//快速加热
            deviceVM.execFastHeat(!deviceVM.isFastHeating(), setUICallback(id,false));
        } else if (id == R.id.btn_constant_temperature) {//恒温加热
            if (!OperationMode.CONSTANT_TEMPERATURE.equals(deviceVM.getOperationMode())) {
                deviceVM.execOperationMode(OperationMode.CONSTANT_TEMPERATURE, setUICallback(id, false));
            }
        } else if (id == R.id.btn_time_reservation_1) {//预约时间设置1
            showSetReservation1TimeDialog();
        } else if (id == R.id.btn_temp_reservation_1) {//预约温度设置1
            showSetReservation1TemperatureDialog();
        } else if (id == R.id.btn_time_reservation_2) {//预约时间设置2
            showSetReservation2TimeDialog();
        } else if (id == R.id.btn_temp_reservation_2) {//预约温度设置2
            showSetReservation2TemperatureDialog();
        }
    }

    //region 预约1时间设置
    private MPopupWindow dialog;
    /**
     * The time picker view and its three pickers are shared by both appointments and inflated
     * again on every show, so each dialog starts from fresh widgets. The dialog field holds the
     * most recently opened popup of the four.
     */
    private View dialogTime;
    private String[] dayArray;
    private String[] hourArray;
    private String[] minuteArray;
    private NewNumberPicker timePickerTimeDay;
    private NewNumberPicker timePickerTimeHour;
    private NewNumberPicker timePickerTimeMinute;
    /**
     * Does nothing unless appointment 1 is enabled in the VM. It builds the pickers, presets them
     * from the stored time and shows a bottom popup, passing the 5 to MPopupWindow unchanged.
     */
    private void showSetReservation1TimeDialog() {
        if (deviceVM.isAppointment1Enable()) {
            setTimePickerTimeParameter();
            setReservation1TimeDefault();
            dialog = new MPopupWindow(activity, 5, dialogTime, new MPopupWindow.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    int i =v.getId();
                    if(i== R.id.txt_save){
                        // Picker values are indices into the label arrays that were set as
                        // displayed values.
                        String day = dayArray[timePickerTimeDay.getValue()];
                        String hour = hourArray[timePickerTimeHour.getValue()];
                        String minute = minuteArray[timePickerTimeMinute.getValue()];
                        // Builds the day label + "HH:mm" from the picked labels, so afternoon, 02
                        // and 30 give afternoon + "02:30". getFormat24Time then turns that into
                        // "14:30" for the VM, and the stored temperature is resent unchanged.
                        String time = getHourValue(day,hour,true)+":" +  getMinuteValue(minute);
                        txtTimeReservation1.setText(time);
                        deviceVM.execAppointment1(getFormat24Time(time),deviceVM.getAppointment1Temperature(), setUICallback(0, false));
                    }
                }
            });
            dialog.show(Gravity.BOTTOM);
        }
    }
    /**
     * Each picker ranges from 0 to length - 1 over its label array, so initDatas must have run
     * first.
     */
    private void setTimePickerTimeParameter() {
        dialogTime = LayoutInflater.from(activity).inflate(R.layout.select_day_time, null, false);
        timePickerTimeDay = (NewNumberPicker) dialogTime.findViewById(R.id.day_picker);
        timePickerTimeHour = (NewNumberPicker) dialogTime.findViewById(R.id.hour_picker);
        timePickerTimeMinute  = (NewNumberPicker) dialogTime.findViewById(R.id.minute_picker);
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
     * Presets the pickers from the VM's 24-hour "HH:mm". An empty time leaves the pickers at their
     * initial positions.
     */
    private void setReservation1TimeDefault() {
        String timeReservation1 = deviceVM.getAppointment1Time();//定时设置
        if(!TextUtils.isEmpty(timeReservation1)) {
            // The text is split on ':' and the first part parsed as an integer, so it has to
            // contain ':' and a numeric hour.
            String timeHourReservation1 = timeReservation1.split(":")[0];
            String timeMinuteReservation1 = timeReservation1.split(":")[1];
            int hour = Integer.parseInt(timeHourReservation1);
            String timeDayReservation1 ;
            // Hours from 12 on are shifted into the afternoon. 14 becomes afternoon 02.
            if (hour >= 12) {
                hour = hour - 12;
                 timeDayReservation1 = activity.getString(R.string.afternoon);
            }else {
                 timeDayReservation1 = activity.getString(R.string.morning);
            }

            // Each picker is set to the first label equal to the derived text. If no label
            // matches, that picker keeps its position.
            for (int i = 0; i < dayArray.length; i++) {
                if (dayArray[i].equals(timeDayReservation1 )) {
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

                // The minute is matched as its raw text plus the unit, so "05" matches the "05"
                // label while a one-digit "5" matches nothing. The return ends the method because
                // this is the last loop.
                if (minuteArray[i].equals(timeMinuteReservation1 + activity.getString(R.string.minute))) {
                    timePickerTimeMinute .setValue(i);
                    return;
                }
            }
        }
    }

    //预约1温度
    private View dialogTemperature;
    private String[] temperatureArray;
    private NewNumberPicker timePickerTemperature;
    /**
     * Lets the user pick from 35 to 75 degrees. On save it sends the time currently shown in the
     * appointment 1 field, converted to 24-hour, together with the picked value.
     */
    private void showSetReservation1TemperatureDialog() {
        if (deviceVM.isAppointment1Enable()) {
            setTimePickerTemperatureParameter();
            setReservation1TemperatureDefault();
            dialog = new MPopupWindow(activity, 5,dialogTemperature, new MPopupWindow.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    int i =v.getId();
                    if(i== R.id.txt_save){
                        String temperature = temperatureArray[timePickerTemperature.getValue()];
                        txtTemptureReservation1.setText(temperature);
                        // getFormat24Time returns the placeholder when the field has no ':'. While
                        // the field shows the placeholder, that text is what gets passed as the
                        // time.
                        deviceVM.execAppointment1(getFormat24Time(txtTimeReservation1.getText().toString()), getTemptureValue(temperature), setUICallback(0, false));
                    }
                }
            });
            dialog.show(Gravity.BOTTOM);
        }
    }

    /**
     * Follows the same pattern as the time picker, inflated on each show, with one picker over
     * temperatureArray.
     */
    private void setTimePickerTemperatureParameter() {
        dialogTemperature = LayoutInflater.from(activity).inflate(R.layout.set_wait_time, null, false);
        timePickerTemperature = (NewNumberPicker) dialogTemperature.findViewById(R.id.time_picker);
        timePickerTemperature.setDisplayedValues(temperatureArray);
        timePickerTemperature.setMinValue(0);
        timePickerTemperature.setMaxValue(temperatureArray.length - 1);
    }
    /**
     * Selects the label equal to the stored value plus the unit. A value outside 35 to 75, such as
     * a negative unknown, leaves the picker at its initial index.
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

    //endregion

    //region 预约2时间设置

    private void showSetReservation2TimeDialog() {
        // Mirrors the appointment 1 time dialog, but it gates on appointment 2 and sends through
        // execAppointment2 with appointment 2's stored temperature.
        if (deviceVM.isAppointment2Enable()) {
            setTimePickerTimeParameter();
            setReservation2TimeDefault();
            dialog = new MPopupWindow(activity, 5, dialogTime, new MPopupWindow.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    int i =v.getId();
                    if(i== R.id.txt_save){
                        String day = dayArray[timePickerTimeDay.getValue()];
                        String hour = hourArray[timePickerTimeHour.getValue()];
                        String minute = minuteArray[timePickerTimeMinute.getValue()];
                        String time = getHourValue(day,hour,true)+":" +  getMinuteValue(minute);
                        txtTimeReservation2.setText(time);
                        deviceVM.execAppointment2(getFormat24Time(time),deviceVM.getAppointment2Temperature(), setUICallback(0, false));
                    }
                }
            });
            dialog.show(Gravity.BOTTOM);
        }
    }
    /**
     * Uses the same preset logic as setReservation1TimeDefault, reading appointment 2's time, so
     * "14:05" presets afternoon, 02 and 05.
     */
    private void setReservation2TimeDefault() {
        String timeReservation2 = deviceVM.getAppointment2Time();//定时设置
        if(!TextUtils.isEmpty(timeReservation2)) {
            String timeHourReservation2 = timeReservation2.split(":")[0];
            String timeMinuteReservation2 = timeReservation2.split(":")[1];

            int hour = Integer.parseInt(timeHourReservation2);
            String timeDayReservation2 ;
            if (hour >= 12) {
               hour = hour - 12;
                timeDayReservation2 = activity.getString(R.string.afternoon);
            }else {
                timeDayReservation2 = activity.getString(R.string.morning);
            }

            for (int i = 0; i < dayArray.length; i++) {
                if (dayArray[i].equals(timeDayReservation2 )) {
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
                    timePickerTimeMinute .setValue(i);
                    return;
                }
            }
        }
    }

    /**
     * Mirrors the appointment 1 temperature dialog, reading the time from the appointment 2 field
     * and sending through execAppointment2.
     */
    private void showSetReservation2TemperatureDialog() {
        if (deviceVM.isAppointment2Enable()) {
            setTimePickerTemperatureParameter();
            setReservation2TemperatureDefault();
            dialog = new MPopupWindow(activity, 5,dialogTemperature, new MPopupWindow.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    int i =v.getId();
                    if(i== R.id.txt_save){
                        String temperature = temperatureArray[timePickerTemperature.getValue()];
                        txtTemptureReservation2.setText(temperature);
                        deviceVM.execAppointment2(getFormat24Time(txtTimeReservation2.getText().toString()), getTemptureValue(temperature), setUICallback(0, false));
                    }
                }
            });
            dialog.show(Gravity.BOTTOM);
        }
    }
    /**
     * Selects the label equal to appointment 2's stored value plus the unit, and leaves the picker
     * unchanged when nothing matches.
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
     * Turns a 24-hour "HH:mm" into day label + hour + ":" + minute. Hours from 12 count as
     * afternoon. "14:30" gives afternoon + "02:30" and "12:00" gives afternoon + "00:00", while
     * "09:05" keeps its hour under the morning label. When the input has no ':' or cannot be
     * parsed, it returns the placeholder.
     */
    private String getFormat12Time(String time){
        String result = defautValue;
        String[] arrTime = time.split(":");
        try {
            if (arrTime.length > 1) {
                String strHour = arrTime[0];
                String strMinute = arrTime[1];
                int hour = Integer.parseInt(strHour);
                String day = activity.getString(R.string.morning);
                if(hour>=12){
                    hour -= 12;
                    // Only afternoon hours are re-padded after the subtraction. A morning hour
                    // keeps its original text, so "9:05" stays "9:05" after the label.
                    if(hour<10){
                        strHour = "0" + hour;
                    }else{
                        strHour = String.valueOf(hour);
                    }
                    day = activity.getString(R.string.afternoon);
                }
                result = day+ strHour + ":" + strMinute;
            }
        }catch (Exception x){
            Log.logger().debug(TAG, "getFormat12Time Exception=" + x.getMessage());
        }
        return result;
    }

    /**
     * Reverses getFormat12Time. The first two characters before ':' are taken as the day label and
     * the rest as the hour. With the afternoon label, 12 is added, so "02" → "14" and "00" → "12".
     * With any other label the hour text is kept, as in "09". A missing ':' or a non-numeric hour
     * returns the placeholder.
     */
    private String getFormat24Time(String time){
        String result = defautValue;
        String[] arrTime = time.split(":");
        try {
            if (arrTime.length > 1) {
                String strDay = arrTime[0].substring(0,2);
                String strHour = arrTime[0].substring(2);
                String strMinute = arrTime[1];
                int hour = Integer.parseInt(strHour);
                if(activity.getString(R.string.afternoon).equals(strDay)){
                    hour += 12;
                    strHour = String.valueOf(hour);
                }
                result = strHour + ":" + strMinute;
            }
        } catch (Exception x) {
            Log.logger().debug(TAG, "getFormat24Time Exception=" + x.getMessage());
        }
        return result;
    }
    /**
     * Drops the final character, the unit, and parses the rest, so "50" plus a one-character unit
     * gives 50. Returns -1 if parsing fails.
     */
    private int getTemptureValue(String strTempture) {
        int temp = -1;
        try {
            temp = Integer.parseInt(strTempture.substring(0, strTempture.length() - 1));
        } catch (Exception x) {
            Log.logger().debug(TAG, "getTemptureValue Exception=" + x.getMessage());
        }
        return temp;
    }
    //endregion

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user toggles reach here, because refreshes detach the listener first. Passing true
        // makes the refresh also send the new mode through toChangeMode.
        int id = buttonView.getId();
        if (id == R.id.cb_switch_reservation_1) {
            refreshAppointment1TimeAndTemp(true);
        } else if (id == R.id.cb_switch_reservation_2) {
            refreshAppointment2TimeAndTemp(true);
        }
    }
}
