/*
 * Drives a temperature popup for a wine cube list item, keeping an absolute set temperature in the
 * temperature field rather than an offset. getTemp restyles the popup and, when no send is
 * pending, reloads temperature from the device's set value. Add and reduce clicks move temperature
 * within a Celsius or Fahrenheit range and restart a one-second delayed message. The Handler then
 * powers the device on if needed and sends the value. The more button marks the device as read,
 * refreshes the unread marker and opens the detail screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.winecabinet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.winecabinet.list.WineCubeJC366BPU1VM;

public class WineCubeButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    private WineCubeJC366BPU1VM deviceVM;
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
     * Value shown in the popup and sent to the device. getTemp reloads it only while no send is
     * queued, so values from pending clicks are not overwritten.
     */
    private int temperature = 0;
    /**
     * Inclusive bounds for add/reduce, chosen by deviceVM.isCelsius(): 5 to 20 in Celsius and 41
     * to 68 in Fahrenheit.
     */
    private static final int MIN_TEMP_C = 5;
    private static final int MAX_TEMP_C = 20;
    public static final int MIN_TEMP_F = 41;
    public static final int MAX_TEMP_F = 68;
    private static final int MSG_TEMP_CHANGE = 10086;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    if (deviceVM.isOnline()) {
                        // A powered-off device is switched on first, and the temperature is sent
                        // from the power callback without looking at its result. The callback
                        // reads the field when it runs, so clicks made in between change the value
                        // that is sent.
                        if (!deviceVM.isPower()) {
                            deviceVM.execPower(new UpOperationCallback<UpStringResult>() {
                                @Override
                                public void invoke(UpStringResult upStringResult) {
                                    deviceVM.execTemperature(String.valueOf(temperature), null);
                                }
                            });
                        } else {
                            deviceVM.execTemperature(String.valueOf(temperature), null);
                        }
                    }
                    break;
            }
        }
    };

    public WineCubeButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // The controller's VM must be a WineCubeJC366BPU1VM, or this cast throws
        // ClassCastException.
        deviceVM = (WineCubeJC366BPU1VM) controller.getDeviceVM();
    }

    public String getTemp() {
        // Runs before the online check, so an open popup's number and colour follow every list
        // refresh.
        setPopupStyle();
        String txt = "-/-";
        if (deviceVM.isOnline()) {
            // The unit follows the VM's Celsius flag. When offline, the placeholder is returned
            // and temperature is left unchanged.
            txt = deviceVM.getCurTemperature() + (deviceVM.isCelsius() ? "°C" : "°F");
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                temperature = Integer.parseInt(deviceVM.getSetTemperature());
        }
        return txt;
    }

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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            if (deviceVM.isCelsius()) {
                // A step past the bound returns without touching the value or the timer; at 20 °C,
                // add gives 21 > 20 and returns.
                if ((temperature + 1) > MAX_TEMP_C)
                    return;
            } else {
                if ((temperature + 1) > MAX_TEMP_F)
                    return;
            }
            temperature++;
            txtTempPopup.setText(String.valueOf(temperature));
            changeTemperature();
        } else if (id == R.id.btn_reduce) {
            if (deviceVM.isCelsius()) {
                // The same check at the lower end; at 41 °F, reduce gives 40 < 41 and returns.
                if ((temperature - 1) < MIN_TEMP_C)
                    return;
            } else {
                if ((temperature - 1) < MIN_TEMP_F)
                    return;
            }
            temperature--;
            txtTempPopup.setText(String.valueOf(temperature));
            changeTemperature();
        } else if (id == R.id.btn_more) {
            turnToDeviceDetail();
            temPopupWin.dismiss();
        }
    }

    /**
     * Restarts the one-second delay on every click, so only the last value of a burst of clicks is
     * sent.
     */
    private void changeTemperature() {
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            // Marks the product's bizId as read with "1" before refreshing the red point, so the
            // refresh sees the new state. Then it opens the detail screen keyed by the device MAC,
            // with request code 1.
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void setPopupStyle() {
        // Does nothing before the popup views exist, which is the case whenever getTemp runs
        // before showTemCtrlWindow.
        if (txtTempPopup == null || txtTempPopupUnit == null) return;
        int txtTempColorId = R.color.light_gray;
        if (deviceVM == null) {
            txtTempColorId = R.color.light_gray;
        } else {
            txtTempPopup.setText(String.valueOf(temperature));
            // The colour follows power state here rather than running state. The shown number is
            // the local temperature, not a fresh read from the device.
            if (deviceVM.isPower()) {
                txtTempColorId = R.color.device_font_blue;
            }
        }
        txtTempPopup.setTextColor(activity.getResources().getColor(txtTempColorId));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(txtTempColorId));
    }
}
