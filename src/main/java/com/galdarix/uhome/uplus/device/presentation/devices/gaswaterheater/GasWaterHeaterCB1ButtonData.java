/*
 * Shows a gas water heater's set shower temperature, with a popup to step it up or down, or to
 * open the device's detail page. getTemp reloads the local temperature from the device whenever
 * the device is online and has a value, and setPopupStyle writes that value into the popup text.
 * The popup text is what gets sent: reduce goes straight to changeTemperature, while add first
 * passes through addSeetingTempture, which guards the 50-degree lock. Both paths power the heater
 * on if needed, then send the text and direction to the view model. UISetTemperatureCallback
 * writes the confirmed value back to the popup.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.list.GasWaterHeaterVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;

public class GasWaterHeaterCB1ButtonData extends BaseDeviceButtonData implements View.OnClickListener {

    private AbsDeviceController controller;
    private GasWaterHeaterVM deviceVM;

    private View viewTemPop;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewAddTemp;
    private ImageView viewReduceTemp;
    private ImageView viewMore;

    private int temperature = 0;
    private int minTemp = 35;
    private int maxTemp = 70;
    /**
     * Placeholder shown when the device is offline or has no set temperature.
     */
    private String emptyStr = "-/-";
    private boolean isAdd;
    private ThemePanelPopupWindow temPopupWin;
    private Activity activity;
    private MAlertDialog mSetTempWarningDialog;

    public GasWaterHeaterCB1ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        this.deviceVM = (GasWaterHeaterVM) controller.getDeviceVM();
    }

    public String getTemp() {
        String temp = "-/-";
        // Unlike the debounced variant, the local temperature is overwritten on every call while
        // online, with no guard for a pending change.
        if (deviceVM.isOnline() && (deviceVM.getSettingShowerTemperature() != null)) {
            temp = deviceVM.getSettingShowerTemperature() + "℃";
            temperature = NumberConert.parseInt(deviceVM.getSettingShowerTemperature());
        }
        setPopupStyle();
        return temp;
    }

    /**
     * The offset is the horizontal centre of the clicked view, with the width halved using integer
     * division.
     */
    public void showTemCtrlWindow(View viewClicked) {
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, offset);

        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
        setPopupStyle();
        // When offline, add and reduce are disabled and get no listener, but "more" is always
        // wired.
        if (!deviceVM.isOnline()) {
            viewAddTemp.setEnabled(false);
            viewReduceTemp.setEnabled(false);
        } else {
            viewAddTemp.setEnabled(true);
            viewReduceTemp.setEnabled(true);
            viewAddTemp.setOnClickListener(this);
            viewReduceTemp.setOnClickListener(this);
        }
        viewMore.setOnClickListener(this);

        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(viewClicked);

    }

    public void dismissCtrlWindow() {
        if (temPopupWin != null && temPopupWin.isShowing()) {
            temPopupWin.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            // The limit check uses the local temperature, while the value sent comes from the
            // popup text. After setPopupStyle has run, the two match.
            if (temperature < maxTemp) {
                isAdd = true;
                addSeetingTempture();
            } else {
                new MToast(activity, "最高温度为" + maxTemp + "℃，不能再高了");
            }
        } else if (id == R.id.btn_reduce) {
            if (temperature > minTemp) {
                isAdd = false;
                changeTemperature();
            } else {
                new MToast(activity, "最低温度为" + minTemp + "℃，不能再低了");
            }
        } else if (id == R.id.btn_more) {
            turnToDeviceDetail();
            if (temPopupWin != null) {
                temPopupWin.dismiss();
            }
        }
    }

    /**
     * Sends the popup's current text together with isAdd. It returns silently when offline.
     */
    private void changeTemperature() {
        if (deviceVM.isOnline()) {
            if (!deviceVM.isPowerOn()) {
                // Powers the heater on first, and sends only if powering on returns OK.
                deviceVM.execPower(new UIOperationResultCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(UIOperationResult result) {
                        if (result.getError() == UIOperationResult.ResultStatus.OK) {
                            deviceVM.execSetShowerTemperature(txtTempPopup.getText().toString().trim(), isAdd , new UISetTemperatureCallback());
                        }
                    }
                });
            } else {
                deviceVM.execSetShowerTemperature(txtTempPopup.getText().toString().trim(), isAdd,new UISetTemperatureCallback());
            }
        }
    }


     /**
      * Protected, so subclasses can replace how the detail screen is chosen.
      */
     protected void turnToDeviceDetail() {
        DeviceInfo deviceInfo = deviceVM.getDeviceInfo();

        Intent intent = new Intent();

        // With no MAC, the device has no bound instance here, so the binding flow is started
        // through an implicit action. It passes the barcode, the type id and binding mode 0.
        if (TextUtils.isEmpty(deviceVM.getMac())) {
            intent.setAction("com.galdarix.uhome.uplus.binding.presentation.steps.BindingStepsActivity");
            intent.putExtra("mac", deviceInfo.getProduct().getBarcode());
            intent.putExtra("device_identifier", deviceInfo.getTypeId());
            intent.putExtra("intent_binding_mode", 0);
        } else {
                // blockingSingle blocks the calling thread until the account use case emits. The
                // current account's id is then compared with the device's owner id.
                boolean isOwner = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle().getId().equals(deviceInfo.getRelation().getOwnerId());
                boolean isShowClean=false;

                String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(), isOwner, isShowClean);
                // An empty URL falls back to the native detail activity. Otherwise the hybrid
                // activity loads that URL.
                if (TextUtils.isEmpty(url)) {
                    intent.setClass(activity, DeviceControlDetailActivity.class);
                    intent.putExtra("mac", deviceVM.getDevice().getMac());
                } else {
                    intent.setClass(activity, DeviceDetailUphybridActivity.class);
                    intent.putExtra("mac", deviceVM.getDevice().getMac());
                    intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);

                }


        }
        // Every branch marks the device as read and refreshes the red point before launching with
        // request code 1.
        UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
        activity.startActivityForResult(intent, 1);


    }

    @Override
    public void setPopupStyle() {
        if (txtTempPopup == null || txtTempPopupUnit == null)
            return;
        int txtTempColorId;
        if (deviceVM == null) {
            txtTempColorId = R.color.light_gray;
        } else {
            txtTempPopup.setText(String.valueOf(temperature));
            // The colour follows isDevEnable here, not the power state.
            if (deviceVM.isDevEnable()) {
                txtTempColorId = R.color.device_font_blue;
            } else {
                txtTempColorId = R.color.light_gray;
            }
        }

        txtTempPopup.setTextColor(activity.getResources().getColor(txtTempColorId));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(txtTempColorId));
    }

    private void addSeetingTempture() {
        if (deviceVM.isOnline()) {
            String seetingTempture = txtTempPopup.getText().toString().trim();
            // Only the exact text "50" takes the lock path; any other value goes straight to
            // changeTemperature. At 50 on a device that is not CB1, no branch runs and nothing is
            // sent.
            if (seetingTempture.equals(String.valueOf(50))) {
                if (deviceVM.isGasCB1()) {
                    // Locked without bathtub injection, the user only gets a warning. Locked with
                    // bathtub injection, the lock is released first and the dialog appears only on
                    // success. If not locked, the dialog appears at once.
                    if (deviceVM.isFiftyLock() && !deviceVM.isBathtubInjection()) {
                        new MToast(activity, R.string.fifty_lock_warning);
                    }else if (deviceVM.isFiftyLock() && deviceVM.isBathtubInjection()) {//解锁，弹窗
                        deviceVM.execFiftyLock(false, new UpOperationCallback<UpStringResult>() {
                            @Override
                            public void invoke(UpStringResult upStringResult) {
                                if (upStringResult.getError() == UpDeviceError.SUCCESS) {
                                    showSetTempWarningDialog();
                                }
                            }
                        });
                    }else {
                        showSetTempWarningDialog();
                    }
                }
            } else {

                changeTemperature();
            }
        }
    }

    private void showSetTempWarningDialog() {
        // In this two-button dialog the left button only dismisses it, and the right button sends
        // the temperature through changeTemperature.
        mSetTempWarningDialog = new MAlertDialog(activity, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.left_btn) {
                    mSetTempWarningDialog.dismiss();
                } else if (id == R.id.right_btn) {
                    changeTemperature();
                }
            }
        });

        mSetTempWarningDialog.show();
        mSetTempWarningDialog.getTitle().setText(R.string.set_temp_warning_title);
        mSetTempWarningDialog.getMsg().setText(R.string.set_temp_warning_contetn);
        mSetTempWarningDialog.getLeftButton().setText(R.string.set_temp_cancle);
        mSetTempWarningDialog.getRightButton().setText(R.string.set_temp_confirm);
    }

    class UISetTemperatureCallback implements UIOperationResultCallback {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(UIOperationResult result) {
            // Skips the update if the activity or the result is missing.
            if (activity == null || result == null) {
                return;
            }
            if (UIOperationResult.ResultStatus.OK == result.getError()) {
                try {
                    // The description must parse as an integer. Text that is not a number throws,
                    // the error is printed, and the popup keeps its text. A negative number such
                    // as -1 is also ignored, while "45" is shown.
                    int temp = Integer.parseInt(result.getDescription());
                    if (temp >= 0) {
                        txtTempPopup.setText(result.getDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

}
