/*
 * Builds and drives a list card for a gas water heater: the constructor inflates the card layout,
 * onCreate finds its views and wires clicks, and onVMChanged redraws the whole card from the
 * GasWaterHeaterVM after each change. Power and security-check taps go straight to view-model
 * commands. The plus and minus buttons only edit the shown target temperature; a one-second
 * debounced handler message later reads that text back and passes it to setupTargetTemperature.
 * Stepping from 50 or below to above 50 opens a confirmation dialog first, and while that dialog
 * is open or a send is pending, syncs leave the shown temperature untouched.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;

import java.util.Locale;

public class GasWaterHeaterLC extends DeviceListBaseController {

    /**
     * Message code for the debounced send of the displayed target temperature, posted by the step
     * buttons and the dialog and handled by mHandler.
     */
    private static final int MSG_TEMP_CHANGE = 1;

    private TextView mTvStatus;
    private ImageView mBtnPlus;
    private ImageView mBtnMinus;
    private TextView mTvTemp;
    private TextView mTvTempUnit;
    private View mLayoutTemperature;

    private ImageView mIvSecurityCheck;
    private TextView mTvSecurityCheck;
    private View mLayoutSecurityCheck;

    private TextView tvControl;
    private ImageView ivControl;

    private View vFunctions;
    private View vControl;
    private View vDivider;

    /**
     * Non-null only while the over-50 confirmation dialog is open; while it is set, addTemp
     * ignores presses and updateFunctionPanels stops overwriting the temperature text. Its click
     * listener sets it back to null.
     */
    private MAlertDialog fiftyDialog;

    /**
     * Each MSG_TEMP_CHANGE sends whatever temperature is shown at that moment, so after a burst of
     * taps only the last value reaches the device.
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
     * The root view is inflated without a parent here, but the child views are looked up only in
     * onCreate, so onCreate has to run before onVMChanged or any click handling touches them.
     */
    public GasWaterHeaterLC(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new GasWaterHeaterVM(deviceInfo));

        // 初始化布局
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_gaswaterheater, null);
    }

    /**
     * The cast relies on getDeviceVM returning the GasWaterHeaterVM handed to super in the
     * constructor.
     */
    private GasWaterHeaterVM getGasWaterHeaterVM() {
        return (GasWaterHeaterVM)getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mIvDeviceIcon.setImageResource(R.drawable.icon_rqrsq_blue);

        mTvStatus = (TextView)mRootView.findViewById(R.id.tv_status);
        mTvStatus.setOnClickListener(this);

        // 温度调整器
        mBtnPlus = (ImageView)mRootView.findViewById(R.id.iv_add);
        mBtnMinus = (ImageView)mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView)mRootView.findViewById(R.id.tv_temp);
        mTvTempUnit = (TextView) mRootView.findViewById(R.id.tv_temp_unit);
        mLayoutTemperature = mRootView.findViewById(R.id.layout_temperature);

        // 安防
        mIvSecurityCheck = (ImageView) mRootView.findViewById(R.id.iv_mode_icon);
        mTvSecurityCheck = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mLayoutSecurityCheck = mRootView.findViewById(R.id.layout_mode);

        // 控制
        ivControl = (ImageView)mRootView.findViewById(R.id.iv_control_icon);
        tvControl = (TextView) mRootView.findViewById(R.id.tv_control_name);
        vControl = mRootView.findViewById(R.id.layout_control);

        vFunctions = mRootView.findViewById(R.id.layout_functions);
        vDivider = mRootView.findViewById(R.id.v_layout_button_divider);

        // mBtnPower comes from the base controller; the temperature text and its layout take no
        // clicks, only the plus and minus icons do.
        mBtnPower.setOnClickListener(this);
        mBtnPlus.setOnClickListener(this);
        mBtnMinus.setOnClickListener(this);
        mIvSecurityCheck.setOnClickListener(this);
        ivControl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; tv_status and iv_control_icon both open the detail screen.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {                 // 火焰状态
            startDetailActivity();
        } else if (id == R.id.iv_less) {            // 温度减
            reduceTemp();
        } else if (id == R.id.iv_add) {             // 温度加
            addTemp();
        } else if (id == R.id.iv_power) {           // 电源
            getGasWaterHeaterVM().changePowerStatus();
        } else if (id == R.id.iv_mode_icon) {       // 安防
            getGasWaterHeaterVM().changeSecurityCheckStatus();
        } else if (id == R.id.iv_control_icon) {    // 控制
            startDetailActivity();
        }
    }

    @Override
    protected void onVMChanged() {
        // Repaints every part of the card from the view model's current state rather than applying
        // only what changed.
        super.onVMChanged();

        GasWaterHeaterVM vm = getGasWaterHeaterVM();

        // 故障
        mViewWarning.setVisibility(vm.isAlarm() ? View.VISIBLE : View.GONE);

        // 图标
        mIvDeviceIcon.setImageResource(vm.getDeviceIcon());

        // (在线)wifi图标
        mViewWifi.setImageResource(vm.getDeviceStatusIcon());

        // 电源图标
        mBtnPower.setImageResource(vm.getPowerVM().icon);

        // 描述
        mTvStatus.setText(createFlameStatus(vm));

        // With neither a targetTemp nor a sendGSTestStatus attribute, the function panel is
        // swapped for a single control entry whose enabled state, colour and background come from
        // controlVM.
        if (!vm.hasFunctionPanels()) {
            vFunctions.setVisibility(View.GONE);
            vControl.setVisibility(View.VISIBLE);

            ItemButtonBean controlVM = vm.getControlVM();
            vControl.setEnabled(controlVM.isEnable);
            tvControl.setTextColor(activity.getResources().getColor(controlVM.textColor));
            ivControl.setBackgroundResource(controlVM.background);
        } else {
            updateFunctionPanels(vm);
        }
    }

    /**
     * Each panel shows only if its attribute was present when the view model initialised; the
     * divider shows only when both panels do.
     */
    private void updateFunctionPanels(GasWaterHeaterVM vm) {
        vFunctions.setVisibility(View.VISIBLE);
        vControl.setVisibility(View.GONE);

        // 是否显示分隔线
        if (vm.isShowTargetTemperature() && vm.isShowSecurityCheck()) {
            vDivider.setVisibility(View.VISIBLE);
        } else {
            vDivider.setVisibility(View.GONE);
        }

        // 设置温度
        if (vm.isShowTargetTemperature()) {
            mLayoutTemperature.setVisibility(View.VISIBLE);

            ItemButtonBean targetTempVM = vm.getTargetTempVM();
            mBtnPlus.setEnabled(targetTempVM.isEnable);
            mBtnMinus.setEnabled(targetTempVM.isEnable);
            mTvTemp.setTextColor(activity.getResources().getColor(targetTempVM.textColor));
            mTvTempUnit.setTextColor(activity.getResources().getColor(targetTempVM.textColor));
            // textValue holds the raw targetTemp value from the last sync and is cleared by
            // resetViewModel.
            String targetValue = targetTempVM.textValue;
            // 设置文本数据
            if (!TextUtils.isEmpty(targetValue) && TextUtils.isDigitsOnly(targetValue)) {
                // While the over-50 prompt is open or a stepped value waits to be sent, device syncs
                // leave the displayed value alone, so the user's value is not replaced.
                if (fiftyDialog == null && !mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mTvTemp.setText(targetValue);
                }
                mTvTempUnit.setVisibility(View.VISIBLE);
            } else {
                // An empty or non-digit value, such as a cleared value or a decimal like "38.5",
                // falls back to the label text and hides the unit.
                mTvTemp.setText(targetTempVM.text);
                mTvTempUnit.setVisibility(View.GONE);
            }
        } else {
            mLayoutTemperature.setVisibility(View.GONE);
        }

        // 安防
        if (vm.isShowSecurityCheck()) {
            mLayoutSecurityCheck.setVisibility(View.VISIBLE);

            // All four parts come from securityCheckVM, whose background and colour switch to the
            // writable set during syncs.
            mIvSecurityCheck.setImageResource(vm.getSecurityCheckVM().icon);
            mIvSecurityCheck.setBackgroundResource(vm.getSecurityCheckVM().background);
            mIvSecurityCheck.setImageResource(vm.getSecurityCheckVM().icon);
            mTvSecurityCheck.setText(vm.getSecurityCheckVM().text);
            mTvSecurityCheck.setTextColor(activity.getResources().getColor(vm.getSecurityCheckVM().textColor));
        } else {
            mLayoutSecurityCheck.setVisibility(View.GONE);
        }
    }




