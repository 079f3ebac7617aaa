/*
 * Drives a gas boiler card in the device list. The constructor inflates the layout, onCreate binds
 * the views, and each view-model change redraws the icons, the power button, the target
 * temperature and a status line built from up to three temperatures. Taps on plus and minus step
 * the displayed target through the attribute's value range on screen only, then schedule a 500 ms
 * debounced message. When that message fires, the displayed text is parsed and sent through the
 * view model. The isUpdateTargetTemp flag links these paths: each tap clears it and the debounced
 * message sets it again. onCreate must run before onVMChanged or any click, or the view fields are
 * still null.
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
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.logic.engine.ValueRangeUtils;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.util.Locale;

public class GasBoilerAllDevLC extends DeviceListBaseController implements GasBoilerAllDevKV {
    /**
     * Message code for the debounced send of the target temperature.
     */
    private static final int MSG_TEMP_CHANGE = 1;

    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTemp;
    private TextView mTvTempSign;
    private TextView mTvStatus;
    private View mLayoutTemperature;
    private ControlButton mControl;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * controller, and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                // Set before sending, so the next view-model change shows the device's value
                // again, even when setupTargetTemperature drops the value because it is read-only
                // or out of range.
                isUpdateTargetTemp = true;
                changeTargetTemperature();
            }
        }
    };

    /**
     * 是否根据属性更新温度
     */
    private boolean isUpdateTargetTemp = false;

    public GasBoilerAllDevLC(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new GasBoilerAllDevVM(deviceInfo));
        // Inflated with a null parent, so layout parameters on the root element are not applied
        // until the caller attaches the view.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_gas_boiler, null);
        // Start in the mode where device data fills the target text, so the first render shows the
        // real value.
        isUpdateTargetTemp = true;
    }

    /**
     * The constructor gives the base class a GasBoilerAllDevVM, and this cast expects to get that
     * object back from getDeviceVM.
     */
    private GasBoilerAllDevVM getGasBoilerAllDevVM() {
        return (GasBoilerAllDevVM) getDeviceVM();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The views are looked up once here, and every later method uses these cached fields.
        mTempAdd = mRootView.findViewById(R.id.iv_add);
        mTempLess = mRootView.findViewById(R.id.iv_less);
        mTvTemp = mRootView.findViewById(R.id.tv_temp);
        mTvTempSign = mRootView.findViewById(R.id.tv_sign);
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mLayoutTemperature = mRootView.findViewById(R.id.layout_temperature);
        mControl = mRootView.findViewById(R.id.btn_control);

        // The status text and the control button both open the detail page, while minus and plus
        // step the target.
        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mControl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, and the branches below then act on this
        // card's own ids.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status || id == R.id.btn_control) {// 点击详情按钮
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            reduceTemp();
        } else if (id == R.id.iv_add) {
            addTemp();
        } else if (id == R.id.iv_power) {// 点击电源按钮
            getGasBoilerAllDevVM().changePowerStatus();
        }
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        final GasBoilerAllDevVM gasBoilerAllDevVM = getGasBoilerAllDevVM();

        // The warning view is shown only while the view model reports an alarm.
        mViewWarning.setVisibility(gasBoilerAllDevVM.isAlarm() ? View.VISIBLE : View.GONE);
        // 1.图标
        mIvDeviceIcon.setImageResource(gasBoilerAllDevVM.getDeviceIcon());
        // 2.在线状态
        mViewWifi.setImageResource(gasBoilerAllDevVM.getDeviceStatusIcon());
        // 3.电源按钮
        mBtnPower.setImageResource(gasBoilerAllDevVM.getPower().icon);

        // 4.详情按钮与温度显示二选一
        if (gasBoilerAllDevVM.isShowTargetTemperature()){
            // 4.1 温度显示
            mLayoutTemperature.setVisibility(View.VISIBLE);
            // The temperature block and the detail button are mutually exclusive; the choice
            // depends on whether the device has an indoorTargetTemperature attribute.
            mControl.setVisibility(View.GONE);
            // 4.2.加减温度按钮
            mTempAdd.setEnabled(gasBoilerAllDevVM.canSetupTargetTemperature());
            // Both step buttons are disabled when the target attribute is read-only.
            mTempLess.setEnabled(gasBoilerAllDevVM.canSetupTargetTemperature());
        } else {
            // 4.1 详情按钮显示
            mLayoutTemperature.setVisibility(View.GONE);
            mControl.setVisibility(View.VISIBLE);
        }

        // 4.3.目标温度
        if (isUpdateTargetTemp) {
            // Skipped while a value edited by taps waits for its debounce, so incoming device data
            // does not overwrite the number the user is adjusting. The colours below are still
            // refreshed.
            mTvTemp.setText(createTargetTemperature(gasBoilerAllDevVM));
        }
        // The colour comes from syncEngineData: blue when the target is writable, light gray
        // otherwise.
        mTvTemp.setTextColor(activity.getResources().getColor(gasBoilerAllDevVM.getTargetTemperatureVM().textColor));
        mTvTempSign.setTextColor(activity.getResources().getColor(gasBoilerAllDevVM.getTargetTemperatureVM().textColor));
        // The degree sign is hidden offline, because the value then is only the placeholder.
        mTvTempSign.setVisibility(gasBoilerAllDevVM.isOnline() ? View.VISIBLE : View.GONE);
        // 详情按钮控制
        refreshControlButton(mControl, gasBoilerAllDevVM.getControlVM());

        // 5.中间部分状态显示
        mTvStatus.setText(createStatusString());
    }

    /**
     * Joins the non-empty parts with two spaces, in the order indoor, heating, then hot water. For
     * example, indoor "A", heating "" and hot water "C" give "A  C". If all three parts are empty,
     * the result is "".
     */
    private String createStatusString() {
        GasBoilerAllDevVM gasBoilerAllDevVM = getGasBoilerAllDevVM();

        String status1 = createIndoorTemperature(gasBoilerAllDevVM);
        String status2 = createDhwTemperature(gasBoilerAllDevVM);
        String status3 = createChTemperature(gasBoilerAllDevVM);

        // Heating is appended before hot water, even though the variables are numbered the other
        // way.
        if(!TextUtils.isEmpty(status3)){
            if(!TextUtils.isEmpty(status1)){
                status1 += "  ";
            }
            status1 += status3;
        }

        if(!TextUtils.isEmpty(status2)){
            if(!TextUtils.isEmpty(status1)){
                status1 += "  ";
            }
            status1 += status2;
        }

        return status1;
    }

    /**
     * Returns "" when the device has no indoor temperature. When the value equals the placeholder
     * (offline or unset), the label is joined to the raw placeholder; otherwise the value goes
     * into the unit-bearing format string.
     */
    private String createIndoorTemperature(GasBoilerAllDevVM gasBoilerAllDevVM) {
        String indoorTemperature = "";
        if(gasBoilerAllDevVM.isShowCurrentIndoorTemperature()){
            String defaultValue = activity.getString(R.string.alldev_electricwaterheater_value_numeric_default);
            String valueStr = gasBoilerAllDevVM.getIndoorTemperatureValue(defaultValue);
            if(TextUtils.equals(defaultValue, valueStr)){
                indoorTemperature = activity.getString(R.string.alldev_gas_boiler_indoor_temp) + valueStr;
            } else {
                indoorTemperature = activity.getString(R.string.alldev_gas_boiler_indoor_temp_uit, valueStr);
            }
        }
        return indoorTemperature;
    }

    /**
     * Same pattern as createIndoorTemperature, using the hot water value, which may come from
     * tankTemperature.
     */
    private String createDhwTemperature(GasBoilerAllDevVM gasBoilerAllDevVM) {
        String dhwTemperature = "";
        if(gasBoilerAllDevVM.isShowDhwTemperature()){
            String defaultValue = activity.getString(R.string.alldev_electricwaterheater_value_numeric_default);
            String valueStr = gasBoilerAllDevVM.getDhwTemperatureValue(defaultValue);
            if(TextUtils.equals(defaultValue, valueStr)){
                dhwTemperature = activity.getString(R.string.alldev_gas_boiler_dhw) + valueStr;
            } else {
                dhwTemperature = activity.getString(R.string.alldev_gas_boiler_dhw_uit, valueStr);
            }
        }
        return dhwTemperature;
    }

    /**
     * Same pattern as createIndoorTemperature, for the heating temperature.
     */
    private String createChTemperature(GasBoilerAllDevVM gasBoilerAllDevVM) {
        String chTemperature = "";
        if(gasBoilerAllDevVM.isShowChTemperature()){
            String defaultValue = activity.getString(R.string.alldev_electricwaterheater_value_numeric_default);
            String valueStr = gasBoilerAllDevVM.getChTemperatureValue(defaultValue);
            if(TextUtils.equals(defaultValue, valueStr)){
                chTemperature = activity.getString(R.string.alldev_gas_boiler_ch) + valueStr;
            } else {
                chTemperature = activity.getString(R.string.alldev_gas_boiler_ch_uit, valueStr);
            }
        }
        return chTemperature;
    }

    /**
     * Uses a different placeholder resource than the status parts. trimTemperature leaves that
     * placeholder unchanged because it does not parse as a number.
     */
    private String createTargetTemperature(GasBoilerAllDevVM gasBoilerAllDevVM) {
        String defaultValue = activity.getString(R.string.alldev_airconditioner_value_numeric_default);
        String temperatureValue = gasBoilerAllDevVM.getTargetTemperatureValue(defaultValue);
        temperatureValue = trimTemperature(temperatureValue);
        return temperatureValue;
    }

    /**
     * 格式化温度
     */
    private String trimTemperature(String target) {
        try {
            // The cast truncates toward zero: "26.5" becomes "26" and "-3.7" becomes "-3".
            // Locale.CHINA keeps the digits ASCII. Text that is not a number falls to the catch
            // block and is returned unchanged.
            double t = Double.parseDouble(target);
            target = String.format(Locale.CHINA, "%d", (long) t);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * 增加温度
     */
    private void addTemp() {
        GasBoilerAllDevVM gasBoilerAllDevVM = getGasBoilerAllDevVM();
        // Reads the on-screen text rather than the device value, so several taps build on each
        // other before any send.
        String targetTemp = mTvTemp.getText().toString();
        Attribute attribute = gasBoilerAllDevVM.getAttributeByName(KEY_INDOOR_TARGET_TEMPERATURE);
        // Assumes the attribute exists. The step buttons are enabled only when it is present and
        // writable.
        ValueRange valueRange = attribute.getValueRange();

        String nextTarget;
        // A LIST range moves to the neighbouring enumerated value; any other type steps using the
        // range's step data.
        if (ValueRange.Type.LIST == valueRange.getType()) {
            nextTarget = ValueRangeUtils.next(valueRange.getDataList(), targetTemp);
        } else {
            nextTarget = ValueRangeUtils.next(valueRange.getDataStep(), targetTemp);
        }

        targetTempShow(nextTarget);
        // Removing the pending message restarts the 500 ms window. Taps at 0, 300 and 600 ms
        // produce a single send at 1100 ms.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        // Stops device updates from repainting the target until the debounced send runs.
        isUpdateTargetTemp = false;
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 500);
    }

    /**
     * 减少温度
     */
    private void reduceTemp() {
        // Mirror of addTemp that steps to the previous value, with the same debounce and flag
        // handling.
        GasBoilerAllDevVM gasBoilerAllDevVM = getGasBoilerAllDevVM();
        String targetTemp = mTvTemp.getText().toString();
        Attribute attribute = gasBoilerAllDevVM.getAttributeByName(KEY_INDOOR_TARGET_TEMPERATURE);
        ValueRange valueRange = attribute.getValueRange();

        String nextTarget;
        if (ValueRange.Type.LIST == valueRange.getType()) {
            nextTarget = ValueRangeUtils.previous(valueRange.getDataList(), targetTemp);
        } else {
            nextTarget = ValueRangeUtils.previous(valueRange.getDataStep(), targetTemp);
        }

        targetTempShow(nextTarget);
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        isUpdateTargetTemp = false;
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 500);
    }

    private void targetTempShow(String target) {
        // Truncates to an integer, so that Integer.parseInt in changeTargetTemperature succeeds;
        // for example "28.0" is shown as "28".
        target = trimTemperature(target);
        mTvTemp.setText(target);
    }

    private void changeTargetTemperature() {
        // If the text is the placeholder or another non-integer, parsing fails, a warning is
        // logged and nothing is sent.
        String targetTemp = mTvTemp.getText().toString();
        try {
            int target = Integer.parseInt(targetTemp);
            GasBoilerAllDevVM gasBoilerAllDevVM = getGasBoilerAllDevVM();
            gasBoilerAllDevVM.setupTargetTemperature(target);
        } catch (NumberFormatException e) {
            Log.logger().warn("changTargetTemperature: invalid temperature {}", targetTemp);
        }
    }

    /**
     * 刷新功能按钮
     */
    @Override
    protected void refreshControlButton(ControlButton btn, ItemButtonBean data) {
        // Fields at 0 or below, such as the -1 values passed to the ItemButtonBean constructors,
        // leave the button's current setting unchanged. The enabled state is always applied.
        if (null == btn || null == data) {
            return;
        }
        if (data.text > 0) {
            btn.setName(data.text);
        }
        if (data.textColor > 0) {
            btn.setTextColor(data.textColor);
        }
        if (data.icon > 0) {
            btn.setIcon(data.icon);
        }
        if (data.background > 0) {
            btn.setBackgroud(data.background);
        }
        btn.setEnabled(data.isEnable);
    }
}
