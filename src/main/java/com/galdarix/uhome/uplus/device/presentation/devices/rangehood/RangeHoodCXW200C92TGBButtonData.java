/*
 * Builds and drives a popup panel of speed buttons for a range hood, reading state from and
 * sending commands to the RangeHoodVM taken from the controller. showCtrlSpeedWindow inflates the
 * layout, binds its views into fields, routes their clicks to onClick and styles them from the
 * view model's online, power and speed state. A speed or off tap does not command the device at
 * once: it queues a Handler message 1000 ms out after removing earlier queued ones, and
 * handleMessage then calls execOperation. getCurrentMode and getCurrentModeImageId report the
 * present speed as text and icon, and the view fields are set only inside showCtrlSpeedWindow.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.rangehood;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.galdarix.uhome.uplus.device.presentation.devices.rangehood.list.RangeHoodVM;

/**
 * Discription
 * 型号 CXW200C92TGB
 *
 */
public class RangeHoodCXW200C92TGBButtonData extends BaseDeviceButtonData implements View.OnClickListener{

    /**
     * Used only in the constructor, to fetch the view model.
     */
    private AbsDeviceController controller;
    /**
     * Source of online, power and speed state and target of every command; the cast in the
     * constructor throws ClassCastException if the controller holds another view model type.
     */
    private RangeHoodVM deviceVM;

    /**
     * Overwritten on each getCurrentMode call and returned from there.
     */
    private String currentMode = "";
    private int currentId = 0;

    private Activity activity;
    /**
     * Replaced on each showCtrlSpeedWindow call, so onClick dismisses the most recently shown
     * popup.
     */
    private ThemePanelPopupWindow temPopupWin;

