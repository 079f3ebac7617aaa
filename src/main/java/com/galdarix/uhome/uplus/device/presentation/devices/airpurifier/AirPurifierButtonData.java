/*
 * Builds the one-button control popup for a group of air purifier controllers and supplies their
 * humidity and PM2.5 readings. Both the readings and the popup state come from the first online
 * controller in the list, or from the first entry when none is online. showPurifierPopupWindow
 * inflates the popup and calls setPopupStyle, which picks the controller and fills deviceVM. The
 * checkbox listener then debounces toggles through mHandler, whose message sends the power and
 * mode commands.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.list.AirPurifierController;
import com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.list.AirPurifierVM;

import java.util.Iterator;
import java.util.List;

public class AirPurifierButtonData extends BaseDeviceButtonData {

    /**
     * Controllers shown by this button. setPopupStyle reads index 0 when none is online, so the
     * list must not be empty once the popup is opened.
     */
    private List<AbsDeviceController> airPurifierCtrlList;
    private ThemePanelPopupWindow purifierPopupWindow;
    private CheckBox checkbox;
    private ImageView viewMore;
    private View view;
    private Activity activity;
    private AirPurifierController controller;
    /**
     * Set by setPopupStyle, not by the constructor. It stays null until the popup has been opened,
     * which is why showPurifierPopupWindow and the more-button listener check it.
     */
    private AirPurifierVM deviceVM;
    /**
     * Message code for the debounced toggle; it only has to be distinct within mHandler.
     */
    private static final int MSG_PURIFIER = 10086;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds this
     * object, and that thread must have one. handleMessage reads checkbox and deviceVM as they are
     * when the message arrives, not as they were when it was posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sends only when the checkbox differs from the device state when the message arrives.
            // If the device went offline during the delay, nothing is sent.
            if (msg.what == MSG_PURIFIER && deviceVM.isOnline()
                    && checkbox.isChecked() != (deviceVM.isPowerOn() && deviceVM.isRunning())) {
                // This branches on isRunning alone, while the guard compares against isPowerOn &&
                // isRunning. So a device that is powered but not running, with the box checked,
                // also takes this branch and gets both execPower and the clean_smoky mode.
                if (!deviceVM.isRunning()) {
                    // The color changes before the command is sent. The empty callbacks ignore the
                    // result, so the color is not reverted whatever the outcome.
                    checkbox.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                    deviceVM.execPower(new UIOperationResultCallback() {
                        @Override
                        public void onStart() {


                        }

                        @Override
                        public void onResult(UIOperationResult result) {

                        }
                    });
                    deviceVM.execMode(R.string.clean_smoky, new UIOperationResultCallback() {
                        @Override
                        public void onStart() {


                        }

                        @Override
                        public void onResult(UIOperationResult result) {

                        }
                    });
                } else {
                    // Reached whenever the device is running; with power on, this means the box
                    // was unchecked. Only execPower is sent here, with no mode.
                    checkbox.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    deviceVM.execPower(new UIOperationResultCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(UIOperationResult result) {

                        }
                    });
                }
            }
        }
    };

    public AirPurifierButtonData(List<AbsDeviceController> airPurifierCtrlList, Activity activity) {
        this.airPurifierCtrlList = airPurifierCtrlList;
        this.activity = activity;
    }

    /**
     * Returns the humidity of the selected controller's VM, or the default string when no VM is
     * found, as for an empty list. The VM is cast to AirPurifierVM, so the list must hold air
     * purifier controllers.
     */
    public String renderHumidity() {
        AbsDeviceVM deviceVM = getResponseDeviceVm(airPurifierCtrlList);
        AirPurifierVM airPurifierVM = (AirPurifierVM) deviceVM;
        if (airPurifierVM != null) {
            return airPurifierVM.getHumidity();
        } else {
            return activity.getString(R.string.humidity_default);
        }
    }

    /**
     * Uses the same selection as renderHumidity but returns the air quality value, with its own
     * default string.
     */
    public String getPm2dot5() {
        AbsDeviceVM deviceVM = getResponseDeviceVm(airPurifierCtrlList);
        AirPurifierVM airPurifierVM = (AirPurifierVM) deviceVM;
        if (airPurifierVM != null) {
            return (airPurifierVM).getAirQuality();
        } else {
            return activity.getString(R.string.air_purifier_default_value);
        }

    }

    /**
     * Picks the VM of the first controller whose VM is online. If none is online it takes the
     * first controller's VM, and it returns null only for an empty list. Example: for offline,
     * online, online, it returns the second controller's VM.
     */
    private AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> ctrlList) {
        AbsDeviceVM responseDevice = null;

        if (!ctrlList.isEmpty()) {
            for (AbsDeviceController ctrl : ctrlList) {
                if (ctrl.getDeviceVM().isOnline()) {
                    return responseDevice = ctrl.getDeviceVM();
                }
            }

            AbsDeviceController firstCtrl = ctrlList.get(0);
            return responseDevice = firstCtrl.getDeviceVM();
        }

        return responseDevice;
    }

    /**
     * offset is the horizontal center of the clicked view. getWidth() is an int, so width / 2
     * truncates before it is added to x; for example, x 40.0 and width 101 give 90.0.
     */
    public void showPurifierPopupWindow(View viewClicked) {
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        purifierPopupWindow = new ThemePanelPopupWindow(activity, offset);
        view = View.inflate(activity, R.layout.airpurifier_popup_onebutton, null);
        checkbox = (CheckBox) view.findViewById(R.id.checkbox_airpurifier_popupwindow_purifier);
        View viewMore = view.findViewById(R.id.iv_more);
        // Must run after checkbox is assigned, since setPopupStyle does nothing while checkbox is
        // null. It also sets deviceVM, which the checks below depend on.
        setPopupStyle();
        if (deviceVM == null || !deviceVM.isOnline()) {
            checkbox.setEnabled(false);
            checkbox.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
        } else {
            checkbox.setEnabled(true);
            // Checked means both powered on and running, the same test the handler uses, so an
            // untouched box never leads to a command.
            if (deviceVM.isPowerOn() && deviceVM.isRunning()) {
                checkbox.setChecked(true);
                checkbox.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
            } else {
                checkbox.setChecked(false);
                checkbox.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            }
            // Registered after the initial setChecked calls, so filling in the state posts no
            // message. Later setPopupStyle refreshes can fire it, but the handler then finds that
            // box and device agree and sends nothing.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Each toggle cancels any pending message and posts a new one a second later,
                    // so only the box state one second after the last toggle counts. Three quick
                    // toggles (off, on, off) send at most one command.
                    if (mHandler.hasMessages(MSG_PURIFIER))
                        mHandler.removeMessages(MSG_PURIFIER);
                    mHandler.sendEmptyMessageDelayed(MSG_PURIFIER, 1000);

                }
            });
        }
        // Opens the detail screen with the selected device's mac and request code 1. When deviceVM
        // is null the click does nothing and the popup stays open.
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deviceVM != null) {
                    Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
                    intent.putExtra("mac", deviceVM.getDevice().getMac());
                    activity.startActivityForResult(intent, 1);
                    purifierPopupWindow.dismiss();
                }
            }
        });

        purifierPopupWindow.setView(view);
        purifierPopupWindow.showAsDropDown(viewClicked);
    }

    /**
     * Re-evaluates which controller the popup shows and syncs the checkbox to it. It does nothing
     * until the popup has been inflated.
     */
    @Override
    public void setPopupStyle() {
        if (checkbox != null) {
            boolean flag = false;
            // Null entries are skipped, and the first online controller wins.
            for (AbsDeviceController ctrl : airPurifierCtrlList) {
                if (ctrl != null && ctrl.getDeviceVM().isOnline()) {
                    controller = (AirPurifierController) ctrl;
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                // Falls back to the first entry even though it is offline. This throws on an empty
                // list, and a null first entry leaves controller null for the branch below.
                controller = (AirPurifierController) airPurifierCtrlList.get(0);
            }

            if (controller != null) {
                deviceVM = (AirPurifierVM) controller.getDeviceVM();
                if (!deviceVM.isOnline()) {
                    checkbox.setEnabled(false);
                    checkbox.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                } else {
                    checkbox.setEnabled(true);
                    if (deviceVM.isPowerOn() && deviceVM.isRunning()) {
                        checkbox.setChecked(true);
                        checkbox.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                    } else {
                        checkbox.setChecked(false);
                        checkbox.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    }
                }

            } else {
                // Reached only when the fallback entry is null; the box is then enabled but
                // unchecked.
                checkbox.setEnabled(true);
                checkbox.setChecked(false);
                checkbox.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            }
        }
    }

}
