/*
 * Shows a fridge's current mode as a text label and an icon, and opens a popup where the user
 * picks smart or holiday mode or goes to the device detail screen. All device state is read from
 * the controller's view model. A mode tap does not send a command at once: it posts a delayed
 * Handler message, and a later tap of either mode replaces the pending one. setPopupStyle
 * highlights the active mode in the popup and does nothing until showModelWindow has inflated the
 * popup views.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.galdarix.uhome.uplus.device.presentation.devices.fridge.list.FridgeBCD458WDEjuVM;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

public class FridgeBCD458WDEJUButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    private AbsDeviceController controller;
    private Activity activity;
    private FridgeBCD458WDEjuVM deviceVM;
    /**
     * Created anew by each showModelWindow call; onClick dismisses it, so clicks can only come
     * from a popup that has been shown.
     */
    private ThemePanelPopupWindow modelPopupWin;
    /**
     * These popup views stay null until the first showModelWindow call, and setPopupStyle returns
     * early while they are null.
     */
    private ImageView smart;
    private TextView smartText;
    private ImageView holiday;
    private TextView holidayText;
    private ImageView more;
    private TextView moreText;
    /**
     * Holds the icon most recently chosen by getResource, starting from the "no mode" drawable.
     */
    private int resource = R.drawable.device_mode_no;

    public FridgeBCD458WDEJUButtonData(AbsDeviceController controller, Activity mActivity) {
        this.controller = controller;
        this.activity = mActivity;
        // The controller's view model must be a FridgeBCD458WDEjuVM, or this cast throws.
        this.deviceVM = (FridgeBCD458WDEjuVM) controller.getDeviceVM();
    }

    public void showModelWindow(View v) {
        // The popup is positioned from the anchor's horizontal centre, e.g. getX 100 and width 60
        // give x = 130.
        float x = v.getX() + v.getWidth() / 2;
        modelPopupWin = new ThemePanelPopupWindow(activity, x);

        View viewModelPop = View.inflate(activity, R.layout.fridge_model_pop, null);
        smart = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_smart);
        holiday = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_holiday);
        more = (ImageView) viewModelPop.findViewById(R.id.civ_fridge_more);

        smartText = (TextView)viewModelPop.findViewById(R.id.tv_smart);
        holidayText = (TextView)viewModelPop.findViewById(R.id.tv_holiday);
        moreText = (TextView)viewModelPop.findViewById(R.id.tv_more);

        // Sets the highlight on the new views before they are shown, so the active mode is visible
        // at once.
        setPopupStyle();
        // While offline the two mode buttons are disabled and get no listener, but the "more"
        // button stays clickable so the detail screen can still be reached.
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

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        viewModelPop.setLayoutParams(params);

        modelPopupWin.setView(viewModelPop);
        modelPopupWin.showAsDropDown(v);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each mode branch schedules the change through the Handler, closes the popup and logs an
        // analytics event with a fixed ID.
        if(id== R.id.civ_fridge_smart) {
            change2SmartModel();
            modelPopupWin.dismiss();
            Analytics.onEvent(activity, "1004119011");
        } else if(id==R.id.civ_fridge_holiday) {
            change2HolidayModel();
            modelPopupWin.dismiss();
            Analytics.onEvent(activity, "1004119012");
        } else if(id==R.id.civ_fridge_more){
            turnToDeviceDetail();
            modelPopupWin.dismiss();
        }
    }

    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            // Marks the device as read by its biz ID and refreshes the unread red point before the
            // detail screen opens.
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);

            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            // The detail activity is started for a result with request code 1 and receives the
            // device MAC as its "mac" extra.
            activity.startActivityForResult(intent, 1);

        }
    }

    /**
     * Returns the same label that getModel uses for smart mode.
     */
    public String getSmartMode(){
        return "智能";
    }

    public String getHolidayMode(){
        return "假日";
    }

    //切换到智能模式
    private static final int MSG_MODEL_CHANGE_SMART = 25101;
    //切换到假日模式
    private static final int MSG_MODEL_CHANGE_HOLIDAY = 25102;
    /**
     * Runs the delayed mode commands. The device may go offline during the one-second delay, so
     * online status is checked again here.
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
                default:
                    break;
            }
        }
    };

    /**
     * Debounces mode changes. If a smart or holiday change is already pending it is cancelled, and
     * a new smart change is queued 1000 ms later. For example, tapping smart and then holiday
     * within a second cancels the smart message, so only holiday is sent.
     */
    public void change2SmartModel() {
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_SMART)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_SMART);
        } else if(mHandler.hasMessages(MSG_MODEL_CHANGE_HOLIDAY)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_HOLIDAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_SMART, 1000);
    }

    public void change2HolidayModel() {
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_SMART)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_SMART);
        } else if(mHandler.hasMessages(MSG_MODEL_CHANGE_HOLIDAY)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_HOLIDAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_HOLIDAY, 1000);
    }

    /**
     * Also refreshes the popup highlight as a side effect. Offline returns "-/-". Otherwise the
     * label is chosen by priority: smart, holiday, quick freeze, quick cool, then standby when no
     * flag is set. If both smart and holiday are reported, "智能" wins.
     */
    public String getModel() {
        setPopupStyle();
        String realModel = "-/-";
        if (!deviceVM.isOnline()) {
            return realModel;
        }
        if (deviceVM.isSmartMode()) {
            realModel = "智能";
        } else if (deviceVM.isHolidayMode()) {
            realModel = "假日";
        } else if (deviceVM.isFastFreezeMode()) {
            realModel = "速冻";
        } else if (deviceVM.isQuickCoolingMode()) {
            realModel = "速冷";
        } else {
            realModel = "待机";
        }

        return realModel;
    }

    /**
     * Uses the same priority as getModel and stores the result in resource. Offline, or with no
     * recognised mode, it returns the "no mode" drawable.
     */
    public int getResource() {
        resource = R.drawable.device_mode_no;
        if (!deviceVM.isOnline()) {
            return resource;
        }
        if (deviceVM.isSmartMode()) {
            return (resource = R.drawable.dc_inteligent_nor);
        } else if (deviceVM.isHolidayMode()) {
            return (resource = R.drawable.fridge_mode_holiday_nor);
        } else if (deviceVM.isFastFreezeMode()) {
            return (resource = R.drawable.fridge_mode_fast_frozen_nor);
        } else if (deviceVM.isQuickCoolingMode()) {
            return (resource = R.drawable.fridge_mode_fast_cold_nor);
        }
        return resource;
    }

    @Override
    public void setPopupStyle() {
        if (smart == null || holiday == null) {
            return;
        }
        if(deviceVM==null){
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
