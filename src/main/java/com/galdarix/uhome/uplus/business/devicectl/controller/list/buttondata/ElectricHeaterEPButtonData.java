/*
 * Backs the temperature popup and status text of an EP-model heater's list button. getTemp reports
 * the live reading. Unless a write is queued, it parses the device's target text into temperature,
 * resets it to 0 when offline, and then restyles any open popup. Plus and minus taps step within
 * MIN_TEMP..MAX_TEMP, show a toast at either limit, and restart a one-second delay on mHandler.
 * When that delay ends, the handler sends whatever the popup text shows. If the heater is off, it
 * powers the heater first and sends the target only after the power command reports OK.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterEPVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.NumberConert;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class ElectricHeaterEPButtonData  extends BaseDeviceButtonData implements View.OnClickListener {


    private ThemePanelPopupWindow temPopupWin;

    private AbsDeviceController controller;
    private ElectricHeaterEPVM deviceVM;
    private Activity activity;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private View viewTemPop;
    private ImageView viewReduceTemp;
    private ImageView viewMore;
    private ImageView viewAddTemp;

    private int temperature = 0;
    private static final int MAX_TEMP = 75;
    private static final int MIN_TEMP = 35;

    /**
     * Identifies the debounced write; changeTemperature removes and re-posts it, and getTemp
     * checks it so a stepped value is not overwritten.
     */
    private static final int MSG_TEMP_CHANGE = 10082;

    /**
     * While online, the label is keep-warm (保温) when isKeepHot holds and heating (加热中) otherwise,
     * without looking at power; offline it is -/-.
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

    /**
     * Casts the controller's VM to ElectricHeaterEPVM; any other VM type throws ClassCastException
     * here.
     */
    public ElectricHeaterEPButtonData(AbsDeviceController controller,
                                      Activity activity) {
        this.controller = controller;
        this.activity = activity;
        deviceVM = (ElectricHeaterEPVM) controller.getDeviceVM();
    }

    public String getTemp() {

        String realTemperatur = "-/-";
        if (deviceVM.isOnline()) {
            realTemperatur = deviceVM.getmRealTemp() + "℃";
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                temperature = NumberConert.parseInt(deviceVM.getTargetTemp());

        } else {
            // When offline, temperature drops to 0, which an open popup then shows.
            temperature = 0;
        }

        // Called after the refresh, so an open popup shows the value just read; before
        // showTemCtrlWindow has run it does nothing.
        setPopupStyle();

        return realTemperatur;

    }

    public void showTemCtrlWindow(View viewClicked) {
        // The popup anchor is the clicked view's horizontal centre; getX 100 with width 41 gives
        // 120 because width / 2 is integer division.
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

        // When offline, the step buttons are disabled and not wired; btn_more always gets the
        // listener.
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

        switch (v.getId()) {
            case R.id.btn_add:
                if (temperature < MAX_TEMP) {
                    // Scheduling before the increment works because the message is delayed a
                    // second and handled on this thread later, after the text below is set; from
                    // 60 the popup shows 61, and 61 is sent.
                    changeTemperature();
                    temperature += 1;
                    txtTempPopup.setText(String.valueOf(temperature));
                } else {
                    // At 75 the toast reports the maximum instead of stepping; the reduce branch
                    // below does the same at 35.
                    new MToast(activity, "最高温度为" + MAX_TEMP + "℃" + "，不能再高了");
                }
                break;
            case R.id.btn_reduce:
                if (temperature > MIN_TEMP) {
                    changeTemperature();
                    temperature -= 1;
                    txtTempPopup.setText(String.valueOf(temperature));
                } else {
                    new MToast(activity, "最低温度为" + MIN_TEMP + "℃" + "，不能再低了");
                }
                break;
            case R.id.btn_more:
                turnToDeviceDetail();
                temPopupWin.dismiss();
                break;
            default:
                break;

        }

    }

    /**
     * Re-posting after removal restarts the one-second wait, so quick taps 50, 51, 52 produce a
     * single write of 52.
     */
    private void changeTemperature() {

        if (mHandler.hasMessages(MSG_TEMP_CHANGE))
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    // If the device is offline at send time, the step is dropped; the next online
                    // getTemp reloads the device target.
                    if (deviceVM.isOnline()) {

                        if (!deviceVM.isPower()) {

                            deviceVM.execPower(new UIOperationResultCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResult(UIOperationResult result) {
                                    // Only an OK power result sends the target; any other result
                                    // leaves the heater's target unchanged and the popup showing
                                    // the stepped value.
                                    if (result.getError() == UIOperationResult.ResultStatus.OK) {
                                        // Sends the trimmed popup text rather than the temperature
                                        // field, read when this callback runs; the UI callback is
                                        // keyed by the plus button's id.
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
     * returns false, and opens the detail screen with the device MAC and request code 1.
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

        // Returns until showTemCtrlWindow has created the popup views.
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

        // Blue text while deviceVM reports power on, light gray otherwise.
        if (deviceVM.isPower()) {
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
