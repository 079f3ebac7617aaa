/*
 * Backs the list-panel card of a smart electric water heater: getTemp and getHotStatus build
 * display text from the view model, and showTemCtrlWindow opens a popup with add, reduce and more
 * buttons. Steps change the shared temperature field by one within 35 to 75 and are sent once, a
 * second after the last click, through the Handler, which powers the device on first if needed.
 * Stepping also needs the view model's isCanChangeTemp flag, and it is checked when the popup
 * opens, on each click and when the popup is coloured. The target temperature is used as reported,
 * with no offset.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterSmartVM;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.ui.activity.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.NumberConert;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

/**
 * Class to define ButtonData for Panel of Elect Heater.
 * 
 *
 */
public class ElectricHeaterSmartButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    /**
     * Message code for the delayed send; its presence in the queue marks a step as pending for
     * getTemp.
     */
    private static final int MSG_TEMP_CHANGE = 10082;

    /**
     * Inclusive stepping bounds: add works only below 75 and reduce only above 35.
     */
    private static final int MIN_TEMP = 35; // 温度的最小值
    private static final int MAX_TEMP = 75; // 温度的最大值

    /* deviceController of current panel */
    private AbsDeviceController controller;
    /* current application context */
    private Activity activity;
    /* deviceVM of current panel */
    private ElectricHeaterSmartVM deviceVM;

    /* popup window for temperature adjust */
    private ThemePanelPopupWindow temPopupWin;

    /* view elements of the temperature adjust pane */
    private View viewTemPop;
    private TextView txtTempPopup;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;
    private TextView txtTempPopupUnit;

    // 温度显示值
    private int temperature = 0;

    public ElectricHeaterSmartButtonData(AbsDeviceController contoller, Activity activity) {
        this.controller = contoller;
        this.activity = activity;
        // The controller's view model must be an ElectricHeaterSmartVM, or the cast throws
        // ClassCastException.
        deviceVM = (ElectricHeaterSmartVM) contoller.getDeviceVM();
    }

    /**
     * 获取当前温度
     * @return
     */
    public String getTemp() {
        // Even when the device is online, a null real temperature still returns "-/-".
        String tem = "-/-";
        if (deviceVM.isOnline()) {
            if(deviceVM.getmRealTemp() != null) {
                tem = deviceVM.getmRealTemp() + "℃";
            }
            // A null target leaves the previous value in place; otherwise the target is parsed as
            // is, so "60" shows 60.
            if(deviceVM.getTargetTemp() != null && !mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                if (deviceVM.isDisinfectOn()) {
                    // Disinfection pins the shown value to 75, the same as MAX_TEMP.
                    temperature = 75;
                } else {
                    temperature = NumberConert.parseInt(deviceVM.getTargetTemp());
                }
            }
        } else {
            // Going offline resets the value to 0 even when a send is pending.
            temperature = 0;
        }
        setPopupStyle();
        return tem;
    }

    /**
     * 获取当前工作状态
     * @return
     */
    public String getHotStatus() {
        String st = "-/-";
        
        // The keep-warm or heating label is chosen here; a null state or any other value leaves
        // "-/-".
        if (deviceVM.getKeepHotState() != null) {
            switch (deviceVM.getKeepHotState()) {
                case KEEP_STATE_ENUM:
                    st = "保温";
                    break;
                case HOT_STATE_ENUM:
                    st = "加热中";
                    break;
            }
        }
        return st;
    }

    /**
     * function to show popup window for temperature control (by view). 
     * @param viewClicked
     */
    public void showTemCtrlWindow(View viewClicked) {
        // arrow of the pop is the center of the clicked view.
        float x = viewClicked.getX() + viewClicked.getWidth() / 2;
        // get popup instance 
        temPopupWin = new ThemePanelPopupWindow(activity, x);

        // inflate the view of content in popup window
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);

        // Each call inflates a new layout and replaces these fields, so later calls act on the
        // newest popup.
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);

        // setup the font color of widgets according to offline status
        setPopupStyle();

        // Stepping needs the device online, not disinfecting and able to change temperature;
        // otherwise the buttons are disabled and get no listener, while more is wired in every
        // case.
        if (deviceVM.isOnline() && !deviceVM.isDisinfectOn() && deviceVM.isCanChangeTemp()) {
            viewAddTemp.setEnabled(true);
            viewReduceTemp.setEnabled(true);
            viewAddTemp.setOnClickListener(this);
            viewReduceTemp.setOnClickListener(this);
        } else {
            viewAddTemp.setEnabled(false);
            viewReduceTemp.setEnabled(false);
        }
        viewMore.setOnClickListener(this);
        
        // show the popup window 
        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // The guards are checked again at click time because the view model can change
                // after the popup opens; a failed guard does nothing and shows no toast.
                if (deviceVM.isCanChangeTemp() && !deviceVM.isDisinfectOn()) {
                    // Example: at 75 this test fails and only a toast appears, with the timer and
                    // value left as they were.
                    if (temperature < MAX_TEMP) {
                        // Restarting the timer before the field changes does no harm, because the
                        // send reads the popup text a second later.
                        changeTemperature();
                        temperature = temperature + 1;
                        txtTempPopup.setText(String.valueOf(temperature));
                    } else {
                        new MToast(activity, "最高温度为" + MAX_TEMP + "℃，不能再高了");
                    }
                }
                break;
            case R.id.btn_reduce:
                if (deviceVM.isCanChangeTemp() && !deviceVM.isDisinfectOn()) {
                    if (temperature > MIN_TEMP) {
                        changeTemperature();
                        temperature = temperature - 1;
                        txtTempPopup.setText(String.valueOf(temperature));
                    } else {
                        new MToast(activity, "最低温度为" + MIN_TEMP + "℃，不能再低了");
                    }
                }
                break;
            case R.id.btn_more:
                // This listener is set only by showTemCtrlWindow, so temPopupWin exists here.
                turnToDeviceDetail();
                temPopupWin.dismiss();
                break;
                
            default:
                break;
        }
    }

    /**
     * Debounce: any queued send is removed and a new one is queued 1000 ms ahead, so a burst of
     * clicks gives one send.
     */
    private void changeTemperature() {
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    /**
     * Handler 用户处理用户的温度操作
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_TEMP_CHANGE:
                    // An offline device drops the pending step without sending.
                    if(deviceVM.isOnline()) {
                        // 如果电源开关是关的，则先开机，再切换温度
                        if (!deviceVM.isPower()) {
                            // The temperature is sent from the power callback whatever the result
                            // holds, reading the popup text at that moment.
                            deviceVM.execPower(new UIOperationResultCallback() {
                                
                                @Override
                                public void onStart() {
                                }
                                
                                @Override
                                public void onResult(UIOperationResult result) {
                                    deviceVM.execTemperature(txtTempPopup.getText().toString().trim());
                                }
                            });
                        } else {
                            deviceVM.execTemperature(txtTempPopup.getText().toString().trim());
                        }
                    }
                    break;
                    
                default:
                    break;
            }
        }
    };

    /**
     * 跳转到H5页面
     */
    private void turnToDeviceDetail() {
        if(deviceVM != null) {
            
            // The cloud device must be a CloudExtendDevice; it supplies the biz id for the unread
            // record and the owner id for isOwner.
            CloudExtendDevice extendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
            
            //移除未读状态
            UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
            if(!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
                RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                helper.hideRedPoint();
            }
            
            boolean isShowClean = false;
            // 1 only when the current user's id equals the owner id; the clean flag passed is 0.
            int isOwner = UserManager.getInstance(activity).getCurrentUser().getId().equals(extendDevice.getOwnerId())?1:0; 
            String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(), isOwner, isShowClean ? 1 : 0);
            
            Intent intent = new Intent(activity, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Does nothing until a popup exists. A getTemp refresh within the one-second window keeps
     * the stepped value, so the pending command sends what the user chose.
     */
    @Override
    public void setPopupStyle() {
        if(txtTempPopup == null || txtTempPopupUnit == null) {
            return;
        }
        
        int colorId = -1;
        
        if(deviceVM == null) {
            colorId = R.color.light_gray;
        } else {
            txtTempPopup.setText(String.valueOf(temperature));
            
            // Blue needs the same three conditions as the enable check in showTemCtrlWindow; a
            // null view model gives grey and leaves the text untouched.
            if(deviceVM.isOnline() && deviceVM.isCanChangeTemp() && !deviceVM.isDisinfectOn()) {
                colorId = R.color.device_font_blue;
            } else {
                colorId = R.color.light_gray;
            }
        }
        
        txtTempPopup.setTextColor(activity.getResources().getColor(colorId));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(colorId));
    }

}
