/*
 * Builds the device-list card for a heat pump and redraws it from HeatPumpsVM each time
 * onVMChanged runs. The plus and minus taps change only the displayed target temperature and
 * restart a one-second timer. When the timer fires, the number on screen is parsed and sent
 * through the VM, so several quick taps become a single command. While that timer is pending,
 * refreshes leave the target text alone so the user's unsent value is not overwritten. Power taps
 * go to the VM, and taps on the status text or the control area open the detail screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

import java.util.Locale;

public class HeatPumpsLC extends DeviceListBaseController {

    /**
     * Message code for the delayed send. While this message is queued, mTvTemp holds a value the
     * device has not received yet.
     */
    private final static int MSG_TEMP_CHANGE = 1;

    /**
     * Scene flags for trimTemperature. CURRENT_TEMP clamps to 0–80 and TARGET_TEMP clamps to
     * 35–80.
     */
    private static final int CURRENT_TEMP = 1;

    private static final int TARGET_TEMP = 2;

    private TextView mTvStatus;

    private TextView mTvTemp;

    private TextView mTvTempSign;

    private ImageView mTempAdd;

    private ImageView mTempLess;

    private View mLayoutTemperature;


    /**
     * Shown instead of llFuncMain when the device has no target-temperature attribute.
     * isShowOrHide keeps exactly one of the two visible.
     */
    private LinearLayout llControlOnly;

    private LinearLayout llFuncMain;

    private LinearLayout llControlBtn;

    /**
     * The layout is inflated with no parent. The view fields stay null until onCreate looks them
     * up, so onCreate must run before clicks or refreshes.
     */
    public HeatPumpsLC(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new HeatPumpsVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_heatpumps, null);
    }

    private HeatPumpsVM getHeatPumpsVM() {
        return (HeatPumpsVM) getDeviceVM();
    }

    @Override
    public View getView() {
        return mRootView;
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

        llFuncMain = mRootView.findViewById(R.id.layout_control_func);
        llControlOnly = mRootView.findViewById(R.id.layout_control_root);
        llControlBtn = mRootView.findViewById(R.id.layout_control);
        llControlBtn.setOnClickListener(this);

        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
    }


    /**
     * The base handler runs first for every view. Then tv_status and layout_control both open the
     * detail screen, the minus and plus icons step the target temperature, and iv_power toggles
     * power through the VM.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            reduceTemp();
        } else if (id == R.id.iv_add) {
            addTemp();
        } else if (id == R.id.iv_power) {
            getHeatPumpsVM().changePowerStatus();
        } else if (v.getId() == R.id.layout_control) {
            startDetailActivity();
        }
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        HeatPumpsVM vm = getHeatPumpsVM();
        mViewWarning.setVisibility(vm.isAlarm() ? View.VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(vm.getDeviceIcon());
        mViewWifi.setImageResource(vm.getDeviceStatusIcon());
        mBtnPower.setImageResource(vm.getPowerVM().icon);

        isShowOrHide();

        // The temperature and its sign turn blue only when canSetupTargetTemperature allows edits,
        // and gray otherwise.
        int colorTemp = R.color.light_gray;
        if (vm.canSetupTargetTemperature()) {
            colorTemp = R.color.device_font_blue;
        } else {
            colorTemp = R.color.light_gray;
        }
        // This is skipped while a send is pending, so a refresh can't replace the number the user
        // just chose with the device's older value before the delayed send reads mTvTemp.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mTvTemp.setText(createTargetTemperature(vm));
        }
        mTvTemp.setTextColor(activity.getResources().getColor(colorTemp));
        mTvTempSign.setTextColor(activity.getResources().getColor(colorTemp));
        // The unit sign is hidden offline, when the target text falls back to the placeholder.
        mTvTempSign.setVisibility(vm.isOnline() ? View.VISIBLE : View.GONE);
        mTvStatus.setText(createCurrentTemperature(vm));

    }

    /**
     * With a target-temperature attribute, the temperature block and the function row show, and
     * plus/minus are enabled only when the VM allows setting. Without that attribute, only the
     * control-only layout shows.
     */
    private void isShowOrHide() {
        HeatPumpsVM vm = getHeatPumpsVM();
        if (vm.isShowTargetTemperature()) {
            mLayoutTemperature.setVisibility(View.VISIBLE);    //目标温度
            mTempAdd.setEnabled(vm.canSetupTargetTemperature());
            mTempLess.setEnabled(vm.canSetupTargetTemperature());
        } else {
            mLayoutTemperature.setVisibility(View.GONE);
        }
        llFuncMain.setVisibility(View.VISIBLE);
        llControlOnly.setVisibility(View.GONE);
        if (!vm.isShowTargetTemperature()) {
            llFuncMain.setVisibility(View.GONE);
            llControlOnly.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts as the label plus the placeholder, which is used when the device has no
     * current-temperature attribute. Otherwise the value is trimmed. If it still equals the
     * placeholder, the label is joined to it; if not, the formatted resource wraps the number, so
     * "27.9" appears as "27".
     */
    private String createCurrentTemperature(HeatPumpsVM vm) {
        String defaultValueStr = activity.getString(R.string.alldev_electricwaterheater_value_numeric_default);
        String strResult = activity.getString(R.string.alldev_electricwaterheater_label_current_temperature) + defaultValueStr;
        if (vm.isShowCurrentTemperature()) {
            String currentValueStr = vm.getCurrentTemperatureValue(defaultValueStr);
            currentValueStr = trimTemperature(currentValueStr, CURRENT_TEMP);
            if (TextUtils.equals(defaultValueStr, currentValueStr)) {
                strResult = activity.getString(R.string.alldev_electricwaterheater_label_current_temperature) + currentValueStr;
            } else {
                strResult = activity.getString(R.string.alldev_electricwaterheater_text_current_temperature, currentValueStr);
            }
        }
        return strResult;
    }

    /**
     * Uses a different placeholder resource from the current reading. Offline, this yields the
     * placeholder, which trimTemperature returns as is when it doesn't parse.
     */
    private String createTargetTemperature(HeatPumpsVM vm) {
        String defaultValueStr = activity.getString(R.string.alldev_airconditioner_value_numeric_default);

        String targetValueStr = vm.getTargetTemperatureValue(defaultValueStr);
        return trimTemperature(targetValueStr, TARGET_TEMP);
    }

    /**
     * Parses the text as a double, clamps it and truncates it toward zero. For example, target
     * "90" gives "80", target "20" gives "35", current "-3.5" gives "0" and current "41.7" gives
     * "41". Text that doesn't parse comes back unchanged, so placeholders pass through.
     * Locale.CHINA fixes the number format whatever the device locale is.
     */
    private String trimTemperature(String prevString, int scene) {
        String resultString = prevString;
        try {
            double temp = Double.parseDouble(prevString);
            if (scene == TARGET_TEMP) {
                temp = Math.max(35, Math.min(80, temp));
            } else {
                temp = Math.max(0, Math.min(80, temp));
            }
            resultString = String.format(Locale.CHINA, "%d", (long) temp);
        } catch (NumberFormatException e) {
            //nothing to do;
        }
        return resultString;
    }

    /**
     * Works only when online. It adds one to the shown value and, if the target attribute's value
     * range contains the result, shows it and restarts the one-second timer. For example, three
     * quick taps from 50 show 53 and send 53 once, a second after the last tap. An out-of-range
     * step leaves the display and the timer unchanged.
     */
    private void addTemp() {
        HeatPumpsVM vm = getHeatPumpsVM();
        if (vm.isOnline()) {
            String tempStr = mTvTemp.getText().toString();
            // Expects mTvTemp to hold an integer, as trimTemperature writes for numeric values;
            // placeholder text is ignored.
            int targetTemperature;
            try {
                targetTemperature = Integer.parseInt(tempStr) + 1;
            } catch (NumberFormatException e) {
                return;
            }
            if (vm.checkTargetTemperature(targetTemperature)) {
                targetTempShow(targetTemperature);
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        }
    }

    /**
     * Mirror of addTemp that steps down by one. A step that leaves the attribute's value range is
     * refused, and the display and pending timer stay as they were.
     */
    private void reduceTemp() {
        HeatPumpsVM vm = getHeatPumpsVM();
        if (vm.isOnline()) {
            String tempStr = mTvTemp.getText().toString();
            int targetTemperature;
            try {
                targetTemperature = Integer.parseInt(tempStr) - 1;
            } catch (NumberFormatException e) {
                return;
            }
            if (vm.checkTargetTemperature(targetTemperature)) {
                targetTempShow(targetTemperature);
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        }
    }

    /**
     * String.valueOf on the double gives, for example, "51.0". trimTemperature turns that into
     * "51" and clamps it to 35–80, so mTvTemp keeps a plain integer that Integer.parseInt can read
     * later.
     */
    private void targetTempShow(double mTempLast) {
        String tempStr = String.valueOf(mTempLast);

        tempStr = trimTemperature(tempStr, TARGET_TEMP);

        mTvTemp.setText(tempStr);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the controller. Its only handled message is MSG_TEMP_CHANGE.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    changeTargetTemperature();
                    break;
            }
        }
    };

    /**
     * Runs when the timer ends and sends whatever integer mTvTemp shows. The VM checks again that
     * the value is settable and in range before building the command. Text that isn't an integer
     * is only logged.
     */
    private void changeTargetTemperature() {
        String tempStr = mTvTemp.getText().toString();

        try {
            int targetTemperature = Integer.parseInt(tempStr);
            getHeatPumpsVM().setupTargetTemperature(targetTemperature);
        } catch (NumberFormatException e) {
            Log.logger().warn("changTargetTemperature: invalid temperature {}", tempStr);
        }
    }
}
