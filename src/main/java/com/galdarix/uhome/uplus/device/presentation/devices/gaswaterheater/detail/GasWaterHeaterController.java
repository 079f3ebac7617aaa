/*
 * Drives the gas water heater's detail screen inside a host activity. onCreate first inflates
 * layouts into the activity's top, main and extended containers, then wires click handlers, then
 * draws the current state, so initViews must run before the other two touch the views.
 * refreshStatus reads the view model and its device to set the icons, button states, colours and
 * temperature texts, and it runs again each time the view model reports a change. Clicks on power,
 * plus and minus are sent to analytics and then passed to the view model as commands. Each command
 * carries a callback that either shows and dismisses the operation dialog or writes the new set
 * temperature back to the screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeaterZQD100FD66TG1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.HashMap;

public class GasWaterHeaterController extends AbsDeviceController implements View.OnClickListener {

    private static final String TAG = GasWaterHeaterController.class.getSimpleName();
    private Activity activity;
    private ViewGroup layoutExtend;
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private View deviceBg;
    private ImageView btnPowerView;
    private ImageView btnAdd;
    private ImageView btnReduce;
    private ControlButton btnSecurity;
    private TextView tvTempture;
    private TextView tvTemptureUnit;

    private TextView tvAttrName;
    private TextView tvWaterTemperature;

    private TextView titleView;

    private ImageView deviceStatusIcon;

    /**
     * Per instance, so each controller keeps the view model of its own device.
     */
    private GasWaterHeaterVM gasWaterVM;

    /**
     * Placeholder text loaded in initViews. It is shown when a temperature is missing, and onClick
     * also uses it as a sentinel to block temperature changes while no set value is displayed.
     */
    private String emptyStr;

    private LinearLayout topRightArea;

    private ImageView deviceIcon;

    /**
     * Maps clicked view ids to analytics event codes. The keys are the ids of the three buttons
     * handled in onClick, and an id that is not in the map gives null from get.
     */
    private static final HashMap<Integer, String> CGWHEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.img_add, "1004115001");
            put(R.id.img_reduce, "1004115002");
            put(R.id.title_right, "1004115003");
        }
    };

    /**
     * Only builds the view model from the device info; no view is touched until onCreate.
     */
    public GasWaterHeaterController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        this.gasWaterVM = new GasWaterHeaterVM(deviceInfo);
    }

    @Override
    public void onCreate() {
        // getDeviceVM returns this same field, so this keeps the view model from the constructor.
        gasWaterVM = (GasWaterHeaterVM) getDeviceVM();
        initViews();
        addListeners();
        refreshStatus();
    }

    @Override
    protected void onVMChanged() {
        // Every view-model change redraws the whole status rather than only the changed field.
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
     * 对于View的初始化处理
     */
    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        // The title bar's operate view serves as the power button. It is made visible here, and
        // its id is the title_right checked in onClick.
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        // Each layout is added to its container before the findViewById lookups below, because
        // those lookups search inside these containers.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_gas_water_heater, null));
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_gas_water_heater_extend, null));

        deviceBg = layoutTop.findViewById(R.id.device_top);
        topRightArea = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
        topRightArea.setVisibility(View.VISIBLE);
        // Adds a name/value row to the top-right area, used to show the measured water
        // temperature.
        topRightArea.addView(LayoutInflater.from(activity).inflate(R.layout.dev_detail_top_right_layout,null));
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
        //初始化名字
        titleView.setText(gasWaterVM.getName());
        //初始化防溺水按键
        btnSecurity.setName(gasWaterVM.getSecurityVM().text);
        btnSecurity.setIcon(gasWaterVM.getSecurityVM().icon);
    }

    /**
     * 刷新设备状态
     */
    public void refreshStatus() {
        // Any exception from parsing or view updates is logged, and the remaining updates in this
        // pass are skipped.
        try {
            if(gasWaterVM==null||gasWaterVM.getUpDevice()==null) return;
            GasWaterHeaterZQD100FD66TG1 gasWaterHeater = gasWaterVM.getUpDevice();
            // The top background is enabled only when the device is online and powered on. The
            // same condition below picks the active icon and blue text, or else the disabled icon
            // and grey text.
            deviceBg.setEnabled(gasWaterVM.isOnline() && gasWaterHeater.isPowerOn() ? true : false);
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
            //更新水温温度
            String watertemperatureStr = gasWaterHeater.getWaterTemperature();
            String settemperatureStr = gasWaterHeater.getSettingShowerTemperature();
            // Formats the measured temperature to one decimal and appends the unit, e.g. "45"
            // becomes "45.0" followed by the unit string. Text that is not a number throws, which
            // the catch below logs.
            tvWaterTemperature.setText(TextUtils.isEmpty(watertemperatureStr) ? emptyStr : new DecimalFormat("0.0").format(Double.parseDouble(watertemperatureStr)) + activity.getString(R.string.unit_temperature));
            if (TextUtils.isEmpty(settemperatureStr)) {
                tvTempture.setText(emptyStr);
                tvTemptureUnit.setVisibility(View.GONE);
            } else {
                // Parsing as an integer normalises the text, e.g. "045" shows as "45". The unit is
                // visible only while a value is shown.
                tvTempture.setText("" + Integer.parseInt(settemperatureStr));
                tvTemptureUnit.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.logger().error(TAG, e.getMessage());
        }
    }

    /**
     * 添加相应的监听器
     */
    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(gasWaterVM==null||gasWaterVM.getUpDevice()==null) return;
        GasWaterHeaterZQD100FD66TG1 gasWaterHeater = gasWaterVM.getUpDevice();
        //增加埋点
        Analytics.onEvent(activity, CGWHEVENT_MAP.get(v.getId()));
        int id = v.getId();
        if (id == R.id.title_right) {//电源键
            // 判断电源键是否为可用状态
            if (gasWaterVM.isOnline()) {
                gasWaterVM.execPower(new UICallback());
            }
        } else if (id == R.id.img_add) {//热水温度加按键
            if (gasWaterVM.isOnline() && gasWaterHeater.isPowerOn()) {
                if (!emptyStr.equals(tvTempture.getText().toString())){
                    // The displayed set temperature is passed as the base value, with true for an
                    // increase and false for a decrease. The call is skipped while the placeholder
                    // is showing.
                    gasWaterVM.execSetShowerTemperature(tvTempture.getText().toString(), true, new UISetTemperatureCallback());
                }
            }
        } else if (id == R.id.img_reduce) {//热水温度减按键
            if (gasWaterVM.isOnline() && gasWaterHeater.isPowerOn()) {
                if (!emptyStr.equals(tvTempture.getText().toString())){
                    gasWaterVM.execSetShowerTemperature(tvTempture.getText().toString(), false, new UISetTemperatureCallback());
                }
            }
        }
    }

    /**
     * 执行开关指令的回调处理类
     */
    class UICallback implements UIOperationResultCallback {

        @Override
        public void onStart() {
            // The dialog methods exist only on DeviceControlDetailActivity, so other host
            // activities get no dialog. The instanceof test alone already fails for null.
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
     * 执行操作时的回调处理类
     */
    class UISetTemperatureCallback implements UIOperationResultCallback {

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(UIOperationResult result) {
            // Results are ignored when the host is not a DeviceControlDetailActivity or when there
            // is no result.
            if (activity == null || !(activity instanceof DeviceControlDetailActivity) || null == result) return;
            if (UIOperationResult.ResultStatus.OK == result.getError()) {
                try {
                    // On success, the description is read as the new set temperature and is shown
                    // only if it is not negative. For example, "50" is displayed, "-1" leaves the
                    // text unchanged, and non-integer text is logged.
                    int temperature = Integer.parseInt(result.getDescription());
                    if (temperature >= 0) {
                        tvTempture.setText(result.getDescription());
                    }
                } catch (Exception e) {
                    Log.logger().error(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * No single root view is supplied here; this controller's content lives in the activity
     * containers that initViews fills.
     */
    @Override
    public View getView() {
        return null;
    }

}
