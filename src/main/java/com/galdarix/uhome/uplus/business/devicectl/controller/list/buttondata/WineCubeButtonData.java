/*
 * Puts a wine cabinet's temperature on a device-list button and lets the user step the set
 * temperature in a popup. getTemp reads the current reading for the button and, when no change is
 * pending, copies the device's set temperature into the temperature field. The popup's add and
 * reduce buttons change that field within the unit's limits and schedule a handler message. Rapid
 * taps therefore become one command, sent one second after the last tap and powering the device on
 * first if needed. The popup's more button marks the device's unread entry read and opens the
 * detail screen.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WineCubeJC366BPU1VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.NumberConert;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

/**
 * 红酒柜设备 Button控制类
 *
 */
public class WineCubeButtonData extends BaseDeviceButtonData implements View.OnClickListener
{
    
    /**
     * 最高温度
     */
    public static final int MAX_TEMP_F = 68;
    
    /**
     * Celsius counterpart of MAX_TEMP_F, used when the device reports Celsius.
     */
    private static final int MAX_TEMP_C = 20;
    
    /**
     * 最低温度
     */
    public static final int MIN_TEMP_F = 41;
    
    /**
     * Celsius counterpart of MIN_TEMP_F; the Celsius range is therefore 5 to 20 and the Fahrenheit
     * range 41 to 68.
     */
    private static final int MIN_TEMP_C = 5;
    
    /**
     * The only message this class posts to mHandler; whether one is queued is how the code tells
     * that a user edit is still pending.
     */
    private static final int MSG_TEMP_CHANGE = 10086;
    
    private WineCubeJC366BPU1VM deviceVM;
    
    private ThemePanelPopupWindow temPopupWin;
    
    private View viewTemPop;
    
    private ImageView viewReduceTemp;
    
    private ImageView viewAddTemp;
    
    private ImageView viewMore;
    
    private TextView txtTempPopup;
    
    private TextView txtTempPopupUnit;
    
    private AbsDeviceController controller;
    
    /**
     * Target set temperature in the device's current unit, shown in the popup and sent by the
     * handler; starts at 0 until getTemp runs while the device is online.
     */
    private int temperature = 0;
    
    private Handler mHandler = new Handler()
    {
        
        // Runs one second after the last add or reduce tap and does nothing if the device has gone
        // offline by then.
        public void handleMessage(Message msg)
        {
            
            if (msg.what == MSG_TEMP_CHANGE)
            {
                if (deviceVM.isOnline())
                {
                    if (!deviceVM.isPower())
                    {
                        // A device that is off is powered on first, and the temperature is sent
                        // from the power callback, so the two commands go out in that order.
                        deviceVM.execPower(new UpOperationCallback<UpStringResult>()
                        {
                            
                            @Override
                            public void invoke(UpStringResult t)
                            {
                                // Reads the field when the callback runs, so it sends the latest
                                // value even if taps came in after the power command.
                                deviceVM.execTemperature(String.valueOf(temperature), null);
                            }
                        });
                    }
                    else
                    {
                        deviceVM.execTemperature(String.valueOf(temperature), null);
                    }
                    
                }
            }
            
        }
        
    };
    
    private Activity activity;
    
    public WineCubeButtonData(AbsDeviceController controller, Activity activity)
    {
        super();
        this.controller = controller;
        this.activity = activity;
        // The controller's view model must be a WineCubeJC366BPU1VM, or this cast throws
        // ClassCastException.
        this.deviceVM = (WineCubeJC366BPU1VM)controller.getDeviceVM();
    }
    
    /**
     * Returns the display text for the button, such as 12 followed by the unit sign, or "-/-"
     * while the device is offline.
     */
    public String getTemp()
    {
        // Also refreshes the popup's colours and number if the popup has been built; before that
        // setPopupStyle returns at once.
        setPopupStyle();
        
        String realTemperature = "-/-";
        if (deviceVM.isOnline())
        {
            realTemperature = deviceVM.getCurTemperature() + (deviceVM.isCelsius() ? "°C" : "°F");
            // Skips the refresh while a change is queued, so a device report arriving within the
            // one-second wait does not undo the user's taps.
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
            {
                temperature = NumberConert.parseInt(deviceVM.getSetTemperature());
            }
        }
        
        return realTemperature;
    }
    
