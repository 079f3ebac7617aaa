/*
 * Drives the home-list card of a gas water heater and its temperature popup. getTemp reads the
 * shower setpoint from the view model and caches it in temperature, and showTemCtrlWindow builds
 * the popup whose add, reduce and more buttons all route to onClick. Lowering goes straight to
 * changeTemperature, while raising from a shown value of 50 first passes model-specific checks and
 * a warning dialog. changeTemperature powers the device on when needed and then sends the popup's
 * shown value with the isAdd direction; UISetTemperatureCallback writes the confirmed value back.
 * The popup views stay null until showTemCtrlWindow runs, so setPopupStyle does nothing before
 * then.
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
import com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail.GasWaterHeaterGeneralVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

/**
 * 首页列表按钮数据类
 */

public class GasWaterHeaterGeneralButtonData extends BaseDeviceButtonData implements View.OnClickListener {

    /**
     * Replaced by a new window on every showTemCtrlWindow call.
     */
    private ThemePanelPopupWindow temPopupWin;
    private AbsDeviceController controller;

    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;

    /**
     * Last setpoint read in getTemp; the add and reduce bounds checks compare against this value,
     * not the popup text.
     */
    private int temperature = 0;
    private Activity activity;
    private View viewTemPop;
    private GasWaterHeaterGeneralVM deviceVM;
    /**
     * Direction flag read when the request is finally sent, which can be after a power-on callback
     * or a dialog confirmation.
     */
    private boolean isAdd;
    /**
     * Lower bound for the reduce button; the upper bound is picked per model in the constructor.
     */
    private int minTemp = 35;
    private int maxTemp;
    private String emptyStr = "-/-";
    private MAlertDialog mSetTempWarningDialog;

    public GasWaterHeaterGeneralButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // The controller must supply a GasWaterHeaterGeneralVM, or this cast throws.
        deviceVM = (GasWaterHeaterGeneralVM) controller.getDeviceVM();

