/*
 * Drives the list card for an electric water heater. It inflates the card layout, sends clicks to
 * commands on its view model, logs an analytics event for each click it acts on, and redraws the
 * card whenever the view model reports new data. Temperature +/- taps add to a local offset over
 * the reported target and show the sum at once. The handler sends only the value from the last
 * tap, after a one-second pause. onVMChanged keeps that offset in step with fresh data while a
 * send is pending. Views are looked up in onCreate, so it must run before any click or VM change
 * reaches the card.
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
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterS7VM;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.NumberConert;

public class ElectricHeaterS7Controller extends DeviceListBaseController {
    private ElectricHeaterS7VM electricHeaterS7VM;
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTemp;
    private TextView mTvStatus;
    private TextView mTvSign;
    private View mLayoutFastHot; // 速热所在的布局View
    private ImageView mBtnFastHot;// 速热按钮
    private TextView mTvFastHotName;// 速热名称
    private View mLayoutDisinfect;// 杀菌所在的布局View
    private ImageView mBtnDisinfect;
    private TextView mTvDisinfectName;
    /**
     * Degrees added by taps on top of the reported target temperature. It is 0 after each VM
     * update unless a send is still pending.
     */
    private int mInterimTemp;
    private String elctircHeaterS7MAC;
    /**
     * The only message code this handler uses, so hasMessages(MSG_TEMP_CHANGE) tells whether a
     * tapped value is still waiting to be sent.
     */
    private static final int MSG_TEMP_CHANGE = 1;

    /**
     * Sends the temperature once taps have stopped for a second. The value is the one set by the
     * last tap, carried in the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    // The add button's id is passed for both directions, so a send started by the
                    // minus button also reports through that id.
                    electricHeaterS7VM.execTemperature((String) msg.obj,
                            setUICallback(mTempAdd.getId(), true));
                    break;
            }
        }
    };

    public ElectricHeaterS7Controller(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new ElectricHeaterS7VM(upDevice));
        this.elctircHeaterS7MAC = upDevice != null ? upDevice.getMac() : "";
        // Inflated without a parent. getView returns this view, and the caller attaches it.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheaters7, null);
        electricHeaterS7VM = (ElectricHeaterS7VM) getDeviceVM();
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
        // Drops a value still waiting to be sent, so the handler does not call the VM after the
        // card is destroyed.
        mHandler.removeMessages(MSG_TEMP_CHANGE);
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);

        mBtnFastHot = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mBtnDisinfect = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mTvFastHotName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mTvDisinfectName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mLayoutFastHot = mRootView.findViewById(R.id.layout_mode);
        mLayoutDisinfect = mRootView.findViewById(R.id.layout_speed);

        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutFastHot.setOnClickListener(this);
        mLayoutDisinfect.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base controller handles its shared clicks first. mBtnPower, whose id is iv_power, is
        // not set up here, so it comes from the base class.
        super.onClick(v);
        // An empty id means no analytics call. The +/- cases set it only while the heater is
        // powered.
        String eventId = "";
        switch (v.getId()) {
            case R.id.iv_power:
                electricHeaterS7VM.execPower(setUICallback(mBtnPower.getId(), true));
                eventId = "1004127001";
                break;
            case R.id.tv_status:
                startDetailActivity();
                eventId = "1004127000";
                break;
            case R.id.iv_less:
                // While powered off, a tap changes nothing and logs nothing.
                if (electricHeaterS7VM.isPower()) {
                    mInterimTemp--;
                    // Example: the target is "50" and there have been two earlier minus taps, so
                    // mInterimTemp is -2. This tap makes it -3, and afterTemp is 47.
                    int afterTemp = NumberConert.parseInt(electricHeaterS7VM.getTargetTemp())
                            + mInterimTemp;
                    // Below 35 only a toast appears. The label, any pending send and the offset
                    // stay as they were.
                    if (35 > afterTemp) {
                        mInterimTemp++;
                        new MToast(activity, "最低温度为35℃，不能再低了");
                    } else {
                        mTvTemp.setText(String.valueOf(afterTemp));
                        // Removing the old message before posting a new one restarts the
                        // one-second wait on each tap. After a burst of taps, only the last value
                        // reaches execTemperature.
                        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_CHANGE);
                        }
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_TEMP_CHANGE, String.valueOf(afterTemp)), 1000);
                    }
                    eventId = "1004127003";
                }
                break;
            case R.id.iv_add:
                if (electricHeaterS7VM.isPower()) {
                    mInterimTemp++;
                    int afterTemp = NumberConert.parseInt(electricHeaterS7VM.getTargetTemp())
                            + mInterimTemp;
                    // Above 75 only a toast appears. The label and any pending send stay as they
                    // were.
                    if (75 < afterTemp) {
                        new MToast(activity, "最高温度为75℃，不能再高了");
                    } else {
                        mTvTemp.setText(String.valueOf(afterTemp));
                        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_CHANGE);
                        }
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_TEMP_CHANGE, String.valueOf(afterTemp)), 1000);
                    }
                    eventId = "1004127002";
                }
                break;
            case R.id.layout_mode:// 速热
                electricHeaterS7VM.execManual3DOnOff(setUICallback(mBtnFastHot.getId(), true));
                eventId = "1004127011";
                break;
            case R.id.layout_speed:// 杀菌
                electricHeaterS7VM.execDisinfectOnOff(setUICallback(mBtnDisinfect.getId(), true));
                eventId = "1004127012";
                break;
            default:
                break;
        }
        // The event goes out with the device, so each analytics call names the appliance.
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

        // New device data replaces the local offset, so the next tap starts from the reported
        // target, unless a change is still waiting to be sent; then the shown value is kept.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            // Example: the label shows 47 while a send is pending, and the target is "50". The
            // offset becomes -3, so the next tap continues from 47, not from 50.
            mInterimTemp = NumberConert.parseInt(mTvTemp.getText().toString().trim())
                    - NumberConert.parseInt(electricHeaterS7VM.getTargetTemp());
        } else {
            mInterimTemp = 0;
        }
        // The four controls follow the power VM's enable flag. The online branch below sets add
        // and less again.
        mBtnFastHot.setEnabled(electricHeaterS7VM.getPowerVM().isEnable);
        mBtnDisinfect.setEnabled(electricHeaterS7VM.getPowerVM().isEnable);
        mTempLess.setEnabled(electricHeaterS7VM.getPowerVM().isEnable);
        mTempAdd.setEnabled(electricHeaterS7VM.getPowerVM().isEnable);
        // The click targets for fast heat and disinfect use the enable flags from their own VMs,
        // separate from the buttons inside them.
        mLayoutFastHot.setEnabled(electricHeaterS7VM.getFastHotVM().isEnable);
        mLayoutDisinfect.setEnabled(electricHeaterS7VM.getCleanCareVM().isEnable);
        // The power button can be pressed only while the device is online.
        mBtnPower.setEnabled(electricHeaterS7VM.isOnline());

        mIvDeviceIcon.setImageResource(electricHeaterS7VM.getDeviceIcon());
        // An empty MAC shows the network hint.
        mTvNetwork.setVisibility(TextUtils.isEmpty(electricHeaterS7VM.getMac()) ? View.VISIBLE
                : View.GONE);
        mViewWifi.setImageResource(electricHeaterS7VM.getDeviceStatusIcon());
        mBtnFastHot.setImageResource(electricHeaterS7VM.getFastHotVM().icon);
        mBtnFastHot.setBackgroundResource(electricHeaterS7VM.getFastHotVM().background);
        mTvFastHotName.setText(electricHeaterS7VM.getFastHotVM().text);
        mTvFastHotName.setTextColor(
                activity.getResources().getColor(electricHeaterS7VM.getFastHotVM().textColor));

        mBtnDisinfect.setImageResource(electricHeaterS7VM.getCleanCareVM().icon);
        mBtnDisinfect.setBackgroundResource(electricHeaterS7VM.getCleanCareVM().background);
        mTvDisinfectName.setText(electricHeaterS7VM.getCleanCareVM().text);
        mTvDisinfectName.setTextColor(
                activity.getResources().getColor(electricHeaterS7VM.getCleanCareVM().textColor));

        mBtnPower.setImageResource(electricHeaterS7VM.getPowerVM().icon);
        // Offline: the target reads 0 in gray and the status line is blank.
        if (!electricHeaterS7VM.isOnline()) {
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvTemp.setText("0");// 离线时温度显示0
            mTvStatus.setText("");
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            // The literal text "null" counts as no reading, the same as an empty string.
            if (TextUtils.isEmpty(electricHeaterS7VM.getmRealTemp())
                    || "null".equals(electricHeaterS7VM.getmRealTemp())) {
                mTvStatus.setText("");
            } else {
                String realTemp = electricHeaterS7VM.getmRealTemp();
                // Only the displayed value is capped at 75. The VM's reading is left as it is.
                if (NumberConert.parseInt(realTemp) > 75) {// 实际水温最高显示75度
                    realTemp = "75";
                }
                String statuStr = null;
                if (electricHeaterS7VM.isKeepHot()) {
                    statuStr = "保温中";
                } else {
                    statuStr = "加热中...";
                }

                // Html.fromHtml colors the label gray, the reading black and the heating state
                // blue within one TextView.
                mTvStatus.setText(Html
                        .fromHtml("<font color='#999999'>" + activity
                                .getString(R.string.device_temp_air_condition) + "</font><font color='#000000'>" + realTemp + "°C</font>"
                                + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#149ff7'>" + statuStr
                                + "</font>"));
            }

            if (TextUtils.isEmpty(electricHeaterS7VM.getTargetTemp())
                    || "null".equals(electricHeaterS7VM.getTargetTemp())) {
                mTvTemp.setText("0");
            } else {
                // Disinfect mode forces 75 on screen even while a tap is pending. Otherwise a
                // pending value stays on screen and is not overwritten by the older target.
                if (electricHeaterS7VM.isDisinfectOn()) {
                    mTvTemp.setText("75");// 杀菌状态的时候 设置温度显示为75度
                } else if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mTvTemp.setText(String.valueOf(electricHeaterS7VM.getTargetTemp()));
                }
            }

            // Both booking flags must be on to lock the temperature controls. One alone does not.
            boolean isBookBoth = electricHeaterS7VM.isBoos1StatusOn() && electricHeaterS7VM.isBook2StatusOn();
            // Disinfect, both bookings, or power off each gray the temperature and disable +/-.
            // Otherwise the colors follow the power VM.
            if (electricHeaterS7VM.isDisinfectOn() || isBookBoth || !electricHeaterS7VM.isPower()) {
                mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
                mTempAdd.setEnabled(false);
                mTempLess.setEnabled(false);
            } else {
                mTvTemp.setTextColor(
                        activity.getResources().getColor(electricHeaterS7VM.getPowerVM().textColor));
                mTvSign.setTextColor(
                        activity.getResources().getColor(electricHeaterS7VM.getPowerVM().textColor));
                mTempAdd.setEnabled(true);
                mTempLess.setEnabled(true);
            }
        }
    }

}