    /**
     * These view fields stay null until showCtrlSpeedWindow inflates the layout, so setPopupStyle
     * must not run before it.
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
     * Message codes for the delayed commands; handleMessage maps each to one speed string
     * resource.
     */
    private static final int MSG_MODEL_CHANGE_SOFT = 40800;
    private static final int MSG_MODEL_CHANGE_LOW = 40801;
    private static final int MSG_MODEL_CHANGE_HIGH = 40802;
    private static final int MSG_MODEL_CHANGE_TRUN = 40803;

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Turns a queued code into the speed resource passed to execOperation; any other code
            // is ignored.
            switch (msg.what){

                case MSG_MODEL_CHANGE_SOFT:
                    execOperation(R.string.device_speed_rs);
                    break;
                case MSG_MODEL_CHANGE_LOW:
                    execOperation(R.string.device_speed_d);
                    break;
                case MSG_MODEL_CHANGE_HIGH:
                    execOperation(R.string.device_speed_g);
                    break;
                case MSG_MODEL_CHANGE_TRUN:
                    execOperation(R.string.device_speed_no);
                    break;
                default:
                    break;
            }
        }
    };

    public RangeHoodCXW200C92TGBButtonData(AbsDeviceController controller, Activity activity){
        this.controller = controller;
        this.activity = activity;
        deviceVM = (RangeHoodVM) controller.getDeviceVM();
    }

    public void showCtrlSpeedWindow(View viewClicked) {
        // Horizontal center of the tapped view in its parent, with integer division of the width:
        // getX 100 and width 61 give 100 + 30 = 130.
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        View view = View.inflate(activity, R.layout.range_hood_popup_speed_button, null);

        ivStart = (ImageView) view.findViewById(R.id.iv_start);
        tvStart = (TextView) view.findViewById(R.id.tv_start);
        imgSoftSpeed =  (ImageView) view.findViewById(R.id.img_soft_speed);
        txtSoftSpeed = (TextView) view.findViewById(R.id.txt_soft_speed);
        ivLowSpeed = (ImageView) view.findViewById(R.id.iv_lowspeed);
        tvLowSpeed = (TextView) view.findViewById(R.id.tv_lowspeed);
        ivHighSpeed = (ImageView) view.findViewById(R.id.iv_highspeed);
        tvHightSpeed = (TextView) view.findViewById(R.id.tv_highspeed);
        ivMore = (ImageView) view.findViewById(R.id.iv_more);
        ivStart.setOnClickListener(this);
        imgSoftSpeed.setOnClickListener(this);
        ivLowSpeed.setOnClickListener(this);
        ivHighSpeed.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        // Runs after all views are bound, since it writes to these fields.
        setPopupStyle();
        // Offline leaves only the more button enabled, so the detail page stays reachable.
        if (!deviceVM.isOnline()) {
            ivStart.setEnabled(false);
            imgSoftSpeed.setEnabled(false);
            ivLowSpeed.setEnabled(false);
            ivHighSpeed.setEnabled(false);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
        } else {
            // Overrides the enable state from setPopupStyle: the start button works only while the
            // power icon shows on.
            ivStart.setEnabled(deviceVM.getPower().icon == R.drawable.icon_device_list_power_on);
            imgSoftSpeed.setEnabled(true);
            ivLowSpeed.setEnabled(true);
            ivHighSpeed.setEnabled(true);
        }
        // Full width, height fitted to content, centered vertically in its parent.
        LinearLayout.LayoutParams lp = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lp);
        temPopupWin.setView(view);
        // Shown anchored below the tapped view.
        temPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        // Each branch queues or starts its action first and then dismisses the popup.
        int id = v.getId();
        if (id == R.id.iv_start) {
            change2Off();
            temPopupWin.dismiss();
        } else if (id == R.id.img_soft_speed) {
            change2SoftSpeed();
            temPopupWin.dismiss();
        } else if (id == R.id.iv_lowspeed) {
            change2LowSpeed();
            temPopupWin.dismiss();
        } else if (id == R.id.iv_highspeed) {
            change2HighSpeed();
            temPopupWin.dismiss();
        } else if (id == R.id.iv_more) {
            turnToDeviceDetail();
            temPopupWin.dismiss();
        }

    }
    /**
     * Does nothing while offline, and the dropped request is not retried. When the power icon is
     * not on, power is sent before the speed so the speed command reaches a running device.
     */
    private void execOperation(int strResId) {
        if (deviceVM.isOnline()) {
            if (deviceVM.getPower().icon != R.drawable.icon_device_list_power_on) {
                deviceVM.execPower();
            }
            deviceVM.execSpeed(strResId);
        }
    }
    private void change2HighSpeed() {
        // Removes only the first pending message found among high, low and off in that order, then
        // always soft, then queues high. Tapping high twice within a second: the second tap finds
        // high pending, removes it and requeues, so one command goes out 1000 ms after the last
        // tap.
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_HIGH)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_HIGH);
        }else if (mHandler.hasMessages(MSG_MODEL_CHANGE_LOW)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_LOW);
        }else if (mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.removeMessages(MSG_MODEL_CHANGE_SOFT);
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_HIGH,1000);
    }

    /**
     * Same clearing order as change2HighSpeed, then queues the low speed message 1000 ms out.
     */
    private void change2LowSpeed() {
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_HIGH)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_HIGH);
        }else if (mHandler.hasMessages(MSG_MODEL_CHANGE_LOW)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_LOW);
        }else if (mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.removeMessages(MSG_MODEL_CHANGE_SOFT);
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_LOW,1000);
    }
    /**
     * Queues soft speed after 1000 ms, removing any pending speed or off message first.
     */
    private void change2SoftSpeed() {
        mHandler.removeMessages(MSG_MODEL_CHANGE_HIGH);
        mHandler.removeMessages(MSG_MODEL_CHANGE_LOW);
        mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        mHandler.removeMessages(MSG_MODEL_CHANGE_SOFT);
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_SOFT,1000);
    }

    /**
     * Same clearing order as change2HighSpeed, then queues the off message, which execOperation
     * sends as a speed of device_speed_no.
     */
    private void change2Off() {
        if (mHandler.hasMessages(MSG_MODEL_CHANGE_HIGH)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_HIGH);
        }else if (mHandler.hasMessages(MSG_MODEL_CHANGE_LOW)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_LOW);
        }else if (mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.removeMessages(MSG_MODEL_CHANGE_SOFT);
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_TRUN,1000);
    }
    /**
     * Skipped when the view model is null; otherwise marks the device read by its product bizId
     * with the flag "1", refreshes the unread red point, then opens the detail screen.
     */
    private void turnToDeviceDetail() {
        if(deviceVM != null){
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            // The mac extra carries the device address to the detail screen; the result arrives on
            // the host activity under request code 1.
            activity.startActivityForResult(intent,1);
        }
    }



    /**
     * Maps the speed text resource to a display string; for device_speed_d and device_speed_g it
     * shows the separate device_speed_ds and device_speed_gs resources, and offline or an
     * unmatched speed yields "-/-".
     */
    public String getCurrentMode() {
        currentMode = "-/-";
        if (deviceVM.isOnline()) {
            if (deviceVM.getSpeed().text == R.string.device_speed_rs) {
                currentMode = activity.getString(R.string.device_speed_rs);

            } else if (deviceVM.getSpeed().text == R.string.device_speed_d) {

                currentMode = activity.getString(R.string.device_speed_ds);

            } else if (deviceVM.getSpeed().text == R.string.device_speed_g) {
                currentMode = activity.getString(R.string.device_speed_gs);


            } else if (deviceVM.getSpeed().text == R.string.device_speed_no) {
                currentMode = activity.getString(R.string.device_speed_no);

            } else {
                currentMode = "-/-";
            }
        }
        return currentMode;
    }
    /**
     * Online returns the speed icon from the view model as is; offline returns the offline panel
     * image.
     */
    public int getCurrentModeImageId() {
        if (deviceVM.isOnline()) {
            currentId = deviceVM.getSpeed().icon;
        } else {
            currentId = R.drawable.position_panel_device_offline;
        }
        return currentId;
    }

    /**
     * Enables and highlights buttons only when the view model exists, the power icon shows on and
     * the device is online; otherwise it disables and grays start, low and high. In the enabled
     * branch one button turns blue by the speed text, and a speed matching none of the four leaves
     * backgrounds as the layout set them.
     */
    @Override
    public void setPopupStyle(){
        if (deviceVM != null && deviceVM.getPower().icon == R.drawable.icon_device_list_power_on && deviceVM.isOnline()) {
            ivStart.setEnabled(true);
            ivLowSpeed.setEnabled(true);
            ivHighSpeed.setEnabled(true);
            // Compares resource ids by ==, which works because they are ints: a speed text of
            // R.string.device_speed_rs picks this branch and highlights the soft speed button.
            if (deviceVM != null && deviceVM.getSpeed().text == R.string.device_speed_rs) {
                ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                imgSoftSpeed.setBackgroundResource(R.drawable.icon_bg_blue);
                txtSoftSpeed.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                ivLowSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                ivHighSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                tvHightSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));
                tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));

            } else if (deviceVM != null && deviceVM.getSpeed().text == R.string.device_speed_d) {
                ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                ivLowSpeed.setBackgroundResource(R.drawable.icon_bg_blue);
                tvLowSpeed.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                imgSoftSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                txtSoftSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));
                ivHighSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                tvHightSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));
                tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));


            } else if (deviceVM != null && deviceVM.getSpeed().text == R.string.device_speed_g) {
                ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
                imgSoftSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                txtSoftSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));
                ivLowSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                tvLowSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));
                ivHighSpeed.setBackgroundResource(R.drawable.icon_bg_blue);
                tvHightSpeed.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));

            } else if (deviceVM != null && deviceVM.getSpeed().text == R.string.device_speed_no) {
                // device_speed_no highlights the start button, tying it to the off command queued
                // by change2Off.
                ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
                tvStart.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                ivLowSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                ivHighSpeed.setBackgroundResource(R.drawable.icon_bg_gray);
                tvHightSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));
                tvLowSpeed.setTextColor(activity.getResources().getColor(R.color.light_gray));

            }

        } else {

            // Covers null view model, power off and offline alike.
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
