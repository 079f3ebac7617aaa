/*
 * Supplies the two text rows and the temperature popup for an electric water heater's list button,
 * reading all state from the view model the controller holds. getTemp and getHeatStatus fall back
 * to "-/-" when the device is offline, and getTemp also copies the target temperature into the
 * temperature field. The popup's plus and minus buttons step that field within the view model's
 * limits. Each step restarts a one-second delayed message, so a burst of taps sends one command
 * with the last shown value, powering the heater on first if needed.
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
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterS9VM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

/**
 * @Description: 海尔S9电热水器list的button data
 * @eventbus: 无
 */

public class ElectricHeaterS9ButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    /**
     * Gives the view model and, in the handler, the callback passed with each temperature command.
     */
    private AbsDeviceController controller;
    private Activity activity;
    private ElectricHeaterS9VM deviceVM;

    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;
    private View viewTemPop;

    private ThemePanelPopupWindow temPopupWin;

    /**
     * Value shown and stepped in the popup; stays 0 until getTemp sees an online device with a
     * target temperature.
     */
    private int temperature = 0;
    /**
     * While a message with this code is queued, a stepped value has not yet been sent, and
     * refreshes must not overwrite it.
     */
    private static final int MSG_TEMP_CHANGE = 10082;

    public ElectricHeaterS9ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // The controller must hold an ElectricHeaterS9VM, or this cast throws ClassCastException.
        deviceVM = (ElectricHeaterS9VM) controller.getDeviceVM();
    }

    //设置第一行温度显示
    public String getTemp() {

        // Until the popup has been shown its views are null, and this call returns at once.
        setPopupStyle();

        String resultTemp = "-/-";
        if (deviceVM.isOnline()) {
            if (deviceVM.getRealTemp() != null) {
                resultTemp = deviceVM.getRealTemp() + "℃";
            }
            // Skipped while a step is pending so a list refresh keeps the value being stepped;
            // with target "50" and nothing pending, temperature becomes 50.
            if (deviceVM.getTargetTemp() != null && !mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                temperature = NumberConert.parseInt(deviceVM.getTargetTemp());
            }
        }
        return resultTemp;
    }

    //设置第二行状态显示
    public String getHeatStatus() {
        String resultStatus = "-/-";
        if (deviceVM.isOnline()) {
            // Any state other than the two handled cases, or a null state, leaves the text at
            // "-/-".
            HeaterElectric.KeepHotStateEnum hotStatus = deviceVM.getKeepHotState();
            if (hotStatus != null) {
                switch (hotStatus) {
                    case KEEP_STATE_ENUM:
                        resultStatus = activity.getString(R.string.keep_state);
                        break;
                    case HOT_STATE_ENUM:
                        resultStatus = activity.getString(R.string.hot_state);
                        break;
                }
            }
        }
        return resultStatus;
    }

    public void showTemCtrlWindow(View viewClicked) {
        //需要将小窗从button的中间显示出来，所以需要小窗的中间点为buttont中间点
        float offsetBy = viewClicked.getX() + (viewClicked.getWidth() / 2);

        // A new window and layout are built on each call, replacing the view fields that onClick,
        // setPopupStyle and the handler read.
        temPopupWin = new ThemePanelPopupWindow(activity, offsetBy);
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);

        txtTempPopup = (TextView)viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView)viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView)viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView)viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);

        // 先默认一个风格
        setPopupStyle();

        // 设置是否可以加减，风格
        if (deviceVM.isCanChangeTemp()) {
            // Listeners are attached only when temperature changes are allowed, so disabled
            // buttons never step the value.
            viewAddTemp.setEnabled(true);
            viewReduceTemp.setEnabled(true);
            viewAddTemp.setOnClickListener(this);
            viewReduceTemp.setOnClickListener(this);
        }else {
            viewAddTemp.setEnabled(false);
            viewReduceTemp.setEnabled(false);
        }

        // The detail button is active whether or not the temperature can be changed.
        viewMore.setOnClickListener(this);

        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            // The check uses the value before the step, so it can reach but not pass the limit:
            // with maximum 75, a tap at 74 shows 75 and the next tap builds the toast.
            if (temperature < deviceVM.getMaxTargetTemp()) {
                // Restarting the delay before the increment is harmless, since the handler reads
                // the popup text only when it fires.
                changeTemperature();
                temperature++;
                txtTempPopup.setText(String.valueOf(temperature));
            } else {
                new MToast(activity, String.format("最高温度为%1$s℃，不能再高了", deviceVM.getMaxTargetTemp()));
            }
        } else if (id == R.id.btn_reduce) {
            // Mirrors the plus case: with minimum 35, a tap at 36 shows 35 and the next tap builds
            // the toast.
            if (temperature > deviceVM.getMinTargetTemp()) {
                changeTemperature();
                temperature--;
                txtTempPopup.setText(String.valueOf(temperature));
            } else {
                new MToast(activity, String.format("最低温度为%1$s℃，不能再低了", deviceVM.getMinTargetTemp()));
            }
        } else if (id == R.id.btn_more) {
            turnToDeviceDetail();
            temPopupWin.dismiss();
        }
    }

    private void changeTemperature() {
        // Removing the queued message first debounces taps: taps at 0 ms, 300 ms and 600 ms leave
        // only the message from 600 ms, which fires at 1600 ms.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    //跳转到H5详情页
    private void turnToDeviceDetail() {
        // Marks the device read and refreshes the red-dot badge before opening the detail page.
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            // blockingFirst waits for the current user on the calling thread; isOwner is true only
            // when that user's id equals the relation's owner id.
            boolean isOwner = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst()).getId().equals(deviceInfo.getRelation().getOwnerId());
            String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(), isOwner, false);
            Intent intent = new Intent(activity, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            // Request code 1 routes the result back to the hosting activity's onActivityResult.
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Returns the device target as text, or "0" when the device is offline or the target is null
     * or empty.
     */
    private String getShowTemp() {
        String tempStr;
        if (!deviceVM.isOnline()) {
            tempStr = "0";
        } else if (!TextUtils.isEmpty(deviceVM.getTargetTemp())) {
            tempStr = deviceVM.getTargetTemp();
        } else {
            tempStr = "0";
        }
        return tempStr;
    }

    @Override
    public void setPopupStyle() {

        // getTemp calls this before any popup exists; this guard stops the text updates from
        // reaching null views.
        if (txtTempPopup == null || txtTempPopupUnit == null) {
            return;
        }

        int colorTxtId;
        if (deviceVM == null) {
            colorTxtId = R.color.light_gray;
        } else {
            // While a step is pending the stepped value stays; otherwise the device target is
            // shown, so the popup follows device updates between taps.
            txtTempPopup.setText(mHandler.hasMessages(MSG_TEMP_CHANGE) ? String.valueOf(temperature) : getShowTemp());
            if (deviceVM.isCanChangeTemp()) {
                colorTxtId = R.color.device_font_blue;
            } else {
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

                    //如果没有开机就需要先开机再调节温度
                    if (!deviceVM.isPowerOn()) {
                        // Power-on goes first, and the temperature command is sent from onResult
                        // without checking the result, using the popup text at that moment.
                        deviceVM.execPower(new UIOperationResultCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(UIOperationResult result) {
                                //开机后调节温度
                                deviceVM.execTemperature(txtTempPopup.getText().toString().trim(),
                                        controller.setUICallback(viewAddTemp.getId(), true));
                            }
                        });
                    }
                    else {
                        deviceVM.execTemperature(txtTempPopup.getText().toString().trim(),
                                controller.setUICallback(viewAddTemp.getId(), true));
                    }
                }
            }
        }
    };
}
