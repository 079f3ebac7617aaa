/*
 * Drives one electric water heater card in the device list: the constructor inflates the card
 * layout and keeps the typed view model, onCreate looks up the views and registers this controller
 * as their click listener, and onVMChanged redraws everything from the view model. Temperature
 * presses are not sent at once; they move mInterimTemp and the shown number, and a one-second
 * delayed handler message then sends the shown value. Whether that message is still queued is
 * shared state: onVMChanged uses it to decide whether to reset the offset and whether to overwrite
 * the shown temperature.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterA6VM;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.NumberConert;

/**
 * 电热水器是设备卡片控制器
 */
public class ElectricHeaterA6Controller extends DeviceListBaseController {

    /**
     * Message code for the delayed temperature send; whether it is still queued also tells the
     * rest of the class that a user edit has not yet been sent.
     */
    private final static int MSG_TEMP_CHANGE = 1;

    private TextView mTvStatus;
    private ImageView mTempAdd;
    private ImageView mTempLess;

    private TextView mTvTemp;
    private TextView mTvSign;

    /**
     * Degrees stepped by plus and minus on top of the view model's target temperature and not yet
     * confirmed; the click handlers keep target plus offset between 35 and 75.
     */
    private int mInterimTemp;

    private ImageView mBtnCleanCare;
    private ImageView mBtnFastHot;

    private TextView mTvFastHotName;
    private TextView mTvCleanCareName;

    private View mLayoutFastHot;
    private View mLayoutCleanCare;

    private String elctircHeaterA6MAC;

