/*
 * Builds and drives the list card for one air conditioner, turning taps into view-model commands
 * and view-model state into view state. The constructor inflates the card layout, onCreate binds
 * its views and two popup grids through initViews, clicks pass through onClick and then
 * onClickExtend, and onVMChanged repaints everything from the view model. Temperature taps build
 * up a local offset that is shown at once and sent as a single command one second after the last
 * tap, through a Handler. While the view model reports a lock, temperature, mode, speed and power
 * changes are refused.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircondition.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class KFR35GWA1YAAA21AU1Controller extends DeviceListBaseController {
    private Object                          mEventObject          = this;

    /**
     * Typed reference to the view model the base class holds, cast once in the constructor so
     * every later call can reach the model-specific methods directly.
     */
    private KFR35GWA1YAAA21AU1VM kfr35GWA1YAAA21AU1VM;

    private ImageView                       mTempAdd;
    private ImageView                       mTempLess;

    private TextView                        mTvStatus;
    private TextView                        mTvTemp;
    private TextView                        mTvSign;
    private TextView                        mTvModeName;
    private TextView                        mTvSpeedName;

    private ImageView                       mBtnMode;
    private ImageView                       mBtnSpeed;

    private View                            mLayoutMode;
    private View                            mLayoutSpeed;

    private ItemPopupWindow                 mModePanel;
    private ItemPopupWindow                 mSpeedPanel;
    private NoScrollGridView                mModeGridView;
    private NoScrollGridView                mSpeedGridView;
    private ItemPopupWindowAdapter          mModeAdapter;
    private ItemPopupWindowAdapter          mSpeedAdapter;

    private ImageView mBongWristbandView;//手环图标
    //空调设备ID
    private String mAirConditionMAC;
    /*延时发送温度改变*/
    private static final int MSG_TEMP_CHANGE = 1;
    /*暂时的温度变化值*/
    private int              mInterimTemp;
    /**
     * The message adds the offset to the target as it stands when the message fires, so the
     * command carries the sum of a whole burst. For example, a target of 24 and two add taps give
     * an offset of 2, so execTemperature(26) is sent.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) kfr35GWA1YAAA21AU1VM.execTemperature(kfr35GWA1YAAA21AU1VM.getTargetTemperature() + mInterimTemp);
        }
    };

    public KFR35GWA1YAAA21AU1Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new KFR35GWA1YAAA21AU1VM(deviceInfo));
        // With no device info the id is an empty string, and that value is what the wristband
        // check receives.
        mAirConditionMAC = null != deviceInfo ? deviceInfo.getDeviceId() : "";
        // Inflated here so getView has a root from construction on; the child views are looked up
        // later, in initViews.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_aircondition, null);
        // The cast relies on the base returning the view model that was passed to super just
        // above.
        kfr35GWA1YAAA21AU1VM = (KFR35GWA1YAAA21AU1VM) getDeviceVM();
    }

    /**
     * Must run before the first onVMChanged, which dereferences every field set here; onCreate
     * calls it.
     */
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

        mModePanel = new ItemPopupWindow(activity, 4);
        mSpeedPanel = new ItemPopupWindow(activity, 4);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);

        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the view model's mode list, the same list the mode adapter
                // is built from. A null entry is ignored and the panel stays open.
                ItemButtonBean itemButtonBean = kfr35GWA1YAAA21AU1VM.getModeList().get(position);
                if (null != itemButtonBean) {
                    kfr35GWA1YAAA21AU1VM.execMode(itemButtonBean.text);
                    mModePanel.dismiss();
                }
            }
        });

        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemButtonBean itemButtonBean = kfr35GWA1YAAA21AU1VM.getSpeedList().get(position);
                if (null != itemButtonBean) {
                    kfr35GWA1YAAA21AU1VM.execSpeed(itemButtonBean.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        // The controller is the listener for each of these views, so their taps all arrive in
        // onClick.
        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before this card's own dispatch.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            //加锁勾选了，不能设置
            if (kfr35GWA1YAAA21AU1VM.isLock()) {
                new MToast(activity, R.string.aircondition_is_lock);
                return;
            }
            // The next value is tested before the offset changes, so a refused step leaves both
            // the offset and the display as they were. For example, with a target of 16 and an
            // offset of 0, the check is made on 15.
            if (!kfr35GWA1YAAA21AU1VM.isValidTemperature(kfr35GWA1YAAA21AU1VM.getTargetTemperature() + mInterimTemp - 1)) {
                return;
            }
            // The pre-decrement changes the offset first, so the displayed value is the target
            // plus the new offset.
            mTvTemp.setText(String.valueOf((kfr35GWA1YAAA21AU1VM.getTargetTemperature() + --mInterimTemp)));
            // Dropping the pending message and queueing a new one restarts the one-second wait, so
            // a quick series of taps produces one command.
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
        } else if (id == R.id.iv_add) {
            //加锁勾选了，不能设置
            if (kfr35GWA1YAAA21AU1VM.isLock()) {
                new MToast(activity, R.string.aircondition_is_lock);
                return;
            }
            // Same check as the decrease branch, made on one step above the current target plus
            // offset.
            if (!kfr35GWA1YAAA21AU1VM.isValidTemperature(kfr35GWA1YAAA21AU1VM.getTargetTemperature() + mInterimTemp + 1)) {
                return;
            }
            mTvTemp.setText(String.valueOf(( kfr35GWA1YAAA21AU1VM.getTargetTemperature() + ++mInterimTemp)));
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
        }
        // Runs for every id, including those handled above; those ids match none of its branches,
        // so nothing happens twice.
        onClickExtend(id);
    }

    private void onClickExtend(int id) {
        // Each tap toggles the mode panel: a showing panel is dismissed, a hidden one is shown
        // below the mode name.
        if (id == R.id.layout_mode) {//加锁勾选了，不能设置
            if (kfr35GWA1YAAA21AU1VM.isLock()) {
                new MToast(activity, R.string.aircondition_is_lock);
            } else {
                if (mModePanel.isShowing()) {
                    mModePanel.dismiss();
                } else {
                    mModePanel.showAsDropDown(mTvModeName, 2);
                }
            }
        } else if (id == R.id.layout_speed) {
            //加锁勾选了，不能设置
            if (kfr35GWA1YAAA21AU1VM.isLock()) {
                new MToast(activity, R.string.aircondition_is_lock);
            } else {
                if (mSpeedPanel.isShowing()) {
                    mSpeedPanel.dismiss();
                } else {
                    mSpeedPanel.showAsDropDown(mTvModeName, 3);
                }
            }
        } else if (id == R.id.iv_power) {
            //加锁勾选了，不能设置
            if (kfr35GWA1YAAA21AU1VM.isLock()) {
                // A locked power tap is dropped without a toast, unlike the mode and speed taps.
                return;
            }
            kfr35GWA1YAAA21AU1VM.execPower();
        }

    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // The VM's target already reflects any sent change, so the local offset goes back to 0 once
        // no send is pending. Otherwise it would be counted twice.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        // The plus and minus buttons share one flag, so they are always enabled or disabled
        // together.
        mTempLess.setEnabled(kfr35GWA1YAAA21AU1VM.isTempEnable());
        mTempAdd.setEnabled(kfr35GWA1YAAA21AU1VM.isTempEnable());
        mLayoutMode.setEnabled(kfr35GWA1YAAA21AU1VM.getMode().isEnable);
        mLayoutSpeed.setEnabled(kfr35GWA1YAAA21AU1VM.getSpeed().isEnable);
        mBtnPower.setEnabled(kfr35GWA1YAAA21AU1VM.getPower().isEnable);
        mIvDeviceIcon.setImageResource(kfr35GWA1YAAA21AU1VM.getDeviceIcon());
        mViewWifi.setImageResource(kfr35GWA1YAAA21AU1VM.getDeviceStatusIcon());
        ivChildLock.setVisibility(kfr35GWA1YAAA21AU1VM.isLock() ? View.VISIBLE : View.GONE);
        // The status line shows the measured temperature, while the large number below shows the
        // target plus any pending offset.
        mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + kfr35GWA1YAAA21AU1VM.getRealTemperature() + "°C");
        mTvTemp.setText(String.valueOf(kfr35GWA1YAAA21AU1VM.getTargetTemperature() + mInterimTemp));
        // The temperature, its sign and the mode name all take the current mode's text color, so
        // all three change color when the mode changes.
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
        // The mode adapter is read back from the grid. The first refresh builds it from the mode
        // list and later refreshes only notify it.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (null == mModeAdapter) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, kfr35GWA1YAAA21AU1VM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }
        // After the first refresh, every refresh builds a new speed adapter from the current speed
        // list and sets it on the grid.
        if (null == mSpeedAdapter) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, kfr35GWA1YAAA21AU1VM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, kfr35GWA1YAAA21AU1VM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
            mSpeedAdapter.notifyDataSetChanged();
        }

        //手环图标

        if (BtUtil.isShowBongWristband(activity, mAirConditionMAC)) {//判断是否显示手环图标
            // Visibility is decided again on each refresh from the stored device id.
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }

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

    @Override
    public void onCreate() {
        // The base setup runs before the card's views are bound.
        super.onCreate();
        initViews();
    }
}
