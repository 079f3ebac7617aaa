/*
 * Backs a device-list card for a gas water heater. The constructor wraps the DeviceInfo in a
 * GasWaterHeaterVM and inflates the card layout. onCreate binds the status text, power, add and
 * reduce controls, then draws once. Each VM change redraws the icon, alarm, flame status, setpoint
 * text and colors. Clicks are sent to Analytics. The status text opens the detail screen, while
 * power and temperature actions run only when the device is online. Raising from 50 on a CB1 unit
 * goes through a lock check and a confirmation dialog. Step results come back through
 * UISetTemperatureCallback, which writes the new setpoint into the card.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.HashMap;

/**
 *  燃气热水器
 */

public class GasWaterHeaterCB1Controller extends DeviceListBaseController {

    /**
     * The same VM object the base class holds, cast once so heater-specific calls need no cast
     * each time.
     */
    private GasWaterHeaterVM gasWaterHeaterVM;

    private TextView mTvStatus;

    //燃气状态控制按钮
    private ImageView mBtnAdd;
    private ImageView mBtnReduce;
    private TextView mTvSettingTempture;
    private TextView mTvSettingTemptureUnit;
    /**
     * Assigned in onCreate, so addSeetingTempture relies on onCreate having run first.
     */
    private String emptyStr;

    private MAlertDialog mSetTempWarningDialog;

    /**
     * Maps clicked view ids to Analytics event codes. onClick looks up every click here, so an id
     * missing from the map passes null.
     */
    private static final HashMap<Integer,String> LGWHEVENT_MAP = new HashMap<Integer,String>(){
        {
            put(R.id.device_status_layout, "1004114000");
            put(R.id.iv_add, "1004114001");
            put(R.id.iv_less, "1004114002");
            put(R.id.iv_power, "1004114003");
        }
    };

    public GasWaterHeaterCB1Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new GasWaterHeaterVM(deviceInfo));
        gasWaterHeaterVM = (GasWaterHeaterVM) getDeviceVM();
        // Inflated with no parent; onCreate finds the card's controls inside this root.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_gaswaterheater_cb1, null);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refershStatus();
    }

    /**
     * Uses views bound in onCreate, so it relies on onCreate running before the first VM change.
     */
    private void refershStatus(){
        mIvDeviceIcon.setImageResource(R.drawable.icon_rqrsq_blue);
        mViewWarning.setVisibility(gasWaterHeaterVM.isAlarm() ? View.VISIBLE : View.GONE);
        mTvStatus.setText(activity.getString(R.string.fire_status) + gasWaterHeaterVM.getFireStatus());
        String settingTemperatureStr = gasWaterHeaterVM.getSettingShowerTemperature();
        // "-/-" marks a missing setting. Add/reduce parse that text, so they skip this placeholder.
        mTvSettingTempture.setText(TextUtils.isEmpty(settingTemperatureStr) ? "-/-" : settingTemperatureStr);
        // Power icon and setpoint colors switch together: blue text with the on icon, gray with
        // the off icon.
        if (gasWaterHeaterVM.isDevEnable()) {
            mBtnPower.setImageResource(R.drawable.icon_device_list_power_on);
            mTvSettingTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvSettingTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        } else {
            mBtnPower.setImageResource(R.drawable.icon_device_list_power_off);
            mTvSettingTempture.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvSettingTemptureUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }
        mViewWifi.setImageResource(gasWaterHeaterVM.getDeviceStatusIcon());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTvStatus.setOnClickListener(this);
        mBtnAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mBtnReduce = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvSettingTempture = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSettingTemptureUnit = (TextView) mRootView.findViewById(R.id.tv_temp_unit);
        emptyStr = "-/-";

        mBtnPower.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnReduce.setOnClickListener(this);
        refershStatus();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        Analytics.onEvent(activity, LGWHEVENT_MAP.get(view.getId()));

        // The status text opens the detail screen even when offline; every other control is
        // ignored while offline.
        if(view.getId() == R.id.tv_status){
            startDetailActivity();
        } else if (gasWaterHeaterVM.isOnline()) {
            if (view.getId() == R.id.iv_power) {
                gasWaterHeaterVM.execPower(setUICallback(true));
            }
            // Temperature buttons act only while powered on. The power-id condition lets a power
            // click into this block, where it matches neither branch.
            if (gasWaterHeaterVM.isPowerOn() || view.getId() == R.id.iv_power) {
                int id = view.getId();
                if (id == R.id.iv_add) {
                    addSeetingTempture();
                } else if (id == R.id.iv_less && !"-/-".equals(mTvSettingTempture.getText().toString())) {
                    gasWaterHeaterVM.execSetShowerTemperature(mTvSettingTempture.getText().toString(), false, new UISetTemperatureCallback());
                    alertToastTemp(Integer.parseInt(mTvSettingTempture.getText().toString()),false);
                }
            }
        }
    }


