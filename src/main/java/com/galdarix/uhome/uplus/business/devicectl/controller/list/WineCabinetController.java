/*
 * Draws a wine cabinet card from a WineCabinetVM showing target and current temperature, with a
 * light toggle and plus and minus buttons. Temperature presses are not sent at once: each changes
 * a local pending offset, redraws the number and restarts a one-second Handler delay, so a burst
 * of presses ends in one execTemperature call with the summed offset. onCreate binds the views and
 * listeners and hides the power button, while onVMChanged redraws the whole card.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WineCabinetVM;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;

/**
 * Description : 酒柜设备列表卡片
 */
public class WineCabinetController extends DeviceListBaseController {
    /**
     * The only message the Handler acts on; it marks the delayed temperature send.
     */
    private static final int MSG_TEMP_CHANGE = 1;
    private WineCabinetVM mWineCabinetVM;
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTemp;
    private TextView mTvTempSign;
    private TextView mTvStatus;
    private ImageView mBtnLight;
    private TextView mTvLightName;
    private View mLayoutLight;
    /**
     * Pending change over the VM's target, in steps of 1, summed from presses not yet sent; it can
     * be negative.
     */
    private int mInterimTemp;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the controller.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    // Sends target plus offset as one command; for example, target 10 with three
                    // plus presses sends 13. The offset is not cleared here but on a later
                    // onVMChanged that finds no message queued.
                    mWineCabinetVM.execTemperature(mWineCabinetVM.getTargetTemp() + mInterimTemp);
                    break;
            }
        }
    };

    public WineCabinetController(Activity activity, UpLegacyDevice device) {
        super(activity, new WineCabinetVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_winecabinet, null);
        mWineCabinetVM = (WineCabinetVM) getDeviceVM();
    }

    private void initViews() {
        // The base card's power button is hidden for this device.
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
        // The pending offset is relative to the reported target, so it is cleared when the VM
        // refreshes and no send is waiting.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        // The light bean's isEnable flag also enables or disables both temperature buttons.
        mLayoutLight.setEnabled(mWineCabinetVM.getLight().isEnable);
        mTempAdd.setEnabled(mWineCabinetVM.getLight().isEnable);
        mTempLess.setEnabled(mWineCabinetVM.getLight().isEnable);
        mIvDeviceIcon.setImageResource(mWineCabinetVM.getDeviceIcon());
        mViewWifi.setImageResource(mWineCabinetVM.getDeviceStatusIcon());
        mTvNetwork.setVisibility(TextUtils.isEmpty(mWineCabinetVM.getMac()) ? View.VISIBLE : View.GONE);
        // Shows target plus pending offset plus 5; for example, target 10 with offset -2 shows 13,
        // and offline shows 0.
        mTvTemp.setText(mWineCabinetVM.isOnline() ? String.valueOf(mWineCabinetVM.getTargetTemp() + mInterimTemp + 5) : "0");
        mTvTemp.setTextColor(activity.getResources().getColor(mWineCabinetVM.getTempTextColor()));
        mTvTempSign.setTextColor(activity.getResources().getColor(mWineCabinetVM.getTempTextColor()));
        mBtnLight.setBackgroundResource(mWineCabinetVM.getLight().background);
        mTvLightName.setText(mWineCabinetVM.getLight().text);
        mTvLightName.setTextColor(activity.getResources().getColor(mWineCabinetVM.getLight().textColor));
        // Online shows the VM's current temperature minus 7, for example 20 gives 13°C; offline
        // shows -/- instead.
        mTvStatus.setText(new StringBuilder().append(activity.getString(R.string.device_temp_wine))
                .append(mWineCabinetVM.isOnline() ? mWineCabinetVM.getCurrentTemp() - 7 : "-/-").append("°C").toString());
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
        // Every click is logged under this class; the status tap is also logged a second time
        // under TabDeviceListActivity.
        AnalyticsV200.onClick(activity, WineCabinetController.class, v.getId());
        switch (v.getId()) {
            case R.id.tv_status:
                AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.tv_status);
                startDetailActivity();
                break;
            case R.id.iv_less:
                // The candidate value target plus offset minus 1 is checked before anything
                // changes; if it is rejected, the offset, display and timer stay as they are.
                if (mWineCabinetVM.isValidTemperature(mWineCabinetVM.getTargetTemp() + mInterimTemp - 1)) {
                    mInterimTemp--;
                    mTvTemp.setText(String.valueOf(mWineCabinetVM.getTargetTemp() + mInterimTemp + 5));
                    // Removing the queued message before posting a new one restarts the one-second
                    // wait, so only the last press in a burst leads to a send.
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
                }
                break;
            case R.id.iv_add:
                // Mirrors the minus case one step up, with the same check, redraw and restarted
                // delay.
                if (mWineCabinetVM.isValidTemperature(mWineCabinetVM.getTargetTemp() + mInterimTemp + 1)) {
                    mInterimTemp++;
                    mTvTemp.setText(String.valueOf(mWineCabinetVM.getTargetTemp() + mInterimTemp + 5));
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
                }
                break;
            case R.id.layout_light:
                // The light command goes straight to the VM with no delay.
                mWineCabinetVM.execLights();
                break;
        }
    }
}
