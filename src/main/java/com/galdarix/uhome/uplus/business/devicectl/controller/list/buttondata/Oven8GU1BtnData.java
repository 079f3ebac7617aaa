/*
 * Backs a device-list row for one oven model. It turns the oven view model's online, braking,
 * running and mode state into status text, a mode label, a mode icon and the remaining time. It
 * also shows a small popup with a start/pause button and a more button. The popup's views are
 * inflated on each showCtrlWindow call and kept in fields so setPopupStyle can restyle them later;
 * until the first popup they stay null and styling is skipped. Tapping start/pause sends a
 * run-status command and restyles the popup, while tapping more marks the device read and opens
 * the detail screen.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.OvenOBT6008GU1VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class Oven8GU1BtnData extends BaseDeviceButtonData {

    /**
     * Set by a cast in the constructor, so the controller's view model must be an OvenOBT6008GU1VM
     * or construction throws ClassCastException.
     */
    private OvenOBT6008GU1VM ovenVm;
    private Activity activity;
    /**
     * Replaced by a new popup on every showCtrlWindow call.
     */
    private ThemePanelPopupWindow temPopupWin;
    /**
     * These four views belong to the most recently inflated popup layout and are null until
     * showCtrlWindow first runs.
     */
    private ImageView ivStart;
    private ImageView ivMore;
    private TextView tvStart;
    private TextView tvMore;

    public Oven8GU1BtnData(Activity context, AbsDeviceController absDUIDeviceController) {
        this.activity = context;
        ovenVm = (OvenOBT6008GU1VM) absDUIDeviceController.getDeviceVM();
    }

    /**
     * Offline takes priority: an offline oven shows the temperature_default string whatever its
     * braking flag, while an online one shows braking when getBrakingStatus is true and standby
     * otherwise.
     */
    public String getStatusDesc() {
        int status;
        if (ovenVm.isOnline()) {
            if (ovenVm.getBrakingStatus() == true) {
                status = R.string.braking;
            } else {
                status = R.string.standby;
            }
        } else {
            status = R.string.temperature_default;
        }
        return activity.getString(status);
    }

    /**
     * The same list image is returned for every state.
     */
    public int getOvenImgResId() {
        return R.drawable.device_list_oven_braking;
    }

    @Override
    public void setPopupStyle() {
        // The null check lets this run before any popup exists. Start is enabled with blue styling
        // only when the oven is both powered and online, while the icon and label follow isRunning
        // alone, so a running oven that is offline shows a gray pause button.
        if (ivStart != null) {
            if (ovenVm.isPower() && ovenVm.isOnline()) {
                ivStart.setEnabled(true);
                ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
                tvStart.setTextColor(activity.getResources().getColor(R.color.blue));
            } else {
                ivStart.setEnabled(false);
                ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
            }
            if (ovenVm.isRunning()) {
                ivStart.setImageResource(R.drawable.wash_c8_pause);
                tvStart.setText(R.string.pause);
            } else {
                ivStart.setImageResource(R.drawable.wash_c8_start);
                tvStart.setText(R.string.start);
            }
        }
    }

    /**
     * Modes without a case keep the generic device_mode label, and a null mode throws
     * NullPointerException at the enum switch. The cases match getOvenModeIcon, so a new mode
     * needs adding to both switches to get its own label and icon.
     */
    public int getOvenModeStringId() {
        int resId = R.string.device_mode;
        switch (ovenVm.getMode()) {
            case THAW:
                resId = R.string.oven_thaw;
                break;
            case TRADITION_BAKING:
                resId = R.string.oven_baking;
                break;
            case CONVECTION_BAKING:
                resId = R.string.oven_tradition_bbq;
                break;
            case HOT_WIND_3D:
                resId = R.string.oven_3d;
                break;
            case HOT_WIND_BBQ:
                resId = R.string.oven_hot_wibd_bbq;
                break;
            case HOT_WIND_ALL_BBQ:
                resId = R.string.oven_hot_wind_all_bbq;
                break;
            case BBQ:
                resId = R.string.oven_bbq;
                break;
            case BOTTOM_BBQ:
                resId = R.string.oven_bottom_bbq;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Modes without a case fall back to oven_icon_nothing_mode.
     */
    public int getOvenModeIcon() {
        int resId = R.drawable.oven_icon_nothing_mode;
        switch (ovenVm.getMode()) {
            case THAW:
                resId = R.drawable.oven_icon_thaw;
                break;
            case TRADITION_BAKING:
                resId = R.drawable.oven_icon_baking;
                break;
            case CONVECTION_BAKING:
                resId = R.drawable.oven_icon_converction_baking;
                break;
            case HOT_WIND_3D:
                resId = R.drawable.oven_icon_3d;
                break;
            case HOT_WIND_BBQ:
                resId = R.drawable.oven_icon_hot_wibd_bbq;
                break;
            case HOT_WIND_ALL_BBQ:
                resId = R.drawable.oven_hot_wind_all_icon;
                break;
            case BBQ:
                resId = R.drawable.oven_icon_bbq;
                break;
            case BOTTOM_BBQ:
                resId = R.drawable.oven_bottom_icon;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Returns the view model's time string unchanged; no formatting happens here.
     */
    public String getOvenRemainTime() {
        return ovenVm.getBarkingTime();
    }

    /**
     * Resolves through getOvenModeStringId, so an unknown mode yields the device_mode text.
     */
    public String getOvenModeString() {
        int resId = getOvenModeStringId();
        return activity.getString(resId);
    }

    public void showCtrlWindow(View view) {
        // Anchors the popup at the horizontal centre of the tapped view; the width is
        // integer-divided before the add, e.g. getX() 100 and width 51 give 100 + 25 = 125.0.
        float spinnerx = view.getX() + view.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, spinnerx);
        View settingWindow = View.inflate(activity, R.layout.heat_popup_onebutton, null);
        // The fields must be assigned before setPopupStyle below, which otherwise returns without
        // doing anything.
        ivStart = (ImageView) settingWindow.findViewById(R.id.iv_start);
        tvStart = (TextView) settingWindow.findViewById(R.id.tv_start);
        ivMore = (ImageView) settingWindow.findViewById(R.id.iv_more);
        tvMore = (TextView) settingWindow.findViewById(R.id.tv_more);

        ivStart.setOnClickListener(onClickListener);
        ivMore.setOnClickListener(onClickListener);

        // setPopupStyle sets the icon, label and colors; the block after it sets the same enabled
        // state and background from the same two flags.
        setPopupStyle();
        if (ovenVm.isOnline() && ovenVm.isPower()) {
            ivStart.setEnabled(true);
            ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
        } else {
            ivStart.setEnabled(false);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
        }
        // Full width, wrap height, vertically centred inside the popup.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        settingWindow.setLayoutParams(lp);
        temPopupWin.setView(settingWindow);
        temPopupWin.showAsDropDown(view);
    }

    /**
     * Shared by both popup buttons and dispatched on view id. Android does not deliver clicks to
     * ivStart while it is disabled, so start/pause only fires for a powered, online oven.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_start:
                    // Sends 2 while the oven reports running and 1 otherwise, then restyles from
                    // whatever state the view model reports right after the call.
                    if (ovenVm.isRunning()) {
                        ovenVm.execRunningStatus(2, null);
                    } else {
                        ovenVm.execRunningStatus(1, null);
                    }
                    setPopupStyle();
                    break;
                case R.id.iv_more:
                    turnToDeviceDetail();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Marks this device as read ("1") in the unread table before navigating, and hides the
     * unread-device red point when selectAll("0") then returns false. The cloud device must be a
     * CloudExtendDevice for the cast to succeed.
     */
    private void turnToDeviceDetail() {
        if (ovenVm != null) {
            CloudExtendDevice device = (CloudExtendDevice) ovenVm.getDevice().getCloudDevice();
            UnreadDeviceDao.getInstance(activity).updateIsRead(device.getBizId(), "1");
            if (!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
                RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                helper.hideRedPoint();
            }

            // Opens the native detail screen keyed by the device MAC with request code 1, so the
            // activity's onActivityResult receives the outcome under that code.
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", ovenVm.getUpDevice().getMac());
            activity.startActivityForResult(intent, 1);

        }
    }
}
