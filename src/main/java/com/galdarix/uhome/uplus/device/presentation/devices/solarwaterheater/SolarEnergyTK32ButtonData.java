/*
 * Drives the temperature popup for one solar water heater. getTemp shows the current reading and
 * seeds the editable target from a separate getter, while getHeatState labels heating versus
 * holding. showTemCtrlWindow inflates a panel under the clicked view, and onClick steps the target
 * within 30 to 80. Each step restarts a one-second delayed message on mHandler, so the device
 * receives only the value left after clicking pauses, and getTemp does not overwrite the edit
 * while that message is pending. When the message fires, it sends the popup's displayed text,
 * first requesting power on if needed.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.detail.SolarEnergyTK32VM;

/**
 * 太阳能热水器
 */
public class SolarEnergyTK32ButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    //声明设备viewmodel
    private SolarEnergyTK32VM deviceVM;
    private AbsDeviceController controller;
    private Activity activity;
    // 设置用于计算的最大最小、温度值
    private static final int MAX_TEMP = 80;
    private static final int MIN_TEMP = 30;

    private static final int MSG_TEMP_CHANGE = 10086;

    /**
     * Target being edited; it stays 0 until getTemp runs while the device is online.
     */
    private int temperature = 0;

    //温度控制面板布局
    private View viewTemPop;
    private TextView txtTempPopup, txtTempPopupUnit;
    private ImageView viewReduceTemp, viewAddTemp, viewMore;
    private ThemePanelPopupWindow temPopupWin;

    public SolarEnergyTK32ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        this.deviceVM = (SolarEnergyTK32VM) controller.getDeviceVM();
    }

    /**
     * 返回当前温度值
     */
    public String getTemp() {
        String realTemperature = "-/-";
        if (this.deviceVM.isOnline()) {
            // The label shows getCurrentTemperature, but the edit below is seeded from
            // getTemperature, so the popup can show a different number from the label.
            realTemperature = this.deviceVM.getCurrentTemperature() + "℃";
            // A pending send means the user is mid-edit. Stepping 60 to 61 and then refreshing
            // within the second keeps 61.
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                temperature = this.deviceVM.getTemperature();
        }
        return realTemperature;
    }

    public String getHeatState(){
        // Offline gives the placeholder; online gives one of two fixed labels chosen by isHeat.
        String status = "-/-";
        if (this.deviceVM.isOnline()) {
            if (deviceVM.isHeat()) {
                status = "加热中";
            }else {
                status = "保温";
            }
        }
        return status;
    }

    /**
     * 显示温度控制窗口
     */
    public void showTemCtrlWindow(View viewClicked) {
        // The centre x of the clicked view positions the popup; with integer halving, a 101-pixel
        // view at x 20 gives 70.
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        // Each call builds a fresh popup and layout and rebinds every view field, so later clicks
        // and the delayed send read the newest popup.
        temPopupWin = new ThemePanelPopupWindow(activity, offset);

        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
        // Has to follow the lookups, because setPopupStyle returns early while the text views are
        // null.
        setPopupStyle();//设置btn样式

        if (!this.deviceVM.isOnline()) {
            viewAddTemp.setEnabled(false);
            viewReduceTemp.setEnabled(false);
        } else {
            viewAddTemp.setEnabled(true);
            viewReduceTemp.setEnabled(true);
            // Offline, the step buttons have no listener, so no send can be scheduled from this
            // popup.
            viewAddTemp.setOnClickListener(this);
            viewReduceTemp.setOnClickListener(this);
        }
        viewMore.setOnClickListener(this);
        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {//升温
            // The strict bounds cap the value at 80 and floor it at 30. At 80, another click does
            // nothing and no send is scheduled.
            if (this.temperature < MAX_TEMP) {
                this.temperature++;
                this.txtTempPopup.setText(String.valueOf(this.temperature));

                changeTemperature();
            }
        } else if (id == R.id.btn_reduce) {//降温
            if (this.temperature > MIN_TEMP) {
                this.temperature--;
                this.txtTempPopup.setText(String.valueOf(this.temperature));

                changeTemperature();
            }
        } else if (id == R.id.btn_more) {//设备详情
            turnToDeviceDetail();
            // This dismisses the popup after starting the detail screen.
            if (this.temPopupWin != null) {
                this.temPopupWin.dismiss();
            }
        }
    }

    // 延迟一秒下发温度，连续点击时只发送最后一次
    private void changeTemperature() {
        // Reposting restarts the wait. Clicks at 0, 300 and 600 ms produce one send near 1600 ms
        // carrying the final value.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * creates this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    // Online state is tested when the message fires, so a device that goes offline
                    // within the second never receives the edit.
                    if (deviceVM.isOnline()) {
                        // 未开机时先开机再设置温度
                        if (!deviceVM.isPower()) {
                            deviceVM.execPower(true, new UIOperationResultCallback() {
                                @Override
                                public void onStart() {
                                    // The target is sent as soon as the power command starts,
                                    // without waiting for its result, which is ignored. It reads
                                    // the popup text, which each click sets to the field's value.
                                    deviceVM.execTemperature(txtTempPopup.getText().toString().trim(),
                                            controller.setUICallback(viewAddTemp.getId(), true));
                                }

                                @Override
                                public void onResult(UIOperationResult result) {

                                }
                            });
                        } else {
                            // Both branches report through the controller callback keyed on the
                            // add button's id, whichever button was pressed.
                            deviceVM.execTemperature(txtTempPopup.getText().toString().trim(),
                                    controller.setUICallback(viewAddTemp.getId(), true));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 跳转到设备详情
     */
    private void turnToDeviceDetail() {
        if (this.deviceVM != null) {
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            // The device MAC is passed as the "mac" extra, and request code 1 is used.
            intent.putExtra("mac", this.deviceVM.getDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void setPopupStyle() {
        // Does nothing before showTemCtrlWindow has bound the views.
        if (this.txtTempPopup != null && this.txtTempPopupUnit != null) {
            int txtTempColorId;
            //获取字符颜色ID
            if (this.deviceVM == null) {
                txtTempColorId = R.color.light_gray;
            } else {
                // Reapplies the edited target to the popup text before choosing its color.
                this.txtTempPopup.setText(String.valueOf(this.temperature));

                // The text is blue when the device is powered, and light gray when it is off or
                // has no view model; the unit label follows.
                if (this.deviceVM.isPower()) {
                    txtTempColorId = R.color.device_font_blue;
                } else {
                    txtTempColorId = R.color.light_gray;
                }
            }

            this.txtTempPopup.setTextColor(this.activity.getResources().getColor(txtTempColorId));
            this.txtTempPopupUnit.setTextColor(this.activity.getResources().getColor(txtTempColorId));
        }
    }
}
