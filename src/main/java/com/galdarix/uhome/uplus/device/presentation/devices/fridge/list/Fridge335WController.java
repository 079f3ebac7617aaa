/*
 * Shows a fridge card with a cold-storage setpoint and a freezer setpoint, each changed with plus
 * and minus buttons. A click changes a pending offset that is added to the view model's current
 * setpoint, shows the result at once, and restarts a one-second delayed message on mHandler. When
 * that message fires, the handler sends the current setpoint plus the offset through the view
 * model. onVMChanged redraws everything from the view model and zeroes each offset only when no
 * send for it is still queued. onCreate looks up every view, so it must run before any click or
 * onVMChanged touches them.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class Fridge335WController extends DeviceListBaseController {
    private TextView mTvColdStorageTemp;
    private TextView mTvColdStorageUnit;

    private TextView mTvFreezingTemp;
    private TextView mTvFreezingUnit;

    private ImageView mBtnAddColdStorageTemp;
    private ImageView mBtnReduceColdStorageTemp;

    private ImageView mBtnAddFreezingTemp;
    private ImageView mBtnReduceFreezingTemp;

    private TextView txtCoolingTemp;
    private TextView txtFreezingTemp;

    private View mViewColdStorageTemp;

    private View mViewFreezingTemp;

    /**
     * Whole-degree offset added by the cold-storage buttons since the last send; it is added to
     * getCurStoreTemperaturel() both for display and for the value sent.
     */
    private int mInterimStorageTemp;
    /**
     * Same offset for the freezer, added to getCurFreezeTemperature().
     */
    private int mInterimFreezingTemp;
    private FridgeBCD335WVM fridgeBCD335WVM;
    private static final String TAG = "Fridge446WController";

    /**
     * Message codes for mHandler; each code has at most one queued message, because every click
     * removes the old one before scheduling again.
     */
    private static final int MSG_TEMP_STORAGE_CHANGE          = 1;
    private static final int MSG_TEMP_FREEZING_CHANGE         = 2;


    public Fridge335WController( Activity activity, DeviceInfo deviceInfo) {
        super( activity, new FridgeBCD335WVM(  deviceInfo ));
        // The view model built in the super call is read back and cast, so the model-specific
        // getters and exec methods can be used.
        fridgeBCD335WVM  = (FridgeBCD335WVM) getDeviceVM();
        mRootView =activity.getLayoutInflater().inflate(R.layout.layout_card_fridge251, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mViewColdStorageTemp = mRootView.findViewById(R.id.cold_storage_temp);
        mViewFreezingTemp = mRootView.findViewById(R.id.freezing_temp);

        txtCoolingTemp = (TextView)mRootView.findViewById(R.id.tv_left_desc);
        txtFreezingTemp = (TextView)mRootView.findViewById(R.id.tv_right_desc);
        // Placeholder labels that stay until onVMChanged fills in the measured temperatures.
        txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang)+":-/-");
        txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong)+":-/-");

        mBtnAddColdStorageTemp = (ImageView) mViewColdStorageTemp.findViewById(R.id.iv_add);
        mBtnReduceColdStorageTemp = (ImageView) mViewColdStorageTemp.findViewById(R.id.iv_less);
        mTvColdStorageTemp = (TextView) mViewColdStorageTemp.findViewById(R.id.tv_temp);
        mTvColdStorageUnit = (TextView) mViewColdStorageTemp.findViewById(R.id.tv_temp_unit);

        mBtnAddFreezingTemp = (ImageView) mViewFreezingTemp.findViewById(R.id.iv_add);
        mBtnReduceFreezingTemp = (ImageView) mViewFreezingTemp.findViewById(R.id.iv_less);
        mTvFreezingTemp = (TextView) mViewFreezingTemp.findViewById(R.id.tv_temp);
        mTvFreezingUnit = (TextView) mViewFreezingTemp.findViewById(R.id.tv_temp_unit);

        mBtnPower.setVisibility( View.INVISIBLE );
        // These only attach click listeners, so they must follow the view lookups above.
        changeCoolStorageTemp();
        changeFreezingTemp();
    }


    private void changeFreezingTemp() {
        mBtnAddFreezingTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is applied first and undone if the check rejects the result, so the
                // offset never leaves the allowed range. Example: with current -24, a minus click
                // gives -25, which fails, so the offset returns to 0 and nothing is queued.
                mInterimFreezingTemp++;
                if (!isCanChangeFreezTemp()) {
                    mInterimFreezingTemp--;
                    return;
                } else {
                    int targetTemp = Integer.parseInt(fridgeBCD335WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                    mTvFreezingTemp.setText(String.valueOf(targetTemp));
                }
                // Rescheduling on every click debounces it: three plus clicks within a second from
                // -18 leave offset 3 and produce one send of -15, one second after the last click.
                if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
            }
        });

        mBtnReduceFreezingTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the plus button, with the step and its undo reversed.
                mInterimFreezingTemp--;
                if (!isCanChangeFreezTemp()) {
                    mInterimFreezingTemp++;
                    return;
                } else {
                    int targetTemp = Integer.parseInt(fridgeBCD335WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                    mTvFreezingTemp.setText(String.valueOf(targetTemp));
                }
                if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
            }
        });
    }

    private void changeCoolStorageTemp() {
        mBtnAddColdStorageTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with current 9, a plus click gives 10, outside 1..9, so the offset is
                // undone and no send is queued.
                mInterimStorageTemp++;
                if (!isCanChangeCoolTemp()) {
                    mInterimStorageTemp--;
                    return;
                } else {
                    int targetTemp = Integer.parseInt(fridgeBCD335WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                    mTvColdStorageTemp.setText(String.valueOf(targetTemp));
                }

                // Same debounce as the freezer: only the last click's message survives, carrying
                // the summed offset.
                if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
            }
        });

        mBtnReduceColdStorageTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterimStorageTemp--;
                if (!isCanChangeCoolTemp()) {
                    mInterimStorageTemp++;
                    return;
                } else {
                    int targetTemp = Integer.parseInt(fridgeBCD335WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                    mTvColdStorageTemp.setText(String.valueOf(targetTemp));
                }

                if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
            }
        });
    }

    /**
     * True only when online, the candidate setpoint (current plus offset) lies in -24..-14
     * inclusive, neither fast-freeze nor smart mode is on, and the reported setpoint is not "-99".
     * When offline, nothing is parsed.
     */
    private boolean isCanChangeFreezTemp() {
        boolean freezingTemp = false;
        if(fridgeBCD335WVM.isOnline()) {
            int freezeTemperature = Integer.parseInt(fridgeBCD335WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
            if ( -14 >= freezeTemperature && freezeTemperature >= -24
                    && !fridgeBCD335WVM.isFastFreezeMode()   && !fridgeBCD335WVM.isSmartMode() && !"-99".equals(fridgeBCD335WVM.getCurFreezeTemperature())) {
                freezingTemp= true;
            }
        }
        return freezingTemp;
    }

    private boolean isCanChangeCoolTemp() {
        // Allows 1..9 inclusive and also blocks quick-cooling, smart and holiday modes; holiday
        // does not block the freezer check.
        int coolTemperature = Integer.parseInt(fridgeBCD335WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
        return  (fridgeBCD335WVM.isOnline()&&9 >= coolTemperature && 1 <= coolTemperature && !fridgeBCD335WVM.isQuickCoolingMode() && !fridgeBCD335WVM.isSmartMode()&&!fridgeBCD335WVM.isHolidayMode()&&!"-99".equals(fridgeBCD335WVM.getCurStoreTemperaturel()));
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // An offset is kept while its delayed send is still queued, so the pending change is sent.
        if (!mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
            mInterimStorageTemp = 0;
        }
        if (!mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
            mInterimFreezingTemp = 0;
        }
        // Icon, connection status and alarm flag are refreshed on every change, online or not; the
        // power button is kept hidden.
        mIvDeviceIcon.setImageResource(R.drawable.icon_bx_blue);
        mViewWifi.setImageResource( fridgeBCD335WVM.getDeviceStatusIcon() );
        mBtnPower.setVisibility( View.INVISIBLE );
        mViewWarning.setVisibility( fridgeBCD335WVM.isAlarm() ? View.VISIBLE : View.GONE );

        // Offline: both setpoints and both measured-temperature labels show "-/-" in gray.
        if (!fridgeBCD335WVM.isOnline()) {
            mTvColdStorageTemp.setText("-/-");
            mTvFreezingTemp.setText("-/-");
            txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang)+":-/-");
            txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong)+":-/-");
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            // Online: the labels show measured temperatures and the large numbers show the
            // setpoints as reported, without any pending offset.
            txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang)+":"+fridgeBCD335WVM.getCoolingRealTemp()+"℃");
            txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong)+":"+fridgeBCD335WVM.getFreezingRealTem()+"℃");
            mTvColdStorageTemp.setText(fridgeBCD335WVM.getCurStoreTemperaturel());
            mTvFreezingTemp.setText(fridgeBCD335WVM.getCurFreezeTemperature());
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            // Colors were just set to blue; these turn a compartment gray when a mode locks its
            // setpoint, matching the modes the isCanChange checks reject.
            changeTheCoolStatus();
            changeTheFreezeStatus();
        }
    }

    /**
     * Gray while quick-cooling, smart or holiday mode is on, the same three modes that
     * isCanChangeCoolTemp refuses.
     */
    private void changeTheCoolStatus() {

        if(fridgeBCD335WVM.isQuickCoolingMode()||fridgeBCD335WVM.isSmartMode()||fridgeBCD335WVM.isHolidayMode()){
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }else{
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }

    }
    /**
     * Gray while fast-freeze or smart mode is on, the modes that isCanChangeFreezTemp refuses.
     */
    private void changeTheFreezeStatus() {

        if(fridgeBCD335WVM.isFastFreezeMode()||fridgeBCD335WVM.isSmartMode()){
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }else{
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }

    }
    /**
     * No Looper is passed, so the Handler uses the looper of the thread that constructs the
     * controller, and messages are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_STORAGE_CHANGE) {
                // The target is computed when the message fires, from the latest reported setpoint
                // plus the accumulated offset.
                int targetTemp = Integer.parseInt(fridgeBCD335WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                fridgeBCD335WVM.execSetStoreTemperature(String.valueOf(targetTemp), setUICallback( true )  );
            } else if (msg.what == MSG_TEMP_FREEZING_CHANGE) {
                int targetTemp = Integer.parseInt(fridgeBCD335WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                fridgeBCD335WVM.execSetFreezeTemperature(String.valueOf(targetTemp), setUICallback( true )  );
            }
        }
    };
}
