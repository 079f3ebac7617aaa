/*
 * Drives the S7 electric water heater card in the device list. It inflates the card layout, routes
 * clicks to ElectricHeaterS7VM commands or the detail page, and repaints every view in
 * onVMChanged. Temperature taps are applied to the display at once and debounced: each tap
 * replaces the pending handler message, so one command carrying the last shown value goes out 1000
 * ms after the final tap. While a send is pending, onVMChanged keeps the displayed value instead
 * of the device's target. Each handled click also logs an analytics event tagged with the product
 * barcode.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 电热水器S7
 *
 */
public class ElectricHeaterS7Controller extends DeviceListBaseController {

    /** 更改温度 */
    private static final int MSG_TEMP_CHANGE = 0x1;

    /** 当前状态 */
    private TextView mTvStatus;
    /** 加温 */
    private ImageView mTempAdd;
    /** 减温 */
    private ImageView mTempLess;
    /** 温度 */
    private TextView mTvTemp;
    /** 摄氏度符号 */
    private TextView mTvSign;
    /** 速热模式 */
    private ImageView mBtnFastHot;
    /** 清洁护理 */
    private ImageView mBtnDisinfect;
    /** 速热模式 */
    private TextView mTvFastHotName;
    /** 清洁护理 */
    private TextView mTvDisinfectName;
    /** 速热模式 */
    private View mLayoutFastHot;
    /** 清洁护理 */
    private View mLayoutDisinfect;

    /**
     * Offset in degrees from the VM target temperature, built up by +/- taps and reset to 0 on
     * onVMChanged unless a change is still waiting to be sent. For example, a target of "50" with
     * two taps down gives -2 and shows 48.
     */
    private int mInterimTemp;

    /** 热水器MAC */
    private String elctircHeaterS7MAC;

    /** 热水器S7设备数据模型 */
    private ElectricHeaterS7VM electricHeaterS7VM;

