/*
 * Shows a list card for a fridge with the freezer temperature, the multi-function
 * variable-temperature mode and two control buttons, one for refrigeration and one for variable
 * temperature. onCreate looks up the views and registers this controller as their click listener.
 * onVMChanged redraws the text and buttons from the view model and relies on those views. onClick
 * logs an analytics event and opens the detail screen from the status view. When online, it also
 * runs the refrigerate or variable-temperature command, or shows a toast when the device state
 * blocks it.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.fridge.Fridge;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail.FridgeBCD408Wdcau1VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.HashMap;

public class Fridge408Controller extends DeviceListBaseController {

    /**
     * Maps clicked view ids to analytics event codes; an id not in the map gives null from get.
     */
    private static final HashMap<Integer, String> LFRIGEEVENT_MAP = new HashMap<Integer, String>(){
        {
            this.put(R.id.device_status_layout,"1004116000");
            this.put(R.id.btn_mode_left, "1004116002");
            this.put(R.id.btn_mode_right,"1004116004");
            this.put(R.id.btn_holiday, "1004117001");
        }
    };


    private View mTvStatus;
    private TextView mTvFreezingDesc;
    private TextView mTvFunctionDesc;
    private ControlButton mBtnRefrigerate;
    private ControlButton mBtnVariableTemp;


    private FridgeBCD408Wdcau1VM mFridge408VM ;
    public Fridge408Controller(  Activity context, DeviceInfo deviceInfo ) {
        super( context, new FridgeBCD408Wdcau1VM( deviceInfo) );
        // The view model passed to super is read back and cast for its model-specific methods.
        mFridge408VM = (FridgeBCD408Wdcau1VM)getDeviceVM();
        mRootView = context.getLayoutInflater().inflate( R.layout.layout_card_fridge408, null );
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(R.drawable.icon_bx408_blue);
        mViewWifi.setImageResource(mFridge408VM.getDeviceStatusIcon());
        mViewWarning.setVisibility(mFridge408VM.isAlarm()?View.VISIBLE:View.GONE);

        // 0 means no mode text and becomes "-/-" below; it stays 0 while offline.
        int modeStrResId = 0;
        if( mFridge408VM.isOnline() ) {
            modeStrResId = mFridge408VM.getFrostFreeModeResId();
        }
        String tempStr;
        if(mFridge408VM.isOnline()){
            // Freezer temperature comes straight from the device object, followed by the localized
            // unit.
            tempStr = String.valueOf(mFridge408VM.getFridgeUpDevice().getFreezerTemperature())+activity.getResources().getString(R.string.temperature_unit);
        }else{
            tempStr = "-/-";
        }

        String modeStr = modeStrResId>0?activity.getString(modeStrResId):"-/-";
        mTvFreezingDesc.setText("冷冻温度:"+tempStr);
        mTvFunctionDesc.setText("多功能变温:"+modeStr);
        refreshControlButton( mBtnRefrigerate, mFridge408VM.getRefrigerateVM() );
        refreshControlButton( mBtnVariableTemp, mFridge408VM.getVariableTempVM() );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTvStatus = mRootView.findViewById( R.id.tv_status );
        mTvStatus.setOnClickListener( this );
        mTvFreezingDesc = (TextView)mRootView.findViewById( R.id.tv_left_desc );
        mTvFunctionDesc = (TextView)mRootView.findViewById( R.id.tv_right_desc );
        mBtnRefrigerate = (ControlButton)mRootView.findViewById( R.id.btn_mode_left );
        mBtnVariableTemp = (ControlButton)mRootView.findViewById( R.id.btn_mode_right );
        mBtnRefrigerate.setOnClickListener( this );
        mBtnVariableTemp.setOnClickListener( this );
        // Guarded because the base layout may not supply a power button.
        if(mBtnPower!=null) mBtnPower.setVisibility( View.INVISIBLE );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Logged for every click, before the online check, so taps made while offline are still
        // counted.
        Analytics.onEvent(activity,LFRIGEEVENT_MAP.get(v.getId()));

        // The status view opens the detail screen even when offline; the online return only stops
        // the commands below.
        if( v.getId() == R.id.tv_status ) {
            startDetailActivity();
        }
        if( !deviceVM.isOnline() ) return;

        int id = v.getId();
        if (id == R.id.btn_mode_left) {
            // Holiday is checked before artificial intelligence, so its toast wins when both are
            // on.
            if (mFridge408VM.getFridgeUpDevice().isHoliday()) {
                new MToast(activity, R.string.fridge_refrigerator_alert1);
            } else if (mFridge408VM.getFridgeUpDevice().isArtificialIntelligence()) {
                new MToast(activity, R.string.fridge_refrigerator_alert2);
            } else {
                mFridge408VM.execRefrigerator(setUICallback(true));
            }
        } else if (id == R.id.btn_mode_right) {
            // Blocked only when the frost-free type is not OFF and quick cooling is on at the same
            // time.
            if (Fridge.FrostFreeTypeEnum.OFF != mFridge408VM.getFridgeUpDevice().getFrostFreeType() && mFridge408VM.getFridgeUpDevice().isQuickCooling()) {
                new MToast(activity, R.string.fridge_frostfree_alert1);
            } else {
                mFridge408VM.execVariableTemperature(setUICallback(true));
            }
        }
    }


}
