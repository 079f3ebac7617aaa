/*
 * Drives the gas water heater card for a general set of models. It inflates its own layout, binds
 * views in onCreate, repaints power, temperature colors and fire status from the view model on
 * each onVMChanged, and turns taps into analytics events and commands. Raising the temperature
 * goes through addSeetingTempture, which at a shown value of 50 runs per-model checks and may ask
 * for confirmation in a dialog before sending; lowering sends at once. alertToastTemp only warns
 * at the model's limits and never stops a command. UISetTemperatureCallback writes each accepted
 * reply back into the shown setting, which the next step reads again.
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
import com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail.GasWaterHeaterGeneralVM;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.HashMap;

public class GasWaterHeaterGeneralController extends DeviceListBaseController {

    /**
     * Set after the super constructor runs, so it holds the GasWaterHeaterGeneralVM created in the
     * constructor below.
     */
    private GasWaterHeaterGeneralVM gasWaterHeaterVM = (GasWaterHeaterGeneralVM) getDeviceVM();

    /**
     * Maps a tapped view id to its analytics event code. Ids without an entry, such as tv_status,
     * pass null to Analytics.onEvent.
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

    /**
     * Placeholder that matches what onVMChanged shows when no setting is known. It stays null
     * until onCreate runs, and addSeetingTempture compares against it so that the placeholder is
     * never parsed as a number.
     */
    private String emptyStr;

    private MAlertDialog mFiftyLockDialog;

    private MAlertDialog mSetTempWarningDialog;

    public GasWaterHeaterGeneralController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new GasWaterHeaterGeneralVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_all_gaswaterheater, null);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.icon_rqrsq_blue);
        mViewWarning.setVisibility(gasWaterHeaterVM.isAlarm() ? View.VISIBLE : View.GONE);

        // The label string is followed directly by the view model's fire status text, with no
        // separator added here.
        mTvStatus.setText(activity.getString(R.string.fire_status) + gasWaterHeaterVM.getFireStatus());

        String settingTemperatureStr = gasWaterHeaterVM.getSettingShowerTemperature();
        mTvSettingTempture.setText(TextUtils.isEmpty(settingTemperatureStr) ? "-/-" : settingTemperatureStr);
        // Only the power and temperature coloring follows isDevEnable; the power gate in onClick
        // uses isPowerOn instead.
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
        mTvStatus = (TextView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.tv_status);
        mTvStatus.setOnClickListener(this);
        mBtnAdd = (ImageView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.iv_add);
        mBtnReduce = (ImageView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.iv_less);
        mTvSettingTempture = (TextView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.tv_temp);
        mTvSettingTemptureUnit = (TextView) mRootView.findViewById(com.galdarix.uhome.uplus.device.presentation.R.id.tv_temp_unit);
        emptyStr = "-/-";

        mBtnPower.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnReduce.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The analytics event fires before any online or power check.
        Analytics.onEvent(activity, LGWHEVENT_MAP.get(view.getId()));
        // The detail screen opens regardless of online state; every other tap needs the device
        // online.
        if (view.getId() == com.galdarix.uhome.uplus.device.presentation.R.id.tv_status) {
            startDetailActivity();
        } else {
            if (gasWaterHeaterVM.isOnline()) {
                if (view.getId() == com.galdarix.uhome.uplus.device.presentation.R.id.iv_power) {
                    gasWaterHeaterVM.execPower(setUICallback(true));
                }
                // Add and reduce act only while isPowerOn is true, and it is read right after any
                // power command has been sent.
                if (gasWaterHeaterVM.isPowerOn() || view.getId() == com.galdarix.uhome.uplus.device.presentation.R.id.iv_power) {
                    int i = view.getId();
                    if (i == com.galdarix.uhome.uplus.device.presentation.R.id.iv_add) {
                        // Increases go through the model checks in addSeetingTempture, while the
                        // reduce below sends directly after parsing.
                        addSeetingTempture();
                    } else if (i == com.galdarix.uhome.uplus.device.presentation.R.id.iv_less) {
                        // The decrease is sent first, then the warning checks the value from
                        // before the step. E.g. a shown 35 still sends the decrease and toasts the
                        // minimum. A shown text that is not an integer sends nothing.
                        try {
                            int shownTemp = Integer.parseInt(mTvSettingTempture.getText().toString());
                            gasWaterHeaterVM.execSetShowerTemperature(mTvSettingTempture.getText().toString(), false,
                                    new UISetTemperatureCallback());
                            alertToastTemp(shownTemp, false);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Variant of the increase path. The warning toast is raised first. At a shown 50, T1s and Ch
     * models with the fifty lock on get a toast and nothing is sent; otherwise the increase is
     * sent at once with no confirmation dialog.
     */
    private void addTemp() {
        if (!emptyStr.equals(mTvSettingTempture.getText().toString())) {
            String seetingTempture = mTvSettingTempture.getText().toString();
            alertToastTemp(Integer.parseInt(seetingTempture), true);
            if (seetingTempture.equals(String.valueOf(50))) {
                if (gasWaterHeaterVM.isGasT1s() || gasWaterHeaterVM.isGasCh()) {
                    if (gasWaterHeaterVM.isFiftyLock()) {
                        new MToast(activity, R.string.fifty_lock_warning);
                    } else {
                        gasWaterHeaterVM.execSetShowerTemperature(seetingTempture, true, new UISetTemperatureCallback());
                    }
                } else {
                    gasWaterHeaterVM.execSetShowerTemperature(seetingTempture, true, new UISetTemperatureCallback());
                }
            } else {
                gasWaterHeaterVM.execSetShowerTemperature(seetingTempture, true, new UISetTemperatureCallback());
            }

        }
    }

    /**
     * Warns only and never blocks. The increase limit is 60 for T3s models and 70 for all others;
     * the decrease limit is 35. The check uses the value before the step, e.g. a shown 60 on a T3s
     * model toasts while the caller still requests the increase.
     */
    private void alertToastTemp(int tempture, boolean isAdd) {
        if (isAdd) {
            if (gasWaterHeaterVM.isGasT3s() && tempture >= 60) {
                new MToast(activity, "最高温度为60℃，不能再高了");
            } else if (!gasWaterHeaterVM.isGasT3s() && tempture >= 70) {
                new MToast(activity, "最高温度为70℃，不能再高了");
            }

        } else {
            if (!isAdd && tempture <= 35) {
                new MToast(activity, "最低温度为35℃，不能再低了");
            }

        }
    }



    /**
     * Entry point for the increase button. The placeholder skips everything; any other text must
     * parse as an integer. A value other than "50" is sent straight away, e.g. 49 goes up with no
     * dialog. At exactly "50", each model check runs in turn, and the increase is sent only after
     * the warning dialog is confirmed. A model matching none of the checks sends nothing at 50.
     */
    private void addSeetingTempture() {
        if (!emptyStr.equals(mTvSettingTempture.getText().toString())) {
            String seetingTempture = mTvSettingTempture.getText().toString();
            alertToastTemp(Integer.parseInt(seetingTempture), true);
            if (seetingTempture.equals(String.valueOf(50))) {
                if (gasWaterHeaterVM.isGasT1s()) {
                    if (gasWaterHeaterVM.isFiftyLock()) {
                        new MToast(activity, R.string.fifty_lock_warning);
                    } else {
                        showSetTempWarningDialog();
                    }
                }
                // Ch models: with the fifty lock on and no bathtub injection, a toast blocks the
                // step. With bathtub injection, the lock is first released through
                // execFiftyLock(false), and the dialog opens only if the device reports SUCCESS.
                // With no lock, the dialog opens directly.
                if (gasWaterHeaterVM.isGasCh()) {
                    if (gasWaterHeaterVM.isFiftyLock() && !gasWaterHeaterVM.isBathtubInjection()) {
                        new MToast(activity, R.string.fifty_lock_warning);
                    } else if (gasWaterHeaterVM.isFiftyLock() && gasWaterHeaterVM.isBathtubInjection()) {
                        gasWaterHeaterVM.execFiftyLock(false, new UpOperationCallback<UpStringResult>() {
                            @Override
                            public void invoke(UpStringResult upStringResult) {
                                // Runs when the device answers; any error other than SUCCESS ends
                                // the flow silently, with nothing sent.
                                if (upStringResult.getError() == UpDeviceError.SUCCESS) {
                                    showSetTempWarningDialog();
                                }
                            }
                        });
                    } else {
                        showSetTempWarningDialog();
                    }
                }

                // M6s models refuse while water is present unless bathtub injection is on. The D5
                // and T3s check below refuses whenever water is present, with no bathtub
                // exception.
                if (gasWaterHeaterVM.isGasM6s()) {
                    if (gasWaterHeaterVM.isHaveWater() && !gasWaterHeaterVM.isBathtubInjection()) {
                        new MToast(activity, R.string.have_water_temp_warning);
                    } else {
                        showSetTempWarningDialog();
                    }

                }
                if (gasWaterHeaterVM.isGasD5() || gasWaterHeaterVM.isGasT3s()){
                    if (gasWaterHeaterVM.isHaveWater()){
                        new MToast(activity,R.string.have_water_temp_warning);
                    } else  {
                        showSetTempWarningDialog();
                    }
                }
            } else {
                gasWaterHeaterVM.execSetShowerTemperature(seetingTempture, true, new UISetTemperatureCallback());
            }
        }
    }

    private void showFiftyLockDialog() {
        mFiftyLockDialog = new MAlertDialog(activity, 1, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.right_btn) {
                    mFiftyLockDialog.dismiss();
                }
            }
        });
        mSetTempWarningDialog.show();
        mSetTempWarningDialog.getTitle().setText(R.string.set_temp_warning_title);
        mSetTempWarningDialog.getMsg().setText(R.string.set_temp_warning_contetn);
        mSetTempWarningDialog.getRightButton().setText(R.string.item_smart_auto_temp_ac_text3);
    }

    private void showSetTempWarningDialog() {
        // Each call builds a new two-button dialog and stores it in the field, which the listener
        // reads at click time.
        mSetTempWarningDialog = new MAlertDialog(activity, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.left_btn) {
                    mSetTempWarningDialog.dismiss();
                } else if (i == R.id.right_btn) {
                    // Confirming reads the setting from the view model at click time, not the
                    // shown text, and sends it as an increase.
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
     * Only an OK result whose description parses as a non-negative integer updates the shown
     * setting, e.g. "51" shows 51. Integer.parseInt throws NumberFormatException for non-numeric
     * or null text; it is caught and printed, and the old value stays shown.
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
                    if (Integer.parseInt(result.getDescription()) >= 0) {
                        mTvSettingTempture.setText(result.getDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
