/*
 * Builds the device-list card for an AE3 solar water heater. The constructor creates the view
 * model and inflates the card layout; onCreate looks up the views and wires the clicks. Each
 * refresh redraws the title, current-temperature and sterilization panels from the view model.
 * onResume pulls fresh device data into the view model before redrawing, while onVMChanged redraws
 * from what the view model already holds. Clicks open the detail screen or toggle power or
 * sterilization based on the view model's current state.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

/**
 * AE3太阳能热水器的设备列表卡片
 */
public class SolarAE3Controller extends DeviceListBaseController {
    private static final String TAG = SolarAE3Controller.class.getSimpleName();
    private SolarEnergyAE3VM deviceVM;
    private View mTvStatus;//设备状态
    private TextView tvCurrentTemperature;//当前温度
    private TextView tvTemp;//底部温度值
    private ControlButton btnSterilization;

    /**
     * Placeholder text shown in place of a temperature when the reading is missing or the device
     * is unavailable.
     */
    private String defautValue;

    public SolarAE3Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SolarEnergyAE3VM(deviceInfo));
        deviceVM = (SolarEnergyAE3VM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_solar_ae3, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Views must be looked up before listeners are attached and before the first refresh,
        // because both dereference them.
        initViews();
        addListeners();
        refreshStatus();
    }

    private void initViews() {
        defautValue = activity.getString(R.string.device_attr_default_value);
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        tvCurrentTemperature = (TextView)mRootView.findViewById(R.id.tv_status_2);
        tvTemp = (TextView)mRootView.findViewById(R.id.tv_temp);
        btnSterilization = (ControlButton)mRootView.findViewById(R.id.btn_sterilization);
    }

    private void addListeners(){
        mTvStatus.setOnClickListener(this);
        btnSterilization.setOnClickListener(this);
    }

    private void refreshStatus(){
        refreshTitlePanel();//标题栏(图标、在线、电源、告警)
        refreshStatusPanel();//状态栏
        refreshButtonPanel();//按钮栏
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sync must come before refreshStatus so the card draws the newly copied device
        // values.
        if(deviceVM != null){
            deviceVM.syncDeviceData();
            refreshStatus();
        }
    }

    /**
     * 标题栏(图标、在线、电源、告警)
     */
    private void refreshTitlePanel(){
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        mBtnPower.setEnabled(deviceVM.isOnline());
        if(deviceVM.isDevEnable()){
            // When the device is on and online the power image is the bean's icon; otherwise it is
            // the bean's background drawable. Both are set in the view model's init.
            mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        }else{
            mBtnPower.setImageResource(deviceVM.getPowerVM().background);
        }
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE :View.GONE);
        mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
    }

    /**
     * 状态栏(当前温度)
     */
    private void refreshStatusPanel(){
        if(deviceVM.isDevEnable()){
            int temperature = deviceVM.getCurrentTemperature();
            // A negative reading, such as the -1 set when the view model resets its values, is
            // shown as the placeholder instead of a number.
            if(temperature < 0){
                tvCurrentTemperature.setText(activity.getString(R.string.heatpumps_current_temperature) + defautValue);
            }else{
                tvCurrentTemperature.setText(activity.getString(R.string.heatpumps_current_temperature) + temperature + activity.getString(R.string.unit_temperature));
            }
        }else{
            tvCurrentTemperature.setText(activity.getString(R.string.heatpumps_current_temperature) + defautValue);
        }
    }

    /**
     * 按钮栏
     */
    private void refreshButtonPanel(){
        btnSterilization.setIcon(R.drawable.icon_scene_s7_disinfect);
        btnSterilization.setName(R.string.sterilization);
        // The button is blue only when the device is on, online and sterilizing. Every other case,
        // including a null view model, is drawn gray.
        if(deviceVM != null && deviceVM.isDevEnable()){
            if(deviceVM.isSterilizationStatus()){
                btnSterilization.setBackgroud(R.drawable.icon_bg_blue);
                btnSterilization.setTextColor(R.color.device_font_blue);
            }else{
                btnSterilization.setBackgroud(R.drawable.icon_bg_gray);
                btnSterilization.setTextColor(R.color.device_font_gray);
            }
        }else{
            btnSterilization.setBackgroud(R.drawable.icon_bg_gray);
            btnSterilization.setTextColor(R.color.device_font_gray);
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        }else if(id == R.id.iv_power){
            // The target state is the inverse of the view model's last synced value; for example,
            // a synced power-off state sends power on.
            deviceVM.execPower(!deviceVM.isPower(), setUICallback(true));
        }else if(id == R.id.btn_sterilization){
            deviceVM.execSterilization(!deviceVM.isSterilizationStatus(), setUICallback(true));
        }

    }
}
