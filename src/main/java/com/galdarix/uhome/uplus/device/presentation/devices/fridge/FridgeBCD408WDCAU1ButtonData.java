/*
 * Plays the same role as the BCD251 button data for a fridge whose mode flags are read through
 * getFridgeUpDevice(): a popup with smart, holiday and more choices, one-second delayed mode
 * commands through mHandler, and a mode label and icon derived from those flags. showModleWindow
 * fills the popup view fields that setPopupStyle reads; before that they are null and styling does
 * nothing. Mode taps only queue a command and leave the popup open, while the more tap opens the
 * detail screen and dismisses it. getModel and getResource also report purify, powerful purify,
 * refrigerate and variable-temperature states that the popup cannot select.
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
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.Fridge;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail.FridgeBCD408Wdcau1VM;

/**
 * BCD408WDCAU1冰箱按钮数据
 */
public class FridgeBCD408WDCAU1ButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    private AbsDeviceController controller;
    private Activity activity;
    private FridgeBCD408Wdcau1VM deviceVM;
    /**
     * Reset at the start of every getResource call, so it only keeps the last icon computed.
     */
    private int resource = R.drawable.device_mode_no;

    /**
     * A new popup replaces this on each showModleWindow call; the more tap dismisses only the
     * latest one.
     */
    private ThemePanelPopupWindow modelPopupWin;
    /**
     * Null until showModleWindow inflates the popup; setPopupStyle checks smart and holiday before
     * touching any view.
     */
    private ImageView smart;
    private ImageView holiday;
    private ImageView more;
    private TextView smartText;
    private TextView holidayText;
    private TextView moreText;

    private static final int MSG_MODEL_CHANGE_SMART = 40801;
    private static final int MSG_MODEL_CHANGE_HOLIDAY = 40802;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The online check runs when the message fires, so a device that goes offline
                // during the one-second delay receives nothing.
                case MSG_MODEL_CHANGE_SMART:
                    //execute change model command
                    if (deviceVM.isOnline()) {
                        deviceVM.execArtificialIntelligence(null);
                    }
                    break;
                case MSG_MODEL_CHANGE_HOLIDAY:
                    if (deviceVM.isOnline()) {
                        deviceVM.execHoliday(null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * FridgeBCD408WDCAU1ButtonData.
     * @param controller AbsDeviceController
     * @param activity Activity
     */
    public FridgeBCD408WDCAU1ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // getDeviceVM() must return a FridgeBCD408Wdcau1VM, or this cast throws
        // ClassCastException.
        this.deviceVM = (FridgeBCD408Wdcau1VM) controller.getDeviceVM();
    }

    public void showModleWindow(View viewClicked) {
        // Horizontal centre of the tapped view; the width is halved with integer division, so x =
        // 20.0 and width 51 give 20.0 + 25 = 45.0.
        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);
        modelPopupWin = new ThemePanelPopupWindow(activity, offset);
        View viewModelPop = View.inflate(activity, R.layout.fridge_model_pop, null);
        smart = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_smart);
        holiday = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_holiday);
        more = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_more);
        smartText = (TextView) viewModelPop.findViewById(R.id.tv_smart);
        holidayText = (TextView) viewModelPop.findViewById(R.id.tv_holiday);
        moreText = (TextView) viewModelPop.findViewById(R.id.tv_more);
        // Runs after the views are found, so the non-null check in setPopupStyle passes and the
        // current mode is highlighted.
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
        // The more icon is wired whether or not the device is online; smart and holiday get
        // listeners only in the online branch, so offline they are disabled and inert.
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
        // A mode tap only queues the command and leaves the popup open, so further taps within one
        // second replace the pending one.
        if (id == R.id.civ_fridge_smart) {
            change2SmartModel();
        } else if (id == R.id.civ_fridge_holiday) {
            change2HolidayModel();
        } else if (id == R.id.civ_fridge_more) {
            turnToDeviceDetail();
            // Dismissed after starting the detail screen.
            modelPopupWin.dismiss();
        }
    }

    /**
     * get smart mode.
     * @return smart mode
     */
    public String getSmartMode() {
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
        // The reset keeps an offline call, or one with no flag on, from returning the previous
        // icon.
        resource = R.drawable.device_mode_no;
        if (deviceVM.isOnline()) {
            // The first matching flag wins, so the order sets priority. The refrigerator and
            // frost-free checks come last, so any special mode that is on hides them. Offline or
            // with nothing on, it returns device_mode_no.
            if (deviceVM.getFridgeUpDevice().isArtificialIntelligence()) {
                // 智能模式
                resource = R.drawable.dc_inteligent_nor;
            } else if (deviceVM.getFridgeUpDevice().isHoliday()) {
                // 假日模式
                resource = R.drawable.fridge_mode_holiday_nor;
            } else if (deviceVM.getFridgeUpDevice().isQuickFreeze()) {
                // 速冻模式
                resource = R.drawable.fridge_mode_fast_frozen_nor;
            } else if (deviceVM.getFridgeUpDevice().isQuickCooling()) {
                // 速冷模式
                resource = R.drawable.fridge_mode_fast_cold_nor;
            } else if (deviceVM.getFridgeUpDevice().isPurify()) {
                // 净化模式
                resource = R.drawable.fridge_mode_purify_nor;
            } else if (deviceVM.getFridgeUpDevice().isPowerfulPurify()) {
                // 强效净化模式
                resource = R.drawable.fridge_mode_fast_purify_nor;
            } else if (deviceVM.getFridgeUpDevice().getRefrigeratorType() != Fridge.RefrigeratorTypeEnum.OFF) {
                // 冷藏模式
                resource = R.drawable.fridge_mode_refrigerate_nor;
            } else if (deviceVM.getFridgeUpDevice().getFrostFreeType() != Fridge.FrostFreeTypeEnum.OFF) {
                // 变温模式
                resource = R.drawable.fridge_mode_variable_temp_nor;
            }
        }
        return resource;
    }

    /**
     * get real model.
     * @return real model
     */
    public String getModel() {
        // Refreshes popup highlighting as a side effect; before the popup exists this does
        // nothing.
        setPopupStyle();
        // Uses the same eight checks in the same order as getResource, so for the same flags the
        // label and icon match. Example: online with quick freeze and purify both on gives 速冻
        // (quick freeze), since quick freeze is checked first; offline always gives 待机 (standby).
        String realModel = "待机";
        if (deviceVM.isOnline()) {
            if (deviceVM.getFridgeUpDevice().isArtificialIntelligence()) {
                realModel = "智能";
            } else if (deviceVM.getFridgeUpDevice().isHoliday()) {
                realModel = "假日";
            } else if (deviceVM.getFridgeUpDevice().isQuickFreeze()) {
                realModel = "速冻";
            } else if (deviceVM.getFridgeUpDevice().isQuickCooling()) {
                realModel = "速冷";
            } else if (deviceVM.getFridgeUpDevice().isPurify()) {
                realModel = "净化";
            } else if (deviceVM.getFridgeUpDevice().isPowerfulPurify()) {
                realModel = "强效净化";
            } else if (deviceVM.getFridgeUpDevice().getRefrigeratorType() != Fridge.RefrigeratorTypeEnum.OFF) {
                realModel = "冷藏";
            } else if (deviceVM.getFridgeUpDevice().getFrostFreeType() != Fridge.FrostFreeTypeEnum.OFF) {
                // 变温模式
                realModel = "变温";
            }
        }
        return realModel;
    }

    /**
     * change 2 smart model.
     */
    public void change2SmartModel() {
        // Removes whichever mode message is queued before posting its own, so at most one is
        // pending and the last tap within one second wins. Smart at t=0 then holiday at t=0.4s
        // leaves only holiday, firing at t=1.4s.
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
        // Same cancel-then-post rule as change2SmartModel, with the holiday code.
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_SMART)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_SMART);
        } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_HOLIDAY)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_HOLIDAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_HOLIDAY, 1000);
    }

    /**
     * Skipped when deviceVM is null. Otherwise passes "1" to updateIsRead for the product's bizId,
     * refreshes the unread red point, and opens DeviceControlDetailActivity with the MAC under
     * "mac" and request code 1.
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

    @Override
    public void setPopupStyle() {
        // Only the artificial intelligence and holiday flags change the highlight; with neither
        // on, or with only purify or cooling modes on, the icons keep their layout or previous
        // colours. A null view model grays both.
        if (smart != null && holiday != null) {
            if (deviceVM == null) {
                smart.setBackgroundResource(R.drawable.icon_bg_gray);
                smartText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                holiday.setBackgroundResource(R.drawable.icon_bg_gray);
                holidayText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            } else if (deviceVM.getFridgeUpDevice().isArtificialIntelligence()) {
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
