/*
 * Drives the list card for another electric water heater model through an ElectricHeaterST5VM. The
 * device's target value is shown offset by 35, so a device value of 15 displays as 50. Plus and
 * minus taps move a pending offset, mInterimTemp, relative to that value within a displayed range
 * of 35 to 75. Each tap shows the new number and schedules a send one second later that carries
 * the number in the message. onVMChanged recomputes the display but keeps a value still queued on
 * screen, and onDestroy drops any queued send.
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
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class ElectricHeaterST5Controller extends DeviceListBaseController {

    private TextView mTvStatus;
    private TextView mTvTemp;
    private TextView mTvSign;
    private ImageView mTempAdd;
    private ImageView mTempLess;

    private static final int MSG_TEMP_CHANGE = 1;
    private ImageView mBongWristbandView;
    private ElectricHeaterST5VM electricHeaterST5VM;
    /**
     * Steps taken since the last VM update, added to the device target plus 35. onVMChanged resets
     * it to 0, or recomputes it when a send is still queued.
     */
    private int mInterimTemp;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                // Sends the value the last press displayed, carried in the message, which already
                // includes the 35 and any pending steps, once presses stop for a second.
                electricHeaterST5VM.execTemperature((String) msg.obj);
            }
        }
    };

    private String deviceId;

    /**
     * Same setup as the S9 card: the VM is built here, passed to the base class and kept as a
     * typed reference.
     */
    public ElectricHeaterST5Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new ElectricHeaterST5VM(deviceInfo));
        deviceId = deviceInfo.getDeviceId();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheaterst5, null);
        electricHeaterST5VM = (ElectricHeaterST5VM)getDeviceVM();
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
        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            if (electricHeaterST5VM.isPower()) {
                // The offset changes first and is undone if the result falls out of range. With a
                // device value of 0, shown as 35, a minus tap gives offset -1 and temp 34, so the
                // offset is reverted and a toast shown.
                mInterimTemp--;
                int whUpCurTemp = NumberConert.parseInt(electricHeaterST5VM.getTargetTemp());
                int temp = (whUpCurTemp + 35) + mInterimTemp;
                if (35 > temp) {
                    // keep the pending offset inside the allowed range
                    mInterimTemp++;
                    new MToast(activity, "最低温度为35℃，不能再低了");
                    return;
                }
                mTvTemp.setText(String.valueOf(temp));
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                // The message carries the text shown, so the Handler sends exactly what the user
                // sees, whatever later taps do to the offset. The previous queued message is
                // removed first, so only the last tap's value is sent.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000);
            }
        } else if (id == R.id.iv_add) {
            if (electricHeaterST5VM.isPower()) {
                mInterimTemp++;
                int whUpCurTemp = NumberConert.parseInt(electricHeaterST5VM.getTargetTemp());
                int temp = (whUpCurTemp + 35) + mInterimTemp;
                // With a device value of 40, shown as 75, plus gives offset 1 and temp 76, so the
                // offset is reverted and a toast shown.
                if (75 < temp) {
                    // keep the pending offset inside the allowed range
                    mInterimTemp--;
                    new MToast(activity, "最高温度为75℃，不能再高了");
                    return;
                }
                mTvTemp.setText(String.valueOf(temp));
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000);
            }
        }else if (id == R.id.iv_power) {
            // Power is sent at once, without the delay.
            electricHeaterST5VM.execPower();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the queued message keeps a pending temperature command from firing after the
        // card is gone.
        mHandler.removeMessages(MSG_TEMP_CHANGE);
    }

    @Override
    public View getView() {
        return mRootView;
    }



    /**
     * Redraws the card from the VM in order: base widgets, the status line from the real
     * temperature and keep-hot state, the target number, then whether the controls work and their
     * colours.
     */
    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // A fresh device target already reflects applied changes, so pending steps start over from
        // it, unless a change is still waiting to be sent.
        String pendingTemp = mHandler.hasMessages(MSG_TEMP_CHANGE) ? mTvTemp.getText().toString().trim() : null;
        mInterimTemp = 0;
        mBtnPower.setEnabled(electricHeaterST5VM.getPowerVM().isEnable);
        mIvDeviceIcon.setImageResource(electricHeaterST5VM.getDeviceIcon());
        mViewWifi.setImageResource(electricHeaterST5VM.getDeviceStatusIcon());
        mViewWarning.setVisibility(electricHeaterST5VM.isAlarm()?View.VISIBLE:View.GONE);
        // An empty or "null" real temperature shows 0°C. The keep-hot states draw the label, the
        // value and a state word in separate colours; any other state leaves the status text as it
        // was.
        if (TextUtils.isEmpty(electricHeaterST5VM.getmRealTemp()) || "null".equals(electricHeaterST5VM.getmRealTemp())) {
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "0°C");
            mTvTemp.setText("0");
        } else {
            if (electricHeaterST5VM.getKeepHotState() != null) {
                switch (electricHeaterST5VM.getKeepHotState()) {
                    case KEEP_STATE_ENUM:
                        mTvStatus.setText(Html.fromHtml("<font color='#999999'>" + activity.getString(R.string.device_temp_air_condition) + "</font><font color='#000000'>" +
                                electricHeaterST5VM.getmRealTemp() + "°C</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#149ff7'>" + "保温中" + "</font>"));
                        break;
                    case HOT_STATE_ENUM:
                        mTvStatus.setText(Html.fromHtml("<font color='#999999'>" + activity.getString(R.string.device_temp_air_condition) + "</font><font color='#000000'>" +
                                electricHeaterST5VM.getmRealTemp() + "°C</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#149ff7'>" + "加热中..." + "</font>"));
                        break;
                    default:
                        break;
                }
            } else {
                mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterST5VM.getmRealTemp() + "°C");
            }
        }

        if (TextUtils.isEmpty(electricHeaterST5VM.getTargetTemp()) || "null".equals(electricHeaterST5VM.getTargetTemp())) {
            mTvTemp.setText("0");
        } else {
            // Shows the device value plus 35: for 20 the card shows 55.
            mTvTemp.setText("" + (NumberConert.parseInt(electricHeaterST5VM.getTargetTemp()) + 35));
        }
        // A send still queued means the user's value has not reached the device yet, so it goes
        // back on screen and the offset is recomputed against the new target. With 60 shown and a
        // device value of 20, the offset becomes 60 - 55 = 5, so the next tap continues from 60.
        if (pendingTemp != null) {
            mTvTemp.setText(pendingTemp);
            mInterimTemp = NumberConert.parseInt(pendingTemp) - (NumberConert.parseInt(electricHeaterST5VM.getTargetTemp()) + 35);
        }

        boolean powerStatus = electricHeaterST5VM.isPower();
        boolean isDisinfectStatus = electricHeaterST5VM.isDisinfectOn();
        boolean isSmartWaterStatus = electricHeaterST5VM.isSmartWaterOn();
        // The buttons work only while powered on with disinfect and smart water off. With
        // disinfect on, the number is set to 75, replacing whatever was shown above.
        if (powerStatus && !isDisinfectStatus && !isSmartWaterStatus) {
            mTempLess.setEnabled(true);
            mTempAdd.setEnabled(true);
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        } else {
            mTempLess.setEnabled(false);
            mTempAdd.setEnabled(false);
            if (isDisinfectStatus)
                mTvTemp.setText("75");
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }
        mBtnPower.setImageResource(electricHeaterST5VM.getPowerVM().icon);

        // Offline only greys the number and the sign; the buttons stay as set above.
        if (!electricHeaterST5VM.isOnline()) {
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }
    }
}