    public ElectricHeaterS7Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new ElectricHeaterS7VM(deviceInfo));
        elctircHeaterS7MAC = (null != deviceInfo)?deviceInfo.getDeviceId():"";
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheaters7, null);
        // The cast relies on getDeviceVM returning the ElectricHeaterS7VM handed to super above.
        electricHeaterS7VM = (ElectricHeaterS7VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Views are looked up only after super.onCreate, in the root view inflated by the
        // constructor.
        initViews();
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Drops any pending temperature send so the handler does not issue a command after the
        // card is destroyed.
        mHandler.removeMessages(MSG_TEMP_CHANGE);
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
        mBtnFastHot = (ImageView) mRootView.findViewById(R.id.iv_mode);
        // The disinfect button uses the speed ids and fast heat uses the mode ids; onClick matches
        // on these same ids.
        mBtnDisinfect = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mTvFastHotName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mTvDisinfectName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mLayoutFastHot = mRootView.findViewById(R.id.layout_mode);
        mLayoutDisinfect = mRootView.findViewById(R.id.layout_speed);

        // Only these five views get this listener here.
        mTvStatus.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mLayoutFastHot.setOnClickListener(this);
        mLayoutDisinfect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stays empty when no branch applies, or when the heater is off for the plus/minus
        // buttons, and then no analytics event is sent.
        String eventid = "";
        int i = v.getId();
        if (i == R.id.tv_status) {
            startDetailActivity();
            eventid = "1004127000";

        } else if (i == R.id.iv_less) {//减温
            // While powered off the tap is ignored entirely: the offset is unchanged and no event
            // is logged.
            if(electricHeaterS7VM.isPower()) {
                mInterimTemp = mInterimTemp - 1;
                // The shown value is the device target plus the offset; for example, a target of
                // "50" with the offset now -1 gives 49.
                int temperature = mInterimTemp + NumberConert.parseInt(electricHeaterS7VM.getTargetTemp());
                // At the lower bound the decrement is undone so the offset never passes it. For
                // example, with a target of 36: the first tap shows 35; a second tap gives 34, is
                // reverted to an offset of -1, and only the toast appears.
                if (35 > temperature) {
                    // 已到下限，撤销本次调节
                    mInterimTemp = mInterimTemp + 1;
                    new MToast(activity, "最低温度为35℃，不能再低了");
                } else {
                    mTvTemp.setText(String.valueOf(temperature));
                    // Removing the queued message before posting a new one means a burst of taps
                    // sends a single command, 1000 ms after the last tap, with the final shown
                    // text.
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000);
                }
                eventid = "1004127003";
            }
        } else if (i == R.id.iv_add) {// 加温
            if(electricHeaterS7VM.isPower()) {
                mInterimTemp = mInterimTemp + 1;
                int temperature = mInterimTemp + NumberConert.parseInt(electricHeaterS7VM.getTargetTemp());
                // Mirrors the minus branch with an upper limit of 75: an over-limit tap is
                // reverted and only a toast is shown.
                if (75 < temperature) {
                    // 已到上限，撤销本次调节
                    mInterimTemp = mInterimTemp - 1;
                    new MToast(activity, "最高温度为75℃，不能再高了");
                } else {
                    mTvTemp.setText(String.valueOf(temperature));
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000);
                }
                eventid = "1004127002";
            }
        } else if(i== R.id.layout_mode){ // 速热模式
            // The command takes no on/off argument, so the resulting state is left to the device;
            // the callback is keyed to the fast-heat button's id.
            electricHeaterS7VM.execManual3DOnOff(setUICallback(mBtnFastHot.getId(),true));
            eventid = "1004127011";
        } else if(i==R.id.layout_speed){//清洁护理
            // Toggles disinfect the same way; the callback is keyed to the disinfect button's id.
            electricHeaterS7VM.execDisinfectOnOff(setUICallback(mBtnDisinfect.getId(),true));
            eventid = "1004127012";
        }else if (i == R.id.iv_power) {
            electricHeaterS7VM.execPower(setUICallback(mBtnPower.getId(), true));
            eventid = "1004127001";
        }
        // One event per handled click, tagged with the action code and the product barcode.
        if(!TextUtils.isEmpty(eventid)){
            String device =  getDeviceVM().getDeviceInfo().getProduct().getBarcode();
            Map<String, String> argsMap = new HashMap<String, String>();
            argsMap.put("actioncode", eventid);
            argsMap.put("devNo",device);
            Analytics.onEvent(activity, "t_user_click", argsMap);

        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Dropping the offset makes the display return to the device's reported target after each
        // update, unless a change is still waiting to be sent; then the shown value is kept.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            // Rebuilds the offset from what is on screen so later taps continue from it; for
            // example, shown 48 with a target of 50 gives -2.
            mInterimTemp = NumberConert.parseInt(mTvTemp.getText().toString().trim())
                    - NumberConert.parseInt(electricHeaterS7VM.getTargetTemp());
        } else {
            mInterimTemp = 0;
        }
        // These four controls follow the power bean, which the VM enables whenever the device is
        // online. The two layouts instead follow the feature beans, which are enabled only while
        // powered on.
        mBtnFastHot.setEnabled(electricHeaterS7VM.getPowerVM().isEnable);
        mBtnDisinfect.setEnabled(electricHeaterS7VM.getPowerVM().isEnable);
        mTempLess.setEnabled(electricHeaterS7VM.getPowerVM().isEnable);
        mTempAdd.setEnabled(electricHeaterS7VM.getPowerVM().isEnable);
        mLayoutFastHot.setEnabled(electricHeaterS7VM.getFastHotVM().isEnable);
        mLayoutDisinfect.setEnabled(electricHeaterS7VM.getCleanCareVM().isEnable);
        // The power button is enabled whenever online, even while the heater is off, so it can be
        // switched on.
        mBtnPower.setEnabled(electricHeaterS7VM.isOnline());
        
        mIvDeviceIcon.setImageResource(electricHeaterS7VM.getDeviceIcon());
        mViewWifi.setImageResource(electricHeaterS7VM.getDeviceStatusIcon());
        mBtnFastHot.setImageResource(electricHeaterS7VM.getFastHotVM().icon);
        mBtnFastHot.setBackgroundResource(electricHeaterS7VM.getFastHotVM().background);
        mTvFastHotName.setText(electricHeaterS7VM.getFastHotVM().text);
        mTvFastHotName.setTextColor(activity.getResources().getColor(electricHeaterS7VM.getFastHotVM().textColor));
        mBtnDisinfect.setImageResource(electricHeaterS7VM.getCleanCareVM().icon);
        mBtnDisinfect.setBackgroundResource(electricHeaterS7VM.getCleanCareVM().background);
        mTvDisinfectName.setText(electricHeaterS7VM.getCleanCareVM().text);
        mTvDisinfectName.setTextColor(activity.getResources().getColor(electricHeaterS7VM.getCleanCareVM().textColor));
        mBtnPower.setImageResource(electricHeaterS7VM.getPowerVM().icon);
        
        // Offline, the card shows 0 in grey and clears the status line, regardless of the last
        // values cached in the VM.
        if (!electricHeaterS7VM.isOnline()) { // 不在线
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvTemp.setText("0");
            mTvStatus.setText("");
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            // 当前水加热温度
            if (!TextUtils.isEmpty(electricHeaterS7VM.getmRealTemp()) && !"null".equals(electricHeaterS7VM.getmRealTemp())) {
                String temp = electricHeaterS7VM.getmRealTemp();
                // Caps only the displayed reading; for example, a reported 80 is shown as 75.
                if(NumberConert.parseInt(temp)>75){
                    temp="75";
                }
				/* 加热中or保温中状态 */
                String statuStr;
                if(electricHeaterS7VM.isKeepHot()){
                    statuStr= "保温中";
                }else {
                    statuStr = "加热中...";
                }
                // Builds a single line from three coloured HTML spans: a grey label, the reading
                // in black, and the heating or keep-warm status in blue.
                mTvStatus.setText(Html.fromHtml("<font color='#999999'>" + activity.getString(R.string.device_temp_air_condition)
                        + "</font><font color='#000000'>" + temp + "°C</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#149ff7'>" + statuStr + "</font>"));
            } else {
                mTvStatus.setText("");
            }
            // 设定热水目标温度值
            if (!TextUtils.isEmpty(electricHeaterS7VM.getTargetTemp()) && !"null".equals(electricHeaterS7VM.getTargetTemp())) {
                // In disinfect mode 75 is shown whatever the target. Otherwise the target is shown
                // only when no send is pending, so a user's interim value is not overwritten.
                if(electricHeaterS7VM.isDisinfectOn()){
                    mTvTemp.setText("75");
                }else if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mTvTemp.setText(String.valueOf(electricHeaterS7VM.getTargetTemp()));
                }
            } else {
                mTvTemp.setText("0");
            }

            // Uses the VM getters named isBoos1StatusOn and isBook2StatusOn; adjustment is locked
            // only when both are set, not either one.
            boolean isBookBoth = (electricHeaterS7VM.isBoos1StatusOn() && electricHeaterS7VM.isBook2StatusOn());
            // Runs after the power-based enabling above and overrides it, locking plus and minus
            // in disinfect mode, with both bookings set, or when powered off.
            if (electricHeaterS7VM.isDisinfectOn() || isBookBoth || !electricHeaterS7VM.isPower() ) {
                mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                mTempAdd.setEnabled(false);
                mTempLess.setEnabled(false);
            }else{
                mTvTemp.setTextColor(activity.getResources().getColor(electricHeaterS7VM.getPowerVM().textColor));
                mTvSign.setTextColor(activity.getResources().getColor(electricHeaterS7VM.getPowerVM().textColor));
                mTempAdd.setEnabled(true);
                mTempLess.setEnabled(true);
            }
        }
    }

    /**
     * Built while the controller is constructed, with no Looper given, so it posts to the looper
     * of the constructing thread. Messages carry the temperature text as obj.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_TEMP_CHANGE){
                // Sends the text shown by the last tap, carried in the message, not the offset.
                // Both + and - report through mTempAdd's id.
                electricHeaterS7VM.execTemperature((String) msg.obj,setUICallback(mTempAdd.getId(), true));
            }
        }
    };
}
