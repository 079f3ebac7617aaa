/*
 * Drives the wine cabinet card in the device list. It redraws the card's views from the list
 * WineCabinetVM on each onVMChanged. Clicks become analytics events, navigation to the detail
 * screen, light toggles or temperature steps. Plus and minus taps add up in mInterimTemp on top of
 * the VM's target, and a single delayed handler message sends their sum one second after the last
 * tap. The constructor only inflates mRootView; the views are looked up in onCreate, so
 * onVMChanged and onClick depend on onCreate having run.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.winecabinet.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;

public class WineCabinetController extends DeviceListBaseController {

    /**
     * Maps clicked view ids to analytics event codes. An id missing from the map, such as
     * tv_status, gives null from get.
     */
    private static final HashMap<Integer, String> LWCEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.ll_top, "1004123000");
            put(R.id.iv_add, "1004123002");
            put(R.id.iv_less, "1004123003");
            put(R.id.layout_light, "1004123004");
        }
    };

    private TextView mTvTemp, mTvTempSign;
    private TextView mTvStatus;
    private ImageView mTempLess, mTempAdd;
    private ImageView mBtnLight;
    private View mLayoutLight;
    private TextView mTvLightName;
    private WineCabinetVM mWineCabinetVM;
    /**
     * Net plus and minus steps taken since the last send, relative to the VM's target. It can be
     * negative.
     */
    private int mInterimTemp;
    private static final int MSG_TEMP_CHANGE = 1;
    // Sends the pending temperature change once the user stops tapping
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sends the absolute value, target plus steps. mInterimTemp is not cleared here; the
            // next onVMChanged clears it, because the message has already left the queue by then.
            if (msg.what == MSG_TEMP_CHANGE) {
                mWineCabinetVM.execTemperature(mWineCabinetVM.getTargetTemp() + mInterimTemp);
            }
        }
    };

    public WineCabinetController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new WineCabinetVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_winecabinet, null);
        mWineCabinetVM = (WineCabinetVM) getDeviceVM();
    }

    private void initViews() {
        // The card has no power control, so the base class's power button is hidden.
        mBtnPower.setVisibility(View.GONE);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvTempSign = (TextView) mRootView.findViewById(R.id.tv_temp_sign);
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTvStatus.setOnClickListener(this);
        mBtnLight = (ImageView) mRootView.findViewById(R.id.iv_light);
        mTvLightName = (TextView) mRootView.findViewById(R.id.tv_light_name);
        mLayoutLight = mRootView.findViewById(R.id.layout_light);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutLight.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Fresh device data drops the steps once no send is pending, so the display falls back to the
        // device's own target.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        // The light bean's isEnable is true only when the VM last synced online with a device, so
        // it gates the light control and both temperature buttons together.
        mLayoutLight.setEnabled(mWineCabinetVM.getLight().isEnable);
        mTempAdd.setEnabled(mWineCabinetVM.getLight().isEnable);
        mTempLess.setEnabled(mWineCabinetVM.getLight().isEnable);
        mIvDeviceIcon.setImageResource(mWineCabinetVM.getDeviceIcon());
        mViewWifi.setImageResource(mWineCabinetVM.getDeviceStatusIcon());
        // Shows target plus steps plus 5. For example, a target of 3 after two plus taps shows 3 +
        // 2 + 5 = "10". Offline, it shows "0".
        mTvTemp.setText(mWineCabinetVM.isOnline() ? String.valueOf(mWineCabinetVM.getTargetTemp() + mInterimTemp + 5) : "0");
        mTvTemp.setTextColor(activity.getResources().getColor(mWineCabinetVM.getTempTextColor()));
        mTvTempSign.setTextColor(activity.getResources().getColor(mWineCabinetVM.getTempTextColor()));
        mBtnLight.setBackgroundResource(mWineCabinetVM.getLight().background);
        mTvLightName.setText(mWineCabinetVM.getLight().text);
        mTvLightName.setTextColor(activity.getResources().getColor(mWineCabinetVM.getLight().textColor));
        // The current temperature is the raw reading minus 7, the same offset the detail VM uses.
        // Offline, "-/-" is shown instead.
        mTvStatus.setText(activity.getString(R.string.device_temp_wine)
                + (mWineCabinetVM.isOnline() ? mWineCabinetVM.getCurrentTemp() - 7 : "-/-")
                + "\u00b0C");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The analytics event fires for every click, before the id is dispatched.
        Analytics.onEvent(activity, LWCEVENT_MAP.get(v.getId()));
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            // The bound is checked on the value that would be sent, before the +5 display offset.
            // The VM's range of 0..13 therefore shows as 5..18 on the card, and a tap that would
            // leave the range is ignored.
            int expectTemperature = mWineCabinetVM.getTargetTemp() + mInterimTemp;
            if (mWineCabinetVM.isValidTemperature(expectTemperature - 1)) {
                mInterimTemp--;
                mTvTemp.setText(String.valueOf(mWineCabinetVM.getTargetTemp() + mInterimTemp + 5));
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                // Replacing any pending message restarts the one-second wait, so taps less than a
                // second apart merge. For example, three quick plus taps from a target of 4 send 7
                // once.
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        } else if (id == R.id.iv_add) {
            int expectTemperature = mWineCabinetVM.getTargetTemp() + mInterimTemp;
            if (mWineCabinetVM.isValidTemperature(expectTemperature + 1)) {
                mInterimTemp++;
                mTvTemp.setText(String.valueOf(mWineCabinetVM.getTargetTemp() + mInterimTemp + 5));
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                // Same debounce as the minus button.
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        } else if (id == R.id.layout_light) {
            // Nothing local changes here; the light's look follows only once synced data reports
            // the new state.
            mWineCabinetVM.execLights();
        }
    }
}
