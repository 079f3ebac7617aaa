/*
 * Drives the mode button on one fridge model's list card: it picks the icon and label for the
 * current mode, opens a popup with smart, holiday and more entries, and sends a chosen mode to the
 * device. Mode taps go through change2SmartModel or change2HolidayModel, which queue a delayed
 * message on mHandler. The handler then calls the view model only if the device is still online.
 * showModleWindow stores the popup views in fields, and setPopupStyle, which getModel also calls,
 * restyles them only once they exist.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.device.haier.Fridge;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.FridgeBCD408WDCAU1VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class FridgeBCD408WDCAU1ButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    private AbsDeviceController controller;
    private Activity activity;
    private FridgeBCD408WDCAU1VM deviceVM;
    private ThemePanelPopupWindow modelPopupWin;
    /**
     * Message codes for the debounce handler. Each change method clears whichever request is
     * pending before posting its own, so at most one mode request waits at a time.
     */
    private static final int MSG_MODEL_CHANGE_SMART = 40801;
    private static final int MSG_MODEL_CHANGE_HOLIDAY = 40802;
    /**
     * Set by showModleWindow and null until the popup is first built; setPopupStyle checks smart
     * and holiday for null before touching them.
     */
    private ImageView smart, holiday, more;
    private TextView smartText, holidayText, moreText;
    /**
     * Icon last chosen by getResource; it is reset to the no-mode drawable on every call.
     */
    private int resource = R.drawable.device_mode_no;
    /**
     * Runs the queued mode command after the one-second debounce. Online status is checked when
     * the message fires, so a device that went offline during the wait gets no command.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MODEL_CHANGE_SMART:
                    if (deviceVM.isOnline()) {
                        deviceVM.execArtificialIntelligence(null);
                    }
                    break;

                case MSG_MODEL_CHANGE_HOLIDAY:
                    if (deviceVM.isOnline()) {
                        deviceVM.execHoliday(null);
                    }
                    break;
            }
        }
    };

    /**
     * Casts the controller's view model to this fridge's type, so the controller must hold that
     * type or construction throws ClassCastException.
     */
    public FridgeBCD408WDCAU1ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        deviceVM = (FridgeBCD408WDCAU1VM) controller.getDeviceVM();
    }

    /**
     * 点击中间模式更改按钮弹出选择框
     *
     * @param viewClicked
     */
    public void showModleWindow(View viewClicked) {
        // Horizontal centre of the clicked view in its parent, passed to the popup as its anchor
        // offset. The width is halved in integer arithmetic, so x 100 and width 61 give 130.0.
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        modelPopupWin = new ThemePanelPopupWindow(activity, offset);
        View viewModelPop = View.inflate(activity, R.layout.fridge_model_pop, null);
        smart = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_smart);
        holiday = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_holiday);
        more = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_more);

        //初始化字体
        smartText = (TextView) viewModelPop.findViewById(R.id.tv_smart);
        holidayText = (TextView) viewModelPop.findViewById(R.id.tv_holiday);
        moreText = (TextView) viewModelPop.findViewById(R.id.tv_more);

        // Highlighting runs before the online check, so an offline device still shows the mode its
        // state last reported.
        setPopupStyle();

        // When offline, the two mode icons are disabled and get no listener, so they cannot queue
        // commands. The more icon stays clickable in both cases.
        if (!deviceVM.isOnline()) {
            smart.setEnabled(false);
            holiday.setEnabled(false);
        } else {
            smart.setEnabled(true);
            holiday.setEnabled(true);
            smart.setOnClickListener(this);
            holiday.setOnClickListener(this);
        }
        more.setOnClickListener(this);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        viewModelPop.setLayoutParams(lp);
        modelPopupWin.setView(viewModelPop);
        modelPopupWin.showAsDropDown(viewClicked);
    }

    /**
     * Smart and holiday taps only schedule the command and leave the popup open. The more tap
     * opens the detail page and then closes the popup.
     */
    @Override
    public void onClick(View v) {
        // 按钮响应模式更改多模式将对应的服务码下发
        switch (v.getId()) {
            case R.id.civ_fridge_smart:
                change2SmartModel();
                break;
            case R.id.civ_fridge_holiday:
                change2HolidayModel();
                break;
            case R.id.civ_fridge_more:
                turnToDeviceDetail();
                modelPopupWin.dismiss();// 取消弹框
                break;
        }
    }

    public String getSmartMode() {
        return "智能";
    }

    public String getHolidayMode() {
        return "假日";
    }

    /**
     * Tests flags in a fixed priority: smart, holiday, quick freeze, quick cooling, purify,
     * powerful purify, refrigerator type not OFF, then frost-free type not OFF. The first match
     * wins, so a device that is both smart and quick-freezing shows the smart icon. Offline, or no
     * match, returns the no-mode drawable.
     */
    public int getResource() {
        resource = R.drawable.device_mode_no;
        if (deviceVM.isOnline()) {

            if (deviceVM.getFridgeUpDevice().isArtificialIntelligence()) {
                resource = R.drawable.dc_inteligent_nor;
            } else if (deviceVM.getFridgeUpDevice().isHoliday()) {
                resource = R.drawable.fridge_mode_holiday_nor;
            } else if (deviceVM.getFridgeUpDevice().isQuickFreeze()) {
                resource = R.drawable.fridge_mode_fast_frozen_nor;
            } else if (deviceVM.getFridgeUpDevice().isQuickCooling()) {
                resource = R.drawable.fridge_mode_fast_cold_nor;
            } else if (deviceVM.getFridgeUpDevice().isPurify()) {
                resource = R.drawable.fridge_mode_purify_nor;
            } else if (deviceVM.getFridgeUpDevice().isPowerfulPurify()) {
                resource = R.drawable.fridge_mode_fast_purify_nor;
            } else if (deviceVM.getFridgeUpDevice().getRefrigeratorType() != Fridge.RefrigeratorTypeEnum.OFF) {
                resource = R.drawable.fridge_mode_refrigerate_nor;
            } else if (deviceVM.getFridgeUpDevice().getFrostFreeType() != Fridge.FrostFreeTypeEnum.OFF) {
                resource = R.drawable.fridge_mode_variable_temp_nor;
            }
        }
        return resource;
    }

    /**
     * Only smart and holiday get their own label; any other state, online or offline, reads as
     * standby. As a side effect it restyles the popup, which does nothing before the popup is
     * built.
     */
    public String getModel() {
        setPopupStyle();

        String realModel = "待机";
        if (deviceVM.isOnline()) {
            if (deviceVM.getFridgeUpDevice().isArtificialIntelligence()) {
                realModel = "智能";
            } else if (deviceVM.getFridgeUpDevice().isHoliday()) {
                realModel = "假日";
            }
        }

        return realModel;
    }

    /**
     * Debounce: cancels the pending mode request and schedules smart one second later, so only the
     * last tap in a burst is sent. For example, tapping smart at 0 ms and holiday at 500 ms drops
     * the smart message and sends holiday at 1500 ms.
     */
    public void change2SmartModel() {
        // 防抖，防止反复点击是的频繁下发智能模式
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_SMART)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_SMART);
        } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_HOLIDAY)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_HOLIDAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_SMART, 1000);
    }

    /**
     * Same debounce as change2SmartModel, but the queued request is holiday; a smart request still
     * pending is dropped.
     */
    public void change2HolidayModel() {
        // 防抖，防止反复点击是的频繁下发假日模式
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_SMART)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_SMART);
        } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_HOLIDAY)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_HOLIDAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_HOLIDAY, 1000);
    }

    /**
     * Marks this device's pushes as read, hides the unread-device red point when no unread rows
     * remain, then opens the detail screen for the device's MAC with request code 1. It does
     * nothing when the view model is null.
     */
    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            CloudExtendDevice extendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
            // 更新未读设备推送表
            UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
            // 如果所有设备都已读，则影藏首页小红点
            boolean isExistUnread = UnreadDeviceDao.getInstance(activity).selectAll("0");
            // The home red point is hidden only when no unread device remains; any other unread
            // device keeps it shown.
            if (!isExistUnread) {
                RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                helper.hideRedPoint();
            }
            // 跳转详情页
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Paints the active mode's icon blue and the other gray, and a null view model grays both.
     * When the device is in neither mode, the views keep whatever style they had before.
     */
    @Override
    public void setPopupStyle() {
        if (smart != null && holiday != null) {
            //无设备时置灰
            if (deviceVM == null) {
                smart.setBackgroundResource(R.drawable.icon_bg_gray);
                smartText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                holiday.setBackgroundResource(R.drawable.icon_bg_gray);
                holidayText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            } else {
                //模式点亮
                if (deviceVM.getFridgeUpDevice().isArtificialIntelligence()) {
                    smart.setBackgroundResource(R.drawable.icon_bg_blue);
                    smartText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                    holiday.setBackgroundResource(R.drawable.icon_bg_gray);
                    holidayText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                } else if (deviceVM.getFridgeUpDevice().isHoliday()) {
                    smart.setBackgroundResource(R.drawable.icon_bg_gray);
                    smartText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    holiday.setBackgroundResource(R.drawable.icon_bg_blue);
                    holidayText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                }
            }
        }
    }
}
