/*
 * Backs the list-row temperature control for one water heater model. getTemp returns the current
 * reading and keeps the editable target in step with the device, and showTemCtrlWindow opens a
 * popup with plus, minus and detail buttons. onClick moves the target one degree at a time between
 * 35 and 75. Taps are grouped through mHandler so that one command reaches the device a second
 * after the last tap, and power is switched first when the view model reports it off.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachine1;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterVM;

public class ElectricHeaterE9ButtonData extends BaseDeviceButtonData implements View.OnClickListener{
    private Activity activity;
    private AbsDeviceController controller;
    private ElectricHeaterVM deviceVM;
    /**
     * Same device the view model wraps, cast to this model's class; the handler and setPopupStyle
     * read and switch power through it directly.
     */
    private final HeatElectricMachine1 heaterElectric;
    private ThemePanelPopupWindow temPopupWin;
    private View viewTemPop;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;
    /**
     * Target shown and edited in the popup; it is refreshed from the device only while no send is
     * pending, so an unsent choice survives list refreshes.
     */
    private int temperature = 0;
    /**
     * Copy of the last tapped value, sent from the power callback in the handler.
     */
    private int toSettingTemperature = 0;
    private static final int MSG_TEMP_CHANGE = 10080;
    private static final int MIN_TEMP = 35;
    private static final int MAX_TEMP = 75;

    public ElectricHeaterE9ButtonData(AbsDeviceController controller, Activity activity){
        this.controller = controller;
        this.activity = activity;
        this.deviceVM = (ElectricHeaterVM) controller.getDeviceVM();
        // Both casts throw ClassCastException if the controller holds a view model or device of
        // another type.
        this.heaterElectric = (HeatElectricMachine1) deviceVM.getDevice();
    }

    public String getTemp(){
        // Runs before the refresh below, so an open popup is painted with the target read on the
        // previous call.
        setPopupStyle();
        String temp = "-/-";
        if(deviceVM.isOnline()){
            temp = deviceVM.getRealTemperature() + "℃";
            // Skipped while a send is pending: if the user tapped to 60 and the device still
            // reports 55, the popup keeps 60 until the message has fired.
            if (!mHandler.hasMessages(MSG_TEMP_CHANGE))
                temperature = deviceVM.getTargetTemperature();
        }
        return temp;
    }


    public void showTemCtrlWindow(View v){
        //1. 初始化popWindow
        float arrow_position = v.getX() + v.getWidth()/2;

        // Each call builds a new window and new view references, so the fields always point at the
        // latest popup; the arrow sits at the anchor's horizontal centre, e.g. x 100 and width 40
        // give 120.
        temPopupWin = new ThemePanelPopupWindow(activity, arrow_position);
        //2. 给popWindow 加载布局
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature,null);
        txtTempPopup = viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = viewTemPop.findViewById(R.id.btn_add);
        viewMore = viewTemPop.findViewById(R.id.btn_more);

        setPopupStyle();
        // Offline, plus and minus get no listener as well as being disabled; the detail button
        // always works.
        if(!deviceVM.isOnline()){
            viewAddTemp.setEnabled(false);
            viewReduceTemp.setEnabled(false);
        } else {
            viewAddTemp.setEnabled(true);
            viewReduceTemp.setEnabled(true);
            viewAddTemp.setOnClickListener(this);
            viewReduceTemp.setOnClickListener(this);
        }
        viewMore.setOnClickListener(this);

        temPopupWin.setView(viewTemPop);

        temPopupWin.showAsDropDown(v);
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.btn_add) {
            // Bounds are inclusive: from 74 one tap reaches 75, and further taps are ignored
            // without notice.
            if(temperature < MAX_TEMP){
                temperature ++;
                toSettingTemperature = temperature;
                txtTempPopup.setText(String.valueOf(temperature));
                changeTemperature();
            }
        } else if (id == R.id.btn_reduce) {
            if(temperature > MIN_TEMP){
                temperature = temperature - 1;
                toSettingTemperature = temperature;
                txtTempPopup.setText(String.valueOf(temperature));
                changeTemperature();
            }
        } else if (id == R.id.btn_more) {
            turnToDeviceDetail();
            temPopupWin.dismiss();
        }
    }

    private void changeTemperature(){
        // Removing first keeps at most one pending send, so taps to 56, 57 and 58 within a second
        // give a single command carrying 58.
        if(mHandler.hasMessages(MSG_TEMP_CHANGE)){
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    private void turnToDeviceDetail(){
        if(deviceVM != null){
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            // Marks this product as read in the local unread table and refreshes the red-dot badge
            // before the detail screen opens.
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(),"1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            Intent intent = new Intent(activity,DeviceControlDetailActivity.class);
            intent.putExtra("mac",deviceVM.getDevice().getMac());
            activity.startActivityForResult(intent,1);
        }
    }
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates this object.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what == MSG_TEMP_CHANGE && deviceVM.isOnline()){
                if(!deviceVM.isPower()){
                    // Power is switched by passing the inverse of the current on state, and the
                    // temperature is sent from the callback whatever result it carries.
                    heaterElectric.execpPower(!heaterElectric.isPowerOn(),new UpOperationCallback<UpStringResult>(){
                        @Override
                        public void invoke(UpStringResult input) {
                            deviceVM.execTemperature(toSettingTemperature);
                        }
                    });
                }else {
                    deviceVM.execTemperature(temperature);
                }
            }
        }
    };

    @Override
    public void setPopupStyle(){
        // Does nothing until showTemCtrlWindow has found the popup views.
        if(txtTempPopup != null && txtTempPopupUnit != null){
            int colorId;

            if(deviceVM == null){
                colorId = R.color.light_gray;
            } else {
                txtTempPopup.setText(String.valueOf(temperature));
                if(heaterElectric.isPower()){
                    colorId = R.color.device_font_blue;
                } else {
                    colorId = R.color.light_gray;
                }
            }

            txtTempPopup.setTextColor(activity.getResources().getColor(colorId));
            txtTempPopupUnit.setTextColor(activity.getResources().getColor(colorId));
        }
    }

}
