/*
 * Drives one electric water heater card in the all-devices list by binding the inflated card views
 * to an ElectricWaterHeaterVM. onCreate must run before any other callback, because it looks up
 * every view and registers click handling. Each onVMChanged call redraws the status line and picks
 * either a single control entry or the function panels (temperature, heating mode, rapid heating,
 * clean care). Temperature taps change only the shown number at first. A one-second handler
 * debounce then sends the last value to the VM, and this pending message is the state shared by
 * the stepping, redraw and send paths.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.Locale;

/**
 * Card controller for electric water heaters, fed by the VM built in its constructor.
 */
public class ElectricWaterHeaterLC extends DeviceListBaseController {

    /**
     * Handler message code for the debounced target-temperature send; only one such message is
     * kept queued at a time.
     */
    private static final int MSG_TEMP_CHANGE = 1;

    private TextView mTvStatus;

    private View mLayoutTemperature;
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTemp;
    private TextView mTvTempSign;

    private View mLayoutFunctions;
    // 加热模式
    private View mLayoutMode;
    private ImageView mBtnMode;
    private TextView mTvModeName;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindow mModePanel;
    private ItemPopupWindowAdapter mModeAdapter;
    // 速热模式
    private View mLayoutRapidHeating;
    private ImageView mBtnRapidHeating;
    private TextView mTvRapidHeatingName;
    // 保洁功能
    private View mLayoutCleanCare;
    private ImageView mBtnCleanCare;
    private TextView mTvCleanCareName;
    // 控制面板
    private View vControl;
    private ImageView ivControl;
    private TextView tvControl;

    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds the
     * controller. A MSG_TEMP_CHANGE that arrives after the one-second wait sends whatever number
     * is then on screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                changeTargetTemperature();
            }
        }
    };

    /**
     * Wraps the device info in the water-heater VM before the base class sees it. The layout is
     * inflated with no parent, so the caller must attach mRootView.
     */
    public ElectricWaterHeaterLC(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new ElectricWaterHeaterVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_electricwaterheater,
                null);
    }

    /**
     * The cast holds because the constructor hands the base an ElectricWaterHeaterVM.
     */
    private ElectricWaterHeaterVM getElectricWaterHeaterVM() {
        return (ElectricWaterHeaterVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mTempAdd = mRootView.findViewById(R.id.iv_add);
        mTempLess = mRootView.findViewById(R.id.iv_less);
        mTvTemp = mRootView.findViewById(R.id.tv_temp);
        mTvTempSign = mRootView.findViewById(R.id.tv_sign);
        mTvStatus = mRootView.findViewById(R.id.tv_status);

        mLayoutTemperature = mRootView.findViewById(R.id.layout_temperature);

        // 加热模式
        mLayoutFunctions = mRootView.findViewById(R.id.layout_buttons);
        mBtnMode = mRootView.findViewById(R.id.iv_mode);
        mTvModeName = mRootView.findViewById(R.id.tv_mode_name);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        // Item clicks on the grid pick a heating mode. The listener is attached in onClickMode
        // when the grid has none yet.
        mModePanel = new ItemPopupWindow(activity, 4);
        mModeGridView = mModePanel.getContentView().findViewById(R.id.grid);
        // 速热模式
        mBtnRapidHeating = mRootView.findViewById(R.id.iv_rapid_heating);
        mTvRapidHeatingName = mRootView.findViewById(R.id.tv_rapid_heating_name);
        mLayoutRapidHeating = mRootView.findViewById(R.id.layout_rapid_heating);
        // 保洁功能
        mBtnCleanCare = mRootView.findViewById(R.id.iv_clean_care);
        mTvCleanCareName = mRootView.findViewById(R.id.tv_clean_care_name);
        mLayoutCleanCare = mRootView.findViewById(R.id.layout_clean_care);
        // 控制面板
        ivControl = mRootView.findViewById(R.id.iv_control_icon);
        tvControl = mRootView.findViewById(R.id.tv_control_name);
        vControl = mRootView.findViewById(R.id.layout_control);

        // Only these seven views are registered here; the other ids in onClick must be wired
        // elsewhere to reach it.
        mTvStatus.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mBtnRapidHeating.setOnClickListener(this);
        mBtnCleanCare.setOnClickListener(this);
        ivControl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the id picks the action. The status text and control
        // icon both open the detail screen.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_control_icon) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            reduceTemp();
        } else if (id == R.id.iv_add) {
            addTemp();
        } else if (id == R.id.iv_power) {
            getElectricWaterHeaterVM().changePowerStatus();
        } else if (id == R.id.iv_rapid_heating) {
            getElectricWaterHeaterVM().changeRapidHeatingStatus();
        } else if (id == R.id.iv_clean_care) {
            getElectricWaterHeaterVM().changeCleanCareStatus();
        } else if (id == R.id.layout_mode) {
            onClickMode();
        }
    }

    /**
     * Does nothing while the heating-mode entry is disabled. updateFunctionPanels may set an
     * adapter without an item listener, so a missing listener also forces a new adapter plus
     * listener. Otherwise the existing adapter is refreshed. The same click then toggles the
     * popup.
     */
    private void onClickMode() {
        if (getElectricWaterHeaterVM().getHeatingModeVM().isEnable) {
            mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
            if (mModeAdapter == null || mModeGridView.getOnItemClickListener() == null) {
                mModeAdapter = new ItemPopupWindowAdapter(activity, getElectricWaterHeaterVM()
                        .getHeatingModeList());
                mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the item from the VM's current list by position rather than from
                        // the adapter; a null entry leaves the popup open and sends nothing.
                        ItemButtonBean item = getElectricWaterHeaterVM().getHeatingModeList().get(position);
                        if (item != null) {
                            getElectricWaterHeaterVM().changeHeatingMode(item.text);
                            mModePanel.dismiss();
                        }
                    }
                });
                mModeGridView.setAdapter(mModeAdapter);
            } else {
                mModeAdapter.notifyDataSetChanged();
            }
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {
                mModePanel.showAsDropDown(mBtnMode, 2);
            }
        }

    }

    @Override
    protected void onVMChanged() {
        // Runs after every VM update to redraw the whole card from the VM's current state.
        super.onVMChanged();

        ElectricWaterHeaterVM vm = getElectricWaterHeaterVM();

        mViewWarning.setVisibility(vm.isAlarm() ? View.VISIBLE : View.GONE);

        mIvDeviceIcon.setImageResource(vm.getDeviceIcon());
        mViewWifi.setImageResource(vm.getDeviceStatusIcon());
        mBtnPower.setImageResource(vm.getPowerVM().icon);

        mTvStatus.setText(createStatusString());

        // 没有功能
        if (!vm.hasFunctionPanels()) {
            mLayoutTemperature.setVisibility(View.GONE);
            mLayoutFunctions.setVisibility(View.GONE);
            vControl.setVisibility(View.VISIBLE);

            ItemButtonBean controlVM = vm.getControlVM();

            vControl.setEnabled(controlVM.isEnable);
            tvControl.setTextColor(activity.getResources().getColor(controlVM.textColor));
            ivControl.setBackgroundResource(controlVM.background);
        } else {
            updateFunctionPanels(vm);
        }
    }

    // 有具体功能面板
    private void updateFunctionPanels(ElectricWaterHeaterVM vm) {
        // 隐藏控制面板
        vControl.setVisibility(View.GONE);

        // Weights panels for the four-slot limit: the temperature row counts 2 and each mode
        // button counts 1. Example: temperature, heating mode and rapid heating give 2+1+1 = 4, so
        // clean care is hidden. Temperature and heating mode alone give 3, so it still shows.
        int panelCount = 0;

        // 显示目标温度
        if (vm.isShowTargetTemperature()) {
            panelCount += 2;

            mLayoutTemperature.setVisibility(View.VISIBLE);
            ItemButtonBean targetTempVM = vm.getTargetTempVM();

            mTempAdd.setEnabled(targetTempVM.isEnable);
            mTempLess.setEnabled(targetTempVM.isEnable);
            mTvTemp.setTextColor(activity.getResources().getColor(targetTempVM.textColor));
            mTvTempSign.setTextColor(activity.getResources().getColor(targetTempVM.textColor));

            // While a stepped value waits to be sent, the value shown stays.
            final String targetValue = mHandler.hasMessages(MSG_TEMP_CHANGE)
                    ? mTvTemp.getText().toString() : targetTempVM.textValue;
            // Only an all-digit value gets the degree sign: "45" shows with the sign, while
            // "45.5", "-5" or an empty value fall back to the VM's text without it.
            if (!TextUtils.isEmpty(targetValue) && TextUtils.isDigitsOnly(targetValue)) {
                mTvTemp.setText(targetValue);
                mTvTempSign.setVisibility(View.VISIBLE);
            } else {
                mTvTemp.setText(targetTempVM.text);
                mTvTempSign.setVisibility(View.GONE);
            }
        } else {
            mLayoutTemperature.setVisibility(View.GONE);
        }

        // 加热模式
        if (vm.isShowHeatingMode()) {
            panelCount++;

            mLayoutFunctions.setVisibility(View.VISIBLE);
            mLayoutMode.setVisibility(View.VISIBLE);

            ItemButtonBean heatingModeVM = vm.getHeatingModeVM();

            mTvModeName.setText(heatingModeVM.text);
            mTvModeName.setTextColor(activity.getResources().getColor(heatingModeVM.textColor));
            mBtnMode.setImageResource(heatingModeVM.icon);
            mBtnMode.setBackgroundResource(heatingModeVM.background);
            mBtnMode.setEnabled(heatingModeVM.isEnable);

            // Only sets or refreshes the adapter here; the item listener is added lazily in
            // onClickMode.
            mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
            if (mModeAdapter == null) {
                mModeAdapter = new ItemPopupWindowAdapter(activity, vm.getHeatingModeList());
                mModeGridView.setAdapter(mModeAdapter);
            } else {
                mModeAdapter.notifyDataSetChanged();
            }
        } else {
            mLayoutMode.setVisibility(View.GONE);
        }

        // 速热模式
        if (vm.isShowRapidHeating()) {
            panelCount++;
            
            mLayoutFunctions.setVisibility(View.VISIBLE);
            mLayoutRapidHeating.setVisibility(View.VISIBLE);
            mBtnRapidHeating.setImageResource(vm.getFastHotVM().icon);
            mBtnRapidHeating.setBackgroundResource(vm.getFastHotVM().background);
            mTvRapidHeatingName.setText(vm.getFastHotVM().text);
            mTvRapidHeatingName.setTextColor(activity.getResources().getColor(vm.getFastHotVM().textColor));
        } else {
            mLayoutRapidHeating.setVisibility(View.GONE);
        }

        // 保洁功能
        if (vm.isShowCleanCare() && panelCount < 4) {
            mLayoutFunctions.setVisibility(View.VISIBLE);
            mLayoutCleanCare.setVisibility(View.VISIBLE);
            mBtnCleanCare.setImageResource(vm.getCleanCareVM().icon);
            mBtnCleanCare.setBackgroundResource(vm.getCleanCareVM().background);
            mTvCleanCareName.setText(vm.getCleanCareVM().text);
            mTvCleanCareName.setTextColor(activity.getResources().getColor(vm.getCleanCareVM().textColor));
        } else {
            mLayoutCleanCare.setVisibility(View.GONE);
        }
    }


    /**
     * Joins current temperature and heating status with two spaces, e.g. "A" and "B" become "A
     * B". If only the status exists it is returned alone. If neither exists, the temperature
     * result comes back unchanged, which may be null.
     */
    private String createStatusString() {
        ElectricWaterHeaterVM vm = getElectricWaterHeaterVM();

        String temp = createCurrentTemperature(vm);
        String foot = createHeatingStatus(vm);

        if (!TextUtils.isEmpty(foot)) {
            if (!TextUtils.isEmpty(temp)) {
                temp += "  ";
            } else {
                temp = "";
            }
            temp += foot;
        }
        return temp;
    }

    // 计算当前温度文字
    private String createCurrentTemperature(ElectricWaterHeaterVM vm) {
        // Returns null when hidden, so createStatusString leaves the temperature part out.
        if (!vm.isShowCurrentTemperature()) {
            return null;
        }

        String current = "";

        if (vm.isShowCurrentTemperature()) {
            String dft = activity.getString(R.string.alldev_electricwaterheater_value_numeric_default);
            // The default string is the fallback when the device reports no value, and it survives
            // trimTemperature unchanged unless it parses as a number.
            String temp = vm.getCurrentTemperatureValue(dft);
            temp = trimTemperature(temp);

            // A missing reading is shown as label plus default; a real reading goes through the
            // formatted string resource.
            current = TextUtils.equals(dft, temp) ? activity.getString(R.string.alldev_electricwaterheater_label_current_temperature) + temp : activity
                    .getString(R.string.alldev_electricwaterheater_text_current_temperature, temp);
        }

        return current;
    }

    private String createHeatingStatus(ElectricWaterHeaterVM vm) {
        // Null when hidden; an empty string when shown but the power is off.
        if (!vm.isShowHeatingStatus()) {
            return null;
        }

        String state = "";

        if (vm.isShowHeatingStatus() && vm.isPowerOn()) {
            String dft = activity.getString(R.string.alldev_electricwaterheater_value_status_default);
            String stateValue = vm.getHeatingStatusValue(dft);
            String stateText = dft;

            // Code "1" maps to keeping-warm and "2" to heating. Any other value, including the
            // fallback, keeps the default text and takes the label-plus-default form below.
            if (TextUtils.equals(stateValue, "1")) {
                stateText = activity.getString(R.string.alldev_electricwaterheater_heating_status_keeping);
            } else if (TextUtils.equals(stateValue, "2")) {
                stateText = activity.getString(R.string.alldev_electricwaterheater_heating_status_heating);
            }
            state = TextUtils.equals(dft, stateText) ? activity.getString(R.string.alldev_electricwaterheater_label_heating_status) + stateText : activity
                    .getString(R.string.alldev_electricwaterheater_text_heating_status, stateText);
        }

        return state;
    }

    /**
     * Reads the target value with a default-string fallback, then clamps it like the current
     * temperature.
     */
    private String createTargetTemperature(ElectricWaterHeaterVM vm) {
        String dft = activity.getString(R.string.alldev_airconditioner_value_numeric_default);
        String temp = vm.getTargetTemperatureValue(dft);
        return trimTemperature(temp);
    }

    /**
     * Parses as a double, clamps to 1..75, and drops the fraction: "42.9" gives "42", "80" gives
     * "75", "0" gives "1". Text that is not a number is returned as given.
     */
    private String trimTemperature(String temp) {
        try {
            double t = Double.parseDouble(temp);
            t = Math.max(1, Math.min(75, t));
            temp = String.format(Locale.CHINA, "%d", (long) t);
        } catch (NumberFormatException ex) {
            // Nothing to do
        }

        return temp;
    }

    /**
     * Ignored while offline. The next value comes from the VM using the number now on screen, so
     * repeated taps build on each other before anything is sent.
     */
    private void addTemp() {
        ElectricWaterHeaterVM vm = getElectricWaterHeaterVM();
        if (vm.isOnline()) {
            String currentTemp = mTvTemp.getText().toString();
            String newTemp = vm.getNextTempValue(currentTemp);
            mTvTemp.setText(newTemp);

            // Restarting the one-second delay on every tap means taps at 0, 400 and 700 ms produce
            // a single send at about 1700 ms, carrying the last value.
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000L);
        }
    }

    /**
     * Mirror of addTemp, using the VM's previous value and the same debounce.
     */
    private void reduceTemp() {
        ElectricWaterHeaterVM vm = getElectricWaterHeaterVM();
        if (vm.isOnline()) {
            String currentTemp = mTvTemp.getText().toString();
            String newTemp = vm.getPreviousTempValue(currentTemp);
            mTvTemp.setText(newTemp);

            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000L);
        }
    }

    /**
     * String.valueOf gives e.g. "45.0", which trimTemperature turns into "45" before display.
     */
    private void targetTempShow(double temp) {
        String tempText = String.valueOf(temp);
        tempText = trimTemperature(tempText);
        mTvTemp.setText(tempText);
    }

    /**
     * Sends the on-screen number once the debounce ends. Text that is not a plain integer, such as
     * the VM's fallback text, is only logged, and no target is set.
     */
    private void changeTargetTemperature() {
        String strTemp = mTvTemp.getText().toString();
        try {
            int temp = Integer.parseInt(strTemp);

            getElectricWaterHeaterVM().setupTargetTemperature(temp);
        } catch (NumberFormatException ex) {
            Log.logger().warn("changTargetTemperature: invalid temperature {}", strTemp);
        }
    }
}
