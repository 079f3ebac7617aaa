/*
 * Backs the temperature popup of an electric water heater in the device list. getTemp supplies the
 * row's current-temperature text and copies the device target into the local temperature field,
 * unless a change is still pending. showTemCtrlWindow inflates a panel whose plus and minus
 * buttons change that field within 35–75 ℃ and show it at once. The set point is sent to the
 * device one second after the last tap, powering the heater on first if needed. The "more" button
 * marks the device as read and opens its detail screen.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterA6VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.NumberConert;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class ElectricHeaterA6ButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    /**
     * Inclusive limits for the local set point; a step is allowed only while the value is strictly
     * inside them.
     */
    private static final int MIN_TEMP = 35;
    private static final int MAX_TEMP = 75;
    private AbsDeviceController controller;
    private Activity activity;
    private ElectricHeaterA6VM deviceVM;
    //温度控制面板
    private ThemePanelPopupWindow temPopupWin;
    private View viewTemPop;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;
    /**
     * The set point being edited. It starts at 0 until getTemp reads the device target while
     * online.
     */
    private int temperature = 0;

    public ElectricHeaterA6ButtonData(AbsDeviceController controller, Activity activity){
        this.controller = controller;
        this.activity = activity;
        this.deviceVM =  (ElectricHeaterA6VM) controller.getDeviceVM();
    }

    /**
     * Returns the real temperature with a ℃ suffix, or "-/-" offline.
     */
    public String getTemp(){
        setPopupStyle();
        String realTemperature = "-/-";
        if (deviceVM.isOnline()) {
            realTemperature = deviceVM.getmRealTemp() + "℃";
            // While a change is still pending, the local value is not reset, so an edit in
            // progress is not overwritten by the device's old target.
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                temperature = NumberConert.parseInt(deviceVM.getTargetTemp());
        }
        return realTemperature;
    }

    /**根据控件实例化对应的弹框*/
    public void showTemCtrlWindow(View viewClicked){
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
        setPopupStyle();
        // Offline, the plus and minus buttons are disabled and get no listener; "more" is always
        // wired.
        if (!deviceVM.isOnline()) {
            viewAddTemp.setEnabled(false);
            viewReduceTemp.setEnabled(false);
        } else{
            viewAddTemp.setEnabled(true);
            viewReduceTemp.setEnabled(true);
            viewAddTemp.setOnClickListener(this);
            viewReduceTemp.setOnClickListener(this);
        }
        viewMore.setOnClickListener(this);
        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Below 75 the value rises by one, so 74 → 75 is allowed; at 75 a toast is shown
                // instead.
                if (temperature < MAX_TEMP) {
                    // Rescheduled before the increment, but the send only happens one second
                    // later, so it carries the updated text.
                    changeTemperature();
                    temperature = temperature + 1;
                    txtTempPopup.setText(String.valueOf(temperature));
                } else {
                    new MToast(activity, "最高温度为" + MAX_TEMP + "℃，不能再高了");
                }
                break;
            case R.id.btn_reduce:
                if (temperature > MIN_TEMP) {
                    changeTemperature();
                    temperature = temperature - 1;
                    txtTempPopup.setText(String.valueOf(temperature));
                } else {
                    new MToast(activity, "最低温度为" + MIN_TEMP + "℃，不能再低了");
                }
                break;
            case R.id.btn_more:
                turnToDeviceDetail();
                temPopupWin.dismiss();
                break;
            default:
                break;
        }
    }

    private static final int MSG_TEMP_CHANGE = 10081;

    /**
     * Debounces set point changes: from 40, three quick plus taps show 43, and only one message
     * fires, one second after the last tap.
     */
    private void changeTemperature() {
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    if (deviceVM.isOnline()) {
                        if (!deviceVM.isPower()) {
                            deviceVM.execPower(new UIOperationResultCallback() {
                                        @Override
                                        public void onStart() {
                                        }
                                        @Override
                                        public void onResult(UIOperationResult uiOperationResult) {
                                            // The value sent is whatever the popup text shows when
                                            // the message fires, not the value at tap time.
                                            deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(), true));
                                        }
                                    });
                        } else {
                            // The result callback is requested from the controller with the plus
                            // button's id, even when minus was pressed.
                            deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(), true));
                        }
                    }
                default:
                    break;
            }
        }
    };
    /**
     * Marks this device's bizId as read ("1") before opening its detail screen with request code
     * 1.
     */
    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            CloudExtendDevice extendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
            UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
            // When selectAll with "0" returns false, the unread-device red point is hidden.
            if (!(UnreadDeviceDao.getInstance(activity).selectAll("0"))) {
                RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                helper.hideRedPoint();
            }
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }


    /**设置弹框样式*/
    @Override
    public void setPopupStyle() {
        // Does nothing until the popup has been inflated. When powered on the text is blue,
        // otherwise it is grey.
        if(txtTempPopup != null && txtTempPopupUnit != null){
            int txtTempColorId;
            if (deviceVM == null) {
                txtTempColorId = R.color.light_gray;
            } else {
                txtTempPopup.setText(String.valueOf(temperature));
                if (deviceVM.isPower()) {
                    txtTempColorId = R.color.device_font_blue;
                } else {
                    txtTempColorId = R.color.light_gray;
                }
            }
            txtTempPopup.setTextColor(activity.getResources().getColor(txtTempColorId));
            txtTempPopupUnit.setTextColor(activity.getResources().getColor(txtTempColorId));
        }

    }
}
