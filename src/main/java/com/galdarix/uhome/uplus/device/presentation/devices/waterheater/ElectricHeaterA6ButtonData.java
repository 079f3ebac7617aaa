/*
 * Drives the temperature popup for an electric water heater card through an ElectricHeaterA6VM
 * taken from the controller. getTemp returns the measured temperature and, unless a change is
 * pending, copies the device's target temperature into the temperature field that the popup shows.
 * The add and reduce buttons step that field by one within 35 to 75. Each step restarts a
 * one-second Handler message, so a burst of clicks sends a single temperature command. If the
 * heater is off when that command fires, it is powered on first.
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
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterA6VM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class ElectricHeaterA6ButtonData extends BaseDeviceButtonData implements View.OnClickListener{

    /**
     * Inclusive bounds for the popup value. At 74 a click on add gives 75, and at 75 a toast is
     * shown instead.
     */
    private final static int MAX_TEMP = 75;
    private final static int MIN_TEMP = 35;
    private AbsDeviceController controller;
    private ElectricHeaterA6VM deviceVM;
    private Activity activity;

    private ThemePanelPopupWindow temPopupWin;

    private View viewTemPop;
    private TextView txtTempPopup;//温度显示
    private TextView txtTempPopupUnit;//温度的单位℃
    private ImageView viewReduceTemp;//按钮，减温度
    private ImageView viewAddTemp;//按钮，加温度
    private ImageView viewMore;//更多按钮

    /**
     * Stays 0 until getTemp reads a target temperature from an online device.
     */
    private int temperature = 0;//存下来的当前的温度，用于PopupWindow显示
    private final static int MSG_TEMP_CHANGE = 10081;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object.
     * MSG_TEMP_CHANGE is the only message it handles.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    // If the device went offline during the one-second wait, the pending change is
                    // dropped.
                    if (deviceVM.isOnline()) {
                        // When the heater is off, it is powered on first, and the temperature is
                        // sent from onResult. It is sent whatever result that callback reports.
                        if (!deviceVM.isPower())
                            deviceVM.execPower(new UIOperationResultCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResult(UIOperationResult result) {
                                    // The value comes from the popup text, not the temperature
                                    // field. onClick sets both to the same number right after
                                    // scheduling this message.
                                    deviceVM.execTemperature(
                                            txtTempPopup.getText().toString().trim()
                                            , controller.setUICallback(viewAddTemp.getId(), true));
                                }
                            });
                        else
                            deviceVM.execTemperature(
                                    txtTempPopup.getText().toString().trim()
                                    , controller.setUICallback(viewAddTemp.getId(), true));
                    }

                    break;
            }
        }
    };

    public ElectricHeaterA6ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        deviceVM = (ElectricHeaterA6VM) controller.getDeviceVM();
    }

    /**
     * setPopupStyle runs before temperature is reread, so an open popup shows the value from the
     * previous call.
     */
    public String getTemp(){
        setPopupStyle();
        String temp = "-/-";
        if (deviceVM.isOnline()) {
            temp = deviceVM.getmRealTemp() + "℃";
            // While a change is still waiting to be sent, the device's old target is not copied
            // in, so the user's edits are kept.
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                temperature = NumberConert.parseInt(deviceVM.getTargetTemp());
        }
        return temp;
    }

    /**
     * 显示温度控制窗口
     *
     * @param viewClicked
     */
    public void showTemCtrlWindow(View viewClicked) {
        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);

        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = viewTemPop.findViewById(R.id.tv_temperature);//温度值显示
        txtTempPopupUnit = viewTemPop.findViewById(R.id.txt_temp_unit);//温度的单位℃
        viewReduceTemp = viewTemPop.findViewById(R.id.btn_reduce);//减温度按钮
        viewAddTemp = viewTemPop.findViewById(R.id.btn_add);//加温度按钮
        viewMore = viewTemPop.findViewById(R.id.btn_more);//更多按钮

        setPopupStyle();
        // Offline: add and reduce are disabled and get no listener. The more button is wired in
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
        if (id == R.id.btn_add) {//加温度
            // The send is scheduled before the increment, but it fires a second later. By then the
            // text holds the new value, for example 40 becomes 41 and 41 is sent.
            if (temperature < MAX_TEMP) {
                changeTemperature();
                temperature += 1;
                txtTempPopup.setText(String.valueOf(temperature));
            } else {
                new MToast(activity, "最高温度为75℃，不能再高了");
            }

        } else if (id == R.id.btn_reduce) {// 减温度
            if (temperature > MIN_TEMP) {
                changeTemperature();
                temperature -= 1;
                txtTempPopup.setText(String.valueOf(temperature));
            } else {
                new MToast(activity, "最低温度为35℃，不能再低了");
            }

        } else if (id == R.id.btn_more) {//更多
            turnToDeviceDetail();
            temPopupWin.dismiss();

        }
    }

    /**
     * 改变温度
     */
    private void changeTemperature() {
        // Debounce: each click cancels the pending send and restarts the one-second timer. Clicks
        // 300 ms apart therefore produce one command, about a second after the last click.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    /**
     * 跳转到设备详情界面
     */
    private void turnToDeviceDetail() {
        // Marks the device read by bizId and refreshes the red point. It then opens the native
        // control detail with the MAC, using request code 1.
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void setPopupStyle() {
        // Does nothing until the popup views exist. Without a view model the text stays as it is
        // and turns gray. Otherwise the stored temperature is shown, blue when powered and gray
        // when off.
        if (txtTempPopup != null && txtTempPopupUnit != null){
            int colorID;
            if (deviceVM == null){
                colorID = R.color.light_gray;
            }else {
                txtTempPopup.setText(String.valueOf(temperature));
                if (deviceVM.isPower()) {
                    colorID = R.color.device_font_blue;
                }else {
                    colorID = R.color.light_gray;
                }
            }

            txtTempPopup.setTextColor(activity.getResources().getColor(colorID));
            txtTempPopupUnit.setTextColor(activity.getResources().getColor(colorID));
        }
    }
}
