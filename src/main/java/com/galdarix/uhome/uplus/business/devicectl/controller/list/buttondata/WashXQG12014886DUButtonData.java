/*
 * Supplies the display strings and a one-button popup control panel for one washer-dryer list row,
 * reading all state from a WashXQG8014686DUVM. getOperationStage returns the state text and, while
 * the device is powered, also restyles the popup so an open panel tracks each refresh.
 * showCtrlWindow creates the popup, stores its start views and registers this object for clicks.
 * dismissCtrlWindow closes it. The start button starts or pauses the device through execRunning,
 * and the more button opens a hybrid detail page.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashXQG8014686DUVM;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.ui.activity.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

/**
 * 烘干洗衣机按钮数据逻辑类.
 *
 */

public class WashXQG12014886DUButtonData implements View.OnClickListener {

    private AbsDeviceController controller;

    private Activity activity;

    private ImageView ivStart;

    private ImageView ivMore;

    private TextView tvStart;

    /**
     * Assigned once in the constructor and read by every method here.
     */
    private WashXQG8014686DUVM deviceVM;

    /**
     * Reset to "-/-" at the start of each getOperationStage call.
     */
    private String stage;

    /**
     * Null until showCtrlWindow runs; dismissCtrlWindow checks for that, but onClick does not.
     */
    private ThemePanelPopupWindow temPopupWin;

    /**
     * 构造方法.
     *
     * @param activity 滚筒洗衣机所在Activity实例
     */
    public WashXQG12014886DUButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;

        // The cast throws ClassCastException if the controller's view model is any other type.
        deviceVM = (WashXQG8014686DUVM) controller.getDeviceVM();
    }


    /**
     * 获取工作状态.
     *
     * @return String 工作状态
     */
    public String getOperationStage() {
        stage = "-/-";
        // Offline returns "-/-". Online and powered returns the VM state's toString. Online and
        // unpowered returns the power-off text.
        if (deviceVM.isOnline()) {
            if (deviceVM.isPower()) {//运行状态
                stage = deviceVM.getState().toString();
                // Restyles the popup on every powered refresh. The null guard in setPopupStyle
                // makes this a no-op before the first showCtrlWindow.
                setPopupStyle();
            } else {//空闲等非运行状态
                stage = "关机";
            }

        }
        return stage;
    }

    /**
     * 获取剩余时间.
     *
     * @return String 剩余时间描述
     */
    public String getRemainTime() {
        String time = "-/-";
        // For example, online, powered and a getTime() of 48 give 48 with the minutes suffix; any
        // other state gives "-/-".
        if (deviceVM.isOnline() && deviceVM.isPower()) {
            time = deviceVM.getTime() + "分钟";
        }
        return time;
    }

    /**
     * 显示控制选项（首页洗衣页面）（开始/暂停、更多）.
     *
     * @param viewClicked 被点击的视图
     */
    public void showCtrlWindow(View viewClicked) {
        // The offset is the centre x of the tapped view. For example, getX 10.0 and width 60 give
        // 10.0 + 30 = 40.0.
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        View view = View.inflate(activity, R.layout.heat_popup_onebutton, null);
        ivStart = (ImageView) view.findViewById(R.id.iv_start);
        tvStart = (TextView) view.findViewById(R.id.tv_start);
        ivMore = (ImageView) view.findViewById(R.id.iv_more);
        ivStart.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        // Runs after the start views are assigned, so setPopupStyle's guard passes and the start
        // views get their state, image and label.
        setPopupStyle();
        // Repeats the online-and-powered test on the same start view; the text color chosen by
        // setPopupStyle stays.
        if (deviceVM.isOnline() && deviceVM.isPower()) {
            ((ImageView) view.findViewById(R.id.iv_start)).setEnabled(true);
            ((ImageView) view.findViewById(R.id.iv_start)).setBackgroundResource(R.drawable.icon_bg_blue);
        } else {
            ((ImageView) view.findViewById(R.id.iv_start)).setEnabled(false);
            ((ImageView) view.findViewById(R.id.iv_start)).setBackgroundResource(R.drawable.icon_bg_gray);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lp);
        temPopupWin.setView(view);
        temPopupWin.showAsDropDown(viewClicked);
    }

    /**
     * 隐藏控制选项（开始/暂停、更多）.
     *
     */
    public void dismissCtrlWindow() {
        // Does nothing when no popup was created or when it is already hidden.
        if (temPopupWin != null && temPopupWin.isShowing()) {
            temPopupWin.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                turnToDeviceDetail();
                temPopupWin.dismiss();
                break;
            case R.id.iv_start:
                    // Start calls execRunning whatever the current run state is; the button label
                    // only reflects that state.
                    deviceVM.execRunning();
                break;
            default:
                break;
        }
    }

    private void turnToDeviceDetail() {

        // Marks the biz id read, hides the unread-device red point when selectAll with "0" returns
        // false, and opens the hybrid detail activity with request code 1.
        if (deviceVM != null) {
            CloudExtendDevice extendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
            UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
            if (UnreadDeviceDao.getInstance(activity).selectAll("0") == false) {
                RedPointHelper helper = new RedPointHelper(
                        com.galdarix.uhome.uplus.util.RedPoint.PointCause.UNREADDEVICE);
                helper.hideRedPoint();
            }
            boolean isOwner = UserManager.getInstance(activity).getCurrentUser().getId()
                    .equals(extendDevice.getOwnerId());//设备所有者
            boolean isOnline = false;
            int isShowArea;
            // The owner, matched by current user id against the owner id, gets show-area 1 in the
            // URL; others get 0.
            if (isOwner) {
                isShowArea = 1;
            } else {
                isShowArea = 0;
            }
            if (isOnline) {
                isOnline = false;
            } else {
                isOnline = false;
            }
            String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(),
                    isShowArea, isOnline ? 1 : 0);
            Intent intent = new Intent(activity, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            activity.startActivityForResult(intent, 1);
        }
    }

    private void setPopupStyle() {

        // Needed because getOperationStage can call this before any popup exists.
        if (ivStart != null) {

            if (deviceVM.isPower() && deviceVM.isOnline()) {
                ivStart.setEnabled(true);
                ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
                tvStart.setTextColor(activity.getResources().getColor(R.color.blue));
            } else {
                ivStart.setEnabled(false);
                ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
            }

            // A cancelled VM always shows start. Otherwise isRuning picks pause or start.
            if (deviceVM.isCancel()) {//非运行状态
                ivStart.setImageResource(R.drawable.wash_c8_start);
                tvStart.setText(R.string.start);
            } else {//运行状态
                if (deviceVM.isRuning()) {
                    ivStart.setImageResource(R.drawable.wash_c8_pause);
                    tvStart.setText(R.string.pause);
                } else {
                    ivStart.setImageResource(R.drawable.wash_c8_start);
                    tvStart.setText(R.string.start);
                }
            }
        }
    }
}
