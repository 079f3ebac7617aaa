/*
 * Backs the mode button of a BCD-251WDCPU1 fridge list item, using a Fridge251VM from the
 * controller. showModelWindow shows a popup of smart, holiday and more icons, and onClick turns
 * taps into a mode change or a jump to the native detail page. A mode change waits one second in
 * mHandler and is sent, through execSmartMode or execSetHolidayMode, only if the device is still
 * online. getModel gives a label for two modes, and getResource maps four modes to icons.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.Fridge251VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

/**
 * 智能组合数码冰箱BCD-251WDCPU1
 */
public class FridgeBCD251WDCPU1ButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    /**
     * Message codes for mHandler. The change2 methods clear the pending one before posting, so at
     * most one is queued at a time.
     */
    private static final int MSG_MODEL_CHANGE_SMART = 25101;
    private static final int MSG_MODEL_CHANGE_HOLIDAY = 25102;
    private AbsDeviceController controller;
    private Activity activity;
    private Fridge251VM deviceVM;
    /**
     * These stay null until showModelWindow assigns them, which is why setPopupStyle tests smart
     * and holiday first.
     */
    private ImageView smart, holiday, more;
    private TextView smartText, holidayText, moreText;
    private ThemePanelPopupWindow modelPopupWin;
    /**
     * getResource resets this cached icon id on every call.
     */
    private int resource = R.drawable.device_mode_no;

    public FridgeBCD251WDCPU1ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // The controller must return a Fridge251VM here, or the cast throws ClassCastException.
        deviceVM = (Fridge251VM) controller.getDeviceVM();
    }

    /**
     * 模式弹出窗口
     */
    public void showModelWindow(View viewClicked) {
        float offset;
        // Centre x of the clicked view within its parent, used to place the popup. An x of 20 and
        // a width of 61 give 50, because width / 2 drops the remainder.
        offset = (viewClicked.getX() + viewClicked.getWidth() / 2);
        modelPopupWin = new ThemePanelPopupWindow(activity, offset);
        View viewModelPop = View.inflate(activity, R.layout.fridge_model_pop, null);
        smart = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_smart);
        holiday = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_holiday);
        more = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_more);
        smartText = (TextView) viewModelPop.findViewById(R.id.tv_smart);
        holidayText = (TextView) viewModelPop.findViewById(R.id.tv_holiday);
        moreText = (TextView) viewModelPop.findViewById(R.id.tv_more);
        // Styling runs once the views exist, so the current mode shows highlighted when the popup
        // opens.
        setPopupStyle();
        // While offline, smart and holiday are disabled and get no listener. The more icon keeps
        // its listener either way.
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
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        viewModelPop.setLayoutParams(lp);
        modelPopupWin.setView(viewModelPop);
        modelPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_fridge_smart:
                change2SmartModel();
                // The popup dismissed here is the one from the most recent showModelWindow, which
                // must have run for this listener to be attached.
                modelPopupWin.dismiss();
                Analytics.onEvent(activity, "1004119011");
                break;
            case R.id.civ_fridge_holiday:
                change2HolidayModel();
                modelPopupWin.dismiss();
                Analytics.onEvent(activity, "1004119012");
                break;
            case R.id.civ_fridge_more:
                turnToDeviceDetail();
                modelPopupWin.dismiss();
                break;
            default:
                break;
        }

    }


    /**
     * Marks this device read by its bizId and hides the unread-device red point when
     * selectAll("0") returns false. It then opens DeviceControlDetailActivity, passing only the
     * MAC, with request code 1.
     */
    private void turnToDeviceDetail() {

        if (null != deviceVM) {
            CloudExtendDevice extendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
            UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
            if (!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
                RedPointHelper redPointHelper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                redPointHelper.hideRedPoint();
            }
            //进入大页
            Intent intent = new Intent(activity,
                    DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Drops a pending smart message, or a pending holiday one if there is no smart message, then
     * posts smart with a 1000 ms delay. A smart tap followed by a holiday tap inside a second
     * sends only the holiday command.
     */
    public void change2SmartModel() {
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_SMART)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_SMART);
        } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_HOLIDAY)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_HOLIDAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_SMART, 1000);
    }

    /**
     * The same debounce as change2SmartModel, but it ends by posting the holiday message.
     */
    public void change2HolidayModel() {
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_SMART)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_SMART);
        } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_HOLIDAY)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_HOLIDAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_HOLIDAY, 1000);
    }


    /**
     * Also refreshes popup styling. It keeps the default label unless the device is online and in
     * smart mode, which wins, or in holiday mode. Fast-freeze and fast-cold keep the default label
     * here.
     */
    public String getModel() {
        setPopupStyle();
        String realModel = "\u5f85\u673a";
        if (deviceVM.isOnline()) {
            if (deviceVM.isSmartMode()) {
                realModel = getSmartMode();
            } else if (deviceVM.isHolidayMode()) {
                realModel = getHolidayMode();
            }
        }
        return realModel;
    }

    public String getSmartMode() {
        String modeString = "\u667a\u80fd";
        return modeString;
    }

    public String getHolidayMode() {

        String modeString = "\u5047\u65e5";
        return modeString;
    }


    /**
     * Online modes are checked in the order smart, holiday, fast freeze, fast cold, and the first
     * match picks the icon. Offline, or online with none of these, gives device_mode_no.
     */
    public int getResource() {
        resource = R.drawable.device_mode_no;
        if (deviceVM.isOnline()) {
            if (deviceVM.isSmartMode()) {
                resource = R.drawable.dc_inteligent_nor;
            } else if (deviceVM.isHolidayMode()) {
                resource = R.drawable.fridge_mode_holiday_nor;
            } else if (deviceVM.isFastFreezeMode()) {
                resource = R.drawable.fridge_mode_fast_frozen_nor;
            } else if (deviceVM.isFastColdMode()) {
                resource = R.drawable.fridge_mode_fast_cold_nor;
            }
        }
        return resource;
    }

    /**
     * Acts only after showModelWindow has set smart and holiday. A null deviceVM greys both icons.
     * Otherwise smart mode, checked first, or else holiday mode turns its icon blue, and when
     * neither is on the colours are left untouched.
     */
    @Override
    public void setPopupStyle() {
        if (smart != null && holiday != null) {
            if (null == deviceVM) // deviceVM是null的情况
            {
                smart.setBackgroundResource(R.drawable.icon_bg_gray);
                smartText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));

                holiday.setBackgroundResource(R.drawable.icon_bg_gray);
                holidayText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            } else {
                if (deviceVM.isSmartMode()) {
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
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread. Each case checks
     * isOnline again because the device can go offline during the delay, and both exec calls pass
     * null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MODEL_CHANGE_SMART: {
                    if (deviceVM.isOnline()) {
                        //device 调用
                        deviceVM.execSmartMode(null);
                    }
                    break;
                }
                case MSG_MODEL_CHANGE_HOLIDAY: {
                    if (deviceVM.isOnline()) {
                        //device 调用
                        deviceVM.execSetHolidayMode(null);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
