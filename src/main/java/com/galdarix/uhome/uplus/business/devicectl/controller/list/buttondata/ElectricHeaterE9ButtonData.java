/*
 * Backs the temperature popup of an electric heater's list button. getTemp returns the live
 * reading for the row and, unless a change is waiting to be sent, copies the device target into
 * temperature. showTemCtrlWindow inflates the popup and routes its buttons to onClick. Each plus
 * or minus tap moves temperature by one within MIN_TEMP..MAX_TEMP and restarts a one-second delay
 * on mHandler, so a burst of taps ends in one write. When the delayed message runs, a powered-off
 * heater gets a power command first and the target is set in its callback.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachine1;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class ElectricHeaterE9ButtonData  extends BaseDeviceButtonData implements View.OnClickListener {


    private ThemePanelPopupWindow temPopupWin;

    private AbsDeviceController controller;
    private ElectricHeaterVM deviceVM;
    private final HeatElectricMachine1 heaterElectric;
    private Activity activity;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private View viewTemPop;
    private ImageView viewReduceTemp;
    private ImageView viewMore;
    private ImageView viewAddTemp;

    /**
     * Value shown and stepped in the popup, shared by getTemp, onClick, setPopupStyle and
     * mHandler; it stays 0 until getTemp runs while the device is online.
     */
    private int temperature = 0;
    private static final int MAX_TEMP = 75;
    private static final int MIN_TEMP = 35;

    private static final int MSG_TEMP_CHANGE = 10080;

    /**
     * Copy of temperature taken at each step; only the powered-off branch of mHandler sends it,
     * and the powered-on branch sends temperature itself.
     */
    private int toSettingTemperature = 0;



    /**
     * Casts the controller's VM to ElectricHeaterVM and its device to HeatElectricMachine1, so a
     * controller of any other kind fails here with ClassCastException.
     */
    public ElectricHeaterE9ButtonData(AbsDeviceController controller,
                                      Activity activity) {
        this.controller = controller;
        this.activity = activity;
        deviceVM = (ElectricHeaterVM) controller.getDeviceVM();
        heaterElectric = (HeatElectricMachine1) deviceVM.getUpDevice();
    }

    public String getTemp() {

        // Styles the popup before temperature is refreshed below, so an open popup shows the value
        // from the previous call; it returns at once if the popup has never been built.
        setPopupStyle();

        String realTemperatur = "-/-";
        if (deviceVM.isOnline()) {
            realTemperatur = deviceVM.getRealTemperature() + "℃";
            // While a delayed write is queued, the user's stepped value is kept rather than being
            // overwritten by the device's older target.
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                temperature = deviceVM.getTargetTemperature();

        }

        return realTemperatur;

    }

    public void showTemCtrlWindow(View viewClicked) {
        // Horizontal centre of the clicked view; width / 2 is integer division, so getX 100 and
        // width 41 give 120.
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

        // When offline, the step buttons are disabled and get no listener; btn_more is wired in
        // both cases.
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
                // At 75 a tap is ignored without feedback; from 74 the popup shows 75 and the
                // write of 75 is scheduled.
                if (temperature < MAX_TEMP) {
                    temperature += 1;
                    toSettingTemperature = temperature;
                    txtTempPopup.setText(String.valueOf(temperature));

                    changeTemperature();
                }
                break;
            case R.id.btn_reduce:
                if (temperature > MIN_TEMP) {
                    temperature -= 1;
                    toSettingTemperature = temperature;
                    txtTempPopup.setText(String.valueOf(temperature));
                    changeTemperature();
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
     * Removing the queued message before re-posting restarts the one-second wait, so taps 50, 51,
     * 52 less than a second apart send only 52.
     */
    private void changeTemperature() {

        if (mHandler.hasMessages(MSG_TEMP_CHANGE))
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction must happen on a thread with a Looper, and the messages run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    // If the device went offline during the wait, the step is dropped, and the
                    // next online getTemp replaces temperature with the device target.
                    if (deviceVM.isOnline()) {

                        if (!deviceVM.isPower()) {
                            heaterElectric.execpPower(!heaterElectric.isPowerOn(),new UpOperationCallback<UpStringResult>() {

                                @Override
                                public void invoke(UpStringResult upStringResult) {
                                    deviceVM.execTemperature(toSettingTemperature);
                                }
                            });
                        } else {
                            deviceVM.execTemperature(temperature);
                        }
                    }
                    break;
                default:
                    break;

            }

        }
    };
    /**
     * Marks the device read by its cloud bizId, hides the unread-device red point when
     * selectAll("0") returns false, then opens the detail screen keyed by MAC with request code 1.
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

        // The popup views exist only after showTemCtrlWindow, so calls from getTemp before then do
        // nothing.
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

        // Power state here comes from heaterElectric rather than deviceVM: blue text when on,
        // light gray when off.
        if (heaterElectric.isPower()) {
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
