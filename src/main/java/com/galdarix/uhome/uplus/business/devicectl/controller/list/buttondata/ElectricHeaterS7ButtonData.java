/*
 * Backs the temperature popup and status text of an S7-model heater's list button and adds a
 * disinfect mode. getTemp reports the live reading and refreshes temperature from the device,
 * pinning it to MAX_TEMP while disinfect is on. showTemCtrlWindow builds the popup, and onClick
 * steps within MIN_TEMP..MAX_TEMP, restarting a one-second delay on mHandler. While disinfect is
 * on, the step buttons are disabled, taps are ignored and the text is gray. When the delay ends,
 * the popup text is sent; if the heater is off, it is sent only after a successful power command.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterS7VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.NumberConert;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class ElectricHeaterS7ButtonData extends BaseDeviceButtonData implements View.OnClickListener {


    /**
     * Replaced on each showTemCtrlWindow call; btn_more checks it for null before dismissing.
     */
    private ThemePanelPopupWindow temPopupWin;

    private AbsDeviceController controller;
    private ElectricHeaterS7VM deviceVM;
    private Activity activity;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private View viewTemPop;
    private ImageView viewReduceTemp;
    private ImageView viewMore;
    private ImageView viewAddTemp;

    /**
     * Shared by getTemp, onClick, setPopupStyle and, through the popup text, mHandler; it is 0
     * while offline.
     */
    private int temperature = 0;
    private static final int MAX_TEMP = 75;
    private static final int MIN_TEMP = 35;

    private static final int MSG_TEMP_CHANGE = 10083;

    /**
     * While online, the label is keep-warm (保温) when isKeepHot holds and heating (加热中) otherwise,
     * regardless of power; offline it is -/-.
     */
    public String getHeatStatus() {
        String state = "-/-";
        if (deviceVM.isOnline()) {
            if(deviceVM.isKeepHot()){
                state ="保温";
            }else{
                state ="加热中";
            }
        }
        return state;
    }

    public ElectricHeaterS7ButtonData(AbsDeviceController controller,
                                      Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // Casting to ElectricHeaterS7VM throws ClassCastException for a controller of another
        // device type.
        deviceVM = (ElectricHeaterS7VM) controller.getDeviceVM();
    }

    public String getTemp() {

        String realTemperatur = "-/-";
        if (deviceVM.isOnline()) {
            realTemperatur = deviceVM.getmRealTemp() + "℃";
            // A null target or a pending step leaves temperature at its previous value.
            if(deviceVM.getTargetTemp() != null && !mHandler.hasMessages(MSG_TEMP_CHANGE)){
                // During disinfect the popup shows MAX_TEMP, 75, whatever target the device
                // reports; otherwise the target text is parsed by NumberConert.
                if (deviceVM.isDisinfectOn()) {
                    temperature = MAX_TEMP;
                } else {
                    temperature = NumberConert.parseInt(deviceVM.getTargetTemp());
                }
            }

        } else {
            // When offline, temperature resets to 0, and the popup, if built, shows 0.
            temperature = 0;
        }
        // Runs after the refresh so an open popup shows the new value; it does nothing before the
        // popup views exist.
        setPopupStyle();

        return realTemperatur;

    }

    public void showTemCtrlWindow(View viewClicked) {
        // The anchor is the clicked view's horizontal centre; width / 2 is integer division, so
        // getX 100 with width 41 gives 120.
        float x = viewClicked.getX() + viewClicked.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, x);

        viewTemPop = View.inflate(activity,
                R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView) viewTemPop
                .findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop
                .findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop
                .findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
        setPopupStyle();

        // Disinfect locks the steps the same way offline does: the buttons are disabled and
        // unwired, while btn_more still works.
        if (!deviceVM.isOnline() || deviceVM.isDisinfectOn()) {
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

        switch (v.getId()) {
            case R.id.btn_add:
                // Repeats the online and disinfect check because the state can change after the
                // popup opened with its buttons enabled and listening.
                if (deviceVM.isOnline() && !deviceVM.isDisinfectOn()) {
                    if (temperature < MAX_TEMP) {
                        // Posting first works because the message is handled on this thread at
                        // least a second later, after the text below is set, so stepping from 60
                        // sends 61.
                        changeTemperature();
                        temperature += 1;
                        txtTempPopup.setText(String.valueOf(temperature));
                    } else {
                        // At 75 the toast states the limit and nothing is sent; the reduce branch
                        // does the same at 35.
                        new MToast(activity, "最高温度为" + MAX_TEMP + "℃" + "，不能再高了");
                    }
                }
                break;
            case R.id.btn_reduce:
                if (deviceVM.isOnline() && !deviceVM.isDisinfectOn()) {
                    if (temperature > MIN_TEMP) {
                        changeTemperature();
                        temperature -= 1;
                        txtTempPopup.setText(String.valueOf(temperature));
                    } else {
                        new MToast(activity, "最低温度为" + MIN_TEMP + "℃" + "，不能再低了");
                    }
                }
                break;
            case R.id.btn_more:
                turnToDeviceDetail();
                if(temPopupWin != null){
                    temPopupWin.dismiss();
                }
                break;
            default:
                break;

        }

    }

    /**
     * Each call cancels the queued write and posts a new one a second out, so taps 50, 51, 52
     * within a second send only 52.
     */
    private void changeTemperature() {

        if (mHandler.hasMessages(MSG_TEMP_CHANGE))
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);

    }

    /**
     * With the no-argument Handler, messages run on the Looper of the thread that constructs this
     * object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    // A device that went offline during the wait gets nothing; the next online
                    // getTemp reloads its target.
                    if (deviceVM.isOnline()) {

                        if (!deviceVM.isPower()) {

                            deviceVM.execPower(new UIOperationResultCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResult(UIOperationResult result) {
                                    // The target is sent only after an OK power result; any other
                                    // result leaves the popup showing an unsent value.
                                    if (result.getError() == UIOperationResult.ResultStatus.OK) {
                                        // Sends the trimmed popup text, read when this runs, with
                                        // a UI callback keyed by the plus button's id.
                                        deviceVM.execTemperature(txtTempPopup
                                                .getText().toString().trim(), controller
                                                .setUICallback(viewAddTemp.getId(),
                                                        true));
                                    }
                                }
                            });
                        } else {
                            deviceVM.execTemperature(txtTempPopup
                                    .getText().toString().trim(), controller
                                    .setUICallback(viewAddTemp.getId(), true));
                        }
                    }
                    break;
                default:
                    break;

            }

        }
    };
    /**
     * Marks the device read by its cloud bizId, hides the unread red point when selectAll("0")
     * returns false, and opens the detail screen with its MAC and request code 1.
     */
    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) deviceVM
                    .getDevice().getCloudDevice();

            UnreadDeviceDao.getInstance(activity).updateIsRead(
                    cloudExtendDevice.getBizId(), "1");
            if (!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
                RedPointHelper redPointHelper = new RedPointHelper(
                        RedPoint.PointCause.UNREADDEVICE);
                redPointHelper.hideRedPoint();
            }

            Intent intent = new Intent(activity,
                    DeviceControlDetailActivity.class);


            intent.putExtra("mac", deviceVM.getUpDevice().getMac());

            activity.startActivityForResult(intent, 1);
        }
    }
    @Override
    public void setPopupStyle() {

        // Does nothing until showTemCtrlWindow has created the popup views.
        if (txtTempPopup == null || txtTempPopupUnit == null)
            return;

        int colorResId = R.color.light_gray;

        if (deviceVM == null) {
            txtTempPopup.setTextColor(activity.getResources().getColor(
                    colorResId));
            txtTempPopupUnit.setTextColor(activity.getResources().getColor(
                    colorResId));
            return;
        } else {
            txtTempPopup.setText(String.valueOf(temperature));
        }

        // Blue only when powered and not disinfecting; gray in every other case, including
        // disinfect with power on.
        if (deviceVM.isPower() && !deviceVM.isDisinfectOn()) {
            colorResId = R.color.device_font_blue;
        } else {
            colorResId = R.color.light_gray;
        }

        txtTempPopup.setTextColor(activity.getResources()
                .getColor(colorResId));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(
                colorResId));

    }
}
