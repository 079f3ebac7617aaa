/*
 * Drives the air-conditioner card in the device list, turning taps into AirConditionVM commands
 * and redrawing the card whenever the view model reports a change. Power, mode and speed go to the
 * view model at once; mode and speed are picked from grid pop-ups whose items come from the view
 * model's lists. Temperature taps are batched: each tap moves a pending offset and restarts a
 * one-second timer on a Handler, and the summed target is sent only when the timer fires.
 * onVMChanged keeps that offset while a send is pending, so a refresh does not wipe taps the user
 * has just made.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirConditionVM;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

public class AirConditionController extends DeviceListBaseController {

    /**
     * Posted by the +/- taps; while it sits in the queue, onVMChanged treats the temperature
     * change as still pending.
     */
    private static final int MSG_TEMP_CHANGE = 1;
    /**
     * Kept as a field because inside the anonymous grid listeners `this` would be the listener,
     * while analytics should get the controller.
     */
    private Object mEventObject = this;
    // UI
    private TextView mTvStatus;
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTemp;
    private ImageView mBtnMode;
    private ImageView mBtnSpeed;
    private TextView mTvModeName;
    private TextView mTvSpeedName;
    private View mLayoutMode;
    private View mLayoutSpeed;
    private ImageView mBongWristbandView;

    // Extra UI
    private TextView mTvSign;
    private ItemPopupWindow mModePanel;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindowAdapter mModeAdapter;

    private ItemPopupWindow mSpeedPanel;
    private NoScrollGridView mSpeedGridView;
    private ItemPopupWindowAdapter mSpeedAdapter;

    // Else...
    private String mAirConditionMAC;
    /**
     * Degrees added by +/- taps and not yet sent, relative to the view model's target temperature;
     * for example, target 24 and two taps on plus give 2, and the card shows 26.
     */
    private int mInterimTemp;

    //Util
    private Handler mHandler = new Handler() {
        // A Handler built with the default constructor runs this on the looper of the thread that
        // created the controller.
        @Override
        public void handleMessage(Message msg) {
            // Sends the target plus the pending offset as one command. mInterimTemp is not cleared
            // here; onVMChanged clears it on the next refresh, once no message is queued.
            if (msg.what == MSG_TEMP_CHANGE) {
                mAirConditionVM.execTemperature(mAirConditionVM.getTargetTemperature() + mInterimTemp);
            }
        }
    };

    //VM
    private AirConditionVM mAirConditionVM;

    public AirConditionController(Activity activity, UpLegacyDevice device) {
        super(activity, new AirConditionVM(device));
        // The MAC is captured once here (empty when there is no device) and is used only for the
        // wristband check in onVMChanged.
        mAirConditionMAC = device != null ? device.getMac() : "";
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_aircondition, null);
        mAirConditionVM = (AirConditionVM) getDeviceVM();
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

    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);
        mBongWristbandView = (ImageView) mRootView.findViewById(R.id.iv_bong_wristband);
        // extra view
        mModePanel = new ItemPopupWindow(activity, 4);
        mSpeedPanel = new ItemPopupWindow(activity, 4);
        // Each pop-up's grid is fetched by the same id from that pop-up's own content view.
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the view model's mode list, the same list the grid adapter
                // was built from in onVMChanged, so the tapped cell maps to its bean. A null entry
                // is ignored and leaves the panel open.
                ItemButtonBean bean = mAirConditionVM.getModeList().get(position);
                if (bean != null) {
                    AnalyticsV200.onEvent(activity, mEventObject, bean.text);
                    mAirConditionVM.execMode(bean.text);
                    mModePanel.dismiss();
                }
            }
        });
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup as the mode grid, against the speed list.
                ItemButtonBean bean = mAirConditionVM.getSpeedList().get(position);
                if (bean != null) {
                    AnalyticsV200.onEvent(activity, mEventObject, bean.text);
                    mAirConditionVM.execSpeed(bean.text);
                    mSpeedPanel.dismiss();
                }
            }
        });
        // Clicks on these views land in onClick below.
        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click is logged by view id before dispatch, including ones the lock check then
        // ignores.
        AnalyticsV200.onEvent(activity, this, v.getId());
        switch (v.getId()) {
            case R.id.iv_power:
                // Power is silently ignored while locked. The temperature buttons show a toast
                // instead, and the mode and speed areas return without one.
                if (!mAirConditionVM.isLock()) {
                    mAirConditionVM.execPower();
                }
                break;
            case R.id.tv_status:
                AnalyticsV200.onClick(activity,TabDeviceListActivity.class,R.id.tv_status);
                startDetailActivity();
                break;
            case R.id.iv_less:
                if (mAirConditionVM.isLock()) {
                    new MToast(activity, R.string.aircondition_is_lock);
                    return;
                }
                // Validity is checked on target plus offset minus one, the value the card would
                // show next, so repeated taps stop at whatever bound isValidTemperature enforces.
                if (mAirConditionVM.isValidTemperature(mAirConditionVM.getTargetTemperature() + mInterimTemp - 1)) {
                    mInterimTemp--;
                    mTvTemp.setText(String.valueOf(mAirConditionVM.getTargetTemperature() + mInterimTemp));
                    // Removing and re-posting restarts the one-second timer, so a burst of taps
                    // sends a single command one second after the last tap. For example, target 24
                    // and three quick taps on minus give offset -3 and one execTemperature(21).
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
                }
                break;
            case R.id.iv_add:
                if (mAirConditionVM.isLock()) {
                    new MToast(activity, R.string.aircondition_is_lock);
                    return;
                }
                // Mirror of the minus case, checking and applying +1.
                if (mAirConditionVM.isValidTemperature(mAirConditionVM.getTargetTemperature() + mInterimTemp + 1)) {
                    mInterimTemp++;
                    mTvTemp.setText(String.valueOf(mAirConditionVM.getTargetTemperature() + mInterimTemp));
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
                }
                break;
            case R.id.layout_mode:
                if (mAirConditionVM.isLock()) {
                    return;
                }
                // Tapping the mode area toggles its pop-up; the speed case below does the same,
                // and both pop-ups anchor to the mode name view.
                if (mModePanel.isShowing()) {
                    mModePanel.dismiss();
                } else {
                    mModePanel.showAsDropDown(mTvModeName, 2);
                }
                break;
            case R.id.layout_speed:
                if (mAirConditionVM.isLock()) {
                    return;
                }
                if (mSpeedPanel.isShowing()) {
                    mSpeedPanel.dismiss();
                } else {
                    mSpeedPanel.showAsDropDown(mTvModeName, 3);
                }
                break;
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // reset interim temperature unless a tapped change is still waiting to be sent
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        //set button status
        mTempLess.setEnabled(mAirConditionVM.isTempEnable());
        mTempAdd.setEnabled(mAirConditionVM.isTempEnable());
        mLayoutMode.setEnabled(mAirConditionVM.getMode().isEnable);
        mLayoutSpeed.setEnabled(mAirConditionVM.getSpeed().isEnable);
        mBtnPower.setEnabled(mAirConditionVM.getPower().isEnable);
        //update ui
        mIvDeviceIcon.setImageResource(mAirConditionVM.getDeviceIcon());
        if (TextUtils.isEmpty(mAirConditionVM.getMac())) {
            mTvNetwork.setVisibility(View.VISIBLE);
        } else {
            mTvNetwork.setVisibility(View.GONE);
        }
        mViewWifi.setImageResource(mAirConditionVM.getDeviceStatusIcon());
        // The status line shows the measured room temperature, while mTvTemp below shows the
        // target plus any pending offset.
        mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + mAirConditionVM.getRealTemperature() + "°C");
        mTvTemp.setText(String.valueOf(mAirConditionVM.getTargetTemperature() + mInterimTemp));
        // The temperature and its degree sign take the current mode's text colour.
        mTvTemp.setTextColor(activity.getResources().getColor(mAirConditionVM.getMode().textColor));
        mTvSign.setTextColor(activity.getResources().getColor(mAirConditionVM.getMode().textColor));
        mBtnMode.setImageResource(mAirConditionVM.getMode().icon);
        mBtnMode.setBackgroundResource(mAirConditionVM.getMode().background);
        mTvModeName.setText(mAirConditionVM.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(mAirConditionVM.getMode().textColor));
        mBtnSpeed.setImageResource(mAirConditionVM.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(mAirConditionVM.getSpeed().background);
        mTvSpeedName.setText(mAirConditionVM.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(mAirConditionVM.getSpeed().textColor));
        mBtnPower.setImageResource(mAirConditionVM.getPower().icon);
        // update extra ui
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, mAirConditionVM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }
        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
        if (mSpeedAdapter == null) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, mAirConditionVM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }

        // Wristband icon visibility is decided by BtUtil for the MAC captured in the constructor.
        if (BtUtil.isShowBongWristband(activity, mAirConditionMAC)) {
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }
        // The warning view shows only in the ALARM status.
        mViewWarning.setVisibility(getDeviceVM().getStatus() != AbsDeviceVM.Status.ALARM ? View.GONE : View.VISIBLE);
    }
}
