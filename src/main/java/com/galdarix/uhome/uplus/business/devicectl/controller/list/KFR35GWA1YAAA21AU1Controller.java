/*
 * Renders a climate-control list card with a target temperature and plus/minus buttons, mode and
 * speed pickers in grid popups, the measured temperature and a wristband icon. Temperature taps
 * are buffered in mInterimTemp and sent once through a Handler message after a one-second pause,
 * so a burst of taps becomes a single command. onVMChanged rebuilds every view from the view model
 * and keeps the buffered offset only while that send is still pending. A lock flag from the view
 * model blocks power, temperature, mode and speed changes. initViews binds the views and popups
 * that onVMChanged writes to, so onCreate must run before any refresh.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.list.KFR35GWA1YAAA21AU1VM;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

public class KFR35GWA1YAAA21AU1Controller extends DeviceListBaseController {
    /**
     * what value of the delayed message that sends the buffered temperature.
     */
    private static final int MSG_TEMP_CHANGE = 1;

    private TextView mTvSign;
    private TextView mTvTemp;
    private TextView mTvStatus;
    private TextView mTvModeName;
    private TextView mTvSpeedName;

    private ImageView mTempAdd;
    private ImageView mTempLess;
    private ImageView mBtnMode;
    private ImageView mBtnSpeed;
    private View mLayoutMode;
    private View mLayoutSpeed;

    private NoScrollGridView mModeGridView;
    private ItemPopupWindowAdapter mModeAdapter;

    private NoScrollGridView mSpeedGridView;
    private ItemPopupWindowAdapter mSpeedAdapter;

    private ItemPopupWindow mModePanel;
    private ItemPopupWindow mSpeedPanel;
    /**
     * 穿戴手环
     */
    private ImageView mBongWristbandView;
    private String mAirConditionMAC;

    /**
     * 临时温度
     */
    private int mInterimTemp;

    private KFR35GWA1YAAA21AU1VM kfr35GWA1YAAA21AU1VM;
    /**
     * Analytics events are tagged with this object, which is the controller itself.
     */
    private Object mEventObject = this;

    /**
     * When the message fires, it reads the target temperature at that moment, adds the buffered
     * offset and sends the sum. Example: with a target of 24, three quick add taps give an offset
     * of 3, and 27 is sent once, one second after the last tap. The offset is not reset here; the
     * next onVMChanged that finds no pending message zeroes it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                kfr35GWA1YAAA21AU1VM.execTemperature(kfr35GWA1YAAA21AU1VM.getTargetTemperature()
                        + mInterimTemp);
            }
        }
    };

    public KFR35GWA1YAAA21AU1Controller(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new KFR35GWA1YAAA21AU1VM(upDevice));
        // A null device gives an empty MAC, and that stored value is later used for the wristband
        // check.
        mAirConditionMAC = upDevice != null ? upDevice.getMac() : "";
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_aircondition, null);
        kfr35GWA1YAAA21AU1VM = (KFR35GWA1YAAA21AU1VM) getDeviceVM();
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

        /**
         * 模式PopupWindow
         */
        mModePanel = new ItemPopupWindow(activity, 4);
        /**
         * 风速PopupWindow
         */
        mSpeedPanel = new ItemPopupWindow(activity, 4);

        // Each popup's content view holds a grid with id grid, and item clicks below map the
        // clicked position into the view model's lists.
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the view model's current mode list, so that list must line
                // up with what the adapter shows; a null entry is ignored and the popup stays
                // open.
                ItemButtonBean data = kfr35GWA1YAAA21AU1VM.getModeList().get(position);
                if (null != data) {
                    AnalyticsV200.onEvent(activity, mEventObject, data.text);
                    // The mode is applied by its text label, which is also the analytics event
                    // name.
                    kfr35GWA1YAAA21AU1VM.execMode(data.text);
                    mModePanel.dismiss();
                }
            }
        });
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup as for modes, but against the speed list; a null entry leaves the
                // popup open.
                ItemButtonBean data = kfr35GWA1YAAA21AU1VM.getSpeedList().get(position);
                if (null != data) {
                    AnalyticsV200.onEvent(activity,mEventObject,data.text);
                    kfr35GWA1YAAA21AU1VM.execSpeed(data.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        // All five views are handled by onClick through their view ids.
        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        /**
         * 父类处理点击事件
         */
        super.onClick(v);
        // Every click is logged before dispatch, including ids the switch ignores.
        AnalyticsV200.onEvent(activity,this,v.getId());
        switch (v.getId()) {
            case R.id.iv_power:
                // Power toggles only when unlocked; when locked it does nothing and, unlike the
                // other controls, shows no toast.
                if (!kfr35GWA1YAAA21AU1VM.isLock()) {
                    kfr35GWA1YAAA21AU1VM.execPower();
                }
                break;
            case R.id.tv_status:
                AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.tv_status);
                startDetailActivity();
                break;
            case R.id.iv_less:
                if (kfr35GWA1YAAA21AU1VM.isLock()) {
                    new MToast(activity, R.string.aircondition_is_lock);
                } else {
                    // The limit is checked against target plus pending offset, the value actually
                    // on screen. Example: target 30, offset +1, and add is refused if 32 is not
                    // valid.
                    if (kfr35GWA1YAAA21AU1VM.isValidTemperature(kfr35GWA1YAAA21AU1VM.getTargetTemperature()
                            + mInterimTemp - 1)) {
                        --mInterimTemp;
                        mTvTemp.setText(String.valueOf(kfr35GWA1YAAA21AU1VM.getTargetTemperature() + mInterimTemp));
                        // Each tap cancels the pending send and starts a new one-second delay, so
                        // only the last tap of a burst triggers execTemperature.
                        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_CHANGE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
                    }
                }
                break;
            case R.id.iv_add:
                if (kfr35GWA1YAAA21AU1VM.isLock()) {
                    new MToast(activity, R.string.aircondition_is_lock);
                } else {
                    if (kfr35GWA1YAAA21AU1VM.isValidTemperature(kfr35GWA1YAAA21AU1VM.getTargetTemperature()
                            + mInterimTemp + 1)) {
                        ++mInterimTemp;
                        mTvTemp.setText(String.valueOf(kfr35GWA1YAAA21AU1VM.getTargetTemperature() + mInterimTemp));
                        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_CHANGE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
                    }
                }
                break;
            case R.id.layout_mode:
                if (kfr35GWA1YAAA21AU1VM.isLock()) {
                    new MToast(activity, R.string.aircondition_is_lock);
                } else if (mModePanel.isShowing()) {
                    mModePanel.dismiss();
                } else {
                    // A second tap on the row closes the popup instead of reopening it.
                    mModePanel.showAsDropDown(mTvModeName, 2);
                }
                break;
            case R.id.layout_speed:
                if (kfr35GWA1YAAA21AU1VM.isLock()) {
                    new MToast(activity, R.string.aircondition_is_lock);
                } else if (mSpeedPanel.isShowing()) {
                    mSpeedPanel.dismiss();
                } else {
                    mSpeedPanel.showAsDropDown(mTvModeName, 3);
                }
                break;
            default:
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
        // A refresh zeroes the offset unless a send is still pending, so the pending send keeps the
        // user's taps.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        // Enable states are taken from the view model on every refresh.
        mTempLess.setEnabled(kfr35GWA1YAAA21AU1VM.isTempEnable());
        mTempAdd.setEnabled(kfr35GWA1YAAA21AU1VM.isTempEnable());
        mLayoutMode.setEnabled(kfr35GWA1YAAA21AU1VM.getMode().isEnable);
        mLayoutSpeed.setEnabled(kfr35GWA1YAAA21AU1VM.getSpeed().isEnable);
        mBtnPower.setEnabled(kfr35GWA1YAAA21AU1VM.getPower().isEnable);
        mIvDeviceIcon.setImageResource(kfr35GWA1YAAA21AU1VM.getDeviceIcon());
        mTvNetwork.setVisibility(TextUtils.isEmpty(kfr35GWA1YAAA21AU1VM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(kfr35GWA1YAAA21AU1VM.getDeviceStatusIcon());
        mTvStatus.setText(activity.getString(R.string.device_temp_air_condition)
                + kfr35GWA1YAAA21AU1VM.getRealTemperature() + "°C");
        // The shown target includes any pending offset, so a refresh during the delay does not
        // make the number jump back.
        mTvTemp.setText(String.valueOf(kfr35GWA1YAAA21AU1VM.getTargetTemperature() + mInterimTemp));
        mTvTemp.setTextColor(activity.getResources().getColor(kfr35GWA1YAAA21AU1VM.getMode().textColor));
        mTvSign.setTextColor(activity.getResources().getColor(kfr35GWA1YAAA21AU1VM.getMode().textColor));
        mBtnMode.setImageResource(kfr35GWA1YAAA21AU1VM.getMode().icon);
        mBtnMode.setBackgroundResource(kfr35GWA1YAAA21AU1VM.getMode().background);
        mTvModeName.setText(kfr35GWA1YAAA21AU1VM.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(kfr35GWA1YAAA21AU1VM.getMode().textColor));
        mBtnSpeed.setImageResource(kfr35GWA1YAAA21AU1VM.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(kfr35GWA1YAAA21AU1VM.getSpeed().background);
        mTvSpeedName.setText(kfr35GWA1YAAA21AU1VM.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(kfr35GWA1YAAA21AU1VM.getSpeed().textColor));
        mBtnPower.setImageResource(kfr35GWA1YAAA21AU1VM.getPower().icon);

        // The mode adapter is created on the first refresh, and later refreshes only notify it of
        // changes.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, kfr35GWA1YAAA21AU1VM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }

        // mSpeedAdapter starts null, so the first refresh creates and attaches it here.
        if (mSpeedAdapter == null) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, kfr35GWA1YAAA21AU1VM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            // the speed adapter is rebuilt on every change so item states are refreshed
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, kfr35GWA1YAAA21AU1VM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
            mSpeedAdapter.notifyDataSetChanged();
        }

        // The wristband check uses the MAC captured at construction, not the view model's current
        // MAC.
        if (BtUtil.isShowBongWristband(activity, mAirConditionMAC)) {
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Views and popups are built here, and onVMChanged relies on them existing.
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

}
