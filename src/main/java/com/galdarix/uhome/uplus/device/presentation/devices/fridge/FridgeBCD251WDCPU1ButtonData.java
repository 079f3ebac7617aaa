/*
 * Drives the mode button of one fridge model's device card: it shows a popup with smart, holiday
 * and more choices, turns a tap into a delayed mode command, and maps the view model's mode flags
 * to a label, an icon and popup highlighting. showModelWindow inflates the popup and fills the
 * view fields that setPopupStyle reads; until it runs those fields are null and styling does
 * nothing. Mode taps go through onClick to change2SmartModel or change2HolidayModel, which post to
 * mHandler, and handleMessage sends the command one second later. The "more" choice opens the
 * detail screen instead.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail.Fridge251VM;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

/**
 * BCD251WDCPU1冰箱按钮数据
 */
public class FridgeBCD251WDCPU1ButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    private AbsDeviceController controller;
    private Activity activity;
    private Fridge251VM deviceVM;
    /**
     * Reset on every getResource call, so it only holds the last icon computed.
     */
    private int resource = R.drawable.device_mode_no;

    /**
     * Replaced by a new popup on each showModelWindow call; onClick dismisses whichever popup was
     * shown last.
     */
    private ThemePanelPopupWindow modelPopupWin;
    /**
     * Null until showModelWindow inflates the popup, which is why setPopupStyle checks smart and
     * holiday before styling.
     */
    private ImageView smart;
    private ImageView holiday;
    private ImageView more;
    private TextView smartText;
    private TextView holidayText;
    private TextView moreText;

    private static final int MSG_MODEL_CHANGE_SMART = 25101;
    private static final int MSG_MODEL_CHANGE_HOLIDAY = 25102;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Online state is checked when the delayed message fires, not at tap time, so a
                // device that drops offline during the one-second wait gets no command.
                case MSG_MODEL_CHANGE_SMART:
                    //execute change model command
                    if (deviceVM.isOnline()) {
                        deviceVM.execSmartMode(null);
                    }
                    break;
                case MSG_MODEL_CHANGE_HOLIDAY:
                    if (deviceVM.isOnline()) {
                        deviceVM.execSetHolidayMode(null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * FridgeBCD251WDCPU1ButtonData the construct function.
     * @param controller AbsDeviceController
     * @param activity Activity
     */
    public FridgeBCD251WDCPU1ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // The cast throws ClassCastException unless the controller's view model is a Fridge251VM.
        this.deviceVM = (Fridge251VM) controller.getDeviceVM();
    }

    /**
     * show the model popwindow.
     * @param viewClicked the View clicked
     */
    public void showModelWindow(View viewClicked) {
        // Horizontal centre of the tapped view, used to place the popup; getWidth() / 2 is integer
        // division, so x = 100.0 and width 75 give 100.0 + 37 = 137.0.
        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);
        modelPopupWin = new ThemePanelPopupWindow(activity, offset);
        View viewModelPop = View.inflate(activity, R.layout.fridge_model_pop, null);
        smart = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_smart);
        holiday = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_holiday);
        more = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_more);
        smartText = (TextView) viewModelPop.findViewById(R.id.tv_smart);
        holidayText = (TextView) viewModelPop.findViewById(R.id.tv_holiday);
        moreText = (TextView) viewModelPop.findViewById(R.id.tv_more);
        // Called after the find calls, so smart and holiday are non-null and the highlighting
        // takes effect.
        setPopupStyle();
        //设备是否在线，控件是否可用
        if (!deviceVM.isOnline()) {
            smart.setEnabled(false);
            holiday.setEnabled(false);
        } else {
            smart.setEnabled(true);
            holiday.setEnabled(true);
            smart.setOnClickListener(this);
            holiday.setOnClickListener(this);
        }
        // The more icon gets a listener online or offline, so the detail screen stays reachable;
        // smart and holiday only get one in the online branch.
        more.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        viewModelPop.setLayoutParams(lp);
        modelPopupWin.setView(viewModelPop);
        modelPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each mode tap queues the change, closes the popup and logs its analytics code; the mode
        // itself changes only after the handler delay.
        if (id == R.id.civ_fridge_smart) {
            change2SmartModel();
            modelPopupWin.dismiss();
            Analytics.onEvent(activity, FridgeBCD251WDCPU1ButtonData.CODE_FRIDGE_SMART);
        } else if (id == R.id.civ_fridge_holiday) {
            change2HolidayModel();
            modelPopupWin.dismiss();
            Analytics.onEvent(activity, FridgeBCD251WDCPU1ButtonData.CODE_FRIDGE_HOLIDAY);
        } else if (id == R.id.civ_fridge_more) {
            turnToDeviceDetail();
            modelPopupWin.dismiss();
        }
    }

    /**
     * Does nothing when deviceVM is null. Otherwise passes "1" to updateIsRead for the product's
     * bizId, refreshes the unread red point, and opens DeviceControlDetailActivity with the device
     * MAC under "mac"; onActivityResult will see request code 1.
     */
    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);

            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * change 2 smart model.
     */
    public void change2SmartModel() {
        // Each call removes whichever mode message is queued before posting its own, so at most
        // one is pending. Tapping smart at t=0 and holiday at t=0.5s removes the smart message,
        // and only holiday fires, at t=1.5s.
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_SMART)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_SMART);
        } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_HOLIDAY)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_HOLIDAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_SMART, 1000);
    }

    /**
     * change 2 holiday model.
     */
    public void change2HolidayModel() {
        // Same cancel-then-post rule as change2SmartModel, so the last tap within one second
        // decides the command.
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_SMART)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_SMART);
        } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_HOLIDAY)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_HOLIDAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_HOLIDAY, 1000);
    }

    /**
     * get real model.
     * @return real model
     */
    public String getModel() {
        // Refreshes popup highlighting as a side effect; before the popup exists this does
        // nothing.
        setPopupStyle();
        // Offline gives 待机 (standby). Online, the first set flag in the order smart, holiday,
        // quick freeze, quick cool names the mode; with none set it stays 待机.
        String realModel = "待机";
        if (deviceVM.isOnline()) {
            if (deviceVM.isSmartMode()) {
                realModel = "智能";
            } else if (deviceVM.isHolidayMode()) {
                realModel = "假日";
            } else if (deviceVM.isFastFreezeMode()) {
                realModel = "速冻";
            } else if (deviceVM.isFastColdMode()) {
                realModel = "速冷";
            }
        }
        return realModel;
    }

    /**
     * get smart mode.
     * @return smart mode
     */
    public String getSmartMode() {
        // Same literal as getModel's smart case, so an equals check against getModel tells whether
        // smart mode is active.
        return "智能";
    }

    /**
     * get holiday mode.
     * @return holiday mode
     */
    public String getHolidayMode() {
        return "假日";
    }

    /**
     * get resource.
     * @return resource
     */
    public int getResource() {
        // Offline or with no flag on, it returns device_mode_no.
        resource = R.drawable.device_mode_no;
        if (deviceVM.isOnline()) {
            // Checks the flags in the same order as getModel, so for the same flags the icon and
            // the label name the same mode.
            if (deviceVM.isSmartMode()) {
                // 智能模式
                resource = R.drawable.dc_inteligent_nor;
            } else if (deviceVM.isHolidayMode()) {
                // 假日模式
                resource = R.drawable.fridge_mode_holiday_nor;
            } else if (deviceVM.isFastFreezeMode()) {
                // 速冻模式
                resource = R.drawable.fridge_mode_fast_frozen_nor;
            } else if (deviceVM.isFastColdMode()) {
                // 速冷模式
                resource = R.drawable.fridge_mode_fast_cold_nor;
            }
        }
        return resource;
    }

    @Override
    public void setPopupStyle() {
        // With a null view model both icons go gray; smart wins over holiday; if neither flag is
        // on nothing changes and the icons keep their layout or previous colours.
        if (smart != null && holiday != null) {
            if (deviceVM == null) {
                smart.setBackgroundResource(R.drawable.icon_bg_gray);
                smartText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                holiday.setBackgroundResource(R.drawable.icon_bg_gray);
                holidayText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            } else if (deviceVM.isSmartMode()) {
                smart.setBackgroundResource(R.drawable.icon_bg_blue);
                smartText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                holiday.setBackgroundResource(R.drawable.icon_bg_gray);
                holidayText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            } else if (deviceVM.isHolidayMode()) {
                smart.setBackgroundResource(R.drawable.icon_bg_gray);
                smartText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                holiday.setBackgroundResource(R.drawable.icon_bg_blue);
                holidayText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
            }
        }
    }
    /**
     * Analytics event codes that onClick logs for the smart and holiday taps.
     */
    public static final String CODE_FRIDGE_SMART = "1004119011";
    public static final String CODE_FRIDGE_HOLIDAY = "1004119012";
}
