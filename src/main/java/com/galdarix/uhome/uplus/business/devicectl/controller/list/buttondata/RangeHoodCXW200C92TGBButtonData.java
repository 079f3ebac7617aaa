/*
 * Builds and drives a drop-down panel for a range hood in the device list, with off, soft, low and
 * high speed buttons and a details button. showCtrlSpeedWindow inflates the panel, stores its
 * views in fields and styles them from the view model's power, speed and online state through
 * setPopupStyle. Those fields stay null until it has run, so setPopupStyle and onClick depend on
 * it. A speed tap only queues a delayed Handler message, and the handler sends the command through
 * execOperation, powering the hood on first when needed. getCurrentMode and getCurrentModeImageId
 * give the list item its text and icon from the same view model.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.RangeHoodVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

/**
 * 吸油烟机状态
 */
public class RangeHoodCXW200C92TGBButtonData extends BaseDeviceButtonData implements View.OnClickListener {

    /**
     * Handler message codes, one per target speed. Each change2 method posts one of them with a
     * one-second delay, and the handler maps it to a speed string resource for execOperation.
     * MSG_MODEL_CHANGE_TRUN carries the off command (device_speed_no).
     */
    private static final int MSG_MODEL_CHANGE_SOFT = 40800;
    private static final int MSG_MODEL_CHANGE_LOW = 40801;
    private static final int MSG_MODEL_CHANGE_HIGH = 40802;
    private static final  int MSG_MODEL_CHANGE_TRUN = 40803;

    private AbsDeviceController controller;
    private Activity activity;

    /**
     * Panel views are assigned only in showCtrlSpeedWindow and replaced each time it runs. ivStart
     * acts as the off button.
     */
    private ImageView ivStart;
    private TextView tvStart;
    private ImageView imgSoftSpeed;
    private TextView txtSoftSpeed;
    private ImageView ivLowSpeed;
    private TextView tvLowSpeed;
    private ImageView ivHighSpeed;
    private TextView tvHightSpeed;
    private ImageView ivMore;
    /**
     * Caches for getCurrentMode and getCurrentModeImageId. Each call overwrites them, so they hold
     * only the last value returned.
     */
    private String currentMode = "";
    private int currentId = 0;
    private RangeHoodVM deviceVM;

    /**
     * Popup from the most recent showCtrlSpeedWindow call. onClick dismisses it after every
     * handled tap.
     */
    private ThemePanelPopupWindow temPopupWin;


