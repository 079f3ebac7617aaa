/*
 * Shows a gas water heater's set shower temperature and offers a popup with add, reduce and "more"
 * buttons. getTemp copies the device value into the local temperature, but not while a change is
 * pending. Each add or reduce tap moves that value along a fixed step table and restarts a
 * one-second timer on the handler. When the timer fires, the handler powers the heater on if
 * needed and sends the temperature to the view model, and the callback then refreshes the popup
 * text. The popup views exist only after showTemCtrlWindow, so until then setPopupStyle does
 * nothing.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater;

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
import com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail.GasWaterHeaterVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class GasWaterHeaterButtonData extends BaseDeviceButtonData implements View.OnClickListener {

    private AbsDeviceController controller;
    private GasWaterHeaterVM deviceVM;

    private View viewTemPop;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewAddTemp;
    private ImageView viewReduceTemp;
    private ImageView viewMore;

    private static final int MSG_TEMP_CHANGE = 10083;
    private static final int MIN_TEMP = 35;
    private static final int MAX_TEMP = 70;
    private int temperature = 0;
    private boolean isAdd;
    private ThemePanelPopupWindow temPopupWin;
    private Activity activity;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * object must be created on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    // arg1 holds the temperature captured in changeTemperature when the message
                    // was scheduled.
                    final String base = String.valueOf(msg.arg1);
                    // If the device is offline when the timer fires, the message is dropped and
                    // nothing is sent.
                    if (deviceVM.isOnline()) {
                        if (!deviceVM.isPower()) {
                            // The heater is powered on first, and the temperature is sent only if
                            // powering on returns OK.
                            deviceVM.execPower(new UIOperationResultCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onResult(UIOperationResult result) {
                                    if (result.getError() == UIOperationResult.ResultStatus.OK) {
                                        // Sends the value before the last step; the VM applies
                                        // that step again, so it sends the stepped field value.
                                        deviceVM.execSetShowerTemperature(base, isAdd,callback);
                                    }
                                }
                            });
                        } else {
                            deviceVM.execSetShowerTemperature(base, isAdd,callback);
                        }
                    }

                    break;

                default:

                    break;
            }
        }
    };

    public GasWaterHeaterButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        this.deviceVM = (GasWaterHeaterVM) controller.getDeviceVM();

    }

    public String getTemp() {
        String temp;
        if (!deviceVM.isOnline()) {
            temp = "-/-";
        } else {
            temp = deviceVM.getSettingShowerTemperature() + "℃";
            // While a send is pending, the device value must not overwrite the local temperature,
            // or a refresh would undo taps not yet sent.
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                temperature = NumberConert.parseInt(deviceVM.getSettingShowerTemperature());
        }
        setPopupStyle();
        return temp;
    }

    public void showTemCtrlWindow(View viewClicked) {
        // The offset is the horizontal centre of the clicked view, with integer halving of the
        // width: x 100 and width 61 give 130.
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, offset);

        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
        setPopupStyle();
        // When offline, add and reduce are disabled and get no listener, but "more" is wired in
        // every case.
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
            // The limit check uses the local temperature, so at 70 only the maximum-temperature
            // toast appears.
            if (temperature < MAX_TEMP) {
                isAdd = true;
                // changeTemperature schedules the send with the value before the step applied on
                // the next line.
                changeTemperature();
                addTemperature();
            } else {
                new MToast(activity, "最高温度为" + MAX_TEMP + "℃，不能再高了");
            }
        } else if (id == R.id.btn_reduce) {
            if (temperature > MIN_TEMP) {
                isAdd = false;
                changeTemperature();
                reduceTemperature();
            } else {
                new MToast(activity, "最低温度为" + MIN_TEMP + "℃，不能再低了");
            }
        } else if (id == R.id.btn_more) {
            turnToDeviceDetail();
            if (temPopupWin != null) {
                temPopupWin.dismiss();
            }
        }
    }

    /**
     * On success the popup shows the local temperature, which may already have moved on if more
     * taps followed. It assumes the popup was inflated, which happens before any click can arrive.
     */
    UIOperationResultCallback callback = new UIOperationResultCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(UIOperationResult result) {
            if (result.getError() == UIOperationResult.ResultStatus.OK) {
                txtTempPopup.setText(String.valueOf(temperature));
            }
        }
    };

    /**
     * Steps by one from 35 to 50, then jumps 50→55→60→70. Values outside the table, such as the
     * initial 0 or 52, are left unchanged.
     */
    private void addTemperature() {
        if (temperature >= 35 && temperature < 50) {
            temperature++;
        } else if (temperature == 50) {
            temperature = 55;
        } else if (temperature == 55) {
            temperature = 60;
        } else if (temperature == 60) {
            temperature = 70;
        }

    }

    /**
     * Mirrors addTemperature: 36–50 step down by one, then 70→60→55→50. 35 and values outside the
     * table stay as they are.
     */
    private void reduceTemperature() {
        if (temperature > 35 && temperature <= 50) {
            temperature--;

        } else if (temperature == 55) {
            temperature = 50;
        } else if (temperature == 60) {
            temperature = 55;
        } else if (temperature == 70) {
            temperature = 60;
        }
    }

    private void changeTemperature() {
        // Clears any pending send so that taps within one second collapse into one. For example,
        // taps at t=0 and t=0.5 from 40 send a single message at t=1.5 with arg1 41.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, temperature, 0), 1000L);
    }

    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            // Marks the device as read and refreshes the unread red point before opening the
            // detail screen with request code 1.
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void setPopupStyle() {
        // Returns until showTemCtrlWindow has inflated the popup.
        if (txtTempPopup == null || txtTempPopupUnit == null) {
            return;
        }
        int txtTempColorId;
        if (deviceVM == null) {
            txtTempColorId = R.color.light_gray;
        } else {
            txtTempPopup.setText(String.valueOf(temperature));
            // The text is blue while the heater is powered and light gray otherwise.
            if (deviceVM.isPower()) {
                txtTempColorId = R.color.device_font_blue;
            } else {
                txtTempColorId = R.color.light_gray;
            }
        }

        txtTempPopup.setTextColor(activity.getResources().getColor(txtTempColorId));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(txtTempColorId));
    }

}
