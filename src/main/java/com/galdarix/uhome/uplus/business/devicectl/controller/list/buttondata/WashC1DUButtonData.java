/*
 * Supplies the display strings and a popup control panel for one drum washer in a list, reading
 * all device state from the WashC1duVM that the controller provides. getRemainTime and
 * getOperationStage turn that state into text, and show "-/-" when the device is offline.
 * showCtrlWindow builds a one-button popup under the tapped view, stores its start views in fields
 * and styles them with setPopupStyle. This object then receives the popup's clicks. onClick
 * depends on showCtrlWindow having run first, because it uses the stored popup and start views.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashC1duVM;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.ui.activity.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

/**
 * 滚筒洗衣机按钮数据逻辑类.
 *
 */

public class WashC1DUButtonData implements View.OnClickListener {

    private AbsDeviceController controller;

    private Activity activity;

    private ImageView ivStart;

    private ImageView ivMore;

    private TextView tvStart;

    private WashC1duVM deviceVM;

    /**
     * Every getOperationStage call overwrites this, so it holds only the last string that method
     * returned.
     */
    private String stage;

    /**
     * Each showCtrlWindow call replaces this with a new popup, and the more button dismisses
     * whichever popup is current.
     */
    private ThemePanelPopupWindow temPopupWin;

    /**
     * 构造方法.
     *
     * @param activity 滚筒洗衣机所在Activity实例
     */
    public WashC1DUButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;

        // The cast throws ClassCastException if the controller supplies a view model other than
        // WashC1duVM.
        deviceVM = (WashC1duVM) controller.getDeviceVM();
    }

    /**
     * 获取剩余时间.
     *
     * @return String 剩余时间
     */
    public String getRemainTime() {
        String time = "-/-";
        // The device must be both online and powered. For example, a getTime() of 35 gives 35 plus
        // the minutes suffix, and any other state keeps the placeholder.
        if (deviceVM.isOnline()&&deviceVM.isPower()) {
            time = deviceVM.getTime() + "分钟";
        }

        return time;
    }

    /**
     * 获取工作状态.
     *
     * @return String 工作状态
     */
    public String getOperationStage() {
        stage = "-/-";
        // Offline keeps the placeholder. Online but unpowered gives the power-off text. Online and
        // powered gives the toString of the VM state.
        if (deviceVM.isOnline()) {
            if (deviceVM.isPower()) {//运行状态
                stage = deviceVM.getState().toString();

            } else {//空闲等非运行状态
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
        // The horizontal centre of the tapped view is passed to the popup as its offset. For
        // example, getX 20.0 and width 101 give 20.0 + 50 = 70.0, because width / 2 is integer
        // division.
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        View view = View.inflate(activity, R.layout.heat_popup_onebutton, null);
        ivStart = (ImageView) view.findViewById(R.id.iv_start);
        tvStart = (TextView) view.findViewById(R.id.tv_start);
        ivMore = (ImageView) view.findViewById(R.id.iv_more);
        // One listener handles both buttons, so onClick switches on the view id.
        ivStart.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        // This must come after the fields are assigned, because setPopupStyle reads ivStart and
        // tvStart without a null check.
        setPopupStyle();
        // Sets the enabled state and background of the same start view again, using the same
        // online-and-powered test; the text color set by setPopupStyle is not changed.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                turnToDeviceDetail();
                temPopupWin.dismiss();
                break;
            case R.id.iv_start:
                // When the procedure VM's text is the procedure_set string, execRunning is skipped
                // and only an MToast with the please_choose message is built.
                if (deviceVM.getProcVM().text == R.string.procedure_set) {
                    MToast toast = new MToast(activity, activity.getString(R.string.please_choose));
                } else {
                    deviceVM.execRunning();
                }

                break;
            default:
                break;
        }
    }

    private void turnToDeviceDetail() {

        // Marks this device's biz id as read, hides the unread-device red point when selectAll
        // with "0" returns false, then opens the hybrid detail activity with request code 1.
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
            // The show-area value in the web detail URL is 1 only when the current user's id
            // equals the device owner id; otherwise it is 0.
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

        if (deviceVM.isPower() && deviceVM.isOnline()) {
            ivStart.setEnabled(true);
            ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
            tvStart.setTextColor(activity.getResources().getColor(R.color.blue));
        } else {
            ivStart.setEnabled(false);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
            tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
        }

        // The image and label follow the run state: cancelled or not running shows start, and
        // running shows pause.
        if (deviceVM.isCancel()) {//非运行状态
            ivStart.setImageResource(R.drawable.wash_c8_start);
            tvStart.setText(R.string.start);
        } else {//运行状态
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
