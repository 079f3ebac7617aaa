/*
 * Supplies the display strings and a one-button popup control panel for one washer list row,
 * reading all state from a WashC1duVM. getRemainTime and getOperationStage turn VM state into
 * text. getOperationStage also restyles the popup whenever the device is powered, so an open popup
 * follows each refresh. showCtrlWindow creates the popup, stores its start views and registers
 * this object for clicks. dismissCtrlWindow closes it. The start button stays disabled while the
 * VM state is WASH_STAGE_0.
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
import com.galdarix.uhome.uplus.business.device.haier.WashMachineC1;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashC1duVM;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.ui.activity.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

/**
 * 波轮洗衣机按钮数据逻辑类.
 *
 */

public class WashXQG12014686ButtonData implements View.OnClickListener {

    private AbsDeviceController controller;

    private Activity activity;

    private ImageView ivStart;

    private ImageView ivMore;

    private TextView tvStart;

    private WashC1duVM deviceVM;

    /**
     * Overwritten on every getOperationStage call.
     */
    private String stage;

    /**
     * Null until showCtrlWindow first runs; onClick's more branch dismisses it without a null
     * check.
     */
    private ThemePanelPopupWindow temPopupWin;

    /**
     * 构造方法.
     *
     * @param controller 控制器
     * @param activity   波轮洗衣机所在Activity实例
     */
    public WashXQG12014686ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;

        // The cast throws ClassCastException if the controller's view model is not a WashC1duVM.
        deviceVM = (WashC1duVM) controller.getDeviceVM();
    }

    /**
     * 获取设备剩余时间.
     *
     * @return String 设备剩余时间描述
     */
    public String getRemainTime() {
        String time = "-/-";
        // Needs online and powered. For example, a getTime() of 12 gives 12 with the minutes
        // suffix; otherwise the result is "-/-".
        if (deviceVM.isOnline() && deviceVM.isPower()) {
                time = deviceVM.getTime() + "分钟";
        }
        return time;
    }

    /**
     * 获取设备工作阶段.
     *
     * @return String 设备工作阶段描述
     */
    public String getOperationStage() {
        stage = "-/-";
        if (deviceVM.isOnline()) {
            if (deviceVM.isPower()) {//运行状态

                stage = deviceVM.getState().toString();
                // Restyles the popup views on each stage poll. setPopupStyle does nothing before
                // showCtrlWindow has assigned ivStart.
                setPopupStyle();
            }else {//空闲等非运行状态
                stage = "关机";
            }

        }
        return stage;
    }

    /**
     * 显示控制选项（开始/暂停、更多）.
     *
     * @param viewClicked 被点击的视图
     */
    public void showCtrlWindow(View viewClicked) {
        // The popup offset is the tapped view's centre x. For example, getX 0.0 and width 80 give
        // 40.0; an odd width loses its half pixel to integer division.
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        View view = View.inflate(activity, R.layout.heat_popup_onebutton, null);
        ivStart = (ImageView) view.findViewById(R.id.iv_start);
        tvStart = (TextView) view.findViewById(R.id.tv_start);
        ivMore = (ImageView) view.findViewById(R.id.iv_more);
        ivStart.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        // Called after ivStart and tvStart are assigned, so the null guard in setPopupStyle passes
        // here.
        setPopupStyle();
        // Enabled and blue only when online, powered and not in WASH_STAGE_0. Any of these failing
        // greys out and disables the same start view that setPopupStyle styled.
        if (deviceVM.isOnline() && deviceVM.isPower()&&deviceVM.getState()!= WashMachineC1.CyclePhaseState.WASH_STAGE_0) {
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
        // Checks both null and isShowing, so it can be called before any popup exists or after one
        // was already closed.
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
                // Unlike the drum washer version, start always calls execRunning, with no
                // procedure check.
                deviceVM.execRunning();
                break;
            default:
                break;
        }
    }

    private void turnToDeviceDetail() {

        // Clears the unread mark for this biz id, hides the unread-device red point when selectAll
        // with "0" returns false, then starts the hybrid detail page with request code 1.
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
            // The URL's show-area argument is 1 for the device owner, compared by current user id,
            // and 0 for anyone else.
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

        // Guards against calls from getOperationStage that happen before the popup has ever been
        // built.
        if (ivStart != null) {
            // Uses the same three-part test as showCtrlWindow, so a powered device in WASH_STAGE_0
            // still shows a grey, disabled start.
            if (deviceVM.isPower()&&deviceVM.isOnline()&&deviceVM.getState()!= WashMachineC1.CyclePhaseState.WASH_STAGE_0) {
                ivStart.setEnabled(true);
                ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
                tvStart.setTextColor(activity.getResources().getColor(R.color.blue));
            } else {
                ivStart.setEnabled(false);
                ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
            }

            if (deviceVM.isCancel()) {//非运行状态
                ivStart.setImageResource(R.drawable.wash_c8_start);
                tvStart.setText(R.string.start);
                // The text colors in this block override the first block: light gray when
                // cancelled, otherwise blue only while start is enabled.
                tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
            } else {//运行状态
                tvStart.setTextColor(activity.getResources().getColor(ivStart.isEnabled() ? R.color.blue : R.color.light_gray));
                // Only a running device shows pause; every other non-cancelled state shows start.
                if(deviceVM.isRuning()){
                    ivStart.setImageResource(R.drawable.wash_c8_pause);
                    tvStart.setText(R.string.pause);
                }else {
                    ivStart.setImageResource(R.drawable.wash_c8_start);
                    tvStart.setText(R.string.start);
                }
            }
        }
    }
}
