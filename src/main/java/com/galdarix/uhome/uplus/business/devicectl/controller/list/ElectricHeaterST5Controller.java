/*
 * Drives the list card for an electric water heater whose target temperature is reported as an
 * offset above 35. The card shows and sends target + 35 as an absolute value. +/- taps build a
 * local offset, update the label at once, and post a delayed message. The message sends only the
 * last tapped value, one second after that tap. onVMChanged redraws network, alarm, water
 * temperature, heating state, target, button states and the wristband icon, in that order. While a
 * send is pending, it first saves the shown value and puts it back after the target is redrawn.
 * onCreate must run before clicks or VM changes, because it looks up the views.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterST5VM;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.NumberConert;

public class ElectricHeaterST5Controller extends DeviceListBaseController {
    private ElectricHeaterST5VM electricHeaterST5VM;
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTemp;
    private TextView mTvStatus;
    private TextView mTvSign;
    private String deviceId;
    private ImageView mBongWristbandView;

    /**
     * Taps not yet seen in device data, in degrees, added to target + 35.
     */
    private int mInterimTemp;
    private static final int MSG_TEMP_CHANGE = 1;

    /**
     * Sends the value set by the last +/- tap, carried in the message, one second after that tap.
     * It is the absolute ℃ value, not the offset the device reports.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    // Unlike the power command, this call passes no UI callback.
                    electricHeaterST5VM.execTemperature((String) msg.obj);
                    break;
            }
        }
    };

    public ElectricHeaterST5Controller(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new ElectricHeaterST5VM(upDevice));
        // The id is kept for the wristband check at the end of onVMChanged.
        deviceId = upDevice.deviceId();
        mRootView =
                activity.getLayoutInflater().inflate(R.layout.layout_card_electricheaterst5, null);
        electricHeaterST5VM = (ElectricHeaterST5VM) getDeviceVM();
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
        // Not given a click listener here. Its visibility is set in onVMChanged.
        mBongWristbandView = (ImageView) mRootView.findViewById(R.id.iv_bong_wristband);

        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base controller handles its shared clicks first, including its own view for the
        // iv_power id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_power:// 电源
                electricHeaterST5VM.execPower();
                break;
            case R.id.tv_status:
                startDetailActivity();
                break;
            case R.id.iv_less:
                // While powered off, taps change neither the offset nor the label.
                if (electricHeaterST5VM.isPower()) {
                    mInterimTemp--;
                    // Example: the target is "10", so the card shows 45. One minus tap gives 10 +
                    // 35 - 1 = 44, which is shown and later sent as "44".
                    int afterTemp =
                            NumberConert.parseInt(electricHeaterST5VM.getTargetTemp()) + 35 + mInterimTemp;
                    if (35 > afterTemp) {
                        new MToast(activity, "最低温度为35℃，不能再低了");
                        mInterimTemp++;
                    } else {
                        mTvTemp.setText(String.valueOf(afterTemp));
                        // Removing the old message before posting restarts the one-second wait on
                        // every tap, so a burst of taps sends one value.
                        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_CHANGE);
                        }
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_TEMP_CHANGE, String.valueOf(afterTemp)), 1000);
                    }
                }
                break;
            case R.id.iv_add:
                if (electricHeaterST5VM.isPower()) {
                    mInterimTemp++;
                    int afterTemp =
                            NumberConert.parseInt(electricHeaterST5VM.getTargetTemp()) + 35 + mInterimTemp;
                    // Above 75 only a toast appears, and the offset is put back.
                    if (75 < afterTemp) {
                        new MToast(activity, "最高温度为75℃，不能再高了");
                        mInterimTemp--;
                    } else {
                        mTvTemp.setText(String.valueOf(afterTemp));
                        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_CHANGE);
                        }
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_TEMP_CHANGE, String.valueOf(afterTemp)), 1000);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs first. Then a pending send is dropped, so the handler never calls
        // the VM after the card is gone.
        super.onDestroy();
        mHandler.removeMessages(MSG_TEMP_CHANGE);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Fresh device data drops taps already sent, so the next tap starts from the reported
        // target; a change still waiting to be sent is kept.
        String pendingTemp = mHandler.hasMessages(MSG_TEMP_CHANGE) ? mTvTemp.getText().toString().trim() : null;
        // The offset is reset on every update and rebuilt further down only when a send was
        // pending.
        mInterimTemp = 0;
        mBtnPower.setEnabled(electricHeaterST5VM.getPowerVM().isEnable);
        mIvDeviceIcon.setImageResource(electricHeaterST5VM.getDeviceIcon());

        // 1 网络状态显示
        mTvNetwork.setVisibility(TextUtils.isEmpty(electricHeaterST5VM.getMac()) ? View.VISIBLE
                : View.GONE);
        mViewWifi.setImageResource(electricHeaterST5VM.getDeviceStatusIcon());
        // The warning icon shows only while the VM reports an alarm.
        mViewWarning.setVisibility(electricHeaterST5VM.isAlarm() ? View.VISIBLE : View.GONE);
        // 2 显示实际水温和加热状态
        if (TextUtils.isEmpty(electricHeaterST5VM.getmRealTemp())
                || "null".equals(electricHeaterST5VM.getmRealTemp())) {
            // With no reading, the status line shows a plain 0°C.
            mTvStatus.setText(
                    activity.getString(R.string.device_temp_air_condition) + "0" + "°C");
            mTvTemp.setText("0");
        } else {
            // With no keep-hot state, the reading shows without a heating label. A state matching
            // neither case leaves the status text as it was.
            if (electricHeaterST5VM.getKeepHotState() != null) {
                switch (electricHeaterST5VM.getKeepHotState()) {
                    case KEEP_STATE_ENUM:
                        mTvStatus.setText(Html
                                .fromHtml("<font color='#999999'>" + activity
                                        .getString(R.string.device_temp_air_condition) + "</font><font color='#000000'>"
                                        + electricHeaterST5VM.getmRealTemp() + "°C</font>"
                                        + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#149ff7'>保温中</font>"));
                        break;
                    case HOT_STATE_ENUM:
                        mTvStatus.setText(Html
                                .fromHtml("<font color='#999999'>" + activity
                                        .getString(R.string.device_temp_air_condition) + "</font><font color='#000000'>"
                                        + electricHeaterST5VM.getmRealTemp() + "°C</font>"
                                        + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#149ff7'>加热中...</font>"));
                        break;
                }
            } else {
                mTvStatus.setText(activity.getString(R.string.device_temp_air_condition)
                        + electricHeaterST5VM.getmRealTemp() + "°C");
            }
        }

        // 3 设置温度
        if (TextUtils.isEmpty(electricHeaterST5VM.getTargetTemp())
                || "null".equals(electricHeaterST5VM.getTargetTemp())) {
            mTvTemp.setText("0");
        } else {
            // Example: a target of "10" shows 45.
            mTvTemp.setText(
                    "" + (NumberConert.parseInt(electricHeaterST5VM.getTargetTemp()) + 35));
        }
        // The saved value replaces the redrawn target. Example: 47 shown with a target of "10"
        // gives an offset of 47 - 45 = 2, so the next tap continues from 47.
        if (pendingTemp != null) {
            mTvTemp.setText(pendingTemp);
            mInterimTemp = NumberConert.parseInt(pendingTemp) - (NumberConert.parseInt(electricHeaterST5VM.getTargetTemp()) + 35);
        }

        // 4 设置温度旁边字符的颜色，温度加减按钮等状态
        boolean power = electricHeaterST5VM.isPower();
        boolean disinfect = electricHeaterST5VM.isDisinfectOn();
        boolean smartWater = electricHeaterST5VM.isSmartWaterOn();
        // +/- work only when powered on and with both disinfect and smart water off.
        if (power && !(disinfect) && !(smartWater)) {
            mTempLess.setEnabled(true);
            mTempAdd.setEnabled(true);
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        } else {
            mTempLess.setEnabled(false);
            mTempAdd.setEnabled(false);

            if (disinfect) {
                // This runs after the pending value is restored, so disinfect mode shows 75 on
                // screen even while a tap is waiting to be sent.
                mTvTemp.setText("75");// 杀菌状态的时候 设置温度显示为75度
            }

            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }
        // 5 电源按钮的图片
        mBtnPower.setImageResource(electricHeaterST5VM.getPowerVM().icon);
        //6设备离线 温度显示置灰
        if (!electricHeaterST5VM.isOnline()){
            // Offline grays the temperature even if step 4 colored it blue.
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }

        // 7 设置手表按钮的显示
        if (BtUtil.isShowBongWristband(activity, deviceId)) {
            // BtUtil decides visibility for this device id on each update.
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }
    }
}
