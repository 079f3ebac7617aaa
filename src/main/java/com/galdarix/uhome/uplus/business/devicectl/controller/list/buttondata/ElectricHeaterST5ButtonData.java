/*
 * Backs the list-panel card of an electric water heater: getTemp and getHotStatus turn the device
 * view model into display text, and showTemCtrlWindow opens a popup with add, reduce and more
 * buttons. Each add or reduce click moves the shared temperature field by one within 35 to 75 and
 * restarts a one-second Handler timer. Only the value shown when the clicks stop is sent, and the
 * device is powered on first if it is off. getTemp re-reads temperature from the view model unless
 * a send is pending, then repaints the popup through setPopupStyle; the more button marks the
 * device read and opens the hybrid detail page.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterST5VM;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.ui.activity.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.NumberConert;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

/**
 * Keeps one view model and at most one live popup; the popup fields stay null until
 * showTemCtrlWindow runs, and setPopupStyle checks for that before touching them.
 */
public class ElectricHeaterST5ButtonData extends BaseDeviceButtonData implements View.OnClickListener {
    /**
     * Message code for the delayed send; while it sits in the queue, getTemp treats a user step as
     * pending.
     */
    private static final int MSG_TEMP_CHANGE = 10082;

    /**
     * Inclusive stepping bounds: add works only below 75 and reduce only above 35, and getTemp
     * also adds MIN_TEMP to the parsed target.
     */
    private static final int MIN_TEMP = 35; // 温度的最小值
    private static final int MAX_TEMP = 75; // 温度的最大值

    /* deviceController of current panel */
    private AbsDeviceController controller;
    /* current application context */
    private Activity activity;
    /* deviceVM of current panel */
    private ElectricHeaterST5VM deviceVM;

    /* popup window for temperature adjust */
    private ThemePanelPopupWindow temPopupWin;

    /* view elements of the temperature adjust pane */
    private View viewTemPop;
    private TextView txtTempPopup;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;
    private TextView txtTempPopupUnit;

    /**
     * Shared by getTemp, onClick and setPopupStyle; setPopupStyle writes it into the popup text,
     * and that text, not this field, is what the Handler sends.
     */
    private int temperature = 0;

    public ElectricHeaterST5ButtonData(AbsDeviceController contoller, Activity activity) {
        this.controller = contoller;
        this.activity = activity;
        // The controller's view model must be an ElectricHeaterST5VM, or the cast throws
        // ClassCastException.
        deviceVM = (ElectricHeaterST5VM) contoller.getDeviceVM();
    }

    /**
     * Returns the real temperature with ℃ when online, else "-/-", and as a side effect refreshes
     * temperature and the popup; the online check comes first, so going offline resets temperature
     * to 0 even mid-step.
     */
    public String getTemp() {
        String tem = "-/-";
        if (deviceVM.isOnline()) {
            tem = deviceVM.getmRealTemp() + "℃";
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                // A pending step keeps the stepped value.
            } else if (deviceVM.isDisinfectOn()) {
                temperature = 75;
            } else {
                // The parsed target counts up from MIN_TEMP: a target of "10" gives 45.
                temperature = NumberConert.parseInt(deviceVM.getTargetTemp()) + MIN_TEMP;
            }
        } else {
            temperature = 0;
        }
        // Repaints an open popup, so a device update while it is showing replaces the popup text
        // with the refreshed value.
        setPopupStyle();
        return tem;
    }

    /**
     * Maps the keep-hot state to the keep-warm or heating label; a null state or any other value
     * leaves "-/-".
     */
    public String getHotStatus() {
        String st = "-/-";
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

        // Each call inflates a fresh layout and replaces these fields, so later setPopupStyle and
        // onClick calls act on the newest popup.
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);

        // setup the font color of widgets according to offline status
        setPopupStyle();

        // Stepping is allowed only when the device is online and not disinfecting; otherwise both
        // buttons are disabled and get no listener, while the more button is wired in every case.
        if (deviceVM.isOnline() && !deviceVM.isDisinfectOn()) {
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
                // Example: at 74 a click restarts the timer and shows 75; the next click fails
                // this test, shows only a toast and leaves the timer and the value alone.
                if (temperature < MAX_TEMP) {
                    // Restarting the timer before the field changes does no harm, because the send
                    // runs a second later and reads the popup text.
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
                // temPopupWin is set here because only showTemCtrlWindow attaches this listener;
                // the detail page starts before the popup is dismissed.
                turnToDeviceDetail();
                temPopupWin.dismiss();
                break;
                
            default:
                break;
        }
    }

    /**
     * Debounces clicks by removing any queued send and queuing a new one 1000 ms ahead: three
     * clicks 300 ms apart give one send, a second after the last.
     */
    private void changeTemperature() {
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that builds the
     * object, so the send runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_TEMP_CHANGE:
                    // If the device went offline during the wait, the step is dropped and nothing
                    // is sent.
                    if(deviceVM.isOnline()) {
                        // 如果电源开关是关的，则先开机，再切换温度
                        if (!deviceVM.isPower()) {
                            // The temperature goes out from the power callback whatever the result
                            // holds, using the popup text as it reads at that moment.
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
     * Clears the device's unread mark, hides the unread red point when selectAll("0") reports
     * false, builds the hybrid detail URL and starts DeviceDetailUphybridActivity for a result
     * with request code 1.
     */
    private void turnToDeviceDetail() {
        if(deviceVM != null) {
            
            // The cloud device must be a CloudExtendDevice; its biz id keys the unread record and
            // its owner id decides isOwner.
            CloudExtendDevice extendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
            
            //移除未读状态
            UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
            if(!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
                RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                helper.hideRedPoint();
            }
            
            boolean isShowClean = false;
            // isOwner is 1 only when the current user's id equals the owner id; isShowClean is
            // false, so the clean flag passed is 0.
            int isOwner = UserManager.getInstance(activity).getCurrentUser().getId().equals(extendDevice.getOwnerId())?1:0; 
            String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(), isOwner, isShowClean ? 1 : 0);
            
            Intent intent = new Intent(activity, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Writes temperature into the popup and colours the number and unit blue when the device is
     * powered and not disinfecting, and grey otherwise. A null view model gives grey and skips the
     * text update, and this test checks power where showTemCtrlWindow checks online.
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
            
            if(deviceVM.isPower() && !deviceVM.isDisinfectOn()) {
                colorId = R.color.device_font_blue;
            } else {
                colorId = R.color.light_gray;
            }
        }
        
        txtTempPopup.setTextColor(activity.getResources().getColor(colorId));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(colorId));
    }

}
