/*
 * Drives the home-list card of a heat pump and its temperature popup. getTemp shows the measured
 * temperature but caches the target temperature, which the popup then displays. The add and reduce
 * buttons change the cached value at once for quick UI feedback and then send it through
 * changeTemperature. The more button opens the hybrid detail page after marking the device as
 * read.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.heatpump;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsAllDeviceMachine;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.heatpump.list.HeatPumpAllDeviceVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

/**
 * 首页列表按钮数据类
 */

public class HeaterPumpAllDeviceButtonData extends BaseDeviceButtonData implements View.OnClickListener {

    private ThemePanelPopupWindow temPopupWin;
    private AbsDeviceController controller;

    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;

    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;

    private int temperature = 0;
    private Activity activity;
    private View viewTemPop;
    private HeatPumpAllDeviceVM deviceVM;
    private int minTemp;
    private int maxTemp;
    /**
     * The device behind the view model, cast to the heat pump type; it supplies the temperature
     * limits when the card is built.
     */
    private final HeatPumpsAllDeviceMachine heatPumpsMachine;


    public HeaterPumpAllDeviceButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        deviceVM = (HeatPumpAllDeviceVM) controller.getDeviceVM();
        // Both casts assume the controller holds a HeatPumpAllDeviceVM backed by a
        // HeatPumpsAllDeviceMachine, otherwise construction throws.
        heatPumpsMachine = (HeatPumpsAllDeviceMachine) deviceVM.getDevice();
        maxTemp = heatPumpsMachine.getMaxTem();
        minTemp = heatPumpsMachine.getMinTem();
    }


    /**
     * 获取温度
     */
    public String getTemp() {
        String temp = "-/-";
        if (deviceVM.isOnline()) {
            // The card text is the actual temperature, but temperature stores the target, so the
            // popup shows the setpoint rather than the reading.
            temp = deviceVM.getActualTemperature() + "℃";
            temperature = deviceVM.getTargetTemperature();
        }
        setPopupStyle();
        return temp;
    }

    /**
     * 获取状态
     */
    public String getHeatStatus() {

        String status = "-/-";
        if (deviceVM.isOnline()) {
            // Online units report keep-warm or heating; offline units show the placeholder.
            if (deviceVM.isKeepHot()) {
                status = "保温";
            } else {
                status = "加热中";
            }
        }
        return status;
    }

    /**
     * 显示控制窗口
     */
    public void showTemCtrlWindow(View viewClicked) {
        float dx = viewClicked.getX() + viewClicked.getWidth() / 2;
        // Closes any popup still open before building a new one, so only one stays on screen.
        if (temPopupWin != null) {
            temPopupWin.dismiss();
        }
        temPopupWin = new ThemePanelPopupWindow(activity, dx);
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);

        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
        setPopupStyle();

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


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_add) {
            // Steps only when adjustment is allowed and the next value passes isValidTemperature;
            // for example 55 becomes 56, is shown, and is then sent.
            if (deviceVM.isAdjustTemp() && deviceVM.isValidTemperature(temperature + 1)) {
                //UI 及时反馈
                ++temperature;
                txtTempPopup.setText(String.valueOf(temperature));
                changeTemperature();
            }

        } else if (i == R.id.btn_reduce) {
            if (deviceVM.isAdjustTemp() && deviceVM.isValidTemperature(temperature - 1)) {
                //UI 及时反馈
                --temperature;
                txtTempPopup.setText(String.valueOf(temperature));
                changeTemperature();
            }

        } else if (i == R.id.btn_more) {
            turnToDeviceDetail();
            // temPopupWin is set here, because the more listener is only attached inside
            // showTemCtrlWindow.
            temPopupWin.dismiss();

        }
    }

    /**
     * 改变温度
     */
    private void changeTemperature() {
        if (deviceVM.isOnline()) {
            if (!deviceVM.isPower()) {
                // The setpoint is sent right after the power command, without waiting for its
                // result.
                deviceVM.execPower();
                // Parses the popup text, which onClick has just set from temperature.
                deviceVM.execTemperature(NumberConert.parseInt(txtTempPopup.getText().toString().trim()));
            } else {
                deviceVM.execTemperature(NumberConert.parseInt(txtTempPopup.getText().toString().trim()));
            }
        }
    }


    private void turnToDeviceDetail() {
        if (deviceVM == null) {
            return;
        }
        DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
        // Marks the device as read and refreshes the badge before building the intent.
        UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
        // blockingSingle waits on the calling thread for the current account.
        Account user = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
        boolean isOwner = user.getId().equals(deviceInfo.getRelation().getOwnerId());
        boolean isShowClean = false;
        String jsonUrl = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(), isOwner, isShowClean);
        // Always opens the hybrid detail screen, even when jsonUrl is empty.
        Intent intent = new Intent(activity, DeviceDetailUphybridActivity.class);
        intent.putExtra("mac", deviceVM.getDevice().getMac());
        intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", jsonUrl);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 设置弹窗样式
     */
    @Override
    public void setPopupStyle() {
        if (txtTempPopup == null || txtTempPopupUnit == null) {
            return;
        }
        int color = R.color.light_gray;
        if (deviceVM == null) {
            color = R.color.light_gray;
        } else {
            // Rewrites the popup from the cached target, so an optimistic step is replaced by the
            // device's target on the next getTemp.
            txtTempPopup.setText(String.valueOf(temperature));
            // Blue text while the unit is powered, grey when off or when the view model is
            // missing.
            if (deviceVM.isPower()) {
                color = R.color.device_font_blue;

            } else {
                color = R.color.light_gray;
            }
        }

        txtTempPopup.setTextColor(activity.getResources().getColor(color));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(color));
    }

}
