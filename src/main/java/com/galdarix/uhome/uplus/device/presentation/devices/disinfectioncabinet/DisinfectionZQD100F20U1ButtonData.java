/*
 * Builds and drives the mode popup for a disinfection cabinet: showModleWindow inflates the popup,
 * caches its icons and labels in fields, styles them from the device view model and wires clicks
 * back to onClick. Mode and power taps are not sent at once; they post a delayed message to
 * mHandler, and a new tap within the delay replaces the pending one. The handler checks the device
 * again when the message arrives, powers it on first if needed, then toggles disinfection, drying
 * or power. While a command sent through MyUIOperationResultCallback is running, isOwnResponse is
 * false and every popup tap is ignored.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet;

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

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.detail.DisinfectionCabinetZQD100F20U1VM;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

public class DisinfectionZQD100F20U1ButtonData implements View.OnClickListener{
    private Activity activity;
    private AbsDeviceController controller;
    private DisinfectionCabinetZQD100F20U1VM deviceVM;
    private ThemePanelPopupWindow modelPopupWin;
    private ImageView disinf;
    private ImageView dry;
    private ImageView more;
    private ImageView start;
    private TextView disinfText;
    private TextView dryText;
    private TextView moreText;
    private TextView startText;
    private static final int MSG_MODEL_CHANGE_DISINF = 0x9f61;
    private static final int MSG_MODEL_CHANGE_DRY = 0x9f62;
    private static final int MSG_MODEL_CHANGE_TRUN = 0x9f63;
    private boolean isOwnResponse = true;
    private String mode = "-/-";
    private int imgageId = R.drawable.device_mode_no;
    /**
     * Casts the controller's view model to the cabinet type, so a controller backed by any other
     * view model fails here with a ClassCastException.
     */
    public DisinfectionZQD100F20U1ButtonData(AbsDeviceController controller, Activity activity){
        this.controller = controller;
        this.activity = activity;
        this.deviceVM = (DisinfectionCabinetZQD100F20U1VM) controller.getDeviceVM();
    }
    
    /**
     * Each call builds a new popup and rebinds every view field to it, so the fields always point
     * at the most recent popup. The arrow offset is the clicked view's center: x 100 and width 61
     * give 100 + 30 = 130, since the halving is integer division.
     */
    public void showModleWindow(View viewClicked) {
        float offset = viewClicked.getX() + viewClicked.getWidth()/2;
        modelPopupWin = new ThemePanelPopupWindow(activity, offset);

        View viewModelPop = View.inflate(activity, R.layout.disinfection_model_pop, null);
        this.disinf = (ImageView)viewModelPop.findViewById(R.id.civ_disinfection_disinf);
        this.dry = (ImageView)viewModelPop.findViewById(R.id.civ_disinfection_dry);
        this.more = (ImageView)viewModelPop.findViewById(R.id.civ_disinfection_more);
        this.start = (ImageView)viewModelPop.findViewById(R.id.civ_disinfection_start);

        this.disinfText = (TextView) viewModelPop.findViewById(R.id.tv_disinf);
        this.dryText = (TextView) viewModelPop.findViewById(R.id.tv_dry);
        this.moreText =  (TextView) viewModelPop.findViewById(R.id.tv_more);
        this.startText = (TextView)viewModelPop.findViewById(R.id.tv_start);
        // Must run after the four view lookups above, because setTempPopupStyle returns without
        // styling while any of start, disinf or dry is still null.
        setTempPopupStyle(activity, deviceVM);
        if(!((deviceVM.isOnline()) && (!deviceVM.isLock()))){ //不在线或者锁死的状态
            this.disinf.setEnabled(false);
            this.dry.setEnabled(false);
            this.start.setEnabled(false);
        }else{
            this.disinf.setEnabled(true);
            this.dry.setEnabled(true);
            this.start.setEnabled(true);
            // Listeners are attached only in this branch, so when the device is offline or locked
            // the three action icons get no click handling at all.
            this.disinf.setOnClickListener(this);
            this.dry.setOnClickListener(this);
            this.start.setOnClickListener(this);
        }
        // The more icon stays clickable in every state, so the detail page can still be opened
        // while the device is offline or locked.
        this.more.setOnClickListener(this);
         
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.CENTER_VERTICAL;
        viewModelPop.setLayoutParams(lp);
        modelPopupWin.setView(viewModelPop);
        modelPopupWin.showAsDropDown(viewClicked);
    }


    @Override
    public void onClick(View v) {
        // isOwnResponse is false from a command's onStart until its onResult, so taps arriving in
        // that window are dropped, the more icon included.
        if(isOwnResponse){
            int id = v.getId();
            if(id == R.id.civ_disinfection_disinf){
                Analytics.onEvent(activity, "1004113111");
                change2DinifModel();
                modelPopupWin.dismiss();
            }else if(id == R.id.civ_disinfection_dry){
                change2DryModel();
                modelPopupWin.dismiss();
            }else if(id == R.id.civ_disinfection_more){
                turnToDeviceDetail();
                modelPopupWin.dismiss();
            }else if(id == R.id.civ_disinfection_start){
                // Unlike the other icons, tapping start leaves the popup open.
                changeOff();
            }
        }
    }  
    /**
     * A Handler built with no arguments is tied to the looper of the thread that creates this
     * object, so messages are handled on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_MODEL_CHANGE_DISINF:
                    // Online state is checked again at delivery, because it may have changed
                    // during the one-second delay.
                    if(deviceVM.isOnline()){
                        if(!deviceVM.isPowerOn()){
                            // When the cabinet is off, it is powered on first and the disinfection
                            // toggle is sent only from the power result. This first callback never
                            // touches isOwnResponse, so only the second command clears and sets
                            // it.
                            deviceVM.execPower(true, new UIOperationResultCallback(){
                                @Override
                                public void onStart() {
                                    
                                }

                                @Override
                                public void onResult(UIOperationResult result) {
                                    deviceVM.execDisinfection(!deviceVM.isDisinfection(), new MyUIOperationResultCallback());
                                }
                            });
                        }else{
                            deviceVM.execDisinfection(deviceVM.isDisinfection()?false:true, new MyUIOperationResultCallback());
                        }
                    }
                    break;
                case MSG_MODEL_CHANGE_DRY:
                    if(deviceVM.isOnline()){
                        if(!deviceVM.isPowerOn()){
                            deviceVM.execPower(true, new UIOperationResultCallback(){
                                @Override
                                public void onStart() {
                                    
                                }

                                @Override
                                public void onResult(UIOperationResult result) {
                                    deviceVM.execDry(!deviceVM.isDry(), new MyUIOperationResultCallback());
                                }
                            });
                        }else{
                            deviceVM.execDry(deviceVM.isDry()?false:true, new MyUIOperationResultCallback());
                        }
                    }
                    break;
                case MSG_MODEL_CHANGE_TRUN:
                    if(deviceVM.isOnline()){
                        // Toggles power: on becomes off and off becomes on.
                        deviceVM.execPower(deviceVM.isPowerOn()?false:true, new MyUIOperationResultCallback());
                    }
                    break;
            }
        }
    };
    /**
     * Its onStart and onResult flip isOwnResponse, so every command sent with it blocks popup taps
     * until its result arrives.
     */
    private class MyUIOperationResultCallback implements UIOperationResultCallback{

        @Override
        public void onStart() {
            isOwnResponse = false;
        }

        @Override
        public void onResult(UIOperationResult result) {
            isOwnResponse = true;
        }
        
    }
    /**
     * The remove-then-post steps keep at most one mode message pending, so the else-if chain finds
     * at most one to cancel. For example, a disinfect tap at 0 ms followed by a start tap at 500
     * ms cancels the disinfect message, and only the power toggle runs, at 1500 ms.
     */
    private void changeOff(){
        if(mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_TRUN, 1000);
      
    }
    private void change2DinifModel(){
        if(mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_DISINF, 1000);
      
    }

    private void change2DryModel(){
        if(mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_DRY, 1000);
       
    }
    /**
     * Disinfection is checked before drying, so if both flags are set the disinfection label wins.
     * Power and online state are not looked at, so an idle or offline cabinet reports standby.
     */
    public String getCurrenMode(){
        if(deviceVM.isDisinfection()){
            mode = activity.getString(R.string.dc_mode_disinfect);
        }else if(deviceVM.isDry()){
            mode = activity.getString(R.string.dc_mode_dry);
        }else{
            mode = activity.getString(R.string.standby);
        }
        return mode;
    }
    /**
     * Checks flags in order: disinfection, dry, intelligent, sterilization, warm. If none is set,
     * imgageId is not assigned, so the id from the last matching call is returned, or
     * device_mode_no if none has matched yet.
     */
    public int getCurrenModeImageId(){
        if(deviceVM.isDisinfection()){
            imgageId = R.drawable.dc_disinfect;
        }else if(deviceVM.isDry()){
            imgageId = R.drawable.dc_dry;
        }else if(deviceVM.isInteligent()){
            imgageId = R.drawable.dc_inteligent;
        }else if(deviceVM.isSterilization()){
            imgageId = R.drawable.dc_sterilization;
        }else if(deviceVM.isWarm()){
            imgageId = R.drawable.dc_warm;
        }
        return imgageId;
    }
    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            // Request code 1 routes the detail page's result to this activity's onActivityResult.
            activity.startActivityForResult(intent, 1);
           
        }
    }
    private void setTempPopupStyle(Activity activity, DisinfectionCabinetZQD100F20U1VM deviceVM) {
        // Guards against calls made before showModleWindow has bound the views.
        if (start == null || disinf == null || dry == null) {
            return;
        }
        if ((deviceVM != null) && deviceVM.isOnline()) {
            // Powered off: only start is highlighted, marking power-on as the one action
            // available.
            if(!deviceVM.isPowerOn()){
                this.disinf.setBackgroundResource(R.drawable.icon_bg_gray);
                this.disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                this.dry.setBackgroundResource(R.drawable.icon_bg_gray);
                this.dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                this.start.setBackgroundResource(R.drawable.icon_bg_blue);
                this.startText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
            }else{
                // If the cabinet is powered on but neither disinfecting nor drying, no branch runs
                // and the icons keep the backgrounds they were inflated with.
                if(deviceVM.isDisinfection()){
                    this.disinf.setBackgroundResource(R.drawable.icon_bg_blue);
                    this.disinfText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                    this.dry.setBackgroundResource(R.drawable.icon_bg_gray);
                    this.dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    this.start.setBackgroundResource(R.drawable.icon_bg_gray);
                    this.startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                }else if(deviceVM.isDry()){
                    this.disinf.setBackgroundResource(R.drawable.icon_bg_gray);
                    this.disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    this.dry.setBackgroundResource(R.drawable.icon_bg_blue);
                    this.dryText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                    this.start.setBackgroundResource(R.drawable.icon_bg_gray);
                    this.startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                }
            }
           
        }else{
            this.disinf.setBackgroundResource(R.drawable.icon_bg_gray);
            this.disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            this.dry.setBackgroundResource(R.drawable.icon_bg_gray);
            this.dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            this.start.setBackgroundResource(R.drawable.icon_bg_gray);
            this.startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
        }
    }
}
