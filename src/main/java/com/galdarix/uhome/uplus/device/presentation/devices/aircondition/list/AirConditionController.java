/*
 * Drives one air-conditioner card in a device list: it inflates the card layout, wires its buttons
 * and two popup grids, and forwards each user action to an AirConditionVM, which sends commands to
 * the device. Each time the view model reports new state, onVMChanged repaints every widget from
 * it. Temperature taps are not sent at once; they add up in mInterimTemp, and a delayed Handler
 * message sends the summed target one second after the last tap. initViews must run, through
 * onCreate, before any click or onVMChanged, because both use the views it looks up.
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
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.HashMap;
import java.util.Map;

public class AirConditionController extends DeviceListBaseController {

    /**
     * Analytics event ids keyed by two kinds of id: view ids, looked up in onClick by v.getId(),
     * and string resource ids, looked up by the text of a chosen mode or speed item. A key shared
     * by both kinds would keep only the later entry in this map.
     */
    private static final Map<Integer, String> EVENT_MAP = new HashMap<Integer, String>() {{
        put(R.id.ll_top, "1004103000");
        put(R.id.iv_add, "1004103001");
        put(R.id.iv_less, "1004103002");
        put(R.id.layout_mode, "1004103003");
        put(R.id.layout_speed, "1004103004");
        put(R.id.iv_power, "1004103005");

        put(R.string.device_mode_cool, "1004103006");
        put(R.string.device_mode_hot, "1004103007");
        put(R.string.device_mode_cs, "1004103008");
        put(R.string.device_mode_sf, "1004103009");
        put(R.string.device_mode_smart, "1004103010");

        put(R.string.device_speed_g, "1004103011");
        put(R.string.device_speed_z, "1004103012");
        put(R.string.device_speed_d, "1004103013");
        put(R.string.device_speed_a, "1004103014");

    }};

    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvStatus;
    /**
     * The same object that getDeviceVM() returns, kept cast to its concrete type so its
     * air-conditioner methods can be called.
     */
    private AirConditionVM mAirConditionVM;
    /**
     * Device id passed to BtUtil to decide whether the wristband icon shows; empty when the
     * controller got no DeviceInfo.
     */
    private String mAirConditionMAC;

    private TextView mTvTemp;
    private TextView mTvSign;
    private ImageView mBtnMode;
    private ImageView mBtnSpeed;
    private TextView mTvModeName;
    private TextView mTvSpeedName;
    private View mLayoutMode;
    private View mLayoutSpeed;
    private ItemPopupWindow mModePanel;
    private ItemPopupWindow mSpeedPanel;
    private NoScrollGridView mModeGridView;
    private NoScrollGridView mSpeedGridView;
    private ItemPopupWindowAdapter mModeAdapter;
    private ItemPopupWindowAdapter mSpeedAdapter;
    private ImageView mBongWristbandView;

    private Object mEventObject = this;

    /**
     * The what code of the delayed message that sends the summed temperature.
     */
    private static final int MSG_TEMP_CHANGE = 1;
    /**
     * Offset from the device's target temperature, built up by +/- taps that have not been sent
     * yet. It is reset to 0 on onVMChanged when no send is pending.
     */
    private int mInterimTemp;

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * controller. The target is read when the message is delivered, not when it was posted, so the
     * offset is added to the latest target; e.g. a target of 24 and an offset of +2 sends 26.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                mAirConditionVM.execTemperature(mAirConditionVM.getTargetTemperature() + mInterimTemp);
            }
        }
    };

    public AirConditionController(Activity activity, DeviceInfo deviceInfo) {
        // The view model is created here and handed to the base class, then read back below as
        // mAirConditionVM.
        super(activity, new AirConditionVM(deviceInfo));
        this.mAirConditionMAC = deviceInfo == null ? "" : deviceInfo.getDeviceId();
        // Inflated with no parent; the host attaches it through getView().
        this.mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_aircondition, null);
        this.mAirConditionVM = (AirConditionVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Views exist only after this call, so clicks and onVMChanged depend on onCreate having
        // run first.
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


        // Mode and speed each get their own popup, whose content view holds a grid with id grid;
        // the grids get their adapters later, on the first onVMChanged.
        mModePanel = new ItemPopupWindow(activity, 4);
        mSpeedPanel = new ItemPopupWindow(activity, 4);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so the chosen bean's text, a
                // string resource id, is both the EVENT_MAP key and the mode passed to execMode,
                // which does nothing if it equals the current mode.
                ItemButtonBean vm = mAirConditionVM.getModeList().get(position);
                if (vm != null) {
                    Analytics.onEvent(activity, EVENT_MAP.get(vm.text));
                    mAirConditionVM.execMode(vm.text);
                    mModePanel.dismiss();
                }
            }
        });
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same pattern as the mode grid, using the speed list and execSpeed.
                ItemButtonBean vm = mAirConditionVM.getSpeedList().get(position);
                if (vm != null) {
                    Analytics.onEvent(activity, EVENT_MAP.get(vm.text));
                    mAirConditionVM.execSpeed(vm.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        // The controller itself is the listener, so all five views are handled in onClick below.
        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Logged before dispatch, for every click that reaches this method, including ids that
        // only onClickExtend acts on.
        Analytics.onEvent(activity, EVENT_MAP.get(v.getId()));
        int id = v.getId();
        if (id == R.id.tv_status) { //检测跳转到设备详情页面
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            // Lock is checked first, so a locked unit shows a toast and neither the offset nor the
            // pending send changes.
            if (mAirConditionVM.isLock()) {
                new MToast(activity, R.string.aircondition_is_lock);
                return;
            }
            // The step is refused if target plus offset would leave 16..30; e.g. with a target of
            // 16 and no unsent taps, the click stops here.
            if (!mAirConditionVM.isValidTemperature(mAirConditionVM.getTargetTemperature() + mInterimTemp - 1)) {
                return;
            }
            mInterimTemp--;
            mTvTemp.setText(String.valueOf(mAirConditionVM.getTargetTemperature() + mInterimTemp));
            // The display changes now but the command waits: any pending send is cancelled and
            // posted again one second later, so a burst of taps yields a single command carrying
            // the final value.
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);

        } else if (id == R.id.iv_add) {
            if (mAirConditionVM.isLock()) {
                new MToast(activity, R.string.aircondition_is_lock);
                return;
            }
            // Mirror of the minus branch; e.g. with a target of 30 and no unsent taps, the click
            // stops here.
            if (!mAirConditionVM.isValidTemperature(mAirConditionVM.getTargetTemperature() + mInterimTemp + 1)) {
                return;
            }
            mInterimTemp++;
            mTvTemp.setText(String.valueOf(mAirConditionVM.getTargetTemperature() + mInterimTemp));
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);

        }
        // Runs for every id, including the two temperature ids, so mode, speed and power clicks
        // are handled there after the branches above fall through.
        onClickExtend(id);
    }

    /**
     * Toggles the mode or speed popup open or closed, or flips power; all three do nothing while
     * the device is locked.
     */
    private void onClickExtend(int id) {
        if (id == R.id.layout_mode) {
            if (!mAirConditionVM.isLock()) {
                if (mModePanel.isShowing()) {
                    mModePanel.dismiss();
                } else {
                    mModePanel.showAsDropDown(mTvModeName, 2);
                }
            }
        } else if (id == R.id.layout_speed) {
            if (!mAirConditionVM.isLock()) {
                if (mSpeedPanel.isShowing()) {
                    mSpeedPanel.dismiss();
                } else {
                    mSpeedPanel.showAsDropDown(mTvModeName, 3);
                }
            }
        } else if (id == R.id.iv_power) {
            if (!mAirConditionVM.isLock()) {
                mAirConditionVM.execPower();
            }
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // A fresh device state discards unsent taps unless a message is still pending, so that
        // message sends the user's taps.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        mTempLess.setEnabled(mAirConditionVM.isTempEnable());
        mTempAdd.setEnabled(mAirConditionVM.isTempEnable());
        mLayoutMode.setEnabled(mAirConditionVM.getMode().isEnable);
        mLayoutSpeed.setEnabled(mAirConditionVM.getSpeed().isEnable);
        mBtnPower.setEnabled(mAirConditionVM.getPower().isEnable);
        mIvDeviceIcon.setImageResource(mAirConditionVM.getDeviceIcon());
        mViewWifi.setImageResource(mAirConditionVM.getDeviceStatusIcon());

        ivChildLock.setVisibility(mAirConditionVM.isLock() ? View.VISIBLE : View.GONE);

        mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + mAirConditionVM.getRealTemperature() + "°C");
        // Shows the target plus any unsent offset, so a refresh that arrives while a send is
        // pending keeps showing what the user tapped.
        mTvTemp.setText(String.valueOf(mAirConditionVM.getTargetTemperature() + mInterimTemp));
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

        // Adapters are made on the first refresh over the view model's own list objects; later
        // refreshes only notify, because the view model changes the isSelect flags in those same
        // objects.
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
        // Wristband icon visibility is checked again on every refresh, using the device id saved
        // in the constructor.
        if (BtUtil.isShowBongWristband(activity, mAirConditionMAC)) {
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }


        // The warning view shows only while the device status is ALARM.
        mViewWarning.setVisibility(getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
    }
}
