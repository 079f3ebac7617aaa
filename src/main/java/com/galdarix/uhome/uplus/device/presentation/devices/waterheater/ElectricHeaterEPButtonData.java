/*
 * Drives the list-row status and temperature controls for another water heater model.
 * getHeatStatus and getTemp supply the row's label and reading, and showTemCtrlWindow opens a
 * popup whose plus and minus buttons step a target between 35 and 75, with a toast at either
 * limit. Each tap restarts a one-second delay on mHandler. When the delay ends, the number shown
 * in the popup is sent to the device; if the device is off, it is powered on first and the number
 * is sent only when that succeeds.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterEpVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class ElectricHeaterEPButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    private Activity activity;
    private AbsDeviceController controller;
    private ElectricHeaterEpVM deviceVM;
    private ThemePanelPopupWindow temPopupWin;
    private View viewTemPop;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;
    /**
     * Target edited in the popup; it is reset to 0 whenever getTemp finds the device offline.
     */
    private int temperature = 0;
    private static final int MSG_TEMP_CHANGE = 10082;
    private static final int MIN_TEMP = 35;
    private static final int MAX_TEMP = 75;

    public ElectricHeaterEPButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // Throws ClassCastException if the controller's view model is not this model's type.
        this.deviceVM = (ElectricHeaterEpVM) controller.getDeviceVM();

    }
    public String getHeatStatus(){
        String status = "-/-";
        if(deviceVM.isOnline()){
            // Gives the keep-warm label when the view model reports keep-hot and the heating label
            // otherwise; offline gives the placeholder.
            if(deviceVM.isKeepHot()){
                status = "保温";
            } else {
                status = "加热中";
            }
        }
        return status;
    }
    public String getTemp(){
        String temp = "-/-";
        if(deviceVM.isOnline()){
            temp = deviceVM.getmRealTemp() + "℃";
            // Not refreshed while a send is pending, so a tapped value stays until it has been
            // sent.
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                temperature = NumberConert.parseInt(deviceVM.getTargetTemp());

        } else {
            // The popup then shows 0, and its plus and minus buttons are disabled when it is
            // opened offline.
            temperature = 0;
        }
        // Called after the refresh, unlike the order in the other heater rows, so an open popup
        // shows the value just read.
        setPopupStyle();
        return temp;
    }
    public void showTemCtrlWindow(View v){
        //1. 初始化popWindow
        float arrow_position = v.getX() + v.getWidth()/2;

        // Each call replaces the window and view fields, so later updates reach only the most
        // recent popup.
        temPopupWin = new ThemePanelPopupWindow(activity, arrow_position);
        //2. 给popWindow 加载布局
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature,null);
        txtTempPopup = viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = viewTemPop.findViewById(R.id.btn_add);
        viewMore = viewTemPop.findViewById(R.id.btn_more);

        setPopupStyle();
        // Offline, plus and minus stay without listeners; the detail button is always wired.
        if(!deviceVM.isOnline()){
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

        temPopupWin.showAsDropDown(v);
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.btn_add) {
            // From 74 a tap moves to 75, and at 75 only the toast appears and nothing is
            // scheduled. Scheduling before the increment does no harm because the send reads the
            // popup text a second later.
            if(temperature < MAX_TEMP){
                changeTemperature();
                temperature ++;
                txtTempPopup.setText(String.valueOf(temperature));
            } else {
                new MToast(activity, "最高温度为" + MAX_TEMP + "℃，不能再高了");
            }
        } else if (id == R.id.btn_reduce) {
            if(temperature > MIN_TEMP){
                changeTemperature();
                temperature = temperature - 1;
                txtTempPopup.setText(String.valueOf(temperature));
            } else {
                new MToast(activity, "最低温度为" + MIN_TEMP + "℃，不能再低了");
            }
        } else if (id == R.id.btn_more) {
            turnToDeviceDetail();
            temPopupWin.dismiss();
        }
    }
    /**
     * Drops any pending send and schedules a new one, so a burst of taps reaching 40, 41 and 42
     * yields a single command with 42.
     */
    private void changeTemperature(){
        if(mHandler.hasMessages(MSG_TEMP_CHANGE)){
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    private void turnToDeviceDetail(){
        if(deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            // Marks the product as read and refreshes the red-dot badge before opening the detail
            // screen with the device mac and request code 1.
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(),"1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates this object.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // If the device went offline during the delay, the edit is dropped without telling the
            // user.
            if(msg.what == MSG_TEMP_CHANGE && deviceVM.isOnline()){
                if(!deviceVM.isPower()){
                    deviceVM.execPower(new UIOperationResultCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(UIOperationResult result) {
                            // The temperature follows only when powering on reports OK; any other
                            // result leaves the edit unsent.
                            if(result.getError() == UIOperationResult.ResultStatus.OK)
                            deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(),true));
                        }
                    });
                }else {
                    // The value sent is the popup text at the moment the message fires, and the
                    // outcome goes to the controller callback keyed to the plus button's id.
                    deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(),true));
                }
            }
        }
    };

    @Override
    public void setPopupStyle(){
        // Does nothing until showTemCtrlWindow has found the popup views.
        if(txtTempPopup != null && txtTempPopupUnit != null){
            int colorId;

            if(deviceVM == null){
                colorId = R.color.light_gray;
            } else {
                txtTempPopup.setText(String.valueOf(temperature));
                // Blue when the view model reports power on, grey otherwise; the number is written
                // either way.
                if(deviceVM.isPower()){
                    colorId = R.color.device_font_blue;
                } else {
                    colorId = R.color.light_gray;
                }
            }

            txtTempPopup.setTextColor(activity.getResources().getColor(colorId));
            txtTempPopupUnit.setTextColor(activity.getResources().getColor(colorId));
        }
    }
}