/**
 * 提示最高、最低温度
 */
    private void alertToastTemp(int tempture,boolean isAdd){
        if(isAdd){
            if(gasWaterHeaterVM.isGasCB1() && tempture >= 70){
                new MToast(activity,"最高温度为70℃，不能再高了");
            }
        }else if(!isAdd){
            if(tempture <= 35){
                new MToast(activity,"最低温度为35℃，不能再低了");
            }
        }
    }

/**
 * 升高热水器设定温度
 */
    private void addSeetingTempture() {
        if (!emptyStr.equals(mTvSettingTempture.getText().toString())) {
            String seetingTempture = mTvSettingTempture.getText().toString();
            alertToastTemp(Integer.parseInt(seetingTempture),true);
            if (seetingTempture.equals(String.valueOf(50))) {
                if (gasWaterHeaterVM.isGasCB1()) {
                    if (gasWaterHeaterVM.isFiftyLock() && !gasWaterHeaterVM.isBathtubInjection()) {
                        new MToast(activity, R.string.fifty_lock_warning);
                    } else if (gasWaterHeaterVM.isFiftyLock() && gasWaterHeaterVM.isBathtubInjection()) {//加锁 放水
                        // The dialog appears only when clearing the lock returns SUCCESS; any
                        // other error leaves the card unchanged.
                        gasWaterHeaterVM.execFiftyLock(false, new UpOperationCallback<UpStringResult>(){
                            @Override
                            public void invoke(UpStringResult result) {
                                if(result.getError() == UpDeviceError.SUCCESS){
                                    showSetTempWarningDialog();
                                }
                            }
                        });
                    } else {
                        showSetTempWarningDialog();
                    }
                }

            } else {
                gasWaterHeaterVM.execSetShowerTemperature(seetingTempture, true, new UISetTemperatureCallback());
            }
        }
    }

    /**
     * Builds a new dialog each time and stores it in the field so the listener can dismiss it.
     * Confirm re-reads the setpoint from the VM rather than the card text and steps up from that
     * value.
     */
    private void showSetTempWarningDialog() {
        mSetTempWarningDialog = new MAlertDialog(activity, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.left_btn) {
                    mSetTempWarningDialog.dismiss();
                } else if (id == R.id.right_btn) {
                    String seetingTempture = gasWaterHeaterVM.getSettingShowerTemperature();
                    gasWaterHeaterVM.execSetShowerTemperature(seetingTempture, true, new UISetTemperatureCallback());
                }

            }
        });
        mSetTempWarningDialog.show();
        mSetTempWarningDialog.getTitle().setText(R.string.set_temp_warning_title);
        mSetTempWarningDialog.getMsg().setText(R.string.set_temp_warning_contetn);
        mSetTempWarningDialog.getLeftButton().setText(R.string.set_temp_cancle);
        mSetTempWarningDialog.getRightButton().setText(R.string.set_temp_confirm);

    }


    /**
     * Writes a successful result's description into the setpoint text when it parses as an int of
     * zero or more. Add and reduce parse that text, so it becomes the base for the next step. A
     * non-numeric description is caught and printed. onStart does nothing.
     */
    class UISetTemperatureCallback implements UIOperationResultCallback {

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(UIOperationResult result) {
            // Does nothing once activity is gone or when no result is given.
            if (activity == null || result == null) {
                return;
            }
            if (UIOperationResult.ResultStatus.OK == result.getError()) {
                try {
                     if (Integer.parseInt(result.getDescription()) >= 0) {
                         mTvSettingTempture.setText(result.getDescription());
                     }
                 } catch (Exception e){
                     e.printStackTrace();
                 }
            }
        }
    }
}
