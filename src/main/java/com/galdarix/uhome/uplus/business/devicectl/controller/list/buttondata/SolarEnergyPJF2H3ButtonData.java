/*
 * Drives a temperature popup for a solar water heater in the device list, with reduce, add and
 * details buttons. getTemp feeds the list item and copies the device temperature into the working
 * field unless a change is pending. showTemCtrlWindow builds the popup, and setPopupStyle shows
 * that field. Each add or reduce tap moves the field by one within 30–75 and restarts a one-second
 * Handler delay, so only the value showing when the delay ends is sent, after powering the heater
 * on if needed.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.SolarEnergyPJF2H3VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;

/**
 * 太阳能热水器
 */
public class SolarEnergyPJF2H3ButtonData extends BaseDeviceButtonData implements View.OnClickListener {

    private AbsDeviceController controller;
    private Activity activity;
    private TextView txtTempPopupUnit;
    private TextView txtTempPopup;
    private ImageView viewAddTemp;
    private ImageView viewReduceTemp;
    private ImageView viewMore;
    private SolarEnergyPJF2H3VM deviceVM;

    private ThemePanelPopupWindow temPopupWin;
    /**
     * Taps only step within these bounds: at 30 reduce does nothing, and at 75 add does nothing. A
     * device value outside them, such as 80, can still be stepped down to 79.
     */
    private static final int MIN_TEMP = 30;
    private static final int MAX_TEMP = 75;
    /**
     * Working value changed by the buttons. It stays 0 until getTemp has seen the device online,
     * and getTemp leaves it alone while MSG_TEMP_CHANGE is queued, so a refresh does not overwrite
     * an unsent edit.
     */
    private int temperature = 0;

    /**
     * Single debounce message; changeTemperature keeps at most one of it queued.
     */
    private static final int MSG_TEMP_CHANGE = 10086;

    /**
     * 构造
     * 
     * @param controller
     * @param activity
     */
    public SolarEnergyPJF2H3ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        this.deviceVM = (SolarEnergyPJF2H3VM) controller.getDeviceVM();
    }

    public String getTemp() {
        String realTemperature = "-/-";
        if (deviceVM.isOnline()) {
            realTemperature = deviceVM.getTemperature() + "℃";
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                temperature = deviceVM.getTemperature();
        }

        return realTemperature;
    }

    public void showTemCtrlWindow(View viewClicked) {
        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);
        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        View viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);

        setPopupStyle();

        // An offline popup gets no add or reduce listeners, so those buttons ignore taps. The
        // details button is clickable in both cases.
        if (!deviceVM.isOnline()) {
            viewAddTemp.setEnabled(false);
            viewReduceTemp.setEnabled(false);
        } else {
            // 可用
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reduce:
                // Example: at 50, two quick add taps show 51 and then 52, and only 52 is sent, one
                // second after the second tap.
                if (temperature > MIN_TEMP) {
                    temperature = temperature - 1;
                    txtTempPopup.setText(String.valueOf(temperature));
                    changeTemperature();
                }
                break;
            case R.id.btn_add:
                if (temperature < MAX_TEMP) {
                    temperature = temperature + 1;
                    txtTempPopup.setText(String.valueOf(temperature));
                    changeTemperature();
                }
                break;
            case R.id.btn_more:
                // 查看详情
                turnToDeviceDetail();
                temPopupWin.dismiss();
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    if (deviceVM.isOnline()) {
                        // The temperature is read from the popup text when the message fires, not
                        // from the field, so the last displayed value is sent.
                        if (!deviceVM.isPower()) {// 如果设备不是开机状态，在温度控制前先开机
                            // The temperature command is issued from the power callback's onStart,
                            // so it does not wait for the power-on result. onResult is left empty.
                            deviceVM.execPower(true, new UIOperationResultCallback() {

                                @Override
                                public void onStart() {
                                    // 设置温度
                                    deviceVM.execTemperature(
                                            txtTempPopup.getText().toString().trim(),
                                            controller.setUICallback(viewAddTemp.getId(), true));
                                }

                                @Override
                                public void onResult(UIOperationResult result) {
                                }
                            });
                        } else {
                            // 设置温度
                            deviceVM.execTemperature(txtTempPopup.getText().toString().trim(),
                                    controller.setUICallback(viewAddTemp.getId(), true));
                        }

                    }
                    break;

            }
        }
    };

    private void changeTemperature() {
        // Each tap restarts the full 1000 ms wait, so a burst of taps produces one command.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void setPopupStyle() {

        // Skipped until showTemCtrlWindow has assigned the views. Text is blue only when powered
        // and grey otherwise. With no view model, the old text is kept and shown grey.
        if (txtTempPopup != null && txtTempPopupUnit != null) {
            int colorId = R.color.light_gray;
            if (deviceVM != null) {
                txtTempPopup.setText(String.valueOf(temperature));
                if (deviceVM.isPower()) { // 如果是开机状态，显示为可用
                    colorId = R.color.device_font_blue;
                }
            }

            txtTempPopup.setTextColor(activity.getResources().getColor(colorId));
            txtTempPopupUnit.setTextColor(activity.getResources().getColor(colorId));
        }
    }

}
