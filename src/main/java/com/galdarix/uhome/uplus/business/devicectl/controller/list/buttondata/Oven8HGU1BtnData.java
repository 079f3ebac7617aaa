/*
 * Backs a device-list row for another oven model, mapping its view model's online, start and mode
 * state to status text, a mode label and icon, and the remaining time. It also shows a popup with
 * a start/pause button and a more button. The popup views are inflated on each showCtrlWindow call
 * and held in fields so setPopupStyle and the click listener can restyle them; before the first
 * popup they are null. Start/pause forwards the current mode to the view model, while more marks
 * the device read, builds a hybrid web detail URL, opens it and then closes the popup. The stored
 * Context is cast to Activity for the popup and for starting the detail screen, so it must be an
 * Activity.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Context;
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
import com.galdarix.uhome.uplus.business.devicectl.vm.list.OvenOBT6008HGU1VM;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.ui.activity.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class Oven8HGU1BtnData extends BaseDeviceButtonData {
    /**
     * Set by a cast in the constructor, so any other view model type makes construction throw
     * ClassCastException.
     */
    private OvenOBT6008HGU1VM ovenVm;
    /**
     * Kept as a plain Context but cast to Activity in showCtrlWindow and turnToDeviceDetail, so
     * callers must pass an Activity.
     */
    private Context context;
    /**
     * Holds the last popup shown, which is the one dismissCtrlWindow closes.
     */
    private ThemePanelPopupWindow temPopupWin;
    /**
     * Null until showCtrlWindow inflates the popup layout.
     */
    private ImageView ivStart;
    private ImageView ivMore;
    private TextView tvStart;
    private TextView tvMore;


    public Oven8HGU1BtnData(Context context, AbsDeviceController absDUIDeviceController) {
        this.context = context;
        ovenVm = (OvenOBT6008HGU1VM) absDUIDeviceController.getDeviceVM();
    }

    /**
     * Offline wins: an offline oven shows temperature_default, while an online one shows braking
     * when isStart is true and standby otherwise.
     */
    public String getStatusDesc() {
        int status;
        if (ovenVm.isOnline()) {
            if (ovenVm.isStart()) {
                status = R.string.braking;
            } else {
                status = R.string.standby;
            }
        } else {
            status = R.string.temperature_default;
        }
        return context.getString(status);
    }

    /**
     * One image is used for every state.
     */
    public int getOvenImgResId() {
        return R.drawable.device_list_oven_braking;
    }

    @Override
    public void setPopupStyle() {
        // Skipped until the popup exists. Enabled blue styling needs both power and online, while
        // the pause/start icon and label follow isStart alone, so a started oven that is offline
        // shows a gray pause button.
        if (ivStart != null) {
            if (ovenVm.isPower() && ovenVm.isOnline()) {
                ivStart.setEnabled(true);
                ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
                tvStart.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                ivStart.setEnabled(false);
                ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                tvStart.setTextColor(context.getResources().getColor(R.color.light_gray));
            }
            if (ovenVm.isStart()) {
                ivStart.setImageResource(R.drawable.wash_c8_pause);
                tvStart.setText(R.string.pause);
            } else {
                ivStart.setImageResource(R.drawable.wash_c8_start);
                tvStart.setText(R.string.start);
            }
        }
    }

    /**
     * Only BACKMODE2 through BACKMODE13 have labels; any other mode keeps device_mode, and a null
     * mode throws at the enum switch. The cases mirror getOvenModeIcon, so both switches need the
     * same change when a mode is added.
     */
    public int getOvenModeStringId() {
        int resId = R.string.device_mode;
        switch (ovenVm.getMode()) {
            case BACKMODE2:
                resId = R.string.oven_hot_up_out_down;
                break;
            case BACKMODE3:
                resId = R.string.oven_hot_up_out_down_wind;
                break;
            case BACKMODE4:
                resId = R.string.oven_hot_down;
                break;
            case BACKMODE5:
                resId = R.string.oven_hot_up_in;
                break;
            case BACKMODE6:
                resId = R.string.oven_hot_up_in_up_out;
                break;
            case BACKMODE7:
                resId = R.string.oven_hot_up_in_wind;
                break;
            case BACKMODE8:
                resId = R.string.oven_hot_back_down_wind;
                break;
            case BACKMODE9:
                resId = R.string.oven_hot_back_wind;
                break;
            case BACKMODE10:
                resId = R.string.oven_unfreeze;
                break;
            case BACKMODE11:
                resId = R.string.oven_ferment;
                break;
            case BACKMODE12:
                resId = R.string.oven_hot_pre;
                break;

            case BACKMODE13:
                resId = R.string.oven_clean;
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
            case BACKMODE2:
                resId = R.drawable.oven_hot_up_out_down;
                break;
            case BACKMODE3:
                resId = R.drawable.oven_hot_up_out_down_wind;
                break;
            case BACKMODE4:
                resId = R.drawable.oven_hot_down;
                break;
            case BACKMODE5:
                resId = R.drawable.oven_hot_up_in;
                break;
            case BACKMODE6:
                resId = R.drawable.oven_hot_up_in_up_out;
                break;
            case BACKMODE7:
                resId = R.drawable.oven_hot_up_in_wind;
                break;
            case BACKMODE8:
                resId = R.drawable.oven_hot_back_down_wind;
                break;
            case BACKMODE9:
                resId = R.drawable.oven_hot_back_wind;
                break;
            case BACKMODE10:
                resId = R.drawable.oven_unfreeze;
                break;
            case BACKMODE11:
                resId = R.drawable.oven_ferment;
                break;
            case BACKMODE12:
                resId = R.drawable.oven_hot_pre;
                break;

            case BACKMODE13:
                resId = R.drawable.oven_clean;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Passes the view model's time string through without formatting.
     */
    public String getOvenRemainTime() {
        return ovenVm.getBarkingTime();
    }

    /**
     * Unknown modes resolve to the device_mode text through getOvenModeStringId.
     */
    public String getOvenModeString() {
        int resId = getOvenModeStringId();
        return context.getString(resId);
    }

    /**
     * The anchor x is getX() plus half the width using integer division, e.g. getX() 200 and width
     * 75 give 200 + 37 = 237.0.
     */
    public void showCtrlWindow(View view) {
        //获得特殊按钮的位置
        float spinnerx = view.getX() + view.getWidth() / 2;
        //用特殊按钮的位置点去弹窗
        temPopupWin = new ThemePanelPopupWindow((Activity) context, spinnerx);
        // The view fields must be assigned before setPopupStyle, which does nothing while ivStart
        // is null.
        View settingWindow = View.inflate(context, R.layout.heat_popup_onebutton, null);
        ivStart = (ImageView) settingWindow.findViewById(R.id.iv_start);
        tvStart = (TextView) settingWindow.findViewById(R.id.tv_start);
        ivMore = (ImageView) settingWindow.findViewById(R.id.iv_more);
        tvMore = (TextView) settingWindow.findViewById(R.id.tv_more);

        ivStart.setOnClickListener(onClickListener);
        ivMore.setOnClickListener(onClickListener);

        // setPopupStyle sets the icon, label and colors; the block below sets the enabled state
        // and background again from the same two flags.
        setPopupStyle();
        if (ovenVm.isOnline() && ovenVm.isPower()) {
            ivStart.setEnabled(true);
            ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
        } else {
            ivStart.setEnabled(false);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
        }
        // Full width, wrap height, vertically centred.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        settingWindow.setLayoutParams(lp);
        temPopupWin.setView(settingWindow);
        temPopupWin.showAsDropDown(view);
    }

    /**
     * Does nothing if no popup was ever created or the current one is already closed.
     */
    public void dismissCtrlWindow() {
        if (temPopupWin != null) {
            if (temPopupWin.isShowing()) {
                temPopupWin.dismiss();
            }
        }
    }

    /**
     * Both popup buttons share this listener. Android does not deliver clicks to ivStart while it
     * is disabled, so start/pause only fires for a powered, online oven.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_start:
                    // The command receives the current mode rather than a start or pause flag, and
                    // the button is restyled from the view model's state right after the call.
                    ovenVm.execRunningStatus(ovenVm.getMode());
                    setPopupStyle();
                    break;
                case R.id.iv_more:
                    turnToDeviceDetail();
                    // Closes the popup once the detail screen has been launched.
                    dismissCtrlWindow();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Marks the device read ("1") and hides the unread-device red point when selectAll("0") then
     * returns false. The cloud device must be a CloudExtendDevice for the cast to succeed.
     */
    private void turnToDeviceDetail() {
        if (ovenVm != null) {
            CloudExtendDevice device = (CloudExtendDevice) ovenVm.getDevice().getCloudDevice();
            UnreadDeviceDao.getInstance(context).updateIsRead(device.getBizId(), "1");

            if (!UnreadDeviceDao.getInstance(context).selectAll("0")) {
                RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                helper.hideRedPoint();
            }

            // Compares the current user's id with the device's owner id; the user id must be
            // non-null or equals throws. An owner maps to 1 in the URL call and anyone else to 0.
            boolean isOwner = UserManager.getInstance(context).getCurrentUser().getId().equals(device.getOwnerId());
            // Fixed at false here, so the clean flag passed to the URL builder is always 0.
            boolean isShowClean = false;
            String url = UpHybridManager.getWebDetail(context, ovenVm.getDevice().getMac(), isOwner ? 1 : 0,isShowClean ? 1 : 0);

            // The web detail activity receives both the MAC and the built URL, the latter under
            // the fully qualified request-url key, and request code 1 identifies its result.
            Intent intent = new Intent(context, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", ovenVm.getDevice().getMac());
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }
}
