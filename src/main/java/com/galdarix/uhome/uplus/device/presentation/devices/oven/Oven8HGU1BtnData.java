/*
 * Drives an oven tile and its drop-down control popup. Status text, mode label and icon are read
 * from the view model on each call. showCtrlWindow inflates a popup with start/pause and more
 * buttons and stores their views in fields. setPopupStyle then keeps the start button's state,
 * color and label in line with the device's power, online and running state; before the first
 * popup those fields are null and styling is skipped. Start sends a run-state command for the
 * current mode. More updates the unread record, opens the hybrid detail page and closes the popup.
 * The context must be an Activity, because both the popup and the detail launch cast it.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.oven;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.oven.list.OvenOBT6008HGU1VM;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class Oven8HGU1BtnData extends BaseDeviceButtonData {
    private Context context;

    private OvenOBT6008HGU1VM ovenVm;

    /**
     * Popup from the latest showCtrlWindow call; null before the first call.
     */
    private ThemePanelPopupWindow temPopupWin;
    private ImageView ivStart;
    private TextView tvStart;
    private ImageView ivMore;
    private TextView tvMore;

    public Oven8HGU1BtnData(Context context, AbsDeviceController controller) {
        this.context = context;
        this.ovenVm = (OvenOBT6008HGU1VM) controller.getDeviceVM();
    }

    /**
     * Baking while isStart is true, standby otherwise, and the default-temperature string when
     * offline.
     */
    public String getStatusDesc() {
        int res = R.string.standby;
        if (ovenVm.isOnline()) {
            if (ovenVm.isStart()) {
                //烤制
                res = R.string.braking;
            } else {
                res = R.string.standby;
            }
        } else {
            res = R.string.temperature_default;
        }
        return context.getString(res);
    }

    public int getOvenImgResId() {
        return R.drawable.device_list_oven_braking;
    }

    @Override
    public void setPopupStyle() {
        // Skipped until showCtrlWindow has found the start views.
        if (ivStart != null) {
            // Powered off disables the button whether online or not. Powered and online enables it
            // with the blue style. Powered but offline disables it.
            if (!ovenVm.isPower()) {
                ivStart.setEnabled(false);
                ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                tvStart.setTextColor(context.getResources().getColor(R.color.light_gray));
            } else if (ovenVm.isOnline()) {
                ivStart.setEnabled(true);
                ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
                tvStart.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                ivStart.setEnabled(false);
                ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                tvStart.setTextColor(context.getResources().getColor(R.color.light_gray));
            }

            // The icon and label switch independently of the enabled state: pause while running,
            // start otherwise.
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
     * Modes without a case keep the generic device_mode string.
     */
    public int getOvenModeStringId() {
        int modeId = R.string.device_mode;
        switch (ovenVm.getMode()) {
            case BACKMODE2:
                modeId = R.string.oven_hot_up_out_down;
                break;
            case BACKMODE3:
                modeId = R.string.oven_hot_up_out_down_wind;
                break;
            case BACKMODE4:
                modeId = R.string.oven_hot_down;
                break;
            case BACKMODE5:
                modeId = R.string.oven_hot_up_in;
                break;
            case BACKMODE6:
                modeId = R.string.oven_hot_up_in_up_out;
                break;
            case BACKMODE7:
                modeId = R.string.oven_hot_up_in_wind;
                break;
            case BACKMODE8:
                modeId = R.string.oven_hot_back_down_wind;
                break;
            case BACKMODE9:
                modeId = R.string.oven_hot_back_wind;
                break;
            case BACKMODE10:
                modeId = R.string.oven_unfreeze;
                break;
            case BACKMODE11:
                modeId = R.string.oven_ferment;
                break;
            case BACKMODE12:
                modeId = R.string.oven_hot_pre;
                break;
            case BACKMODE13:
                modeId = R.string.oven_clean;
                break;
        }
        return modeId;
    }

    /**
     * Uses the same mode cases as the label lookup; any other mode keeps the no-mode icon.
     */
    public int getOvenModeIcon() {
        int modeIconId = R.drawable.oven_icon_nothing_mode;
        switch (ovenVm.getMode()) {
            case BACKMODE2:
                modeIconId = R.drawable.oven_hot_up_out_down;
                break;
            case BACKMODE3:
                modeIconId = R.drawable.oven_hot_up_out_down_wind;
                break;
            case BACKMODE4:
                modeIconId = R.drawable.oven_hot_down;
                break;
            case BACKMODE5:
                modeIconId = R.drawable.oven_hot_up_in;
                break;
            case BACKMODE6:
                modeIconId = R.drawable.oven_hot_up_in_up_out;
                break;
            case BACKMODE7:
                modeIconId = R.drawable.oven_hot_up_in_wind;
                break;
            case BACKMODE8:
                modeIconId = R.drawable.oven_hot_back_down_wind;
                break;
            case BACKMODE9:
                modeIconId = R.drawable.oven_hot_back_wind;
                break;
            case BACKMODE10:
                modeIconId = R.drawable.oven_unfreeze;
                break;
            case BACKMODE11:
                modeIconId = R.drawable.oven_ferment;
                break;
            case BACKMODE12:
                modeIconId = R.drawable.oven_hot_pre;
                break;
            case BACKMODE13:
                modeIconId = R.drawable.oven_clean;
                break;
        }
        return modeIconId;
    }

    public String getOvenRemainTime() {
        String time = ovenVm.getBarkingTime();
        return time;
    }

    public String getOvenModeString() {
        int modeId = getOvenModeStringId();
        String modeString = context.getString(modeId);
        return modeString;
    }

    public void showCtrlWindow(View viewClicked) {
        // The popup is anchored at the clicked view's horizontal center. Integer division means a
        // width of 101 adds 50.
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow((Activity) context, offset);
        View view = View.inflate(context, R.layout.heat_popup_onebutton, null);
        ivStart = (ImageView) view.findViewById(R.id.iv_start);
        tvStart = (TextView) view.findViewById(R.id.tv_start);
        ivMore = (ImageView) view.findViewById(R.id.iv_more);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        ivStart.setOnClickListener(onClickListener);
        ivMore.setOnClickListener(onClickListener);

        // setPopupStyle already sets the button state. The block below applies the same
        // online-and-powered rule to the enabled state and background again, without touching the
        // text color.
        setPopupStyle();
        if (ovenVm.isOnline() && ovenVm.isPower()) {
            ivStart.setEnabled(true);
            ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
        } else {
            ivStart.setEnabled(false);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
        }
        // The inflated root gets full width, wrapped height and vertical centering.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lp);
        temPopupWin.setView(view);
        temPopupWin.showAsDropDown(viewClicked);
    }

    /**
     * Does nothing if no popup was created or it is already hidden.
     */
    public void dismissCtrlWindow() {
        if (temPopupWin != null && temPopupWin.isShowing()) {
            temPopupWin.dismiss();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_start) {
                // Sends the run-state command for the mode currently reported, then restyles at
                // once, so the button shows the view model's state just after the call.
                ovenVm.execRunningStatus(ovenVm.getMode());
                setPopupStyle();
            } else if (i == R.id.iv_more) {
                turnToDeviceDetail();
                dismissCtrlWindow();
            }
        }
    };

    private void turnToDeviceDetail() {
        if (ovenVm != null) {
            // Calls updateIsRead with "1" for this product's biz id and refreshes the device-list
            // red point before navigating.
            DeviceInfo deviceInfo = ovenVm.getDeviceInfo();
            UnreadDeviceDao.getInstance(context).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            //刷新设备列表红点
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(context);
            // Ownership is decided by comparing the current user's id with the device's owner id.
            // blockingFirst waits on the calling thread until the user use case emits.
            boolean isOwner = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst()).getId().equals(deviceInfo.getRelation().getOwnerId());
            // The web detail URL is built from the device MAC and the ownership flag. It is passed
            // with the MAC to the hybrid activity under the request-url key, and request code 1
            // returns the result to the host activity.
            String url = UpHybridManager.getWebDetail(context, ovenVm.getDevice().getMac(), isOwner, false);
            Intent deviceDetail = new Intent(context, DeviceDetailUphybridActivity.class);
            deviceDetail.putExtra("mac", ovenVm.getDevice().getMac());
            deviceDetail.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            ((Activity) context).startActivityForResult(deviceDetail, 1);
        }
    }
}
