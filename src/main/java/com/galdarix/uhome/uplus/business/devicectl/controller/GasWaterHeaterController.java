/*
 * Runs the gas water heater detail screen. It has a power button in the title bar, plus and minus
 * buttons for the shower setpoint, and a security button in the extend area. onCreate builds the
 * views, then attaches listeners, then paints once. refreshStatus reads the device from the VM and
 * sets enabled states, colours, the measured water temperature and the setpoint; it runs at create
 * and on every VM change. Setpoint commands start from the text now shown on screen, and
 * UISetTemperatureCallback writes the confirmed value back into that same TextView.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.GasWaterHeaterZQD100FD66TG1;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.GasWaterHeaterVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

import java.text.DecimalFormat;

public class GasWaterHeaterController extends AbsDeviceController implements View.OnClickListener {
    private static final String TAG = GasWaterHeaterController.class.getSimpleName();
    private Activity activity;

    /**
     * Each instance holds its own VM, created in the constructor.
     */
    private GasWaterHeaterVM gasWaterVM;

    /**
     * Containers from DeviceDetailViewAgent that receive the top, main and extend layouts inflated
     * in initViews.
     */
    private ViewGroup layoutTop, layoutMain, layoutExtend;

    private View deviceBg;

    private ImageView deviceIcon;

    private ImageView deviceStatusIcon;

    private TextView titleView;

    private ImageView btnPowerView;

    private ImageView btnAdd, btnReduce;

    private TextView tvTempture;

    private TextView tvTemptureUnit;
    
    private TextView tvAttrName;
    private LinearLayout topRightArea;
    private TextView tvWaterTemperature;

    private ControlButton btnSecurity;

    /**
     * Placeholder text for unknown temperatures; onClick also compares the setpoint text with it
     * to tell whether a real setpoint is shown.
     */
    private String emptyStr;

    public GasWaterHeaterController(Activity activity, UpLegacyDevice upDevice) {
        this.activity = activity;
        gasWaterVM = new GasWaterHeaterVM(upDevice);
    }

    @Override
    public void onCreate() {
        // getDeviceVM returns this same field, so the VM built in the constructor stays in place.
        gasWaterVM = (GasWaterHeaterVM) getDeviceVM();
        this.initViews();
        this.addListeners();
        // Paints once right away so the screen shows the device state before the first VM change
        // arrives.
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

    @Override
    public View getView() {
        return null;
    }

    public void initViews() {
        // titlebar
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        // Used as the power button; onClick handles power under R.id.title_right.
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);
        
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        
        // All three layouts are inflated with a null parent and then added to their containers, so
        // their root layout params from XML are not applied.
        View topView = LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null);
        View mainView = LayoutInflater.from(activity).inflate(R.layout.device_gas_water_heater, null);
        View extendView = LayoutInflater.from(activity).inflate(R.layout.device_gas_water_heater_extend, null);
        layoutTop.addView(topView);
        layoutMain.addView(mainView);
        layoutExtend.addView(extendView);
        
        deviceBg = layoutTop.findViewById(R.id.device_top);
        
        topRightArea = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
        topRightArea.setVisibility(View.VISIBLE);
        // The top-right layout is added before attr_name and attr_value are looked up inside
        // topRightArea.
        topRightArea.addView(LayoutInflater.from(activity).inflate(R.layout.dev_detail_top_right_layout, null));
        tvAttrName = (TextView) topRightArea.findViewById(R.id.attr_name);
        tvAttrName.setText(activity.getString(R.string.gas_water_heater_water_temperature));
        tvWaterTemperature = (TextView) topRightArea.findViewById(R.id.attr_value);
        
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        
        tvTempture = (TextView) layoutMain.findViewById(R.id.txt_set_temperature);
        tvTemptureUnit = (TextView) layoutMain.findViewById(R.id.txt_set_temperature_unit);
        btnAdd = (ImageView) layoutMain.findViewById(R.id.img_add);
        btnReduce = (ImageView) layoutMain.findViewById(R.id.img_reduce);

        btnSecurity = (ControlButton) layoutExtend.findViewById(R.id.btn_security);
        
        emptyStr = activity.getString(R.string.temperature_default);
        titleView.setText(gasWaterVM.getName());
        // Name and icon are set once here; refreshStatus updates only the selection, text colour
        // and background.
        btnSecurity.setName(gasWaterVM.getSecurityVM().text);
        btnSecurity.setIcon(gasWaterVM.getSecurityVM().icon);
    }

    public void refreshStatus() {
        // One try covers the whole refresh: a bad number string logs the message and skips the
        // updates after it, while the earlier ones stay applied.
        try {
            if ((gasWaterVM != null) && (gasWaterVM.getUpDevice() != null)) {
                GasWaterHeaterZQD100FD66TG1 gasWaterHeater = gasWaterVM.getUpDevice();
                // The background is enabled only while the device is both online and powered on;
                // the same rule picks the blue or grey colours below.
                deviceBg.setEnabled(gasWaterVM.isOnline() && gasWaterHeater.isPowerOn());
                deviceStatusIcon.setImageResource(gasWaterVM.getDeviceStatusIcon());
                btnPowerView.setSelected(gasWaterVM.getPowerVM().isSelect);
                btnPowerView.setEnabled(gasWaterVM.getPowerVM().isEnable);
                btnSecurity.setSelected(gasWaterVM.getSecurityVM().isSelect);
                btnSecurity.setTextColor(gasWaterVM.getSecurityVM().textColor);
                btnSecurity.setBackgroud(gasWaterVM.getSecurityVM().background);
                if (gasWaterVM.isOnline() && gasWaterHeater.isPowerOn()) {
                    deviceIcon.setImageResource(R.drawable.dev_detial_gas_water_heater_ic_nor);
                    tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                    tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                } else {
                    deviceIcon.setImageResource(R.drawable.dev_detial_gas_water_heater_ic_dis);
                    tvTempture.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
                    tvTemptureUnit.setTextColor(activity.getResources().getColor(R.color.msg_center_content_color));
                }

                String temStr = gasWaterHeater.getWaterTemperature();
                String setStr = gasWaterHeater.getSettingShowerTemperature();
                // A reading of "45" is shown as "45.0" plus unit_temperature; a null or empty
                // reading shows the placeholder.
                tvWaterTemperature.setText(TextUtils.isEmpty(temStr) ? emptyStr : new DecimalFormat("0.0").format(Double.parseDouble(temStr)) + activity.getString(R.string.unit_temperature));
                if (TextUtils.isEmpty(setStr)) {
                    tvTempture.setText(emptyStr);
                    tvTemptureUnit.setVisibility(View.GONE);
                } else {
                    // The setpoint is parsed as an int, so "042" is shown as "42"; a value such as
                    // "42.5" throws and is caught. The unit label is hidden while the placeholder
                    // is shown.
                    tvTempture.setText(Integer.parseInt(setStr) + "");
                    tvTemptureUnit.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored, and not recorded, when there is no VM or device.
        if ((gasWaterVM != null) && (gasWaterVM.getUpDevice() != null)) {
            GasWaterHeaterZQD100FD66TG1 gasWaterHeater = gasWaterVM.getUpDevice();
            AnalyticsV200.onClick(activity, GasWaterHeaterController.class, v.getId());
            switch (v.getId()) {
            case R.id.title_right:
                // Power is sent only while online, and goes through UICallback so a progress
                // dialog covers the request.
                if (gasWaterVM.isOnline())
                    gasWaterVM.execPower(new UICallback());
                break;
            case R.id.img_reduce:
                // Passes the shown setpoint as the base value, with false for reduce and true for
                // add. Nothing is sent while the device is offline or off, or while the
                // placeholder is shown.
                if (gasWaterVM.isOnline() && gasWaterHeater.isPowerOn() && !emptyStr.equals(tvTempture.getText().toString()))
                    gasWaterVM.execSetShowerTemperature(tvTempture.getText().toString(), false, new UISetTemperatureCallback());
                break;
            case R.id.img_add:
                if (gasWaterVM.isOnline() && gasWaterHeater.isPowerOn() && !emptyStr.equals(tvTempture.getText().toString()))
                    gasWaterVM.execSetShowerTemperature(tvTempture.getText().toString(), true, new UISetTemperatureCallback());
                break;
            default:
                break;
            }
        }
    }

    /**
     * Shows the operate dialog when a power command starts and dismisses it on any result,
     * whatever its status, but only when hosted by DeviceControlDetailActivity.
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

    /**
     * Setpoint changes show no dialog; only the result is handled.
     */
    class UISetTemperatureCallback implements UIOperationResultCallback {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(UIOperationResult result) {
            if (activity != null && activity instanceof DeviceControlDetailActivity) {
                // Only OK results update the setpoint. A description of "50" is shown, "-1" is
                // ignored, and non-numeric text throws, which is caught and logged.
                if (result != null && UIOperationResult.ResultStatus.OK == result.getError()) {
                    try {
                        if (Integer.parseInt(result.getDescription()) >= 0)
                            tvTempture.setText(result.getDescription());
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }
    }
}
