/*
 * Drives one gas water heater card in a device list. It inflates the card layout, binds its views
 * in onCreate, repaints them from the view model on each onVMChanged, and turns taps into
 * analytics events and view-model commands. The view model is built in the constructor, handed to
 * the base class and read back into gasWaterHeaterVM, so every method here works on that same
 * instance. The shown set temperature also serves as state: onClick reads it as the starting point
 * for a step, and UISetTemperatureCallback writes the device's reply back into it.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail.GasWaterHeaterVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.HashMap;

public class GasWaterHeaterController extends DeviceListBaseController {

    /**
     * Field initializers run after the super constructor returns, so getDeviceVM() already holds
     * the GasWaterHeaterVM built in the constructor, and this cast relies on that.
     */
    private GasWaterHeaterVM gasWaterHeaterVM = (GasWaterHeaterVM) getDeviceVM();
    
    /**
     * Maps a tapped view id to the analytics event code that onClick sends. Ids with no entry,
     * such as tv_status and iv_mode_icon, look up null, and that null is what gets passed to
     * Analytics.onEvent.
     */
    private static final HashMap<Integer, String> LGWHEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.device_status_layout, "1004114000");
            put(R.id.iv_add, "1004114001");
            put(R.id.iv_less, "1004114002");
            put(R.id.iv_power, "1004114003");
        }
    };
    
    private TextView mTvStatus;

    private ImageView mBtnAdd, mBtnReduce;

    private TextView mTvSettingTempture, mTvSettingTemptureUnit;

    private ImageView mIvModeIcon;
    private TextView mTvModeName;
    /**
     * Read once in the constructor. onVMChanged compares it, ignoring case, to one fixed id to
     * choose between two coloring schemes.
     */
    private String typeId = null;

    public GasWaterHeaterController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new GasWaterHeaterVM(deviceInfo));
        // Inflated with no parent; the views looked up in onCreate all come from this root.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_gaswaterheater, null);
        typeId = gasWaterHeaterVM.getDevice().getTypeId();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.icon_rqrsq_blue);
        mViewWarning.setVisibility(gasWaterHeaterVM.isAlarm() ? View.VISIBLE : View.GONE);
        String waterTemperatureStr = gasWaterHeaterVM.getWaterTemperature();
        // A non-empty reading is parsed as a double and shown with one decimal, e.g. "42" becomes
        // "42.0℃", while an empty or null reading shows "-/-". Any non-empty value must be numeric
        // for parseDouble to succeed.
        mTvStatus.setText("出水温度:" + 
                (TextUtils.isEmpty(waterTemperatureStr) ? "-/-"
                        : new DecimalFormat("0.0").format(Double.parseDouble(waterTemperatureStr)) + "℃"));

        String settingTemperatureStr = gasWaterHeaterVM.getSettingShowerTemperature();
        // This text is also the input for the next step: onClick reads it back and passes it to
        // execSetShowerTemperature, so when no setting is known, "-/-" is what gets sent.
        mTvSettingTempture.setText(TextUtils.isEmpty(settingTemperatureStr) ? "-/-" : settingTemperatureStr);
        // For this one type id, the mode icon turns blue whenever the device is online and
        // powered. In this class, only this branch attaches the mode icon's click listener; other
        // types color the mode by isSecurity.
        if (typeId != null && typeId.equalsIgnoreCase("111c120024000810180300418002484100000000000000000000000000000000")) {
            if (gasWaterHeaterVM.isOnline() && gasWaterHeaterVM.getPowerVM().isSelect) {
                mBtnPower.setImageResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.icon_device_list_power_on);
                mTvSettingTempture.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_blue));
                mTvSettingTemptureUnit.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_blue));
                mIvModeIcon.setBackgroundResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.icon_bg_blue);
                mTvModeName.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_blue));
                // Nothing in this class removes this listener. onClick then gates iv_mode_icon
                // on both isOnline and power.
                mIvModeIcon.setOnClickListener(this);
            } else {
                // When the device is offline or powered off, the power icon, temperature, unit and
                // mode all turn gray.
                mBtnPower.setImageResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.icon_device_list_power_off);
                mTvSettingTempture.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_gray));
                mTvSettingTemptureUnit.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_gray));
                mIvModeIcon.setBackgroundResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.icon_bg_gray);
                mTvModeName.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_gray));
            }
        } else {
            if (gasWaterHeaterVM.isOnline() && gasWaterHeaterVM.getPowerVM().isSelect) {
                mBtnPower.setImageResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.icon_device_list_power_on);
                mTvSettingTempture.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_blue));
                mTvSettingTemptureUnit.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_blue));
                // When the device is online and powered, the mode icon and name follow isSecurity:
                // blue when it is true, gray otherwise. Power and temperature stay blue either
                // way.
                if (gasWaterHeaterVM.isSecurity()) {
                    mIvModeIcon.setBackgroundResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.icon_bg_blue);
                    mTvModeName.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_blue));
                } else {
                    mIvModeIcon.setBackgroundResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.icon_bg_gray);
                    mTvModeName.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_gray));
                }
            } else {
                mBtnPower.setImageResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.icon_device_list_power_off);
                mTvSettingTempture.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_gray));
                mTvSettingTemptureUnit.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_gray));
                mIvModeIcon.setBackgroundResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.icon_bg_gray);
                mTvModeName.setTextColor(activity.getResources().getColor(com.galdarix.uhome.uplus.device.presentation.R.color.device_font_gray));
            }
        }
        
        mViewWifi.setImageResource(gasWaterHeaterVM.getDeviceStatusIcon());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onVMChanged dereferences these views with no null checks, so they must be bound here
        // before the first view-model change is rendered.
        mTvStatus = (TextView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.tv_status);
        mTvStatus.setOnClickListener(this);
        mBtnAdd = (ImageView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.iv_add);
        mBtnReduce = (ImageView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.iv_less);
        mTvSettingTempture = (TextView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.tv_temp);
        mTvSettingTemptureUnit = (TextView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.tv_temp_unit);
        mIvModeIcon = (ImageView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.iv_mode_icon);
        mTvModeName = (TextView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.tv_mode_name);
        
        // mBtnPower comes from the base class; it gets this listener here so its taps reach
        // onClick below.
        mBtnPower.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnReduce.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The analytics event is sent for every tap before any other handling, whether or not the
        // device is online.
        Analytics.onEvent(activity, LGWHEVENT_MAP.get(v.getId()));
        // There is no return after opening the detail screen. Control falls through, but tv_status
        // matches none of the branches below, so nothing else runs for it.
        if (v.getId() == com.galdarix.uhome.uplus.device.presentation.R.id.tv_status) {
            startDetailActivity();
        }
        // Every device command needs the device online. When it is offline, a tap only logs
        // analytics and, for tv_status, opens the detail screen.
        if (deviceVM.isOnline()) {
            int i = v.getId();
            if (i == com.galdarix.uhome.uplus.device.presentation.R.id.iv_power) {
                // The power toggle is the only command here that is sent without first checking
                // the current power state.
                gasWaterHeaterVM.execPower(setUICallback(true));
            } else if (i == com.galdarix.uhome.uplus.device.presentation.R.id.iv_add) {
                if (gasWaterHeaterVM.getPowerVM().isSelect) {
                    // Add and reduce send the shown text plus a direction flag (true up, false
                    // down). The view model works out the new value, and the reply updates the
                    // text through UISetTemperatureCallback.
                    gasWaterHeaterVM.execSetShowerTemperature(mTvSettingTempture.getText().toString(), true, new UISetTemperatureCallback());
                }
            } else if (i == com.galdarix.uhome.uplus.device.presentation.R.id.iv_less) {
                if (gasWaterHeaterVM.getPowerVM().isSelect) {
                    gasWaterHeaterVM.execSetShowerTemperature(mTvSettingTempture.getText().toString(), false, new UISetTemperatureCallback());
                }
            } else if (i == com.galdarix.uhome.uplus.device.presentation.R.id.iv_mode_icon) {
                if (gasWaterHeaterVM.getPowerVM().isSelect) {
                    // This is reached only when onVMChanged attached the listener, and the check
                    // still needs power on.
                    gasWaterHeaterVM.execCheck();
                }
            }
        }
    }
    
    /**
     * Writes a successful temperature reply into the shown setting. Only an OK result whose
     * description parses to zero or more changes the text, e.g. "46" shows 46. A failed or null
     * result, a negative number, or an exception while parsing leaves the old text in place.
     */
    class UISetTemperatureCallback implements UIOperationResultCallback {
        @Override
        public void onStart() {
            // no-op
        }
        
        @Override
        public void onResult(UIOperationResult result) {
            if (activity != null && result != null 
                    && UIOperationResult.ResultStatus.OK == result.getError()) {
                try {
                    if (NumberConert.parseInt(result.getDescription()) >= 0) {
                        mTvSettingTempture.setText(result.getDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
