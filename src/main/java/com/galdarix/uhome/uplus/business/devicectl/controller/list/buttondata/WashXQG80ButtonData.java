/*
 * Drives the quick-control popup for one more washer model in the device list. Remaining time is
 * built from the view model's hours and minutes. Stage text is cached from the last online
 * reading. showCtrlWindow inflates and styles a popup with start/pause and "more" buttons. Clicks
 * either toggle the machine through execStartOrPause or mark the device read and open the native
 * control-detail activity, keyed by its mac.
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
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashXQG80VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

/**
 * 滚筒洗衣机按钮数据逻辑类.
 *
 */

public class WashXQG80ButtonData implements View.OnClickListener {

    private AbsDeviceController controller;

    private Activity activity;

    private ImageView ivStart;

    private ImageView ivMore;

    private TextView tvStart;

    private WashXQG80VM deviceVM;


    /**
     * Defaults to the standby text and is overwritten only while the device is online, so offline
     * reads return the last known stage.
     */
    private String stage = WashingMachine.OperationStage.STANDBY.toString();

    private String remainTime;

    private ThemePanelPopupWindow temPopupWin;

    /**
     * 构造方法.
     *
     */
    public WashXQG80ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // The controller must supply a WashXQG80VM, otherwise this cast throws
        // ClassCastException.
        deviceVM = (WashXQG80VM) controller.getDeviceVM();
    }

    /**
     * 获取设备剩余时间.
     *
     * @return String 设备剩余时间描述
     */
    public String getRemainTime() {
        // Every call starts from the placeholder, so an offline or unpowered device shows "-/-".
        remainTime = "-/-";
        if (deviceVM.isOnline() && deviceVM.isPower()) {
                int hour = deviceVM.getRemainingTimeHour();
                int min = deviceVM.getRemainingTimeMinute();
                // For example, 2 h 5 min gives 125, returned as "125分钟".
                int total = hour * 60 + min;
                remainTime = total + "分钟";
        }
        return remainTime;
    }

    /**
     * 获取设备工作阶段.
     *
     * @return String 设备工作阶段描述
     */
    public String getOperationStage() {

        if(deviceVM.isOnline()) {
            // When offline, this step is skipped and the cached stage is returned.
            stage = deviceVM.getOperationStage().toString();
        }
        return stage;
    }

    /**
     * 显示控制选项（暂停、更多）.
     *
     * @param viewClicked 被点击的视图
     */
    public void showCtrlWindow(View viewClicked) {
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        // A new popup is created on each call; only this latest instance is dismissed from
        // onClick.
        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        View view = View.inflate(activity, R.layout.heat_popup_onebutton, null);
        ivStart = (ImageView) view.findViewById(R.id.iv_start);
        tvStart = (TextView) view.findViewById(R.id.tv_start);
        ivMore = (ImageView) view.findViewById(R.id.iv_more);
        ivStart.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        // Styles the views first; the block below then re-sets enabled state and background using
        // isOnline instead of isDeviceOnline, and because it runs later its values win.
        setPopupStyle();
        if (deviceVM.isOnline() && deviceVM.isPower()) {
            ((ImageView) view.findViewById(R.id.iv_start)).setEnabled(true);
            ((ImageView) view.findViewById(R.id.iv_more)).setEnabled(true);
            ((ImageView) view.findViewById(R.id.iv_start)).setBackgroundResource(R.drawable.icon_bg_blue);
        } else {
            ((ImageView) view.findViewById(R.id.iv_start)).setEnabled(false);
            ((ImageView) view.findViewById(R.id.iv_more)).setEnabled(false);
            ((ImageView) view.findViewById(R.id.iv_start)).setBackgroundResource(R.drawable.icon_bg_gray);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lp);
        temPopupWin.setView(view);
        temPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                turnToDeviceDetail();
                // The detail screen starts before the popup is dismissed.
                temPopupWin.dismiss();
                break;
            case R.id.iv_start:
                // Start and pause share one button; the view model decides which command applies.
                deviceVM.execStartOrPause(null);
                break;
            default:
                break;
        }
    }

    private void turnToDeviceDetail() {

        if (deviceVM != null) {
            CloudExtendDevice extendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
            UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
            // The device is first marked read with "1"; the red point is cleared only if
            // selectAll("0") then returns false.
            if (UnreadDeviceDao.getInstance(activity).selectAll("0") == false) {
                RedPointHelper helper = new RedPointHelper(
                        com.galdarix.uhome.uplus.util.RedPoint.PointCause.UNREADDEVICE);
                helper.hideRedPoint();
            }
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            // Started for a result with request code 1.
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Needs ivStart, ivMore and tvStart from showCtrlWindow; its only caller is showCtrlWindow,
     * right after they are assigned.
     */
    private void setPopupStyle() {
        // Start and more are enabled only when the machine is on and the device is online.
        if (deviceVM.isPower() && deviceVM.isDeviceOnline()) {
            ivStart.setEnabled(true);
            ivMore.setEnabled(true);
            ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
            tvStart.setTextColor(activity.getResources().getColor(R.color.blue));
        } else {
            ivStart.setEnabled(false);
            ivMore.setEnabled(false);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
            tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
        }

        // When the machine runs it shows pause; otherwise it shows start.
        if (deviceVM.isStart()) {//运行状态
            ivStart.setImageResource(R.drawable.wash_c8_pause);
            tvStart.setText(R.string.pause);
        } else {
            ivStart.setImageResource(R.drawable.wash_c8_start);
            tvStart.setText(R.string.start);
        }
    }
}