    /**
     * 构造
     * 
     * @param controller
     * @param activity
     */
    public RangeHoodCXW200C92TGBButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // A controller whose view model is not a RangeHoodVM fails here with ClassCastException.
        this.deviceVM = (RangeHoodVM) controller.getDeviceVM();
    }

    public void showCtrlSpeedWindow(View viewClicked) {
        // Horizontal centre of the clicked view, passed to the popup. A view at x=200 with width
        // 100 gives 250. getWidth()/2 is integer division, so a width of 101 also adds 50.
        float offset = viewClicked.getX() + (viewClicked.getWidth() / 2);
        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        View view = View.inflate(activity, R.layout.range_hood_popup_speed_button, null);

        ivStart = (ImageView) view.findViewById(R.id.iv_start);
        tvStart = (TextView) view.findViewById(R.id.tv_start);
        imgSoftSpeed = (ImageView) view.findViewById(R.id.img_soft_speed);
        txtSoftSpeed = (TextView) view.findViewById(R.id.txt_soft_speed);
        ivLowSpeed = (ImageView) view.findViewById(R.id.iv_lowspeed);
        tvLowSpeed = (TextView) view.findViewById(R.id.tv_lowspeed);
        ivHighSpeed = (ImageView) view.findViewById(R.id.iv_highspeed);
        tvHightSpeed = (TextView) view.findViewById(R.id.tv_highspeed);

        ivMore = (ImageView) view.findViewById(R.id.iv_more);


        // All five buttons share this object as listener, and onClick tells them apart by view id.
        ivStart.setOnClickListener(this);
        imgSoftSpeed.setOnClickListener(this);
        ivLowSpeed.setOnClickListener(this);
        ivHighSpeed.setOnClickListener(this);
        ivMore.setOnClickListener(this);

        // Uses the view fields assigned just above, so it cannot move ahead of the findViewById
        // calls.
        setPopupStyle();

        // Runs after setPopupStyle, so an online device ends up with enabled speed buttons, even
        // when powered off. The off button stays enabled only while powered.
        if (!deviceVM.isOnline()) {
            ivStart.setEnabled(false);
            imgSoftSpeed.setEnabled(false);
            ivLowSpeed.setEnabled(false);
            ivHighSpeed.setEnabled(false);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
        } else {
            // 可用
            ivStart.setEnabled(deviceVM.getPower().icon == R.drawable.icon_device_list_power_on);
            imgSoftSpeed.setEnabled(true);
            ivLowSpeed.setEnabled(true);
            ivHighSpeed.setEnabled(true);
        }

        // Stretches the panel to the popup's full width and centres it vertically.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lp);

        temPopupWin.setView(view);
        temPopupWin.showAsDropDown(viewClicked);
    }



    @Override
    public void onClick(View v) {
        // Every handled id closes the popup after acting. The speed actions only queue a message,
        // so the command reaches the device about a second after the popup has gone.
        switch (v.getId()) {

            case R.id.iv_more:
                // 查看详情
                turnToDeviceDetail();
                temPopupWin.dismiss();
                break;
            case R.id.iv_start:
                change2Off();
                temPopupWin.dismiss();
                break;

            case R.id.img_soft_speed:
                change2SoftSpeed();
                temPopupWin.dismiss();
                break;

            case R.id.iv_lowspeed:
                change2LowSpeed();
                temPopupWin.dismiss();
                break;

            case R.id.iv_highspeed:
                change2HighSpeed();
                temPopupWin.dismiss();
                break;
        }
    }

    /**
     * 公共的设备操作方法
     * 
     * @param strResId
     */
    private void execOperation(int strResId) {
        // An offline device gets nothing: the queued command is dropped, not retried.
        if (deviceVM.isOnline()) {
            // 获取电源，未开机，先开机
            if (deviceVM.getPower().icon != R.drawable.icon_device_list_power_on) {
                // Power is judged by the icon resource, and any icon other than power_on counts as
                // off. execPower is issued and execSpeed follows straight after, without waiting
                // for a result.
                deviceVM.execPower();
            }
            deviceVM.execSpeed(strResId);
        }
    }

    /**
     * 切换到强速 强速界面显示（如果在低速或软转速的情况下来回切换的过程中不会直接发命令控制设备）
     */
    private void change2HighSpeed() {
        // Removes the first pending high, low or off message it finds and any soft one, then schedules high
        // one second later. Tapping low and then high within a second sends only high. The device
        // is commanded only when the message fires.
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_HIGH)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_HIGH);
        } else if(mHandler.hasMessages(MSG_MODEL_CHANGE_LOW)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_LOW);
        } else if(mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.removeMessages(MSG_MODEL_CHANGE_SOFT);
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_HIGH, 1000);
    }

    /**
     * 切换到低速 低速界面显示（如果在软转速或强速的情况下来回切换的过程中不会直接发命令控制设备）
     */
    private void change2LowSpeed() {
            // Same cancel-then-schedule pattern as change2HighSpeed, but it schedules low. A
            // second tap on low within a second restarts the one-second wait.
            if (mHandler.hasMessages(MSG_MODEL_CHANGE_HIGH)) {
                mHandler.removeMessages(MSG_MODEL_CHANGE_HIGH);
            } else if(mHandler.hasMessages(MSG_MODEL_CHANGE_LOW)){
                mHandler.removeMessages(MSG_MODEL_CHANGE_LOW);
            } else if(mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)){
                mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
            }
            mHandler.removeMessages(MSG_MODEL_CHANGE_SOFT);
            mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_LOW, 1000);
    }


    /**
     * 切换到软转速 软转速界面显示（如果在低速或强速的情况下来回切换的过程中不会直接发命令控制设备）
     */
    private void change2SoftSpeed() {
        // Removes any pending speed message, then schedules the soft-speed message.
        mHandler.removeMessages(MSG_MODEL_CHANGE_HIGH);
        mHandler.removeMessages(MSG_MODEL_CHANGE_LOW);
        mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        mHandler.removeMessages(MSG_MODEL_CHANGE_SOFT);
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_SOFT, 1000);
    }

    /**
     * 切换到关 关界面显示（如果在低速或强速的情况下来回切换的过程中不会直接发命令控制设备）
     */
    private void change2Off() {
        // Same pattern, scheduling the off message. Tapping high and then off within a second
        // removes the pending high, so only off is sent.
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_HIGH)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_HIGH);
        } else if(mHandler.hasMessages(MSG_MODEL_CHANGE_LOW)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_LOW);
        } else if(mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.removeMessages(MSG_MODEL_CHANGE_SOFT);
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_TRUN, 1000);
    }

    /**
     * Handler() binds to the Looper of the thread that builds this object. Delayed messages run
     * execOperation on that thread and read deviceVM state when they fire, not when the button was
     * tapped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MODEL_CHANGE_SOFT:
                    // 控制吸油烟机
                    execOperation(R.string.device_speed_rs);
                    break;
                case MSG_MODEL_CHANGE_LOW:
                    // 控制吸油烟机
                    execOperation(R.string.device_speed_d);
                    break;
                case MSG_MODEL_CHANGE_HIGH:
                    // 控制吸油烟机
                    execOperation(R.string.device_speed_g);
                    break;
                case MSG_MODEL_CHANGE_TRUN:
                    // 控制吸油烟机
                    execOperation(R.string.device_speed_no);
                    break;
            }
        };
    };

    private void turnToDeviceDetail() {
        // With a null view model nothing happens here, though onClick still dismisses the popup.
        if (deviceVM != null) {
            // 将该设备的消息置为已读，没有未读设备时隐藏红点
            CloudExtendDevice device = (CloudExtendDevice)deviceVM.getDevice().getCloudDevice();
            // Marks this device read by its biz id. The unread-device red point is hidden only
            // when selectAll("0") returns false.
            UnreadDeviceDao.getInstance(activity).updateIsRead(device.getBizId(), "1");
            if (!(UnreadDeviceDao.getInstance(activity).selectAll("0"))) {
                RedPointHelper red = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                red.hideRedPoint();
            }

            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            // The detail screen receives the device MAC under the key "mac". Request code 1 comes
            // back through the activity's onActivityResult.
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }

    public String getCurrentMode() {
        // Starts from the "-/-" placeholder, which remains for an offline device and for any speed
        // text not matched below.
        currentMode = "-/-";
        if (deviceVM.isOnline()) {
            // Switches on the speed's string resource id. Low and high map to separate display
            // strings (device_speed_ds, device_speed_gs), while off and soft reuse their own
            // resource.
            switch (deviceVM.getSpeed().text) {
                case R.string.device_speed_d: {
                    currentMode = activity.getString(R.string.device_speed_ds);
                    break;
                }
                case R.string.device_speed_g: {
                    currentMode = activity.getString(R.string.device_speed_gs);
                    break;
                }
                case R.string.device_speed_no: {
                    currentMode = activity.getString(R.string.device_speed_no);
                    break;
                }
                case R.string.device_speed_rs: {
                    currentMode = activity.getString(R.string.device_speed_rs);
                    break;
                }
                default: {
                    currentMode = "-/-";
                    break;
                }
            }
        }
        return currentMode;
    }

    public int getCurrentModeImageId() {
        // An offline device shows a fixed offline icon. Otherwise the speed's icon resource is
        // returned as is.
        if (deviceVM.isOnline()) {
            currentId = deviceVM.getSpeed().icon;
        } else {
            currentId = R.drawable.position_panel_device_offline;
        }
        return currentId;
    }

    @Override
    public void setPopupStyle() {

        // Buttons are styled active only when the view model exists, reports the power_on icon and
        // is online. Both branches write to the panel views, so showCtrlSpeedWindow must have run
        // first.
        if (deviceVM != null && deviceVM.getPower().icon == R.drawable.icon_device_list_power_on
                && deviceVM.isOnline()) {
            // 可用
            ivStart.setEnabled(true);
            ivLowSpeed.setEnabled(true);
            ivHighSpeed.setEnabled(true);
            // Highlights the current speed's button in blue and greys the others. A speed text
            // outside these four cases leaves backgrounds and colours as inflated.
            switch (deviceVM.getSpeed().text) {
                case R.string.device_speed_d: {
                    ivStart.setBackgroundResource(R.drawable.icon_bg_gray);

                    ivLowSpeed.setBackgroundResource(R.drawable.icon_bg_blue);
                    tvLowSpeed.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

                    imgSoftSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                    txtSoftSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));

                    ivHighSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                    tvHightSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));

                    tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    break;
                }
                case R.string.device_speed_g: {
                    ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                    imgSoftSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                    txtSoftSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    ivLowSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                    tvLowSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));

                    ivHighSpeed.setBackgroundResource(R.drawable.icon_bg_blue);

                    tvHightSpeed.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

                    tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    break;
                }
                case R.string.device_speed_no: {
                    ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
                    tvStart.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

                    ivLowSpeed.setBackgroundResource(R.drawable.icon_bg_gray);

                    ivHighSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                    tvHightSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));

                    tvLowSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));

                    break;
                }
                case R.string.device_speed_rs: {
                    ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                    imgSoftSpeed.setBackgroundResource(R.drawable.icon_bg_blue);
                    txtSoftSpeed.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

                    ivStart.setBackgroundResource(R.drawable.icon_bg_gray);

                    ivLowSpeed.setBackgroundResource(R.drawable.icon_bg_gray);

                    ivHighSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                    tvHightSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));

                    tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    break;
                }
            }
        } else {
            // 不可用的
            ivStart.setEnabled(false);
            ivLowSpeed.setEnabled(false);
            ivHighSpeed.setEnabled(false);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
            ivLowSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
            ivHighSpeed.setBackgroundResource(R.drawable.icon_bg_gray);

            tvHightSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvLowSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));

        }


    }

}
