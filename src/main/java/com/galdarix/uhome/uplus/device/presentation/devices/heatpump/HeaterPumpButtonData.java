/*
 * Backs a heat-pump list tile: it formats the actual temperature and heating status, and opens a
 * drop-down popup where the user steps a target temperature between 35 and 80. The target lives in
 * the temperature field. getTemp refreshes it from the view model unless an edit is still pending.
 * Plus and minus clicks change the field and the popup text, then schedule a delayed message. One
 * second after the last click, the handler sends the value then shown, powering the device on
 * first if it is off.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.heatpump;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.heatpump.list.HeatPumpVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;

public class HeaterPumpButtonData implements View.OnClickListener {

    private AbsDeviceController controller;

    private HeatPumpVM deviceVM;

    private ThemePanelPopupWindow temPopupWin;
    private View viewTemPop;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;

    /**
     * Target temperature the popup shows and edits. It stays 0 until getTemp reads the device's
     * target while online, so a plus click from 0 jumps straight to 35.
     */
    private int temperature = 0;
    private Activity activity;

    private static final int MIN_TEMP = 35;
    private static final int MAX_TEMP = 80;

    public HeaterPumpButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        this.deviceVM = (HeatPumpVM) controller.getDeviceVM();
    }

    /**
     * Returns the actual temperature with a ℃ suffix, or "-/-" when offline. While a change
     * message is pending, the user's unsent value is kept rather than overwritten by the device's
     * older target.
     */
    public String getTemp() {
        String temStr = "-/-";
        if (deviceVM.isOnline()) {
            String actualTem = deviceVM.getActualTemperature();
            temStr = actualTem + "℃";
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                temperature = deviceVM.getTargetTemperature();
        }
        // Also refreshes an open popup's number and color, so a tile refresh keeps both in step.
        setTempPopupStyle();
        return temStr;
    }

    /**
     * Offline gives "-/-". Online shows the keep-warm label when isKeepHot is true and the heating
     * label otherwise.
     */
    public String getHeatStatus() {
        String statusStr = "-/-";
        if (deviceVM.isOnline()) {
            if (deviceVM.isKeepHot()) {
                statusStr = "保温";
            } else {
                statusStr = "加热中";
            }
        }
        return statusStr;
    }

    public void showTemCtrlWindow(View viewClicked) {

        // The popup is anchored at the clicked view's horizontal center. getWidth() / 2 is integer
        // division, so a width of 101 adds 50.
        float offsetX = viewClicked.getX() + viewClicked.getWidth() / 2;
        // A new popup and view tree are built on every call, and the view fields are repointed to
        // them.
        temPopupWin = new ThemePanelPopupWindow(activity, offsetX);
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);

        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);

        setTempPopupStyle();

        // Offline, the step buttons are disabled and get no listener. The more button is wired
        // either way.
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
        int id = view.getId();
        if (id == R.id.btn_add) {
            // Plus is ignored at 80. Otherwise the value rises by one but never lands below 35: 0
            // becomes 35 and 79 becomes 80.
            if (temperature < MAX_TEMP) {
                temperature = Math.max(temperature + 1, MIN_TEMP);
                txtTempPopup.setText(String.valueOf(temperature));
                changeTemperature();
            }
        } else if (id == R.id.btn_reduce) {
            // Minus is ignored at 35 or below, so from 0 it does nothing.
            if (temperature > MIN_TEMP) {
                temperature -= 1;
                txtTempPopup.setText(String.valueOf(temperature));
                changeTemperature();
            }
        } else if (id == R.id.btn_more) {
            turnToDeviceDetail();
            temPopupWin.dismiss();
        }
    }

    private static final int MSG_TEMP_CHANGE = 10085;

    /**
     * Each click cancels any pending send and restarts the one-second wait, so three quick clicks
     * produce a single command carrying the final value.
     */
    private void changeTemperature() {
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                // The value sent is parsed from the popup text, not the temperature field. If the
                // device is offline when the message fires, the change is dropped.
                if (deviceVM.isOnline()) {
                    if (!deviceVM.isPower()) {
                        deviceVM.execPower();
                        deviceVM.execTemperature(NumberConert.parseInt(txtTempPopup.getText()
                                .toString().trim()));
                    } else {
                        deviceVM.execTemperature(NumberConert.parseInt(txtTempPopup.getText()
                                .toString().trim()));
                    }
                }
            }
        }
    };

    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            Intent deviceDetail = new Intent(activity, DeviceControlDetailActivity.class);
            deviceDetail.putExtra("mac", deviceVM.getDevice().getMac());
            activity.startActivityForResult(deviceDetail, 1);
        }
    }

    /**
     * Does nothing until the popup views exist. Text and unit turn blue while the device is
     * powered, and gray when it is off or the view model is null; in the null case the number text
     * is left unchanged.
     */
    private void setTempPopupStyle() {
        if (txtTempPopup != null && txtTempPopupUnit != null) {
            int colorRes;
            if (deviceVM == null) {
                colorRes = R.color.light_gray;
            } else {
                txtTempPopup.setText(String.valueOf(temperature));
                if (deviceVM.isPower()) {
                    colorRes = R.color.device_font_blue;
                } else {
                    colorRes = R.color.light_gray;
                }
            }
            txtTempPopup.setTextColor(activity.getResources().getColor(colorRes));
            txtTempPopupUnit.setTextColor(activity.getResources().getColor(colorRes));
        }
    }
}
