/*
 * Builds and drives a quick-action popup for a disinfection cabinet. Each time showModleWindow
 * runs it inflates a fresh panel with disinfect, dry, power and "more" buttons and colours them
 * from the view model's online, power and mode state. Disinfect, dry and power clicks are not sent
 * at once: each posts a message delayed by one second, and a new click cancels a pending one, so
 * only the last tap in a burst reaches the device. The handler then toggles the chosen mode,
 * switching the power on first when needed. getCurrenMode and getCurrenModeImageId let the list
 * row show the current mode as text and as an icon.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.DisinfectionCabinetZQD100F20U1VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;

public class DisinfectionZQD100F20U1ButtonData implements View.OnClickListener{
    private AbsDeviceController controller;
    private Activity activity;
    private DisinfectionCabinetZQD100F20U1VM deviceVM;
    private ImageView disinf,dry,more,start;
    private TextView disinfText,dryText,moreText,startText;
    private ThemePanelPopupWindow modelPopupWin;
    /**
     * Cleared when a command sent with MyUIOperationResultCallback starts and set again when its
     * result arrives; while it is false, onClick ignores every button.
     */
    private boolean isOwnResponse = true;
    /**
     * Overwritten on each getCurrenMode call, so the initial value is never returned.
     */
    private String mode = "-/-";
    /**
     * Keeps the last matched icon: getCurrenModeImageId only assigns it when a mode check matches,
     * so a cabinet that leaves disinfection for an unmatched state still returns dc_disinfect.
     */
    private int imgageId = R.drawable.device_mode_no;
    public DisinfectionZQD100F20U1ButtonData(AbsDeviceController controller, Activity activity){
        this.controller = controller;
        this.activity = activity;
        // The controller must hold a DisinfectionCabinetZQD100F20U1VM; any other view model type
        // makes this cast throw ClassCastException.
        this.deviceVM =  (DisinfectionCabinetZQD100F20U1VM) controller.getDeviceVM();
    }

    public void showModleWindow(View viewClicked){
        // Horizontal centre of the clicked view, passed to the popup. Width is halved with integer
        // division first, so x = 100 and width = 61 give 100 + 30 = 130.
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        modelPopupWin = new ThemePanelPopupWindow(activity, offset);
        View viewModelPop = View.inflate(activity, R.layout.disinfection_model_pop, null);
        disinf = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_disinf);
        dry = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_dry);
        more = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_more);
        start = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_start);
        disinfText = (TextView) viewModelPop.findViewById(R.id.tv_disinf);
        dryText = (TextView) viewModelPop.findViewById(R.id.tv_dry);
        moreText = (TextView) viewModelPop.findViewById(R.id.tv_more);
        startText = (TextView) viewModelPop.findViewById(R.id.tv_start);
        // Runs after the four icons and labels are looked up, because setTempPopupStyle does
        // nothing while any icon field is still null.
        setTempPopupStyle(activity, deviceVM);
        // Offline or locked cabinets get disabled mode and power icons with no listener, so only
        // "more" stays usable.
        if(!deviceVM.isOnline() || deviceVM.isLock() ){
            disinf.setEnabled(false);
            dry.setEnabled(false);
            start.setEnabled(false);
        }else{
           disinf.setEnabled(true);
            dry.setEnabled(true);
            start.setEnabled(true);
            disinf.setOnClickListener(this);
            dry.setOnClickListener(this);
            start.setOnClickListener(this);
        }
        // "More" is wired in every state, so the detail screen can be opened even when the device
        // is offline.
        more.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        viewModelPop.setLayoutParams(lp);
        modelPopupWin.setView(viewModelPop);
        modelPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        // Drops clicks while one of this object's own device commands is still waiting for its
        // result.
        if (isOwnResponse) {
            switch (v.getId()) {
                // The power button leaves the popup open, unlike the other three buttons, which
                // dismiss it.
                case R.id.civ_disinfection_start:
                    this.changeOff();
                    break;
                case R.id.civ_disinfection_disinf:
                    // Logs an analytics event before the disinfect request is queued.
                    Analytics.onEvent(activity, "1004113111");
                    this.change2DinifModel();
                    modelPopupWin.dismiss();
                    break;
                case R.id.civ_disinfection_dry:
                    this.change2DryModel();
                    modelPopupWin.dismiss();
                    break;
                case R.id.civ_disinfection_more:
                    this.turnToDeviceDetail();
                    modelPopupWin.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message codes for the delayed handler: disinfect toggle, dry toggle and power toggle.
     */
    private static final int MSG_MODEL_CHANGE_DISINF = 40801;
    private static final int MSG_MODEL_CHANGE_DRY = 40802;
    private static final int MSG_MODEL_CHANGE_TRUN = 40803;

    /**
     * Queues a power toggle. Taps within one second replace each other, so four fast taps send a
     * single toggle one second after the last tap.
     */
    private void changeOff() {
        // The else-if chain removes only the first pending kind it finds, checked in the order
        // disinfect, dry, power.
        if(mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_TRUN, 1000);
    }


    /**
     * Same debounce as changeOff, but it queues a disinfection toggle.
     */
    public void change2DinifModel(){
        if(mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_DISINF, 1000);
    }

    /**
     * Same debounce as changeOff, but it queues a dry toggle.
     */
    private void change2DryModel(){
        if(mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_DRY, 1000);
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds this object and runs handleMessage there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_MODEL_CHANGE_DISINF:
                    if (deviceVM.isOnline()) {
                        // A powered-off cabinet is switched on first, and the mode toggle is sent
                        // from that call's result callback without checking the result.
                        if (!deviceVM.isPowerOn()) {
                            deviceVM.execPower(true,new UIOperationResultCallback(){
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResult(UIOperationResult uiOperationResult) {
                                    // Toggles disinfection: sends false when it is already
                                    // running, otherwise true.
                                    boolean flag = deviceVM.isDisinfection()?false:true;
                                    deviceVM.execDisinfection(flag, new MyUIOperationResultCallback());
                                }
                            });
                        } else {
                            boolean flag = deviceVM.isDisinfection()?false:true;
                            deviceVM.execDisinfection(flag, new MyUIOperationResultCallback());
                        }
                    }
                    break;
                case MSG_MODEL_CHANGE_DRY:
                    if (deviceVM.isOnline()) {
                        if (!deviceVM.isPowerOn()) {
                            deviceVM.execPower(true,new UIOperationResultCallback(){
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResult(UIOperationResult uiOperationResult) {
                                    // Toggles drying the same way: false when it is already
                                    // drying, otherwise true.
                                    boolean flag = deviceVM.isDry()?false:true;
                                    deviceVM.execDry(flag, new MyUIOperationResultCallback());
                                }
                            });
                        } else {
                            boolean flag = deviceVM.isDry()?false:true;
                            deviceVM.execDry(flag, new MyUIOperationResultCallback());
                        }
                    }
                    break;
                case MSG_MODEL_CHANGE_TRUN:
                    if (deviceVM.isOnline()) {
                        // Inverts the current power state. It is skipped offline, so the tap is
                        // silently dropped.
                        deviceVM.execPower(deviceVM.isPowerOn()?false:true,new MyUIOperationResultCallback());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Disinfection takes priority over drying; any other state is reported as standby.
     */
    public String getCurrenMode() {
        if (deviceVM.isDisinfection()) {
            mode = activity.getString(R.string.dc_mode_disinfect);
        } else if (deviceVM.isDry()) {
            mode = activity.getString(R.string.dc_mode_dry);
        } else {
            mode = activity.getString(R.string.standby);
        }
        return mode;
    }
    /**
     * Returns a fixed label and ignores the device state.
     */
    public String getDisinfectionMode(){
        return "消毒";
    }

    /**
     * Checks modes in the order disinfect, dry, intelligent, sterilization, warm and returns the
     * first match, or the previous value when none match.
     */
    public int getCurrenModeImageId() {
        if (deviceVM.isDisinfection()) {
            imgageId = R.drawable.dc_disinfect;
        } else if (deviceVM.isDry()) {
            imgageId = R.drawable.dc_dry;
        } else if (deviceVM.isInteligent()) {
            imgageId = R.drawable.dc_inteligent;
        }else if (deviceVM.isSterilization()) {
            imgageId = R.drawable.dc_sterilization;
        }else if (deviceVM.isWarm()) {
            imgageId = R.drawable.dc_warm;
        }
        return imgageId;
    }

    /**
     * Opens the detail screen for this device's MAC with request code 1, so the result arrives in
     * the activity's onActivityResult.
     */
    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            intent.putExtra("mac", deviceVM.getUpDevice().getMac());
            activity.startActivityForResult(intent, 1);
        }
    }
    private void setTempPopupStyle(Activity activity, DisinfectionCabinetZQD100F20U1VM deviceVM){
        // Skips styling until showModleWindow has looked up the icons, which happens before this
        // is called there.
        if(start != null && disinf != null && dry != null){
            int apstatus= 0;
            // A null or offline model maps to -1, powered off to 0 and powered on to 1.
            if(deviceVM == null || !deviceVM.isOnline()){
                apstatus = -1;
            } else if (!deviceVM.isPowerOn()){
                //断电
                apstatus = 0;
            }else  {
                //上电
                apstatus = 1;
            }
            switch (apstatus) {
                case -1://未连接 不可点击
                    disinf.setBackgroundResource(R.drawable.icon_bg_gray);
                    disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    dry.setBackgroundResource(R.drawable.icon_bg_gray);
                    dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    start.setBackgroundResource(R.drawable.icon_bg_gray);
                    //设置字体的颜色
                    startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    break;
                // Powered off: only the power icon is highlighted blue.
                case 0://关机 可以点击
                    disinf.setBackgroundResource(R.drawable.icon_bg_gray);
                    disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    dry.setBackgroundResource(R.drawable.icon_bg_gray);
                    dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    start.setBackgroundResource(R.drawable.icon_bg_blue);
                    startText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                    break;
                // When powered on but neither disinfecting nor drying, no branch matches and the
                // icons keep the default backgrounds from the inflated layout.
                case 1://可以点击
                    if (deviceVM.isDisinfection()) {
                        disinf.setBackgroundResource(R.drawable.icon_bg_blue);
                        disinfText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                        dry.setBackgroundResource(R.drawable.icon_bg_gray);
                        dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                        start.setBackgroundResource(R.drawable.icon_bg_gray);
                        startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    }else if(deviceVM.isDry()){
                        disinf.setBackgroundResource(R.drawable.icon_bg_gray);
                        disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                        dry.setBackgroundResource(R.drawable.icon_bg_blue);
                        dryText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                        start.setBackgroundResource(R.drawable.icon_bg_gray);
                        startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    }
                    break;
            }
        }

    }

    /**
     * Toggles isOwnResponse around each command so that a second click cannot be sent while one is
     * in progress. onResult re-enables clicks whatever the result.
     */
    private class MyUIOperationResultCallback implements UIOperationResultCallback {
        @Override
        public void onStart() {
            isOwnResponse = false;
        }

        @Override
        public void onResult(UIOperationResult uiOperationResult) {
            isOwnResponse = true;
        }
    }

}