////////////////////////////////////////////////////////////////////////////
/// 工具类
////////////////////////////////////////////////////////////////////////////

    private String createStatusString(GasWaterHeaterVM vm) {
        // Joins outlet temperature and flame status with two spaces only when both are non-empty;
        // without a flame status the result is just the temperature text.
        String statusString = createOutputTemperature(vm);
        String flameStatus = createFlameStatus(vm);
        if (!TextUtils.isEmpty(flameStatus)) {
            if (!TextUtils.isEmpty(statusString)) {
                statusString = statusString + "  ";
            }
            statusString += flameStatus;
        }
        return statusString;
    }

    /**
     * A reading like "42.7" is cut to "42" and placed into the formatted string, while the
     * placeholder (offline or not ready) is appended to the bare label.
     */
    private String createOutputTemperature(GasWaterHeaterVM vm) {
        String defaultValue = activity.getString(R.string.alldev_gaswaterheater_value_numeric_default);
        String temperature = vm.getOutputTemperatureValue(defaultValue);
        temperature = trimTemperature(temperature);

        String text;
        if (TextUtils.equals(defaultValue, temperature)) {
            text = activity.getString(R.string.alldev_gaswaterheater_label_output_temperature) + temperature;
        } else {
            text = activity.getString(R.string.alldev_gaswaterheater_text_output_temperature, temperature);
        }
        return text;
    }

    /**
     * Returns null when the device had no flameStatus attribute, which leaves the status text
     * empty. Offline or powered-off devices show the label plus the placeholder; otherwise "true"
     * and "false" map to yes and no texts and any other value stays as the placeholder.
     */
    private String createFlameStatus(GasWaterHeaterVM vm) {
        if (!vm.isShowFlameStatus()) {
            return null;
        }

        String text;
        String defaultValue = activity.getString(
                R.string.alldev_gaswaterheater_value_status_default);


        if (!vm.isOnline() || !vm.isPowerOn()) {
            text = activity.getString(R.string.alldev_gaswaterheater_label_flame_status) + defaultValue;
        } else {
            String flameStatus = vm.getFlameStatusValue(defaultValue);
            String statusText = defaultValue;
            if (TextUtils.equals(flameStatus, "true")) {
                statusText = activity.getString(R.string.alldev_gaswaterheater_flame_status_yes);
            } else if (TextUtils.equals(flameStatus, "false")) {
                statusText = activity.getString(R.string.alldev_gaswaterheater_flame_status_no);
            }

            // The placeholder is appended to a bare label, while a real yes or no goes through the
            // formatted string resource.
            if (TextUtils.equals(defaultValue, statusText)) {
                text = activity.getString(R.string.alldev_gaswaterheater_label_flame_status) + statusText;
            } else {
                text = activity.getString(R.string.alldev_gaswaterheater_text_flame_status, statusText);
            }
        }

        return text;
    }

    /**
     * Same default-then-trim path as the outlet temperature, but for targetTemp, returning only
     * the value without a label.
     */
    private String createTargetTemperature(GasWaterHeaterVM vm) {
        String text = activity.getString(R.string.alldev_gaswaterheater_value_numeric_default);
        text = vm.getTargetTemperatureValue(text);

        text = trimTemperature(text);

        return text;
    }

    /**
     * The cast to long truncates toward zero, so "45.9" becomes "45" and "55.0" becomes "55". Text
     * that is not a number, such as the placeholder, is returned unchanged.
     */
    private String trimTemperature(String temperature) {
        try {
            double value = Double.parseDouble(temperature);
            temperature = String.format(Locale.CHINA, "%d", (long)value);
        } catch (NumberFormatException e) {
            ;
        }
        return temperature;
    }

    /**
     * Cancels any pending send first so an earlier stepped value is not sent while the user
     * decides. The confirm button shows target, any other button restores origin; either way the
     * shown value is sent at once and the field is cleared so presses and syncs resume.
     */
    private void showOverFiftyDialog(final int target, final int origin) {
        mHandler.removeMessages(MSG_TEMP_CHANGE);
        fiftyDialog = new MAlertDialog(getActivity(), 2, v -> {
            if (com.galdarix.uhome.uplus.phone.R.id.right_btn == v.getId()) {
                targetTempShow(target);
            } else {
                targetTempShow(origin);
            }
            mHandler.sendEmptyMessage(MSG_TEMP_CHANGE);
            fiftyDialog = null;
        });
        fiftyDialog.show();
        fiftyDialog.getTitle().setText(R.string.alldev_warm_prompt);
        fiftyDialog.getMsg().setText(R.string.alldev_gaswaterheater_temperature_over_fifty);
        fiftyDialog.getLeftButton().setText(R.string.alldev_cancel);
        fiftyDialog.getRightButton().setText(R.string.alldev_confirm);
    }

    /**
     * Ignored while offline or while the confirmation dialog is open; the next value is stepped
     * from the shown text through the attribute's value range.
     */
    private void addTemp() {
        GasWaterHeaterVM vm = getGasWaterHeaterVM();
        if (!vm.isOnline()) {
            return;
        }
        if (fiftyDialog != null) {
            return;
        }

        String tempText = mTvTemp.getText().toString();
        Integer current = null;
        if (TextUtils.isDigitsOnly(tempText)) {
            current = Integer.parseInt(tempText);
        }

        String target = vm.getNextTempValue(tempText);
        int targetTemp = Integer.parseInt(target);
        // Only a step that crosses from 50 or below to above 50 asks first. For example, shown 50
        // with next 55 opens the dialog, shown 55 with next 60 applies directly, and shown 45 with
        // next 48 applies directly.
        if ((current != null && current > 50) || targetTemp <= 50) {
            mTvTemp.setText(target);
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            // Restarting the one-second delay on every tap means a single send happens one second
            // after the last tap.
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
        } else {
            showOverFiftyDialog(targetTemp, Integer.parseInt(tempText));
        }
    }

    /**
     * Lowering never asks for confirmation; it shares the same debounced send as addTemp.
     */
    private void reduceTemp() {

        GasWaterHeaterVM vm = getGasWaterHeaterVM();
        if (!vm.isOnline()) {
            return;
        }

        String tempText = mTvTemp.getText().toString();

        String target = vm.getPreviousTempValue(tempText);
        mTvTemp.setText(target);

        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    /**
     * String.valueOf on a double gives text like "55.0", which trimTemperature turns into "55" so
     * changeTargetTemperature can parse it as an int.
     */
    private void targetTempShow(double targetTemp) {
        String text = String.valueOf(targetTemp);
        text = trimTemperature(text);
        mTvTemp.setText(text);
    }

    /**
     * The shown text is what gets sent. Text that is not an integer, such as a placeholder, is
     * logged and nothing is sent, and the view model drops values outside the attribute's range.
     */
    private void changeTargetTemperature() {

        String tempText = mTvTemp.getText().toString();

        try {
            int target = Integer.parseInt(tempText);
            getGasWaterHeaterVM().setupTargetTemperature(target);
        } catch (NumberFormatException e) {
            Log.logger().warn("changTargetTemperature: invalid temperature {}", tempText);
        }
    }
}
