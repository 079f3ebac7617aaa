/*
 * The constructor makes the view model and inflates the card, and onCreate binds the views, hides
 * the light row and routes status, plus and minus taps to onClick. A plus or minus tap checks the
 * next value against the unit's range, adds the step to mInterimTemp, shows the value and restarts
 * a one-second timer. When the timer fires, the handler sends the reported target plus the offset.
 * Each view-model change clears the offset when no send is queued and redraws power, target and
 * real temperature.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WineCubeJC366BPU1VM;

/**
 * List card of the JC-366BPU1 wine cube, on the wine cabinet's card layout: power, target
 * temperature with its unit (taps gathered and sent a second after the last one) and the real
 * temperature. The set range is the one the position panel's popup keeps (5..20 °C, 41..68 °F).
 */
public class WineCubeJC366BPU1Controller extends DeviceListBaseController {

    /**
     * Message code of the delayed send; removing it before each post keeps at most one send
     * queued.
     */
    private static final int MSG_TEMP_CHANGE = 1;

    private WineCubeJC366BPU1VM mWineCubeVM;
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTemp;
    private TextView mTvTempSign;
    private TextView mTvStatus;
    /** Taps not sent yet, added to the reported target; cleared on every VM change. */
    private int mInterimTemp;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                // The reported target is read at send time, so the offset is added to whatever
                // target the device reports by then. No callback is passed.
                mWineCubeVM.execTemperature(String.valueOf(targetTemp() + mInterimTemp), null);
            }
        }
    };

    public WineCubeJC366BPU1Controller(Activity activity, UpLegacyDevice device) {
        super(activity, new WineCubeJC366BPU1VM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_winecabinet, null);
        mWineCubeVM = (WineCubeJC366BPU1VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvTempSign = (TextView) mRootView.findViewById(R.id.tv_temp_sign);
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mRootView.findViewById(R.id.layout_light).setVisibility(View.GONE);
        mTvStatus.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // The offset survives a view-model change while its send is still queued, so taps are not
        // lost before they go out.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        boolean online = mWineCubeVM.isOnline();
        // Blue when online and powered, light gray otherwise. The plus and minus buttons need only
        // online, not power.
        int color = activity.getResources().getColor(online && mWineCubeVM.isPower()
                ? R.color.device_font_blue : R.color.light_gray);
        mIvDeviceIcon.setImageResource(mWineCubeVM.getDeviceIcon());
        mViewWifi.setImageResource(mWineCubeVM.getDeviceStatusIcon());
        mTvNetwork.setVisibility(TextUtils.isEmpty(mWineCubeVM.getMac()) ? View.VISIBLE : View.GONE);
        mBtnPower.setEnabled(online);
        mBtnPower.setImageResource(online && mWineCubeVM.isPower()
                ? R.drawable.icon_device_list_power_on : R.drawable.icon_device_list_power_off);
        mTempAdd.setEnabled(online);
        mTempLess.setEnabled(online);
        // The unit follows the device's Celsius flag, and the range check in onClick reads the
        // same flag.
        String unit = mWineCubeVM.isCelsius() ? "°C" : "°F";
        mTvTemp.setText(online ? mWineCubeVM.getSetTemperature() : "-/-");
        mTvTempSign.setText(unit);
        mTvTemp.setTextColor(color);
        mTvTempSign.setTextColor(color);
        mTvStatus.setText(new StringBuilder().append(activity.getString(R.string.device_temp_wine))
                .append(online ? mWineCubeVM.getCurTemperature() : "-/-").append(unit).toString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        AnalyticsV200.onClick(activity, WineCubeJC366BPU1Controller.class, v.getId());
        // Offline, clicks stop here after the analytics record, so even the status line does not
        // open the detail screen.
        if (!mWineCubeVM.isOnline()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_power) {
            mWineCubeVM.execPower(null);
        } else if (id == R.id.iv_add || id == R.id.iv_less) {
            // Example in Celsius: a target of 19 with no offset becomes 20 on plus and is shown.
            // Plus again gives 21, which is above 20, so it is dropped. In Fahrenheit the same
            // rule keeps 41 to 68.
            int next = targetTemp() + mInterimTemp + (id == R.id.iv_add ? 1 : -1);
            boolean celsius = mWineCubeVM.isCelsius();
            if (next < (celsius ? 5 : 41) || next > (celsius ? 20 : 68)) {
                return;
            }
            mInterimTemp += id == R.id.iv_add ? 1 : -1;
            mTvTemp.setText(String.valueOf(next));
            // Restarting the timer on each tap sends once, one second after the last tap.
            mHandler.removeMessages(MSG_TEMP_CHANGE);
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
        }
    }

    /**
     * The set temperature must be an integer string; otherwise parseInt throws
     * NumberFormatException.
     */
    private int targetTemp() {
        return Integer.parseInt(mWineCubeVM.getSetTemperature());
    }
}
