/*
 * Builds the mode popup for a fridge and turns its taps into smart or holiday commands.
 * showModelWindow inflates the popup, binds its views to fields, styles them and enables the mode
 * icons only while the fridge is online. A mode tap posts a delayed message to mHandler; a second
 * tap within the delay replaces it, and the handler sends the command only if the fridge is still
 * online. The more icon marks the device as read and opens a hybrid detail page whose URL depends
 * on whether the current user owns the device.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge;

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

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.fridge.list.Fridge658VM;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class Fridge658ButtonData extends BaseDeviceButtonData implements View.OnClickListener{
    private Activity activity;
    private AbsDeviceController controller;
    private Fridge658VM deviceVM;
    private ThemePanelPopupWindow modelPopupWin;
    private ImageView smart;
    private ImageView holiday;
    private ImageView more;
    private TextView smartText;
    private TextView holidayText;
    private TextView moreText;
    private static final int MSG_MODEL_CHANGE_SMART = 0x620D;
    private static final int MSG_MODEL_CHANGE_HOLIDAY = 0x620E;
    private int resource = R.drawable.device_mode_no;
    /**
     * These equal the literal event codes that onClick sends after a smart or holiday tap.
     */
    public static final String  CODE_FRIDGE_SMART = "1004119011";
    public static final String  CODE_FRIDGE_HOLIDAY = "1004119012";
    public Fridge658ButtonData(AbsDeviceController controller, Activity activity){
        this.controller = controller;
        this.activity = activity;
        this.deviceVM = (Fridge658VM) controller.getDeviceVM();
    }
    
    /**
     * Each call creates a fresh popup and rebinds the view fields; setPopupStyle depends on these
     * fields, so it only styles anything once they are bound.
     */
    public void showModelWindow(View viewClicked) {
        float offset = viewClicked.getX() + viewClicked.getWidth()/2;
        modelPopupWin = new ThemePanelPopupWindow(activity, offset);
        
        View viewModelPop = View.inflate(activity, R.layout.fridge_model_pop, null);
        this.smart = (ImageView)viewModelPop.findViewById(R.id.civ_fridge_smart);
        this.holiday = (ImageView)viewModelPop.findViewById(R.id.civ_fridge_holiday);
        this.more = (ImageView)viewModelPop.findViewById(R.id.civ_fridge_more);
        
        this.smartText = (TextView)viewModelPop.findViewById(R.id.tv_smart);
        this.holidayText = (TextView)viewModelPop.findViewById(R.id.tv_holiday);
        this.moreText = (TextView)viewModelPop.findViewById(R.id.tv_more);
        setPopupStyle();
        // Only online state gates the mode icons here; no lock check is made.
        if(!(deviceVM.isOnline())){ //不在线的状态
            this.smart.setEnabled(false);
            this.holiday.setEnabled(false);
        }else{
            this.smart.setEnabled(true);
            this.holiday.setEnabled(true);
            this.smart.setOnClickListener(this);
            this.holiday.setOnClickListener(this);
        }
        this.more.setOnClickListener(this);
         
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.CENTER_VERTICAL;
        viewModelPop.setLayoutParams(lp);
        modelPopupWin.setView(viewModelPop);
        modelPopupWin.showAsDropDown(viewClicked);
    }

    @Override
    public void onClick(View v) {
        // No in-flight flag is checked, so every tap is handled. The analytics event is sent after
        // the command is scheduled and the popup dismissed.
        int id = v.getId();
        if(id == R.id.civ_fridge_smart){
            change2SmartModel();
            modelPopupWin.dismiss();
            Analytics.onEvent(activity, "1004119011");
            
        }else if(id == R.id.civ_fridge_holiday){
            change2HolidayModel();
            modelPopupWin.dismiss();
            Analytics.onEvent(activity, "1004119012");
        }else if(id == R.id.civ_fridge_more){
            turnToDeviceDetail();
            modelPopupWin.dismiss();
        }
    }  
    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            // Marks this device as read under its product bizId with the value "1", then refreshes
            // the unread red point so the badge updates before the detail page opens.
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            
            // blockingFirst blocks the calling thread until the current-user use case emits;
            // called from onClick, that is the UI thread.
            User mainUser = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
            // The device counts as the user's main device only when the current user's id matches
            // the relation's owner id; this flag goes into the detail URL.
            boolean deviceisMainDevice = mainUser.getId().equals(deviceVM.getDeviceInfo().getRelation().getOwnerId());
            String url = UpHybridManager.getWebDetail(activity,deviceVM.getDevice().getMac(), deviceisMainDevice, false );
            Intent intent = new Intent(activity, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", deviceVM.getDevice().getMac());
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            activity.startActivityForResult(intent, 1); 
           
        }
    }
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_MODEL_CHANGE_SMART:
                    // Online state is checked again at delivery, since it may have changed during
                    // the one-second delay.
                    if(deviceVM.isOnline()){
                        deviceVM.execSmart();
                    }
                    break;
                case MSG_MODEL_CHANGE_HOLIDAY:
                    if(deviceVM.isOnline()){
                        deviceVM.execHoliday();
                    }
                    break;
            }
        }
    };
    /**
     * Cancels whichever mode message is pending, then posts smart for one second later. At most
     * one message is ever queued, so a holiday tap followed by a smart tap within the second sends
     * only smart.
     */
    public void change2SmartModel(){
        if(mHandler.hasMessages(MSG_MODEL_CHANGE_SMART)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_SMART);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_HOLIDAY)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_HOLIDAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_SMART, 1000);
    }
    /**
     * Same debounce as change2SmartModel, but the holiday command is queued instead.
     */
    public void change2HolidayModel(){
        if(mHandler.hasMessages(MSG_MODEL_CHANGE_SMART)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_SMART);
        }else if(mHandler.hasMessages(MSG_MODEL_CHANGE_HOLIDAY)){
            mHandler.removeMessages(MSG_MODEL_CHANGE_HOLIDAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_HOLIDAY, 1000);
    }
    /**
     * Refreshes popup styling as a side effect before building the label. An offline fridge always
     * reports standby, and when online, smart is checked before holiday.
     */
    public String getModel(){
        setPopupStyle();
        String realModel = "待机";
        if((deviceVM.isOnline())){
            if(deviceVM.isSmart()){
                realModel = "智能";

            }else if(deviceVM.isHoliday()){
                realModel = "假日";
            }
        }
        return realModel;
    }
    /**
     * Returns the same label getModel uses for smart, so callers can compare against it.
     */
    public String getSmartMode(){
        return "智能";
    }
    /**
     * Returns the same label getModel uses for holiday.
     */
    public String getHolidayMode(){
        return "假日";
    }
    /**
     * The value is dc_inteligent_nor when the fridge is online and smart, and device_mode_no
     * otherwise.
     */
    public int getResource(){
        // Resetting on every call means the result follows the current state and never carries
        // over a previous value.
        resource = R.drawable.device_mode_no;
        if((deviceVM.isOnline())){
            if(deviceVM.isSmart()){
                resource = R.drawable.dc_inteligent_nor;

            }
        }
        return resource;
    }
    @Override
    public void setPopupStyle() {
        // Returns without styling until showModelWindow has bound the views.
        if (smart == null || holiday == null) {
            return;
        }
        if (deviceVM == null) {
            this.smart.setBackgroundResource(R.drawable.icon_bg_gray);
            this.smartText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            this.holiday.setBackgroundResource(R.drawable.icon_bg_gray);
            this.holidayText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            return;
        }
        // The two checks are independent: if both flags are set, the holiday block runs last and
        // wins. If neither is set, the icons keep whatever style they had, and online state is not
        // consulted here.
        if (deviceVM.isSmart()) {
            this.smart.setBackgroundResource(R.drawable.icon_bg_blue);
            this.smartText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
            this.holiday.setBackgroundResource(R.drawable.icon_bg_gray);
            this.holidayText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
        }
        if (deviceVM.isHoliday()) {
            this.smart.setBackgroundResource(R.drawable.icon_bg_gray);
            this.smartText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            this.holiday.setBackgroundResource(R.drawable.icon_bg_blue);
            this.holidayText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
        }

    }
    /**
     * Delegates to the view model's smart flag; the result matches the smart branch in getModel
     * only while the fridge is online.
     */
    public boolean isArtificialIntelligence(){
        return deviceVM.isSmart();
    }
    public boolean isHoliday(){
        return deviceVM.isHoliday();
    }
}