        // The T3s model caps at 60 degrees and every other model at 70, so add is refused once
        // temperature reaches that value.
        if (deviceVM.isGasT3s()) {
            maxTemp = 60;
        } else {
            maxTemp = 70;
        }
    }

    /**
     * 获取温度
     */
    public String getTemp() {
        // Offline or with no setpoint, the card shows the placeholder and temperature keeps its
        // previous value.
        String temp = emptyStr;
        if (deviceVM.isOnline() && deviceVM.getSettingShowerTemperature() != null) {
            temp = deviceVM.getSettingShowerTemperature() + "℃";
            temperature = NumberConert.parseInt(deviceVM.getSettingShowerTemperature());
        }
        // This runs after temperature is refreshed above, so an open popup shows the current value.
        setPopupStyle();
        return temp;
    }

    /**
     * 显示控制窗口
     */
    public void showTemCtrlWindow(View viewClicked) {
        // Horizontal centre of the clicked view, used to place the popup; getWidth() / 2 is
        // integer division, so x 100 and width 41 give 100 + 20 = 120.
        float dx = viewClicked.getX() + viewClicked.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, dx);
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);

        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
        // Fills the new text view from the cached temperature and colours it before the window is
        // shown.
        setPopupStyle();

        // Offline, add and reduce are disabled and get no listener, while the more button always
        // gets one so the detail page stays reachable.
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
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_add) {
            // Example: a non-T3s unit at 70 shows the maximum-temperature toast instead of sending
            // a command.
            if (temperature < maxTemp) {
                isAdd = true;
                // Raising goes through the value-50 checks; lowering skips them.
                addSeetingTempture();
            } else {
                new MToast(activity, "最高温度为" + maxTemp + "℃，不能再高了");
            }
        } else if (i == R.id.btn_reduce) {
            if (temperature > minTemp) {
                isAdd = false;
                changeTemperature();
            } else {
                new MToast(activity, "最低温度为" + minTemp + "℃，不能再低了");
            }
        } else if (i == R.id.btn_more) {
            turnToDeviceDetail();
            if (temPopupWin != null) {
                temPopupWin.dismiss();
            }

        }
    }

    /**
     * 改变温度
     */
    private void changeTemperature() {
        if (deviceVM.isOnline()) {
            if (!deviceVM.isPowerOn()) {
                deviceVM.execPower(new UIOperationResultCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(UIOperationResult result) {
                        // The setpoint is sent only if power-on reports OK; on failure nothing
                        // more happens.
                        if (result.getError() == UIOperationResult.ResultStatus.OK) {
                            // Sends the text currently shown in the popup together with isAdd; the
                            // view model decides the new setpoint from these.
                            deviceVM.execSetShowerTemperature(txtTempPopup.getText().toString().trim(), isAdd, new UISetTemperatureCallback());
                        }
                    }
                });
            } else {
                deviceVM.execSetShowerTemperature(txtTempPopup.getText().toString().trim(), isAdd, new UISetTemperatureCallback());
            }
        }
    }

    /**
     * Updates the popup text only with the device's reply, so the shown value follows what the
     * device confirms.
     */
    class UISetTemperatureCallback implements UIOperationResultCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(UIOperationResult result) {
            if (activity == null) {
                return;
            }
            if (result != null && UIOperationResult.ResultStatus.OK == result.getError()) {
                try {
                    if (UIOperationResult.ResultStatus.OK == result.getError()) {
                        String descrip = result.getDescription();
                        // The description must parse as an integer; negative values are ignored
                        // and non-numeric text throws, which is caught and leaves the text as it
                        // was.
                        if (Integer.parseInt(result.getDescription()) >= 0) {
                            txtTempPopup.setText(result.getDescription());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void turnToDeviceDetail() {
        DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
        Intent intent = new Intent();
        // A device with no MAC opens the binding flow by action name, passing the product barcode
        // under "mac" and binding mode 0.
        if (TextUtils.isEmpty(deviceVM.getMac())) {
            intent.setAction("com.galdarix.uhome.uplus.binding.presentation.steps.BindingStepsActivity");
            intent.putExtra("mac", deviceInfo.getProduct().getBarcode());
            intent.putExtra("device_identifier", deviceInfo.getTypeId());
            intent.putExtra("intent_binding_mode", 0);
        } else {
            // blockingSingle waits on the calling thread until the current account is available.
            Account user = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
            boolean isOwner = user.getId().equals(deviceInfo.getRelation().getOwnerId());
            boolean isShowClean = false;
            // The owner flag and a fixed false are passed to get the hybrid detail URL; an empty
            // result falls back to the native detail screen.
            String jsonUrl = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(), isOwner, isShowClean);
            if (TextUtils.isEmpty(jsonUrl)) {
                intent.setClass(activity, DeviceControlDetailActivity.class);
                intent.putExtra("mac", deviceVM.getDevice().getMac());
            } else {
                intent.setClass(activity, DeviceDetailUphybridActivity.class);
                intent.putExtra("mac", deviceVM.getDevice().getMac());
                intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", jsonUrl);
            }
        }

        // Both branches mark the device as read and refresh the red-dot badge before leaving.
        UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 设置弹窗样式
     */
    @Override
    public void setPopupStyle() {
        // These views exist only after showTemCtrlWindow, so calls from getTemp before that are
        // no-ops.
        if (txtTempPopup == null || txtTempPopupUnit == null) {
            return;
        }
        int color = R.color.light_gray;
        if (deviceVM == null) {
            color = R.color.light_gray;
        } else {
            // Overwrites the popup text with the cached temperature, so each getTemp refresh
            // replaces any value written by UISetTemperatureCallback.
            txtTempPopup.setText(String.valueOf(temperature));
            // Blue text when isDevEnable holds; grey when the device is disabled or the view model
            // is missing.
            if (deviceVM.isDevEnable()) {
                color = R.color.device_font_blue;

            } else {
                color = R.color.light_gray;
            }
        }

        txtTempPopup.setTextColor(activity.getResources().getColor(color));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(color));
    }

    private void addSeetingTempture() {
        if (deviceVM.isOnline()) {
            String topTemp = txtTempPopup.getText().toString().trim();
            // Only a shown value of exactly "50" triggers the checks; for example "49" goes
            // straight to changeTemperature.
            if (topTemp.equals(String.valueOf(50))) {
                // The model checks below are separate ifs, not an else chain, so every matching
                // branch runs; if none matches, a press at 50 does nothing.
                if (deviceVM.isGasT1s()) {
                    if (deviceVM.isFiftyLock()) {
                        new MToast(activity, R.string.fifty_lock_warning);
                    } else {
                        showSetTempWarningDialog();
                    }
                }
                if (deviceVM.isGasCh()) {
                    // A locked CH unit with no bathtub fill is refused; locked with a bathtub
                    // fill, the lock is lifted first and the dialog opens only if that unlock
                    // succeeds.
                    if (deviceVM.isFiftyLock() && !deviceVM.isBathtubInjection()) {
                        new MToast(activity, R.string.fifty_lock_warning);
                    } else if (deviceVM.isFiftyLock() && deviceVM.isBathtubInjection()) {
                        deviceVM.execFiftyLock(false, new UpOperationCallback<UpStringResult>() {
                            @Override
                            public void invoke(UpStringResult upStringResult) {
                                if (upStringResult.getError() == UpDeviceError.SUCCESS) {
                                    showSetTempWarningDialog();
                                }
                            }
                        });
                    } else {
                        showSetTempWarningDialog();
                    }

                }
                if (deviceVM.isGasM6s()) {
                    // The M6s is refused when water is present and no bathtub fill is running; the
                    // D5 and T3s below are refused whenever water is present.
                    if (deviceVM.isHaveWater() && !deviceVM.isBathtubInjection()) {
                        new MToast(activity, R.string.have_water_temp_warning);
                    } else {
                        showSetTempWarningDialog();
                    }
                }
                if (deviceVM.isGasD5() || deviceVM.isGasT3s()) {
                    if (deviceVM.isHaveWater()) {
                        new MToast(activity, R.string.have_water_temp_warning);
                    } else {
                        showSetTempWarningDialog();
                    }
                }

            } else {
                changeTemperature();
            }


        }

    }

    /**
     * Holds the dialog in a field so the cancel listener can dismiss it.
     */
    private void showSetTempWarningDialog() {
        mSetTempWarningDialog = new MAlertDialog(activity, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i == R.id.left_btn) {
                    mSetTempWarningDialog.dismiss();

                } else if (i == R.id.right_btn) {
                    // Confirming sends the temperature request; the dialog is not dismissed in
                    // this branch.
                    changeTemperature();
                }
            }
        });
        mSetTempWarningDialog.show();
        // The title, message and button texts are set on the dialog's views after show().
        mSetTempWarningDialog.getTitle().setText(R.string.set_temp_warning_title);
        mSetTempWarningDialog.getMsg().setText(R.string.set_temp_warning_contetn);
        mSetTempWarningDialog.getLeftButton().setText(R.string.set_temp_cancle);
        mSetTempWarningDialog.getRightButton().setText(R.string.set_temp_confirm);
    }
}
