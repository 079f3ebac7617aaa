/*
 * Drives a temperature popup for a wine cabinet list item, reading and adjusting the target
 * temperature through the controller's WineCabinetVM. showTemCtrlWindow builds and shows the
 * popup, and this object is the click listener for its add, reduce and more buttons. Add and
 * reduce clicks only change a pending offset, mInterimTemp, and restart a one-second delayed
 * message. When the clicks stop, the Handler applies the target plus that offset to the device.
 * getTemp, which supplies the list's displayed value, clears the offset once no send is pending.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.winecabinet;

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
import com.galdarix.uhome.uplus.device.presentation.devices.winecabinet.list.WineCabinetVM;

public class WineCabinetButtonData implements View.OnClickListener {
    private WineCabinetVM deviceVM;
    private AbsDeviceController controller;
    private Activity activity;
    private ThemePanelPopupWindow temPopupWin;
    private View viewTemPop;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;
    /**
     * Steps added by add/reduce on top of the device's target temperature. It lasts until getTemp
     * finds no queued send and sets it back to zero.
     */
    private int mInterimTemp;
    /**
     * Added to the device's target value wherever the popup shows it, so a target of 10 is shown
     * as 15.
     */
    private static final int MIN_TEMP = 5;
    private static final int MAX_TEMP = 20;
    private static final int MSG_TEMP_CHANGE = 10086;
    /**
     * Sends target plus offset only while the device is online and running. Otherwise nothing is
     * sent, and the offset is dropped the next time getTemp runs.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    if (deviceVM.isOnline() && deviceVM.isRunning()) {
                        deviceVM.execTemperature(deviceVM.getTargetTemp() + mInterimTemp);
                    }
                    break;
            }
        }
    };

    /**
     * The controller's VM must be a WineCabinetVM, or this cast throws ClassCastException.
     */
    public WineCabinetButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        deviceVM = (WineCabinetVM) controller.getDeviceVM();
    }

    public String getTemp() {
        // Reading the temperature discards the offset unless its send is still pending.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        String txt = "-/-";
        if (deviceVM.isOnline()) {
            // The list shows the VM's current temperature less 7, while the popup shows the target
            // plus MIN_TEMP.
            txt = (deviceVM.getCurrentTemp() - 7) + "°C";
        }
        return txt;
    }

    public void showTemCtrlWindow(View viewClicked) {
        // Horizontal centre of the clicked view, passed to the popup; x 100 and width 40 give 120.
        float offset = viewClicked.getX() + viewClicked.getWidth()/2;
        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView)viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView)viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView)viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView)viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView)viewTemPop.findViewById(R.id.btn_more);
        setTempPopupStyle();
        // When offline, add and reduce are disabled and get no listener, but the more button still
        // works.
        if(!deviceVM.isOnline()) {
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            // The range check is left to the VM. With target 10 and offset 2 it checks 13, and
            // only if that passes does the offset become 3 and the popup show 10+3+5=18.
            if(deviceVM.isValidTemperature(deviceVM.getTargetTemp() + mInterimTemp + 1)) {
                mInterimTemp++;
                txtTempPopup.setText(String.valueOf(deviceVM.getTargetTemp() + mInterimTemp + MIN_TEMP));
                changeTemperature();
            }
        } else if (id == R.id.btn_reduce) {
            if(deviceVM.isValidTemperature(deviceVM.getTargetTemp() + mInterimTemp - 1)) {
                mInterimTemp--;
                txtTempPopup.setText(String.valueOf(deviceVM.getTargetTemp() + mInterimTemp + MIN_TEMP));
                changeTemperature();
            }
        } else if (id == R.id.btn_more) {
            turnToDeviceDetail();
            temPopupWin.dismiss();
        }
    }

    /**
     * Each call cancels any queued send and queues a new one a second later, so a burst of clicks
     * results in a single execTemperature with the final offset.
     */
    private void changeTemperature() {
        if(mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    private void turnToDeviceDetail() {
        if(deviceVM != null) {
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }

    private void setTempPopupStyle() {
        // Does nothing until showTemCtrlWindow has looked up the popup views.
        if(txtTempPopup == null || txtTempPopupUnit == null) return;
        int txtTempColorId = R.color.light_gray;
        if(deviceVM == null) {
            txtTempColorId = R.color.light_gray;
        } else {
            // Shows 0 when offline. The colour turns blue only while the device is running and
            // stays grey otherwise.
            txtTempPopup.setText(deviceVM.isOnline() ? String.valueOf(deviceVM.getTargetTemp() + MIN_TEMP) : "0");
            if(deviceVM.isRunning()) {
                txtTempColorId = R.color.device_font_blue;
            }
        }
        txtTempPopup.setTextColor(activity.getResources().getColor(txtTempColorId));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(txtTempColorId));
    }
}
