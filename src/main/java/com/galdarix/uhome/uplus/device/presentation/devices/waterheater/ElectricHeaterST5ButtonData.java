/*
 * Supplies the temperature and heating-state rows and the temperature popup for an electric water
 * heater's list button, with a fixed range of 35 to 75 degrees. getTemp derives the popup value
 * from the view model: 75 while disinfection is on, the target plus 35 otherwise, and 0 when
 * offline. The plus and minus buttons step that value and restart a one-second delayed message, so
 * only the last value of a burst is sent, after powering the heater on if needed. A queued message
 * also stops getTemp from replacing the stepped value.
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
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterST5VM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

/**
 * 海尔ST5热水器Button
 */

public class ElectricHeaterST5ButtonData extends BaseDeviceButtonData implements View.OnClickListener{

    private AbsDeviceController controller;
    private Activity activity;
    private ElectricHeaterST5VM deviceVM;

    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;
    private View viewTemPop;

    /**
     * Absolute degrees shown in the popup; written by getTemp and by the plus and minus buttons.
     */
    private int temperature = 0;
    /**
     * Bounds for stepping; the toast texts in onClick repeat these numbers, so the two must change
     * together.
     */
    private static final int MAX_TEMP = 75;
    private static final int MIN_TEMP = 35;
    private static final int MSG_TEMP_CHANGE = 10082;
    private ThemePanelPopupWindow temPopupWin;

    public ElectricHeaterST5ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // The controller must hold an ElectricHeaterST5VM, or this cast throws ClassCastException.
        deviceVM = (ElectricHeaterST5VM) controller.getDeviceVM();
    }

    // 设置第一行温度显示
    public String getTemp() {

        // This call runs before temperature is recomputed and shows the previous value; the second
        // call below shows the new one.
        setPopupStyle();

        String resultTemp = "-/-";

        if (deviceVM.isOnline()) {
            resultTemp = deviceVM.getmRealTemp() + "℃";
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                // A pending step keeps the stepped value.
            } else if (deviceVM.isDisinfectOn()) {
                // Disinfection pins the shown value at the maximum, and showTemCtrlWindow disables
                // stepping then.
                temperature = MAX_TEMP;
            }else {
                // The device target is read as an offset above MIN_TEMP: a target of "10" gives
                // 45.
                temperature = NumberConert.parseInt(deviceVM.getTargetTemp()) + MIN_TEMP;
            }
        }else {
            // The popup shows 0 while offline; that is below MIN_TEMP, but a popup opened offline
            // has its step buttons disabled.
            temperature = 0;
        }

        setPopupStyle();
        return resultTemp;
    }

    // 设置第二行状态显示
    public String getHotStatus() {

        String resultStatus = "-/-";

        // Unlike getTemp, online state is not checked; only a null state or an unhandled one gives
        // "-/-".
        if (deviceVM.getKeepHotState() != null) {
            switch (deviceVM.getKeepHotState()) {
                case KEEP_STATE_ENUM:
                    resultStatus = "保温";
                    break;
                case HOT_STATE_ENUM:
                    resultStatus = "加热中";
                    break;
            }
        }
        return resultStatus;
    }

    // 点击事件之后出现小窗
    public void showTemCtrlWindow(View viewClicked) {
        // Centres the popup on the button; integer division makes x 100 and width 61 give 130.0.
        float offsetBy = viewClicked.getX() + (viewClicked.getWidth() / 2);

        temPopupWin = new ThemePanelPopupWindow(activity, offsetBy);
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);

        txtTempPopup = (TextView)viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView)viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView)viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView)viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);

        // 默认一个风格
        setPopupStyle();

        // 判断设备是离线/消毒
        if (deviceVM.isOnline() && (!deviceVM.isDisinfectOn())) {
            // Listeners are attached only in this branch, so disabled buttons never step the
            // value.
            viewAddTemp.setEnabled(true);
            viewReduceTemp.setEnabled(true);

            viewAddTemp.setOnClickListener(this);
            viewReduceTemp.setOnClickListener(this);
        }else {
            viewAddTemp.setEnabled(false);
            viewReduceTemp.setEnabled(false);
        }

        // The detail button is active in every device state.
        viewMore.setOnClickListener(this);

        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            // With MAX_TEMP 75, a tap at 74 shows 75 and the next tap builds the toast.
            if (temperature < MAX_TEMP) {
                changeTemperature();
                temperature++;
                txtTempPopup.setText(String.valueOf(temperature));
            }else {
                new MToast(activity, "最高温度为75℃，不能再高了");
            }
        } else if (id == R.id.btn_reduce) {
            // With MIN_TEMP 35, a tap at 36 shows 35 and the next tap builds the toast.
            if (temperature > MIN_TEMP){
                changeTemperature();
                temperature--;
                txtTempPopup.setText(String.valueOf(temperature));
            } else {
                new MToast(activity, "最低温度为35℃，不能再低了");
            }
        } else if (id == R.id.btn_more) {
            turnToDeviceDetail();
            // The popup is dismissed after the detail activity has been started.
            temPopupWin.dismiss();
        }
    }

    /**
     * 配置handler,1秒之后调用设置温度接口
     */
    private void changeTemperature() {
        // Taps at 0 ms, 300 ms and 600 ms leave only the message from 600 ms, which fires at 1600
        // ms.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    //跳转到H5详情页
    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            // Marks the device read and refreshes the red-dot badge before the detail page opens.
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            // blockingFirst waits for the current user on the calling thread; isOwner is true only
            // for the relation's owner.
            boolean isOwner = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst()).getId().equals(deviceInfo.getRelation().getOwnerId());
            String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(), isOwner, false);
            Intent intent = new Intent(activity, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            // Request code 1 routes the result to the hosting activity's onActivityResult.
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void setPopupStyle() {

        // getTemp calls this before the popup exists, so null views must return early.
        if (txtTempPopup == null || txtTempPopupUnit == null) {
            return;
        }

        int colorTxtId;
        if (deviceVM == null) {
            colorTxtId = R.color.light_gray;
        }else {
            // Always shows the temperature field, which getTemp already keeps unchanged while a
            // step is pending.
            txtTempPopup.setText(String.valueOf(temperature));
            // Colour follows isPower, while the buttons follow isOnline, so an online but
            // powered-off heater shows grey digits with working buttons.
            if (deviceVM.isPower() && (!deviceVM.isDisinfectOn())) {
                colorTxtId = R.color.device_font_blue;
            }else {
                colorTxtId = R.color.light_gray;
            }
        }

        txtTempPopup.setTextColor(activity.getResources().getColor(colorTxtId));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(colorTxtId));
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates this object.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                // An offline device drops the pending step without sending it.
                if (deviceVM.isOnline()) {

                    // 实现这一秒调节温度功能，必须先开机再调节温度
                    if (!deviceVM.isPower()) {
                        // Power-on goes first, and onResult sends the popup text, such as "46",
                        // without checking the result.
                        deviceVM.execPower(new UIOperationResultCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(UIOperationResult result) {
                                // 开机后调节温度
                                deviceVM.execTemperature(txtTempPopup.getText().toString().trim());
                            }
                        });
                    }else {
                        deviceVM.execTemperature(txtTempPopup.getText().toString().trim());
                    }
                }
            }
        }
    };
}
