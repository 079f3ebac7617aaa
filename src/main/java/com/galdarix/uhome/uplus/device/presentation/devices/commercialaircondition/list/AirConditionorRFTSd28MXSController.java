/*
 * Drives one air-conditioner card in the device list. It inflates the card layout, wires its
 * buttons and two popup grids to the view-model, and repaints everything from the view-model
 * whenever onVMChanged runs. Mode, speed and power taps go straight to the view-model's exec
 * methods. Temperature taps are buffered in mInterimTemp and sent once, one second after the last
 * tap, through mHandler. The constructor must run before onCreate, because initViews looks up
 * views inside the mRootView it inflates, and onVMChanged uses the views that initViews stores.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.list;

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
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

public class AirConditionorRFTSd28MXSController extends DeviceListBaseController {

    private TextView mTvStatus;
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTemp;
    private ImageView mBtnMode;
    private ImageView mBtnSpeed;
    private View mLayoutMode;
    private View mLayoutSpeed;
    private TextView mTvModeName;
    private TextView mTvSpeedName;
    private NoScrollGridView mModeGridView;
    private NoScrollGridView mSpeedGridView;
    /**
     * The same object the base class holds as its device view-model, cast once in the constructor
     * so the model-specific calls can be made.
     */
    private AirConditionorRftsd28mxsVM mAirConditionVM;

    private ItemPopupWindow mModePanel;
    private ItemPopupWindow mSpeedPanel;
    private ItemPopupWindowAdapter mModeAdapter;
    private ItemPopupWindowAdapter mSpeedAdapter;

    private TextView mTvSign;
    private ImageView mBongWristbandView;

    private String mAirConditionMAC;
    /**
     * The what code of the debounced send; addTemp and reduceTemp remove any queued copy before
     * posting, so at most one is waiting.
     */
    private final static int MSG_TEMP_CHANGE = 1;
    /**
     * Offset from the device's set temperature that taps have built up but not yet sent.
     * onVMChanged resets it to 0 when no send is pending, so the display falls back to the device's value.
     */
    private int mInterimTemp;
    /**
     * Runs when the delayed message arrives and sends the device's set temperature plus the
     * buffered offset: a device value of 24 with two add taps pending sends 26. The offset is not
     * cleared here; onVMChanged clears it once no send is pending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                mAirConditionVM.execTemperature(getTargetTemp() + mInterimTemp);
            }
        }
    };

    public AirConditionorRFTSd28MXSController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new AirConditionorRftsd28mxsVM(deviceInfo));
        // A null DeviceInfo leaves the MAC as an empty string.
        mAirConditionMAC = deviceInfo != null ? deviceInfo.getDeviceId() : "";
        // Inflated in the constructor rather than in onCreate, so getView already has a root to
        // return.
        mRootView = activity.getLayoutInflater().inflate(
                R.layout.layout_card_aircondition, null);
        mAirConditionVM = (AirConditionorRftsd28mxsVM) getDeviceVM();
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
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mTempAdd = mRootView.findViewById(R.id.iv_add);
        mTempLess = mRootView.findViewById(R.id.iv_less);
        mTvTemp = mRootView.findViewById(R.id.tv_temp);
        mTvSign = mRootView.findViewById(R.id.tv_sign);
        mBtnMode = mRootView.findViewById(R.id.iv_mode);
        mBtnSpeed = mRootView.findViewById(R.id.iv_speed);
        mTvModeName = mRootView.findViewById(R.id.tv_mode_name);
        mTvSpeedName = mRootView.findViewById(R.id.tv_speed_name);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);
        mBongWristbandView = mRootView.findViewById(R.id.iv_bong_wristband);

        // Both panels are built once and reused. Their grids come from the popup content views,
        // and onVMChanged attaches the grids' adapters later.
        mModePanel = new ItemPopupWindow(activity, 4);
        mSpeedPanel = new ItemPopupWindow(activity, 4);
        mModeGridView = mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView = mSpeedPanel.getContentView().findViewById(R.id.grid);

        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the view-model's current mode list, which has the same
                // order as the grid. The item's string resource id is what execMode compares and
                // maps to a device mode, and the panel closes only when an item was found.
                ItemButtonBean item = mAirConditionVM.getModeList().get(position);
                if (item != null) {
                    mAirConditionVM.execMode(item.text);
                    mModePanel.dismiss();
                }
            }
        });
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The speed list has three items in wind mode and four otherwise, so the position
                // is read against the list as it is at click time.
                ItemButtonBean item = mAirConditionVM.getSpeedList().get(position);
                if (item != null) {
                    mAirConditionVM.execSpeed(item.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, and the branches below then route by view
        // id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            reduceTemp();
        } else if (id == R.id.iv_add) {
            addTemp();
        } else if (id == R.id.layout_mode) {
            // A second tap on the mode area closes an open panel instead of reopening it.
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {
                mModePanel.showAsDropDown(mTvModeName, 2);
            }
        } else if (id == R.id.layout_speed) {
            if (mSpeedPanel.isShowing()) {
                mSpeedPanel.dismiss();
            } else {
                mSpeedPanel.showAsDropDown(mTvModeName, 3);
            }
        } else if (id == R.id.iv_power) {
            mAirConditionVM.execPower();
        }
    }

    private void addTemp() {
        // The check uses the value that would be shown next, device value plus offset plus one. At
        // 29 with no offset, one tap gives 30 and the next tap is ignored. Offline the base value
        // is -1, so -1 + 0 + 1 = 0 fails and taps do nothing.
        if (mAirConditionVM.isValidTemperature(getTargetTemp() + mInterimTemp + 1)) {
            mInterimTemp++;
            mTvTemp.setText(String.valueOf(getTargetTemp() + mInterimTemp));
            // Removing the queued send and posting a fresh one restarts the one-second wait, so a
            // burst of taps ends in a single temperature command.
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
        }
    }

    private void reduceTemp() {
        // Mirrors addTemp against the lower bound of 16; offline the value is -1 - 1 = -2, so taps
        // do nothing.
        if (mAirConditionVM.isValidTemperature(getTargetTemp() + mInterimTemp - 1)) {
            mInterimTemp--;
            mTvTemp.setText(String.valueOf(getTargetTemp() + mInterimTemp));
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Fresh device state has arrived, so the offset is discarded unless its send is still pending.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        mTempLess.setEnabled(mAirConditionVM.isTempEnable());
        mTempAdd.setEnabled(mAirConditionVM.isTempEnable());
        mLayoutMode.setEnabled(mAirConditionVM.getMode().isEnable);
        mLayoutSpeed.setEnabled(mAirConditionVM.getSpeed().isEnable);
        // mBtnPower, like mIvDeviceIcon, mViewWifi and mViewWarning below, is inherited from the
        // base class.
        mBtnPower.setEnabled(mAirConditionVM.getPower().isEnable);

        mIvDeviceIcon.setImageResource(mAirConditionVM.getDeviceIcon());
        mViewWifi.setImageResource(mAirConditionVM.getDeviceStatusIcon());
        // Offline getTargetTemp returns -1, so the card shows -/- instead of a number. Online the
        // offset is added, so pending taps stay visible when a device update arrives in the middle
        // of a burst.
        mTvTemp.setText(getTargetTemp() > 0 ? String.valueOf(getTargetTemp() + mInterimTemp) : "-/-");

        int colorRes = 0;
        // Wind mode, in which the view-model also disables the temperature buttons, greys the
        // temperature and its sign. Other modes use the mode's own text color.
        if (mAirConditionVM.getMode().text == R.string.device_mode_sf) {
            colorRes = R.color.light_gray;
        } else {
            colorRes = mAirConditionVM.getMode().textColor;
        }

        mTvTemp.setTextColor(activity.getResources().getColor(colorRes));
        mTvSign.setTextColor(activity.getResources().getColor(colorRes));
        mBtnMode.setImageResource(mAirConditionVM.getMode().icon);
        mBtnMode.setBackgroundResource(mAirConditionVM.getMode().background);
        mTvModeName.setText(mAirConditionVM.getMode().text);

        mTvModeName.setTextColor(activity.getResources().getColor(mAirConditionVM.getMode().textColor));
        mBtnSpeed.setImageResource(mAirConditionVM.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(mAirConditionVM.getSpeed().background);
        mTvSpeedName.setText(mAirConditionVM.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(mAirConditionVM.getSpeed().textColor));
        mBtnPower.setImageResource(mAirConditionVM.getPower().icon);
        // Adapters are created on the first refresh and only notified afterwards. The view-model
        // refills the same list objects in place, so a notify is enough to show new selections or
        // a changed speed list.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity,
                    mAirConditionVM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }

        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
        if (mSpeedAdapter == null) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity,
                    mAirConditionVM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }

        mViewWarning.setVisibility(mAirConditionVM.isAlarm() ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns -1 offline. Online it parses the view-model's set-temperature string as a float and
     * truncates it, so 24.5 becomes 24.
     */
    private int getTargetTemp() {
        int settingTemp = -1;
        if (mAirConditionVM.isOnline()) {
            settingTemp = (int) Float.valueOf(mAirConditionVM.getTargetTemperature()).floatValue();
        }
        return settingTemp;
    }
}
