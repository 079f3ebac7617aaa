/*
 * Drives the mode button on a fridge model's list card: it picks the card's icon and label from
 * the view model's mode flags, shows a popup with smart, holiday and more entries, and sends a
 * chosen mode after a one-second debounce. A mode tap queues a message on mHandler, closes the
 * popup and logs an analytics event. The handler later sends the command only if the device is
 * online. showModelWindow sets the popup view fields, and setPopupStyle restyles them; getModel
 * also triggers setPopupStyle.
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
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.FridgeBCD458WDEJUVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class FridgeBCD458WDEJUButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    private AbsDeviceController controller;
    private Activity activity;
    private FridgeBCD458WDEJUVM deviceVM;
    private ThemePanelPopupWindow modelPopupWin;
    /**
     * Codes for the two queued mode requests. Either change method removes the pending one before
     * posting, so at most one waits at a time.
     */
    private static final int MSG_MODEL_CHANGE_SMART = 25101;
    private static final int MSG_MODEL_CHANGE_HOLIDAY = 25102;
    /**
     * Null until showModelWindow inflates the popup, which setPopupStyle relies on to skip
     * styling.
     */
    private ImageView smart, holiday, more;
    private TextView smartText, holidayText, moreText;
    private int resource = R.drawable.device_mode_no;
    /**
     * Fires after the debounce delay and sends the mode only if the device is online at that
     * moment, not when it was tapped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MODEL_CHANGE_SMART:
                    if (deviceVM.isOnline()) {
                        deviceVM.execSmartMode(null);
                    }
                    break;

                case MSG_MODEL_CHANGE_HOLIDAY:
                    if (deviceVM.isOnline()) {
                        deviceVM.execSetHolidayMode(null);
                    }
                    break;
            }
        }
    };

    /**
     * Requires the controller's view model to be this fridge's type; otherwise the cast throws.
     */
    public FridgeBCD458WDEJUButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        deviceVM = (FridgeBCD458WDEJUVM) controller.getDeviceVM();
    }

    /**
     * 点击中间模式更改按钮弹出选择框
     *
     * @param viewClicked
     */
    public void showModelWindow(View viewClicked) {
        // Centre x of the clicked view, used as the popup's pointer offset. Integer halving means
        // x 40 and width 81 give 80.0.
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

        // Styling runs before the online check, so the active mode is highlighted even when the
        // icons are then disabled.
        setPopupStyle();
        // Offline mode icons get no click listener and cannot queue commands; the more icon is
        // wired in both cases.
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
     * Every branch closes the popup. Smart and holiday also log an analytics event code right
     * after scheduling, so the event is recorded even if the delayed send is later skipped because
     * the device went offline.
     */
    @Override
    public void onClick(View v) {
        // 按钮响应模式更改多模式将对应的服务码下发
        switch (v.getId()) {
            case R.id.civ_fridge_smart:
                change2SmartModel();
                modelPopupWin.dismiss();// 取消弹框
                //**行为分析上传
                Analytics.onEvent(activity, "1004119011");
                break;
            case R.id.civ_fridge_holiday:
                change2HolidayModel();
                modelPopupWin.dismiss();// 取消弹框
                //**行为分析上传
                Analytics.onEvent(activity, "1004119012");
                break;
            case R.id.civ_fridge_more:
                turnToDeviceDetail();
                modelPopupWin.dismiss();// 取消弹框
                break;
        }
    }

    /**
     * Marks this device read in the unread table, hides the home red point once nothing unread is
     * left, then starts the detail screen with the device MAC and request code 1.
     */
    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            CloudExtendDevice extendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
            // 更新未读设备推送表
            UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
            // 如果所有设备都已读，则影藏首页小红点
            boolean isExistUnread = UnreadDeviceDao.getInstance(activity).selectAll("0");
            // The red point stays visible while any other device is still unread.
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

    public String getSmartMode() {
        return "智能";
    }

    public String getHolidayMode() {
        return "假日";
    }

    /**
     * Cancels the pending request and reposts smart with a one-second delay, so rapid taps send
     * only once. For example, smart at 0 ms and again at 700 ms sends a single smart command at
     * 1700 ms.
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
     * Mirrors change2SmartModel for holiday; a pending smart request is dropped in favour of
     * holiday.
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
     * Offline returns "-/-"; online returns smart, holiday or standby, with smart taking priority
     * if both flags are set. Calling it also refreshes the popup styling.
     */
    public String getModel() {
        setPopupStyle();
        String realModel = "-/-";
        if (deviceVM.isOnline()) {
            if (deviceVM.isSmartMode()) {
                realModel = "智能";
            } else if (deviceVM.isHolidayMode()) {
                realModel = "假日";
            } else {
                realModel = "待机";
            }
        }
        return realModel;
    }

    /**
     * Priority is smart, holiday, fast freeze, then quick cooling. Offline, or any other state,
     * falls back to the no-mode drawable.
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
            } else if (deviceVM.isQuickCoolingMode()) {
                resource = R.drawable.fridge_mode_fast_cold_nor;
            }
        }
        return resource;
    }

    /**
     * Lights the active mode blue and grays the other, or grays both when there is no view model.
     * It leaves the views unchanged when neither mode is set, and does nothing before the popup
     * exists.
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
}
