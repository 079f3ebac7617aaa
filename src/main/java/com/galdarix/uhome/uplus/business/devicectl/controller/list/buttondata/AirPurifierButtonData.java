/*
 * Drives a one-button popup for a group of air-purifier controllers. setPopupStyle picks a
 * representative controller and VM, the first online one or else the first in the list, and the
 * popup, the debounced handler and the more button all act on that VM. Checkbox changes are held
 * back for one second through a Handler message; after that, a command is sent only if the box
 * still differs from the device state. showPurifierPopupWindow must create the checkbox before
 * setPopupStyle can fill deviceVM.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirPurifierController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirPurifierVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;

import java.util.List;

public class AirPurifierButtonData extends BaseDeviceButtonData {

    /**
     * Replaced by each call to showPurifierPopupWindow, so the handler and listeners always act on
     * the latest popup's checkbox.
     */
    private View view;
    private CheckBox checkbox;
    private ImageView viewMore;
    /**
     * Set only by setPopupStyle, and only while a checkbox exists.
     */
    private AirPurifierVM deviceVM;
    private AirPurifierController controller;
    private List<AbsDeviceController> airPurifierCtrlList;
    private ThemePanelPopupWindow purifierPopupWindow;
    private Activity activity;

    public AirPurifierButtonData(List<AbsDeviceController> airPurifierCtrlList, Activity activity) {
        this.airPurifierCtrlList = airPurifierCtrlList;
        this.activity = activity;
    }

    /**
     * Message id used only by this class's handler, for posting and removing the debounced toggle.
     */
    private static final int MSG_PURIFIER = 10086;
    /**
     * Debounced toggle. A command is sent only when the checkbox differs from the device's state
     * when the message fires, so a burst of taps ending where it started sends nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PURIFIER) {
                // The device counts as on only when it is both powered and running; for example, a
                // checked box with a device that is off differs, so a command is sent.
                if (deviceVM.isOnline()
                        && checkbox.isChecked() != (deviceVM.isPowerOn() && deviceVM.isRunning())) {
                    if (!deviceVM.isRunning()) {// not running: power on and switch to smoke cleaning; otherwise toggle power
                        // The text colour changes before the commands are sent, so it shows the
                        // requested state rather than a confirmed one.
                        checkbox.setTextColor(ContextCompat.getColor(activity,
                                R.color.device_font_blue));
                        // Power and mode are sent back to back with empty callbacks, and neither
                        // result is awaited.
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
                        // Reached whenever the device reports running; the text turns gray before
                        // the power command is sent.
                        checkbox.setTextColor(ContextCompat.getColor(activity,
                                R.color.light_gray));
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
        }

    };

    public String renderHumidity() {
        AirPurifierVM airPurifierVM = (AirPurifierVM) getResponseDeviceVm(airPurifierCtrlList);
        if (airPurifierVM != null) {
            return airPurifierVM.getHumidity();
        } else {
            return activity.getString(R.string.humidity_default);
        }
    }

    /**
     * Returns the VM's air-quality text as it is, without mapping it to a band.
     */
    public String getPm2dot5() {
        AirPurifierVM airPurifierVM = (AirPurifierVM) getResponseDeviceVm(airPurifierCtrlList);
        if (airPurifierVM != null) {
            return airPurifierVM.getAirQuality();
        } else {
            return activity.getString(R.string.air_purifier_default_value);
        }
    }

    /**
     * Prefers the first online controller's VM and falls back to index 0 even when it is offline;
     * returns null only for an empty list.
     */
    private AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> ctrlList) {
        if (ctrlList.isEmpty()) {
            return null;
        }
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                return ctrl.getDeviceVM();
            }
        }
        AbsDeviceController ctrl = ctrlList.get(0);
        return ctrl.getDeviceVM();
    }

    public void showPurifierPopupWindow(View viewClicked) {
        // Horizontal centre of the clicked view, for example x 100 and width 60 give 130.
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        purifierPopupWindow = new ThemePanelPopupWindow(activity, offset);
        view = View.inflate(activity, R.layout.airpurifier_popup_onebutton, null);
        checkbox = (CheckBox) view.findViewById(R.id.checkbox_airpurifier_popupwindow_purifier);
        View viewMore = view.findViewById(R.id.iv_more);
        // Must follow the checkbox lookup, because setPopupStyle returns early while the checkbox
        // is null; this call fills the deviceVM read just below.
        setPopupStyle();
        // The change listener is attached only for an online device, so an offline popup can never
        // queue a toggle.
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
            // Attached after the initial setChecked, so presetting the box doesn't schedule a
            // command.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each change cancels any pending toggle and posts a new one 1000 ms later;
                    // taps at 0, 400 and 700 ms yield a single check at 1700 ms.
                    if (mHandler.hasMessages(MSG_PURIFIER)) {
                        mHandler.removeMessages(MSG_PURIFIER);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_PURIFIER, 1000);
                }
            });
        }

        // Opens the detail page for the representative device with request code 1 and closes the
        // popup; nothing happens while deviceVM is null.
        viewMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deviceVM != null) {
                    Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
                    intent.putExtra("mac", deviceVM.getUpDevice().getMac());
                    activity.startActivityForResult(intent, 1);
                    purifierPopupWindow.dismiss();
                }
            }
        });

        purifierPopupWindow.setView(view);
        purifierPopupWindow.showAsDropDown(viewClicked);
    }

    @Override
    public void setPopupStyle() {
        // Does nothing until a popup has created the checkbox.
        if (checkbox == null) {
            return;
        }
        boolean flag = false;
        for (AbsDeviceController ctrl : airPurifierCtrlList) {
            if (ctrl != null && ctrl.getDeviceVM().isOnline()) {
                controller = (AirPurifierController) ctrl;
                flag = true;
                break;
            }
        }
        // 没有在线设备
        if (!flag) {
            // Falls back to the first controller even when it is offline; this step needs a
            // non-empty list.
            controller = (AirPurifierController) airPurifierCtrlList.get(0);
        }

        // A null controller here can only come from a null first entry, which leaves the box
        // enabled and unchecked.
        if (controller != null) {
            deviceVM = (AirPurifierVM) controller.getDeviceVM();
            // An offline device disables and grays the box and returns before the checked state is
            // updated.
            if (!deviceVM.isOnline()) {
                checkbox.setEnabled(false);
                checkbox.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                return;
            } else {
                checkbox.setEnabled(true);
            }

            if (deviceVM.isPowerOn() && deviceVM.isRunning()) {
                checkbox.setChecked(true);
                checkbox.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
            } else {
                checkbox.setChecked(false);
                checkbox.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            }
        } else {
            checkbox.setEnabled(true);
            checkbox.setChecked(false);
            checkbox.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
        }

    }
}
