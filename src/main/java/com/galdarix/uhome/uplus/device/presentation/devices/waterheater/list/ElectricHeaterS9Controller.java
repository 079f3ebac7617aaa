/*
 * Drives one list card for an electric water heater: it inflates the card layout, reads state from
 * an ElectricHeaterS9VM and redraws the card in onVMChanged, and turns taps into opening the
 * detail screen, toggling power or changing the target temperature. Plus and minus taps step the
 * number shown by one within the VM's limits and update the screen at once. A Handler then sends
 * only the final value to the device one second after the last tap, reading it from
 * mPendingTargetTemp, the state the click path and the Handler share. The view fields stay null
 * until onCreate runs initViews.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

/**
 * The controller is also the click listener for its card's views and routes each tap by view id in
 * onClick.
 */
public class ElectricHeaterS9Controller extends DeviceListBaseController {

    private static final String TAG = ElectricHeaterS9Controller.class.getSimpleName();

    private TextView mTvStatus;
    private TextView mTvTemp;
    private TextView mTvSign;
    private ImageView mTempAdd;
    private ImageView mTempLess;

    /**
     * The only message code the Handler acts on; it marks the delayed temperature send.
     */
    private final static int MSG_TEMP_CHANGE = 1;
    private ImageView mBongWristbandView;
    private ElectricHeaterS9VM electricHeaterS9VM;
    /**
     * Latest target chosen by taps but not yet sent. The Handler reads it when the message fires,
     * so it sends the newest value rather than the value at scheduling time.
     */
    private int mPendingTargetTemp;
    /**
     * Status text colours captured from the layout, so onVMChanged can restore them after greying
     * the text while the device is offline.
     */
    private ColorStateList mStatusTextColors;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the controller and runs handleMessage there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                // Sends the last value chosen by the user when the delay expires, so only the last
                // value of a burst of presses reaches the device.
                electricHeaterS9VM.execTemperature(String.valueOf(mPendingTargetTemp), setUICallback(mTempAdd.getId(),true));
            }
        }
    };

    private String deviceId;

    /**
     * The VM is created here and handed to the base class; the cast of getDeviceVM keeps a typed
     * reference to that same instance. The root view is inflated without a parent and is what
     * getView returns.
     */
    public ElectricHeaterS9Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new ElectricHeaterS9VM(deviceInfo));
        deviceId = deviceInfo.getDeviceId();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheatersmart, null);
        electricHeaterS9VM = (ElectricHeaterS9VM)getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
        mBongWristbandView = (ImageView)mRootView.findViewById(R.id.iv_bong_wristband);
        mStatusTextColors = mTvStatus.getTextColors();
        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
    }

    /**
     * Shows the new value at once and restarts the one-second wait: any queued send is dropped and
     * a new one is scheduled. Taps to 51, 52 and 53 within a second therefore produce one command,
     * for 53.
     */
    private void changeTargetTemp(int targetTemp){
        mTvTemp.setText(String.valueOf(targetTemp));
        mPendingTargetTemp = targetTemp;
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            if (electricHeaterS9VM.isPowerOn()) {
                // The next value comes from the text currently shown, not from the VM, so repeated
                // taps build on values not yet sent: with 50 shown, minus gives 49. Taps do
                // nothing while the VM reports power off.
                int whUpCurTemp = Integer.parseInt(mTvTemp.getText().toString().trim());
                int temp = whUpCurTemp - 1;
                // A step below the VM minimum of 35 shows a toast and returns before the screen or
                // the pending send changes; with 35 shown, a minus tap stops here.
                if (electricHeaterS9VM.getMinTargetTemp() > temp) {
                    new MToast(activity, String.format("最低温度为%1$s\u2103，不能再低了", electricHeaterS9VM.getMinTargetTemp()));
                    return;
                }
                changeTargetTemp(temp);
            }
        } else if (id == R.id.iv_add) {
            if (electricHeaterS9VM.isPowerOn()) {
                int whUpCurTemp = Integer.parseInt(mTvTemp.getText().toString().trim());
                int temp = whUpCurTemp + 1;
                // Same guard at the top: with 75 shown, plus gives 76, which is above the maximum
                // of 75 and is rejected with a toast.
                if (electricHeaterS9VM.getMaxTargetTemp() < temp) {
                    new MToast(activity, String.format("最高温度为%1$s\u2103，不能再高了", electricHeaterS9VM.getMaxTargetTemp()));
                    return;
                }
                changeTargetTemp(temp);
            }
        }else if (id == R.id.iv_power) {
            // Power is sent at once, without the delay; the VM requests the opposite of its last
            // synced power state.
            electricHeaterS9VM.execPower(setUICallback(mBtnPower.getId(),true));
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Builds the status line from the real temperature and the keep-hot state. An empty or literal
     * "null" real temperature shows 0°C and also sets the number to 0. When powered on, a
     * keeping-warm or heating label is appended in its own colour through HTML; when off, or with
     * no state, only the temperature is shown. Any other state leaves the status text as it was.
     */
    private void topStatusChange(){
        if (TextUtils.isEmpty(electricHeaterS9VM.getRealTemp()) || "null".equals(electricHeaterS9VM.getRealTemp())) {
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "0°C");
            mTvTemp.setText("0");
        } else {
            if (electricHeaterS9VM.getKeepHotState() != null) {
                switch (electricHeaterS9VM.getKeepHotState()) {
                    case KEEP_STATE_ENUM:
                        if (electricHeaterS9VM.isPowerOn()){
                            mTvStatus.setText(Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition) + electricHeaterS9VM.getRealTemp()
                            + "°C&nbsp;&nbsp;&nbsp;&nbsp;</font><font color='#149ff7'>保温中</font>"));
                        } else {
                            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterS9VM.getRealTemp() + "°C");
                        }
                        break;
                    case HOT_STATE_ENUM:
                        if (electricHeaterS9VM.isPowerOn()) {
                            mTvStatus.setText(Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition) + electricHeaterS9VM.getRealTemp()
                                    + "°C&nbsp;&nbsp;&nbsp;&nbsp;</font><font color='#149ff7'>加热中</font>"));
                        } else {
                            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterS9VM.getRealTemp() + "°C");
                        }
                        break;
                    default:
                        break;
                }
            } else {
                mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterS9VM.getRealTemp() + "°C");
            }
        }
    }

    /**
     * Enables or disables both buttons together and colours the buttons, the number and the unit
     * sign blue when enabled and grey when disabled.
     */
    private void targetTempViewChange(boolean isCanTempChange){
        Log.logger().info(TAG, "targetTempViewChange = " + isCanTempChange);
        if (isCanTempChange) {
            mTempLess.setEnabled(true);
            mTempAdd.setEnabled(true);
            mTempLess.setColorFilter(activity.getResources().getColor(R.color.device_font_blue));
            mTempAdd.setColorFilter(activity.getResources().getColor(R.color.device_font_blue));
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        } else {
            mTempLess.setEnabled(false);
            mTempAdd.setEnabled(false);
            mTempLess.setColorFilter(activity.getResources().getColor(R.color.device_font_gray));
            mTempAdd.setColorFilter(activity.getResources().getColor(R.color.device_font_gray));
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }
    }

    /**
     * An empty or "null" target shows 0; otherwise the device's target string is shown as is.
     * Whether the buttons work then follows the VM's isCanChangeTemp.
     */
    private void targetTempChange(){
        if (TextUtils.isEmpty(electricHeaterS9VM.getTargetTemp()) || "null".equals(electricHeaterS9VM.getTargetTemp())) {
            mTvTemp.setText("0");
        } else {
            mTvTemp.setText(String.valueOf(electricHeaterS9VM.getTargetTemp()));
        }
        targetTempViewChange(electricHeaterS9VM.isCanChangeTemp());
    }

    /**
     * Runs after the VM syncs. It refreshes the base card widgets first, then shows the wristband
     * icon as BtUtil decides for this device id. Offline, it draws the placeholder: grey status,
     * "-/-" as the number, controls disabled. Online, it restores the saved status colours,
     * undoing the grey, before drawing the live status and target.
     */
    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mBtnPower.setEnabled(electricHeaterS9VM.getPowerVM().isEnable);
        mBtnPower.setImageResource(electricHeaterS9VM.getPowerVM().icon);
        mIvDeviceIcon.setImageResource(electricHeaterS9VM.getDeviceIcon());
        mViewWifi.setImageResource(electricHeaterS9VM.getDeviceStatusIcon());
        mViewWarning.setVisibility(electricHeaterS9VM.isAlarm()?View.VISIBLE:View.GONE);
        if(BtUtil.isShowBongWristband(activity,deviceId)){
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }
        if (!electricHeaterS9VM.isOnline()) {
            mTvStatus.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "-/- °C");
            mTvTemp.setText("-/-");
            targetTempViewChange(false);
        } else {
            mTvStatus.setTextColor(mStatusTextColors);
            topStatusChange();
            targetTempChange();
        }
    }
}
