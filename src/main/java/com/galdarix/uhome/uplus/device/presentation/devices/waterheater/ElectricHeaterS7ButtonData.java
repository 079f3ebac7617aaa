/*
 * Backs another electric water heater card with the same popup flow, but the range is fixed in
 * constants at 35 to 75, and adjustment is blocked while disinfection is on. getTemp syncs the
 * local target from the device, forcing it to the maximum during disinfection and to 0 offline,
 * then restyles the popup. Plus and minus taps edit that value and restart a one-second Handler
 * delay, after which the popup's text is sent, powering the heater on first if needed. The more
 * button opens a native control detail screen.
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
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterS7VM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

/**
 * 电热水器控制面板信息
 */
public class ElectricHeaterS7ButtonData extends BaseDeviceButtonData implements View.OnClickListener {

    private ImageView viewAddTemp;
    private ImageView viewReduceTemp;
    private ImageView viewMore;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private View viewTemPop;
    private ThemePanelPopupWindow temPopupWin;
    private ElectricHeaterS7VM deviceVM;
    /**
     * Local target shown in the popup; setPopupStyle writes this field into the text, so getTemp's
     * sync also sets the popup number.
     */
    private int temperature = 0;
    /**
     * Limits checked by onClick; the toast texts repeat these numbers and must change with them.
     */
    private static final int MAX_TEMP = 75;
    private static final int MIN_TEMP = 35;
    private AbsDeviceController controller;
    private Activity activity;

    /**
     * 温度调节消息
     */
    private static final int MSG_TEMP_CHANGE = 10083;

    public ElectricHeaterS7ButtonData(AbsDeviceController controller, Activity activity) {
        super();
        this.controller = controller;
        this.activity = activity;
        this.deviceVM = (ElectricHeaterS7VM) controller.getDeviceVM();
    }

    public String getHeatStatus() {
        String temp = "-/-";
        if (deviceVM.isOnline()) {
            // Any online state other than keep-warm gets the heating label.
            if (deviceVM.isKeepHot()) {
                temp = "保温";
            } else {
                temp = "加热中";
            }
        }
        return temp;
    }

    public String getTemp() {
        String temp = "-/-";
        if (deviceVM.isOnline()) {
            temp = deviceVM.getmRealTemp() + "℃";
            // While a send is queued, the user's value is kept; otherwise disinfection pins the
            // target to 75, and normal mode parses the device target, so "60" becomes 60.
            if (deviceVM.getTargetTemp() != null && !mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                if (deviceVM.isDisinfectOn()) {
                    temperature = MAX_TEMP;
                } else {
                    temperature = NumberConert.parseInt(deviceVM.getTargetTemp());
                }
            }

        } else {
            // Offline resets the value to 0, which setPopupStyle then writes into the popup.
            temperature = 0;
        }
        // Runs after the sync so the popup shows the updated value, and returns at once if the
        // popup has not been shown.
        setPopupStyle();

        return temp;
    }

    /**
     * 显示温度调节弹窗
     */
    public void showTemCtrlWindow(View v) {
        // Anchor midpoint in parent coordinates, with the width halved by integer division: x 100
        // and width 81 give 140.0.
        float popupWinWidth = v.getX() + v.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, popupWinWidth);
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
        setPopupStyle();

        // 离线时不可调节温度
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
        temPopupWin.showAsDropDown(v);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_add) {
            // 仅在线且未消毒时可调节
            if (deviceVM.isOnline() && !deviceVM.isDisinfectOn()) {
                // At 74 a tap gives 75; at 75 the toast is shown and nothing is scheduled.
                if (temperature < MAX_TEMP) {
                    // The send reads the popup text one second later, after the update below.
                    changeTemperature();
                    temperature++;
                    txtTempPopup.setText(String.valueOf(temperature));
                } else {
                    new MToast(activity, "最高温度为75℃，不能再高了");
                }
            }
        } else if (viewId == R.id.btn_reduce) {
            // 仅在线且未消毒时可调节
            if (deviceVM.isOnline() && !deviceVM.isDisinfectOn()) {
                if (temperature > MIN_TEMP) {
                    changeTemperature();
                    temperature--;
                    txtTempPopup.setText(String.valueOf(temperature));
                } else {
                    new MToast(activity, "最低温度为35℃，不能再低了");
                }
            }
        } else if (viewId == R.id.btn_more) {
            turnToDeviceDetail();
            if (temPopupWin != null) {
                temPopupWin.dismiss();
            }
        }
    }

    /**
     * Built without an explicit Looper, so messages run on the looper of the constructing thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    // 仅在线时下发温度
                    if (deviceVM.isOnline()) {
                        if (deviceVM.isPower()) {
                            deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(), true));
                        } else {
                            // When the heater is off, power is requested first, and the
                            // temperature is sent only if that result is OK; any other result
                            // drops the change.
                            deviceVM.execPower(new UIOperationResultCallback() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onResult(UIOperationResult uiOperationResult) {
                                    if (uiOperationResult.getError() == UIOperationResult.ResultStatus.OK) {
                                        deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(), true));
                                    }
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void changeTemperature() {
        // Restarting the delay coalesces taps: 40 to 43 within a second sends "43" once, one
        // second after the last tap.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);    //1s
    }

    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            // Marks this product's bizId as read with flag "1" and refreshes the red point before
            // leaving.
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            // The native detail screen needs only the device MAC, and request code 1 identifies
            // its result.
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }


    @Override
    public void setPopupStyle() {
        if (txtTempPopup == null || txtTempPopupUnit == null) {
            return;
        }
        int textColor;
        if (deviceVM == null) {
            textColor = R.color.light_gray;
        } else {
            txtTempPopup.setText(String.valueOf(temperature));
            // Blue when powered and not disinfecting, otherwise grey; with no view model, the text
            // is left unchanged and grey.
            if (deviceVM.isPower() && !deviceVM.isDisinfectOn()) {
                textColor = R.color.device_font_blue;
            } else {
                textColor = R.color.light_gray;
            }
        }
        txtTempPopup.setTextColor(activity.getResources().getColor(textColor));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(textColor));
    }
}
