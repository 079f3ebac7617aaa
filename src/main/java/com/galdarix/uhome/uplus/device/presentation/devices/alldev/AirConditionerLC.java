/*
 * Builds and refreshes an air conditioner card in the device list. The constructor wraps the
 * device in an AirConditionerVM and inflates the card layout, onCreate looks up the views and
 * wires the clicks, and onVMChanged redraws every widget from the view model. The plus and minus
 * buttons change only the shown target temperature and post a delayed message; once no further tap
 * arrives for one second, the handler parses the shown text and sends it to the view model. Mode
 * and wind speed are picked from two popup grids. The status line joins the indoor temperature,
 * humidity and PM2.5 texts.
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
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.Locale;

public class AirConditionerLC extends DeviceListBaseController {
    private static final String DEFAULT_SMART_TEMP = "0";
    private ImageView mTempAdd, mTempMinus;
    private TextView mTvStatus, mTvTemp, mTvSign;
    private ImageView mBtnMode;
    private ImageView mBtnSpeed;
    private View mLayoutTemperature;
    private View mLayoutMode;
    private View mLayoutSpeed;
    private TextView mTvModeName, mTvSpeedName;
    private NoScrollGridView mModeGridView;
    private NoScrollGridView mSpeedGridView;
    private ItemPopupWindowAdapter mModeAdapter;
    private ItemPopupWindowAdapter mSpeedAdapter;
    private ItemPopupWindow mModePanel;
    private ItemPopupWindow mSpeedPanel;
    private ImageView mBongWristbandView;

    /**
     * Message code used to debounce temperature taps; while one is pending, onVMChanged does not
     * overwrite the shown target temperature.
     */
    private static final int MSG_TEMP_CHANGE = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller. It
     * reacts only to MSG_TEMP_CHANGE, by pushing the shown value to the device.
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
     * The layout is inflated with no parent; getView hands this root to the list.
     */
    public AirConditionerLC(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new AirConditionerVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_airconditioner, null);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Views are looked up only here, so onVMChanged and onClick rely on onCreate having run
        // first.
        initView();
    }

    private void initView() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempMinus = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);

        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mLayoutTemperature = mRootView.findViewById(R.id.alldev_rl_target_temperature);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);

        mBongWristbandView = (ImageView) mRootView.findViewById(R.id.iv_bong_wristband);

        // Each popup's content view holds a grid with the id grid that lists the choices.
        mModePanel = new ItemPopupWindow(activity,4);
        mSpeedPanel = new ItemPopupWindow(activity,4);

        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);

        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the view model's mode list directly, the same list the mode
                // adapter is built from, so the grid and the list must match. The bean's text is
                // passed as the new mode, and the panel closes only when the bean is non-null.
                ItemButtonBean bean = getAirConditionVM().getModeList().get(position);
                if(bean != null){
                    getAirConditionVM().changeOperationMode(bean.text,true);
                    mModePanel.dismiss();
                }
            }
        });

        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the mode grid, using the speed list and changeWindSpeed.
                ItemButtonBean bean = getAirConditionVM().getSpeedList().get(position);
                if(bean != null){
                    getAirConditionVM().changeWindSpeed(bean.text,true);
                    mSpeedPanel.dismiss();
                }
            }
        });

        // The controller is the listener for all five views; onClick tells them apart by view id.
        mTvStatus.setOnClickListener(this);
        mTempMinus.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        AirConditionerVM vm = getAirConditionVM();
        mIvDeviceIcon.setImageResource(vm.getDeviceIcon());
        mViewWifi.setImageResource(vm.getDeviceStatusIcon());
        mBtnPower.setImageResource(vm.getPower().icon);
        //device info show!
        mTvStatus.setText(createStatusString());

        //target temperature show!
        String targetTemperature = createTargetTemperature(vm);
        // While a debounced change is pending, the text keeps the user's unsent value, so a device
        // update arriving mid-tapping does not reset it.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mTvTemp.setText(targetTemperature);
        }
        mTempAdd.setEnabled(vm.canSetupTargetTemperature());
        mTempMinus.setEnabled(vm.canSetupTargetTemperature());
        mLayoutMode.setEnabled(vm.getMode().isEnable);
        mLayoutSpeed.setEnabled(vm.getSpeed().isEnable);
        mBtnPower.setEnabled(vm.getPower().isEnable);

        // When the target temperature can't be set, the number and sign are drawn light gray;
        // otherwise they take the current mode's text color.
        int textColor = vm.canSetupTargetTemperature()
                ? vm.getMode().textColor : R.color.light_gray;
        mTvTemp.setTextColor(activity.getResources().getColor(textColor));
        mTvSign.setTextColor(activity.getResources().getColor(textColor));
        mTvSign.setVisibility(vm.isOnline() ? View.VISIBLE : View.GONE);

        //device mode show!
        mBtnMode.setImageResource(vm.getMode().icon);
        mBtnMode.setBackgroundResource(vm.getMode().background);
        mTvModeName.setText(vm.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(vm.getMode().textColor));
        //device speed show!
        mBtnSpeed.setImageResource(vm.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(vm.getSpeed().background);
        mTvSpeedName.setText(vm.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(vm.getSpeed().textColor));
        mBtnPower.setImageResource(vm.getPower().icon);

        //device modeGridView!
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if(mModeAdapter==null){
            mModeAdapter = new ItemPopupWindowAdapter(activity,vm.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        }else{
            mModeAdapter.notifyDataSetChanged();
        }

        // syncSpeedItem runs before the speed adapter is created or notified, so the grid shows
        // the list as updated by that call.
        vm.syncSpeedItem();
        //device speedGridView!
        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
        if(mSpeedAdapter==null){
            mSpeedAdapter = new ItemPopupWindowAdapter(activity,vm.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        }else{
            mSpeedAdapter.notifyDataSetChanged();
        }

        // The warning icon shows only for ALARM status.
        mViewWarning.setVisibility(getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM
                ? View.VISIBLE : View.GONE);

        //bong wristBand
        if(BtUtil.isShowBongWristband(activity, vm.getMac())) {
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; the branches below add card-specific actions.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            reduceTemp();
        } else if (id == R.id.iv_add) {
            addTemp();
        } else if (id == R.id.layout_mode) {
            // A tap toggles the popup. Both popups are anchored below the mode name text, with 2
            // or 3 as the second argument.
            if(mModePanel.isShowing()){
                mModePanel.dismiss();
            }else{
                mModePanel.showAsDropDown(mTvModeName, 2);
            }
        } else if (id == R.id.layout_speed) {
            if(mSpeedPanel.isShowing()){
                mSpeedPanel.dismiss();
            }else{
                mSpeedPanel.showAsDropDown(mTvModeName, 3);
            }
        }else if (id == R.id.iv_power) {
            getAirConditionVM().changePowerStatus(true);
        }
    }

    /**
     * 修改目标温度！
     */
    private void changeTargetTemperature() {
        // Reads back the shown text rather than a stored number, so the value sent is whatever
        // addTemp or reduceTemp last displayed, such as "26". Non-numeric text, such as the
        // placeholder, is logged and nothing is sent.
        String temperature = mTvTemp.getText().toString();
        try {
            double target = Double.parseDouble(temperature);
            getAirConditionVM().setupTargetTemperature(target);
        } catch (NumberFormatException e) {
            Log.logger().warn("changeTargetTemperature: invalid temperature {}", temperature);
        }
    }

    private AirConditionerVM getAirConditionVM() {
        return (AirConditionerVM)getDeviceVM();
    }

    /**
     * Joins the non-empty parts with two spaces. For example, if temperature and PM2.5 are present
     * and humidity is empty, the result is the temperature text, two spaces, then the PM2.5 text.
     * The temperature text is appended unchecked, but an empty one leaves the result empty.
     */
    private String createStatusString() {
        String statusString = "";

        AirConditionerVM vm = getAirConditionVM();

        String indoorTemperature = createIndoorTemperature(vm);
        statusString += indoorTemperature;

        String indoorHumidity = createIndoorHumidity(vm);
        if (!TextUtils.isEmpty(indoorHumidity)) {
            if (!TextUtils.isEmpty(statusString)) {
                statusString += "  ";
            }
            statusString += indoorHumidity;
        }

        String indoorPM25Exponent = createIndoorPM25Exponent(vm);
        if (!TextUtils.isEmpty(indoorPM25Exponent)) {
            if (!TextUtils.isEmpty(statusString)) {
                statusString += "  ";
            }
            statusString += indoorPM25Exponent;
        }

        return statusString;
    }

    private String createIndoorTemperature(AirConditionerVM vm) {
        String text = "";
        if (vm.isIndoorTemperatureEnabled()) {
            String defaultValue = activity.getString(R.string.alldev_airconditioner_value_numeric_default);
            String temperature = vm.getIndoorTemperatureValue(defaultValue);
            temperature = trimTemperature(temperature);
            // When the value is still the placeholder, it is appended to the plain label instead
            // of being put into the formatted template.
            if (TextUtils.equals(defaultValue, temperature)) {
                text = activity.getString(R.string.alldev_airconditioner_label_indoor_temperature) + temperature;
            } else {
                text = activity.getString(R.string.alldev_airconditioner_text_indoor_temperature, temperature);
            }
        }
        return text;
    }

    private String createIndoorHumidity(AirConditionerVM vm) {
        String text = "";
        if (vm.isIndoorHumidityEnabled()) {
            // Humidity defaults to the empty string, so a missing value drops the whole part,
            // unlike temperature and PM2.5, which show the placeholder.
            String humidity = vm.getIndoorHumidityValue("");
            if (!TextUtils.isEmpty(humidity)) {
                String label = activity.getString(R.string.alldev_airconditioner_label_indoor_humidity);
                String unit = activity.getString(R.string.alldev_airconditioner_unit_indoor_humidity);
                text = label + humidity + unit;
            }
        }
        return text;
    }

    private String createIndoorPM25Exponent(AirConditionerVM vm) {
        String text = "";
        if (vm.isIndoorPM25ExponentEnabled()) {
            String defaultValue = activity.getString(R.string.alldev_airconditioner_value_numeric_default);
            String exp = vm.getIndoorPM25ExponentValue(defaultValue);
            if (TextUtils.equals(defaultValue, exp)) {
                text = activity.getString(R.string.alldev_airconditioner_label_indoor_pm25_exponent) + exp;
            } else {
                text = activity.getString(R.string.alldev_airconditioner_text_indoor_pm25_exponent, exp);
            }
        }
        return text;
    }

    private String createTargetTemperature(AirConditionerVM vm) {
        String temperature = activity.getString(R.string.alldev_airconditioner_value_numeric_default);
        // Falls back to the placeholder string, then cuts numeric values to whole degrees.
        temperature = vm.getTargetTemperatureValue(temperature);
        return trimTemperature(temperature);
    }

    /**
     * Numeric strings are truncated toward zero, not rounded: "26.7" becomes "26" and "-3.5"
     * becomes "-3". Non-numeric text comes back unchanged. Locale.CHINA fixes the digit format
     * regardless of the device locale.
     */
    private String trimTemperature(String temperature) {
        try {
            double t = Double.parseDouble(temperature);
            temperature = String.format(Locale.CHINA, "%d", (long) t);
        } catch (NumberFormatException e) {
            // temperature is already string value, thus do nothing
        }
        return temperature;
    }

    /**
     * Acts only when the device is online and powered on. Because it starts from the shown text,
     * taps add up: with 24 shown, three taps show 25, 26 and 27, and only 27 is sent, one second
     * after the last tap. If the shown text is not a number, the tap does nothing, and
     * checkTargetTemperature decides whether the new value is allowed.
     */
    private void addTemp() {
        AirConditionerVM vm = getAirConditionVM();
        if (vm.isOnline() && vm.isPowerOn()) {
            String temperature = mTvTemp.getText().toString();
            double target;
            try {
                target = Double.parseDouble(temperature) + 1;
            } catch (NumberFormatException e) {
                return;
            }
            if(vm.checkTargetTemperature(target)){
                targetTempShow(target);

                // Dropping the pending message restarts the one-second window on every tap.
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        }
    }

    /**
     * Mirror of addTemp, stepping down by one degree.
     */
    private void reduceTemp() {
        AirConditionerVM vm = getAirConditionVM();
        if (vm.isOnline() && vm.isPowerOn()) {
            String temperature = mTvTemp.getText().toString();
            double target;
            try {
                target = Double.parseDouble(temperature) - 1;
            } catch (NumberFormatException e) {
                return;
            }
            if(vm.checkTargetTemperature(target)){
                targetTempShow(target);

                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        }
    }

    private void targetTempShow(double targetTemp) {
        // String.valueOf gives, for example, "27.0", which trimTemperature turns into "27" for
        // display.
        String targetTempStr = String.valueOf(targetTemp);
        targetTempStr = trimTemperature(targetTempStr);
        mTvTemp.setText(targetTempStr);
    }

}
