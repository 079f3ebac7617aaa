/*
 * Drives one fridge's card in the device list. It inflates the card layout, binds the cold-storage
 * and freezing temperature controls, and repaints them from Fridge251VM whenever onVMChanged
 * fires. Plus and minus clicks do not each send a command. Instead they adjust a pending offset,
 * show the previewed value at once, and restart a one-second delayed message on mHandler. When
 * that message fires, the handler adds the offset to the current reading and sends one
 * set-temperature command.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail.Fridge251VM;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;

public class Fridge251Controller extends DeviceListBaseController{

    private static final String TAG = Fridge251Controller.class.getSimpleName();
    /**
     * One message code per zone, so each zone's queued send can be replaced on its own.
     */
    private static final int MSG_TEMP_STORAGE_CHANGE = 1;
    private static final int MSG_TEMP_FREEZING_CHANGE = 2;

    private View mViewColdStorageTemp;
    private View mViewFreezingTemp;

    private ImageView mBtnAddColdStorageTemp;
    private ImageView mBtnReduceColdStorageTemp;
    private TextView mTvColdStorageTemp;
    private TextView mTvColdStorageUnit;

    private ImageView mBtnAddFreezingTemp;
    private ImageView mBtnReduceFreezingTemp;
    private TextView mTvFreezingTemp;
    private TextView mTvFreezingUnit;

    private Fridge251VM fridge251VM;
    /**
     * Steps added by clicks, relative to the device's current reading; 0 means no change is
     * pending for that zone.
     */
    private int mInterimStorageTemp;
    private int mInterimFreezingTemp;

    /**
     * Maps clicked view ids to analytics event codes for onClick; an id that is not in the map
     * yields a null event code.
     */
    private static final HashMap<Integer, String> LFRIGEEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.device_status_layout, "1004118000");
            put(R.id.btn_powerful_purify, "1004118001");
            put(R.id.btn_powerful_purify, "1004118002");
            put(R.id.btn_powerful_purify, "1004118003");
            put(R.id.btn_powerful_purify, "1004118004");
        }
    };

    public Fridge251Controller(Activity activity, DeviceInfo deviceInfo) {
        // The VM is created here and handed to the base class; the cast back gives typed access to
        // the fridge-specific getters.
        super(activity, new Fridge251VM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fridge251, null);
		fridge251VM = (Fridge251VM)getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both temperature panels use the same inner ids, so each control is looked up inside its
        // own panel view.
        mViewColdStorageTemp = mRootView.findViewById(R.id.cold_storage_temp);
        mViewFreezingTemp = mRootView.findViewById(R.id.freezing_temp);

        mBtnAddColdStorageTemp = mViewColdStorageTemp.findViewById(R.id.iv_add);
        mBtnReduceColdStorageTemp = mViewColdStorageTemp.findViewById(R.id.iv_less);
        mTvColdStorageTemp = mViewColdStorageTemp.findViewById(R.id.tv_temp);
        mTvColdStorageUnit = mViewColdStorageTemp.findViewById(R.id.tv_temp_unit);

        mBtnAddFreezingTemp = mViewFreezingTemp.findViewById(R.id.iv_add);
        mBtnReduceFreezingTemp = mViewFreezingTemp.findViewById(R.id.iv_less);
        mTvFreezingTemp = mViewFreezingTemp.findViewById(R.id.tv_temp);
        mTvFreezingUnit = mViewFreezingTemp.findViewById(R.id.tv_temp_unit);

        // The power button is hidden here and hidden again on every onVMChanged.
        mBtnPower.setVisibility(View.INVISIBLE);

        mBtnAddColdStorageTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Raising storage needs the device online, not in holiday or smart mode, and a
                    // reading ("-99" means none). Example: reading 5 with offset 0 passes 5<10, so
                    // the offset becomes 1, 6 is shown and a send is queued one second later. Two
                    // more quick clicks show 8. Because the check comes before the increment, the
                    // preview tops out at 10.
                    if (fridge251VM.isOnline() && !fridge251VM.isHolidayMode() && !"-99".equals(fridge251VM.getCurStoreTemperaturel())
                            && !fridge251VM.isSmartMode()
                            && Integer.parseInt(fridge251VM.getCurStoreTemperaturel()) +
                            mInterimStorageTemp < 10) {
                        mInterimStorageTemp++;
                        int temp = Integer.parseInt(fridge251VM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                        mTvColdStorageTemp.setText(String.valueOf(temp));
                        // Dropping any queued message restarts the one-second wait, so only the
                        // last click of a burst leads to a send.
                        if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.logger().error(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
                }
            }
        });
        mBtnReduceColdStorageTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Mirrors the add handler; the step is allowed only while the sum exceeds 2,
                    // so the preview can go no lower than 2.
                    if (fridge251VM.isOnline() && !fridge251VM.isHolidayMode() && !"-99".equals(fridge251VM.getCurStoreTemperaturel())
                            && !fridge251VM.isSmartMode()
                            && Integer.parseInt(fridge251VM.getCurStoreTemperaturel()) +
                            mInterimStorageTemp > 2) {
                        mInterimStorageTemp--;
                        int temp = Integer.parseInt(fridge251VM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                        mTvColdStorageTemp.setText(String.valueOf(temp));
                        if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.logger().error(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
                }
            }
        });
        mBtnAddFreezingTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Freezing changes need the device online and neither smart nor fast-freeze
                    // mode. The step is allowed while the sum is below -16, so the highest preview
                    // is -16.
                    if (fridge251VM.isOnline() && !fridge251VM.isSmartMode()
                            && !fridge251VM.isFastFreezeMode()
                            && Integer.parseInt(fridge251VM.getCurFreezeTemperature()) +
                            mInterimFreezingTemp < -16) {
                        mInterimFreezingTemp++;
                        int temp = Integer.parseInt(fridge251VM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                        mTvFreezingTemp.setText(String.valueOf(temp));
                        if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.logger().error(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
                }
            }
        });
        mBtnReduceFreezingTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The lowest preview is -24. For example, reading -23 with offset 0 passes
                    // (-23 > -24), so the offset becomes -1 and -24 is shown; the next click fails
                    // the check.
                    if (fridge251VM.isOnline() && !fridge251VM.isSmartMode()
                            && !fridge251VM.isFastFreezeMode()
                            && Integer.parseInt(fridge251VM.getCurFreezeTemperature()) +
                            mInterimFreezingTemp > -24) {
                        mInterimFreezingTemp--;
                        int temp = Integer.parseInt(fridge251VM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                        mTvFreezingTemp.setText(String.valueOf(temp));
                        if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.logger().error(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
                }
            }
        });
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
        // Offline, both zones show -/- in grey. Online, they show the raw readings in blue, with a
        // storage reading of -99 shown as -/-.
        mIvDeviceIcon.setImageResource(R.drawable.icon_bx_blue);
        mViewWifi.setImageResource(fridge251VM.getDeviceStatusIcon());
        mBtnPower.setVisibility(View.INVISIBLE);
        mViewWarning.setVisibility(fridge251VM.isAlarm() ? View.VISIBLE : View.GONE);
        if (!fridge251VM.isOnline()) {
            mTvColdStorageTemp.setText("-/-");
            mTvFreezingTemp.setText("-/-");
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            if ("-99".equals(fridge251VM.getCurStoreTemperaturel())) {
                mTvColdStorageTemp.setText("-/-");
            } else {
                mTvColdStorageTemp.setText(fridge251VM.getCurStoreTemperaturel());
            }
            mTvFreezingTemp.setText(fridge251VM.getCurFreezeTemperature());
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click is reported to analytics first, using the event code found by view id.
        Analytics.onEvent(activity, LFRIGEEVENT_MAP.get(v.getId()));
        if (!deviceVM.isOnline()) return;
    }

    /**
     * Runs the delayed sends. The target is computed from the reading at send time plus the
     * offset, so a device update that arrives during the wait shifts the target.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_STORAGE_CHANGE) {
                // No command is sent while storage has no reading.
                if ("-99".equals(fridge251VM.getCurStoreTemperaturel())) {
                    return;
                }
                try {
                    int temp = Integer.parseInt(fridge251VM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                    fridge251VM.execSetStoreTemperature(String.valueOf(temp),
                            setUICallback(true));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.logger().error(TAG, "handleMessage exception=" + e);
                }
            } else if (msg.what == MSG_TEMP_FREEZING_CHANGE) {
                // The freezing target is computed the same way; for example, reading -18 with
                // offset -2 sends "-20".
                int temp = Integer.parseInt(fridge251VM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                fridge251VM.execSetFreezeTemperature(String.valueOf(temp),
                        setUICallback(true));
            }
        }
    };
}