    private ElectricHeaterA6VM electricHeaterA6VM;

    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds the
     * controller.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            if (msg.what == MSG_TEMP_CHANGE) {
                // Sends the number currently on screen, which already includes the stepped offset,
                // instead of recomputing it from the view model.
                electricHeaterA6VM.execTemperature(mTvTemp.getText().toString().trim(), ElectricHeaterA6Controller.this.setUICallback(mTempAdd.getId(), true));
            }
        }
    };

    public ElectricHeaterA6Controller(Activity activity, UpLegacyDevice device) {
        super(activity, new ElectricHeaterA6VM(device));
        elctircHeaterA6MAC = device != null ? device.getMac() : "";
        // Inflated without a parent; this root is what getView returns to the list.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheatera6, null);
        // Keeps the typed view model so the heater-specific calls below need no cast each time.
        electricHeaterA6VM = (ElectricHeaterA6VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Drops a queued temperature send so no command is issued after the card is destroyed.
        mHandler.removeMessages(MSG_TEMP_CHANGE);
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);

        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
        mBtnFastHot = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mBtnCleanCare = (ImageView) mRootView.findViewById(R.id.iv_speed);

        mTvFastHotName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mTvCleanCareName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mLayoutFastHot = mRootView.findViewById(R.id.layout_mode);
        mLayoutCleanCare = mRootView.findViewById(R.id.layout_speed);

        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutFastHot.setOnClickListener(this);
        mLayoutCleanCare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // An event id left empty means the click is not reported to analytics.
        String eventId = "";
        switch (v.getId()) {
            case R.id.iv_power:
                electricHeaterA6VM.execPower(ElectricHeaterA6Controller.this.setUICallback(mBtnPower.getId(), true));
                eventId = "1004127001";
                break;
            case R.id.tv_status:
                startDetailActivity();
                eventId = "1004127000";
                break;
            case R.id.iv_less:
                // The offset is moved first and undone if the result falls below 35: with target
                // 36, the first press shows 35, and a second gives 34, so the offset returns to -1
                // and the limit message is created.
                mInterimTemp -- ;
                int tempLess = NumberConert.parseInt(electricHeaterA6VM.getTargetTemp()) + mInterimTemp;
                if (35 > tempLess) {
                    mInterimTemp ++ ;
                    new MToast(activity, "最低温度为35℃，不能再低了");
                } else {
                    mTvTemp.setText(String.valueOf(tempLess));
                    // Restarting the one-second delay makes a burst of presses send only the final
                    // value: target 50 and three quick presses on plus show 53 and send 53 once.
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000L);
                }
                eventId = "1004127003";
                break;
            case R.id.iv_add:
                mInterimTemp ++ ;
                int tempAdd = NumberConert.parseInt(electricHeaterA6VM.getTargetTemp()) + mInterimTemp;
                // Mirror of the minus case: the offset is undone when target plus offset would
                // exceed 75.
                if (75 < tempAdd) {
                    mInterimTemp -- ;
                    new MToast(activity, "最高温度为75℃，不能再高了");
                } else {
                    mTvTemp.setText(String.valueOf(tempAdd));
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000L);
                }
                eventId = "1004127002";
                break;
            case R.id.layout_mode:
                electricHeaterA6VM.execManual3DOnOff(ElectricHeaterA6Controller.this.setUICallback(mBtnFastHot.getId(), true));
                eventId = "1004127011";
                break;
            case R.id.layout_speed:
                electricHeaterA6VM.execDisinfectOnOff(ElectricHeaterA6Controller.this.setUICallback(mBtnCleanCare.getId(), true));
                eventId = "1004127012";
                break;
            default:
                break;
        }

        // Reports the click together with the device so the event can be tied to it.
        if (!TextUtils.isEmpty(eventId)) {
            AnalyticsV200.onClickWithDevNo(activity, eventId, getDeviceVM().getDevice());
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // A device update clears the offset unless a temperature command is still waiting, so the
        // next press starts again from the new target.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        // For the plus and minus buttons these power-based states are overwritten further down
        // whenever the device is online, so the later block decides them.
        mBtnFastHot.setEnabled(electricHeaterA6VM.getPowerVM().isEnable);
        mBtnCleanCare.setEnabled(electricHeaterA6VM.getPowerVM().isEnable);
        mTempLess.setEnabled(electricHeaterA6VM.getPowerVM().isEnable);
        mTempAdd.setEnabled(electricHeaterA6VM.getPowerVM().isEnable);
        mLayoutFastHot.setEnabled(electricHeaterA6VM.getFastHotVM().isEnable);
        mLayoutCleanCare.setEnabled(electricHeaterA6VM.getCleanCareVM().isEnable);
        mBtnPower.setEnabled(electricHeaterA6VM.isOnline());

        mIvDeviceIcon.setImageResource(electricHeaterA6VM.getDeviceIcon());
        // The network hint is shown only while the view model has no MAC.
        mTvNetwork.setVisibility(TextUtils.isEmpty(electricHeaterA6VM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(electricHeaterA6VM.isAlarm() ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(electricHeaterA6VM.getDeviceStatusIcon());

        mBtnFastHot.setImageResource(electricHeaterA6VM.getFastHotVM().icon);
        mBtnFastHot.setBackgroundResource(electricHeaterA6VM.getFastHotVM().background);
        mTvFastHotName.setText(electricHeaterA6VM.getFastHotVM().text);
        mTvFastHotName.setTextColor(activity.getResources().getColor(electricHeaterA6VM.getFastHotVM().textColor));

        mBtnCleanCare.setImageResource(electricHeaterA6VM.getCleanCareVM().icon);
        mBtnCleanCare.setBackgroundResource(electricHeaterA6VM.getCleanCareVM().background);

        mTvCleanCareName.setText(electricHeaterA6VM.getCleanCareVM().text);
        mTvCleanCareName.setTextColor(activity.getResources().getColor(electricHeaterA6VM.getCleanCareVM().textColor));

        mBtnPower.setImageResource(electricHeaterA6VM.getPowerVM().icon);

        // An offline card shows a grey 0 and no status text, and leaves the temperature buttons as
        // set above.
        if (!electricHeaterA6VM.isOnline()) {
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvTemp.setText("0");
            mTvStatus.setText("");
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            // The literal text "null" is treated the same as a missing reading.
            if (TextUtils.isEmpty(electricHeaterA6VM.getmRealTemp()) || "null".equals(electricHeaterA6VM.getmRealTemp())) {
                mTvStatus.setText("");
            } else if ((electricHeaterA6VM.isPower())) {
                // The shown reading is capped: a real temperature of "80" is shown as the label
                // plus "75°C".
                if (NumberConert.parseInt(electricHeaterA6VM.getmRealTemp()) > 75) {
                    mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "75°C");
                } else {
                    mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterA6VM.getmRealTemp() + "°C");
                }
            } else {
                mTvStatus.setText("");
            }

            if (TextUtils.isEmpty(electricHeaterA6VM.getTargetTemp()) || "null".equals(electricHeaterA6VM.getTargetTemp())) {
                mTvTemp.setText("0");
            } else if (electricHeaterA6VM.isPower()) {
                // While disinfection is on, the card always shows 75, whatever the target.
                if (electricHeaterA6VM.isDisinfectOn()) {
                    mTvTemp.setText("75");
                } else if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mTvTemp.setText(String.valueOf(electricHeaterA6VM.getTargetTemp()));
                }
            } else {
                mTvTemp.setText("0");
            }

            boolean isBookBoth = electricHeaterA6VM.isBoos1StatusOn() && electricHeaterA6VM.isBook2StatusOn();

            // Stepping is locked and the number turns grey when disinfection is on, when both book
            // flags are on, or when power is off.
            if (electricHeaterA6VM.isDisinfectOn() || isBookBoth || !electricHeaterA6VM.isPower()) {
                mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                mTempAdd.setEnabled(false);
                mTempLess.setEnabled(false);
            } else {
                mTvTemp.setTextColor(activity.getResources().getColor(electricHeaterA6VM.getPowerVM().textColor));
                mTvSign.setTextColor(activity.getResources().getColor(electricHeaterA6VM.getPowerVM().textColor));
                mTempAdd.setEnabled(true);
                mTempLess.setEnabled(true);
            }
        }
    }
}
