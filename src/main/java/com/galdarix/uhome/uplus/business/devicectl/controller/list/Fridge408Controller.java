/*
 * Drives the device-list card for one fridge model. The constructor wraps the device in its view
 * model and inflates the card layout, and onCreate binds the status view and two mode buttons.
 * onVMChanged repaints the icon, network, alarm, freezer temperature and variable-temperature mode
 * from the view model. onClick sends taps either to the detail screen or to view model commands.
 * onVMChanged and onClick use views looked up in onCreate, so they must not run before it.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.Fridge;
import com.galdarix.uhome.uplus.business.devicectl.vm.FridgeBCD408WDCAU1VM;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.ui.widget.MToast;

public class Fridge408Controller extends DeviceListBaseController {

    private TextView mTvFreezingDesc;
    private TextView mTvFunctionDesc;
    private ControlButton mBtnRefrigerate;
    private ControlButton mBtnVariableTemp;
    private View mTvStatus;

    private FridgeBCD408WDCAU1VM mFridge408VM;

    /**
     * The cast below relies on getDeviceVM returning the FridgeBCD408WDCAU1VM handed to super, and
     * onCreate needs the inflated layout to find its children.
     */
    public Fridge408Controller(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new FridgeBCD408WDCAU1VM(upDevice));
        mFridge408VM = (FridgeBCD408WDCAU1VM) this.getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fridge408, null);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(R.drawable.icon_bx408_blue);
        mTvNetwork.setVisibility(TextUtils.isEmpty(mFridge408VM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(mFridge408VM.getDeviceStatusIcon());
        mViewWarning.setVisibility(mFridge408VM.isAlarm() ? View.VISIBLE : View.GONE);

        // Stays 0 while offline, and any id of 0 or less is shown as "-/-" below, so offline and a
        // mode with no text look the same.
        int modeStrResId = 0;
        if (mFridge408VM.isOnline()) {
            modeStrResId = mFridge408VM.getFrostFreeModeResId();
        }
        String tempStr;
        // For a reported freezer value of -18, the text becomes "-18" followed by the unit string.
        if(mFridge408VM.isOnline()){
            tempStr = String.valueOf(mFridge408VM.getFridgeUpDevice().getFreezerTemperature()) +
                    activity.getResources().getString(R.string.temperature_unit);
        }else{
            tempStr = "-/-";
        }

        String modeStr = modeStrResId > 0 ? activity.getString(modeStrResId) : "-/-";

        // Both labels use fixed text prefixes, not string resources.
        mTvFreezingDesc.setText("冷冻温度:" + tempStr);
        mTvFunctionDesc.setText("多功能变温:" + modeStr);

        refreshControlButton(mBtnRefrigerate, mFridge408VM.getRefrigerateVM());
        refreshControlButton(mBtnVariableTemp, mFridge408VM.getVariableTempVM());

    }

    @Override
    public void onCreate() {
        super.onCreate();

        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mTvStatus.setOnClickListener(this);

        mTvFreezingDesc = (TextView) mRootView.findViewById(R.id.tv_left_desc);
        mTvFunctionDesc = (TextView) mRootView.findViewById(R.id.tv_right_desc);

        mBtnRefrigerate = (ControlButton) mRootView.findViewById(R.id.btn_mode_left);
        mBtnVariableTemp = (ControlButton) mRootView.findViewById(R.id.btn_mode_right);

        mBtnRefrigerate.setOnClickListener(this);
        mBtnVariableTemp.setOnClickListener(this);
        // Guarded because the layout may lack a power button; when present it is hidden but still
        // takes its layout space.
        if(mBtnPower != null){
            mBtnPower.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        AnalyticsV200.onClick(activity, Fridge408Controller.class, v.getId());

        // The status view logs a second analytics event under the list activity and opens the
        // detail screen, then reaches the switch below, which has no case for it.
        if(v.getId() ==  R.id.tv_status){
            AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.tv_status);
            startDetailActivity();
        }

        // While the device is offline, the mode buttons only log analytics.
        if (deviceVM.isOnline()) {
            switch (v.getId()) {
                case R.id.btn_mode_left:
                    // Holiday is checked first, so when holiday and AI are both on only the first
                    // alert shows; the command is sent only when neither is set.
                    if(mFridge408VM.getFridgeUpDevice().isHoliday()){
                        new MToast(activity, R.string.fridge_refrigerator_alert1);
                    } else if (mFridge408VM.getFridgeUpDevice().isArtificialIntelligence()) {
                        new MToast(activity, R.string.fridge_refrigerator_alert2);
                    }else {
                        mFridge408VM.execRefrigerator(setUICallback(true));
                    }
                    break;
                case R.id.btn_mode_right:
                    // Blocks the variable-temperature command only when frost-free is not OFF and
                    // quick cooling is on at the same time.
                    if(Fridge.FrostFreeTypeEnum.OFF != mFridge408VM.getFridgeUpDevice().getFrostFreeType() &&
                            mFridge408VM.getFridgeUpDevice().isQuickCooling()){
                        new MToast(activity, R.string.fridge_frostfree_alert1);
                    } else{
                        mFridge408VM.execVariableTemperature(setUICallback(true));
                    }break;
                default:
                    break;
            }
        }
    }

}
