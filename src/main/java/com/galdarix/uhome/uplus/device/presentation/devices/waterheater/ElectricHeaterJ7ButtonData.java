/*
 * Backs the list-row heating status and temperature popup for a water heater model whose view
 * model supplies its own temperature range and decides whether the target may change. getTemp and
 * getHeatStatus feed the row, showTemCtrlWindow builds the popup, and onClick steps the target one
 * degree at a time within that range. Taps are grouped on mHandler so that one command goes out a
 * second after the last tap, and the device is powered on first when it is off. The detail button
 * opens a hybrid web page whose address depends on whether the current user owns the device.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeaterElectric;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterJ7VM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class ElectricHeaterJ7ButtonData extends BaseDeviceButtonData implements View.OnClickListener {

    private AbsDeviceController controller;
    private ElectricHeaterJ7VM deviceVM;
    private Activity activity;
    //用于显示温度悬浮框
    private ThemePanelPopupWindow temPopupWin;
    private View viewTemPop;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;
    /**
     * Target stepped by the buttons; it is refreshed from the device's target only while no send
     * is pending.
     */
    private int temperature = 0;
    //温度发送
    private final static int MSG_TEMP_CHANGE = 10082;


    public ElectricHeaterJ7ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // Throws ClassCastException if the controller's view model is not this model's type.
        this.deviceVM = (ElectricHeaterJ7VM) controller.getDeviceVM();
    }

    public String getTemp() {
        // Repaints an open popup before the refresh below; the number painted comes from
        // getShowTemp, not from the temperature field.
        setPopupStyle();
        String temp = "-/-";
        if (deviceVM.isOnline()) {
            // A null reading keeps the placeholder, and a null target leaves the previous
            // temperature in place.
            if (deviceVM.getRealTemp() != null) {
                temp = deviceVM.getRealTemp() + "℃";
            }
            if (deviceVM.getTargetTemp() != null && !mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                temperature = NumberConert.parseInt(deviceVM.getTargetTemp());
            }

        }
        return temp;
    }

    public String getHeatStatus() {
        String status = "-/-";
        if (deviceVM.isOnline()) {
            // Only the keep and hot states set a label; a null state or any other value returns
            // the placeholder.
            HeaterElectric.KeepHotStateEnum keepHotStateEnum = deviceVM.getKeepHotState();
            if (keepHotStateEnum != null) {
                switch (keepHotStateEnum){
                    case KEEP_STATE_ENUM:
                        status = activity.getString(R.string.keep_state);
                        break;
                    case HOT_STATE_ENUM:
                        status = activity.getString(R.string.hot_state);
                        break;
                }
            }
        }
        return status;
    }
    public void showTemCtrlWindow(View v) {
        //1. 初始化popWindow
        float arrow_position = v.getX() + v.getWidth() / 2;

        // Each call replaces the window and view fields, so later updates reach only the most
        // recent popup.
        temPopupWin = new ThemePanelPopupWindow(activity, arrow_position);
        //2. 给popWindow 加载布局
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = viewTemPop.findViewById(R.id.btn_add);
        viewMore = viewTemPop.findViewById(R.id.btn_more);

        setPopupStyle();
        // Whether plus and minus are enabled and listened to depends on the view model's
        // isCanChangeTemp, not on online state alone.
        if (deviceVM.isCanChangeTemp()) {
            viewAddTemp.setEnabled(true);
            viewReduceTemp.setEnabled(true);
            viewAddTemp.setOnClickListener(this);
            viewReduceTemp.setOnClickListener(this);
        } else {
            viewAddTemp.setEnabled(false);
            viewReduceTemp.setEnabled(false);
        }
        viewMore.setOnClickListener(this);

        temPopupWin.setView(viewTemPop);

        temPopupWin.showAsDropDown(v);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            // Limits are read from the view model on each tap: with a maximum of 75, a tap at 74
            // moves to 75 and the next tap only shows a toast naming that limit.
            if (temperature < deviceVM.getMaxTargetTemp()) {
                changeTemperature();
                temperature++;
                txtTempPopup.setText(String.valueOf(temperature));
            } else {
                new MToast(activity, String.format("最高温度为%1$s℃，不能再高了", deviceVM.getMaxTargetTemp()));
            }
        } else if (id == R.id.btn_reduce) {
            if (temperature > deviceVM.getMinTargetTemp()) {
                changeTemperature();
                temperature = temperature - 1;
                txtTempPopup.setText(String.valueOf(temperature));
            } else {
                new MToast(activity, String.format("最低温度为%1$s℃，不能再低了", deviceVM.getMinTargetTemp()));
            }
        } else if (id == R.id.btn_more) {
            turnToDeviceDetail();
            temPopupWin.dismiss();
        }
    }

    /**
     * Drops any pending send and schedules a new one, so several taps within a second produce one
     * command carrying the last value.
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
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(),"1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            // blockingFirst holds the calling thread, here the click handler's, until the current
            // user is emitted.
            User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
            // The user counts as keeper when their id equals the device's owner id, and this flag
            // shapes the detail URL.
            boolean isKeeperUser = user.getId().equals(deviceInfo.getRelation().getOwnerId());
            String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(), isKeeperUser, false);
            Intent intent = new Intent(activity, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            // The hybrid page receives its address through this extra, alongside the mac.
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE && deviceVM.isOnline()) {
                // Power state here comes from isPowerOn, while the buttons are gated by
                // isCanChangeTemp.
                if (!deviceVM.isPowerOn()) {
                    deviceVM.execPower(new UIOperationResultCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(UIOperationResult result) {
                            // Sent whatever result powering on returns, using the popup text at
                            // that moment.
                            deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(), true));

                        }
                    });
                } else {
                    deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(), true));
                }
            }
        }
    };

    /**
     * Picks the popup number in order: 0 offline; the disinfect temperature when disinfection or
     * expansion heat mode is on; the mid-temperature-save value; then the target, or 0 if the
     * target is empty. Because the handler sends the popup text, the text written by the last
     * setPopupStyle call is what goes out unless a tap rewrote it afterwards.
     */
    private String getShowTemp() {

        if (!deviceVM.isOnline()) {
            return "0";
        }

        // For example, with disinfection on, the disinfect temperature is shown even if the target
        // reads 55.
        if(deviceVM.isDisinfectOn() || deviceVM.isHeatModeWithExpansionOn()){
            return String.valueOf(deviceVM.getTempWithDisinfectOn());
        }

        String temp = "0";
        if(deviceVM.isMidTemperatureSaveOn()){
            temp = String.valueOf(deviceVM.getTempWithMidTemperatureSaveOn());
        }else {
            if(!TextUtils.isEmpty(deviceVM.getTargetTemp())){
                temp = deviceVM.getTargetTemp();
            }
        }

        return temp;

    }

    @Override
    public void setPopupStyle() {
        // Does nothing until showTemCtrlWindow has found the popup views.
        if (txtTempPopup != null && txtTempPopupUnit != null) {
            int colorId;

            if (deviceVM == null) {
                colorId = R.color.light_gray;
            } else {
                txtTempPopup.setText(getShowTemp());
                // Colour follows isCanChangeTemp, blue when editable and grey otherwise, matching
                // the button enabling in showTemCtrlWindow.
                if (deviceVM.isCanChangeTemp()) {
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