    public void showTemCtrlWindow(View viewClicked)
    {
        // 获取按钮的宽度
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        // A new popup and view tree are built on every call, and the fields below are pointed at
        // the newest ones.
        temPopupWin = new ThemePanelPopupWindow(activity, offset);
        
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView)viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView)viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView)viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView)viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView)viewTemPop.findViewById(R.id.btn_more);
        
        setPopupStyle();
        
        // When the device is offline, add and reduce are disabled and get no listener, but more
        // still works.
        if (!deviceVM.isOnline())
        {
            viewAddTemp.setEnabled(false);
            viewReduceTemp.setEnabled(false);
        }
        else
        {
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
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_add:
                if (deviceVM.isCelsius())
                {
                    // With Celsius at 20, adding would give 21 > 20, so the tap is ignored and
                    // nothing is sent.
                    if (temperature + 1 > MAX_TEMP_C)
                    {
                        return;
                    }
                }
                else
                {
                    if (temperature + 1 > MAX_TEMP_F)
                    {
                        return;
                    }
                }
                temperature++;
                txtTempPopup.setText(String.valueOf(temperature));
                // Restarts the one-second wait; three taps half a second apart send a single
                // command one second after the third tap.
                changeTemperature();
                break;
            case R.id.btn_more:
                turnToDeviceDetail();
                temPopupWin.dismiss();
                break;
            case R.id.btn_reduce:
                if (deviceVM.isCelsius())
                {
                    if (temperature - 1 < MIN_TEMP_C)
                    {
                        return;
                    }
                }
                else
                {
                    // With Fahrenheit at 41, reducing would give 40 < 41, so the tap is ignored.
                    if (temperature - 1 < MIN_TEMP_F)
                    {
                        return;
                    }
                }
                temperature--;
                txtTempPopup.setText(String.valueOf(temperature));
                changeTemperature();
                break;
            default:
                break;
        }
    }
    
    private void changeTemperature()
    {
        // Removing any queued message before posting keeps at most one message pending.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE))
        {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }
    
    /**
     * 跳转到设备更多详情页面
     */
    private void turnToDeviceDetail()
    {
        
        if (null != deviceVM)
        {
            //将设备的未读消息置为已读
            CloudExtendDevice extendDevice = (CloudExtendDevice)deviceVM.getDevice().getCloudDevice();
            // Marks this device's unread record with "1"; the red point is hidden only when
            // selectAll("0") returns false.
            UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
            if (!UnreadDeviceDao.getInstance(activity).selectAll("0"))
            {
                RedPointHelper redPointHelper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                redPointHelper.hideRedPoint();
            }
            
            // Opens the detail screen keyed by the device MAC, using request code 1 so the calling
            // activity can pick out the result.
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
        
    }
    
    @Override
    public void setPopupStyle()
    {
        // Does nothing until showTemCtrlWindow has created the popup views.
        if (null == txtTempPopup || null == txtTempPopupUnit)
        {
            return;
        }
        int colorSet = 0;
        if (null == deviceVM)
        {
            colorSet = R.color.light_gray;
        }
        else
        {
            
            // Shows the pending target, not the device's reading, so the popup matches what will
            // be sent.
            txtTempPopup.setText(String.valueOf(temperature));
            
            // Blue text marks a powered device and gray an unpowered one; gray is also used when
            // there is no view model.
            if (deviceVM.isPower())
            {
                colorSet = R.color.device_font_blue;
            }
            else
            {
                colorSet = R.color.light_gray;
            }
            
        }
        
        txtTempPopup.setTextColor(activity.getResources().getColor(colorSet));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(colorSet));
        
    }
}
