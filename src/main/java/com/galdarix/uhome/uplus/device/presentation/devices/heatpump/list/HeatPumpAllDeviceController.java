/*
 * Drives one heat pump card in a device list. It inflates the card layout, wires the temperature,
 * mode and status controls to the view model, and redraws the card from the view model and the
 * device object on each onVMChanged. Temperature taps build up in mInterimTemp and go out as one
 * command through mHandler once the taps stop for a second. The mode popup grid gets its adapter
 * on the first VM update and is only refreshed after that. onCreate must run first, because it
 * builds the view references that onClick and onVMChanged use.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.heatpump.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsAllDeviceMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;

public class HeatPumpAllDeviceController extends DeviceListBaseController {
    /**
     * Maps clicked view ids to the analytics event codes that onClick logs before it handles the
     * click.
     */
    private static final HashMap<Integer, String> LHRCEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.ll_top, "1004121000");
            put(R.id.iv_power, "1004121001");
            put(R.id.iv_add, "1004121002");
            put(R.id.iv_less, "1004121003");
            put(R.id.layout_mode, "1004121004");
        }
    };
    private static final int MSG_TEMP_CHANGE = 1;
    private HeatPumpAllDeviceVM mHeatPumpVM;
    private ImageView mBtnMode;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindow mModePanel;
    private ItemPopupWindowAdapter mModeAdapter;
    private View mLayoutMode;
    private TextView mTvModeName;
    private TextView mTvStatus;
    private ImageView mTempAdd, mTempLess;
    private TextView mTvTemp;
    private TextView mTvTempSign;
    /**
     * Unsent offset from the device's target temperature. It moves one step per tap, and each VM
     * update with no send pending resets it to 0.
     */
    private int mInterimTemp;
    private String emptyStr;


    /**
     * Hands a new VM to the base class, inflates the card with no parent and keeps the VM under
     * its concrete type. Views are looked up later, in initViews.
     */
    public HeatPumpAllDeviceController(Activity activity, DeviceInfo device) {
        super(activity, new HeatPumpAllDeviceVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_heatpump, null);
        mHeatPumpVM = (HeatPumpAllDeviceVM) getDeviceVM();
    }

    /**
     * Resolves the card's views and makes this controller their click listener. It runs from
     * onCreate, and onVMChanged reads these fields, so a VM update before onCreate would find them
     * null.
     */
    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTvStatus.setOnClickListener(this);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvTempSign = (TextView) mRootView.findViewById(R.id.tv_temp_sign);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode_icon);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mModePanel = new ItemPopupWindow(activity, 2);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes the VM's mode list directly, so the adapter must show
                // the modes in that same order. A null entry is ignored and leaves the popup open.
                ItemButtonBean bean = (ItemButtonBean) mHeatPumpVM.getModeList().get(position);
                if (bean != null) {
                    mHeatPumpVM.execMode(bean.text);
                    mModePanel.dismiss();
                }
            }
        });
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        emptyStr = activity.getString(R.string.temperature_default);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Analytics.onEvent(activity, LHRCEVENT_MAP.get(v.getId()));
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            if (mHeatPumpVM.isAdjustTemp()
                    && mHeatPumpVM.isValidTemperature(mHeatPumpVM.getTargetTemperature() + mInterimTemp - 1)) {
                --mInterimTemp;
                mTvTemp.setText(String.valueOf(mHeatPumpVM.getTargetTemperature() + mInterimTemp));
                // Removing the pending message before posting again is what merges a burst of taps
                // into a single send.
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) mHandler.removeMessages(MSG_TEMP_CHANGE);
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        } else if (id == R.id.iv_add) {
            if (mHeatPumpVM.isAdjustTemp()
                    && mHeatPumpVM.isValidTemperature(mHeatPumpVM.getTargetTemperature() + mInterimTemp + 1)) {
                ++mInterimTemp;
                mTvTemp.setText(String.valueOf(mHeatPumpVM.getTargetTemperature() + mInterimTemp));
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) mHandler.removeMessages(MSG_TEMP_CHANGE);
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        } else if (id == R.id.layout_mode) {
            // A click on the mode layout toggles the popup, anchored under the mode name.
            if (mModePanel.isShowing()) mModePanel.dismiss();
            else mModePanel.showAsDropDown(mTvModeName, 1);
        } else if (id == R.id.iv_power) {
            mHeatPumpVM.execPower();
        }
    }

    /**
     * Repaints the card from the VM and the device. It depends on initViews having run.
     */
    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // A VM update drops the offset unless its delayed send is still pending, so that send keeps
        // the user's taps.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        // The mode layout and both temperature buttons follow the current mode's isEnable flag.
        // The power button follows only the online state.
        mLayoutMode.setEnabled(mHeatPumpVM.getMode().isEnable);
        mBtnPower.setEnabled(mHeatPumpVM.isOnline());
        mTempAdd.setEnabled(mHeatPumpVM.getMode().isEnable);
        mTempLess.setEnabled(mHeatPumpVM.getMode().isEnable);
        mIvDeviceIcon.setImageResource(mHeatPumpVM.getDeviceIcon());
        mViewWifi.setImageResource(mHeatPumpVM.getDeviceStatusIcon());
        HeatPumpsAllDeviceMachine hetPumps = (HeatPumpsAllDeviceMachine) mHeatPumpVM.getDevice();
        mViewWarning.setVisibility(hetPumps.isAlarm() ? View.VISIBLE : View.GONE);
        // A setting temperature of 9999 shows the placeholder string and hides the sign view. Any
        // other value is shown as a number, and that number is the device's setting, not target
        // plus mInterimTemp.
        if(hetPumps.getSettingTemperature() != 9999){
            mTvTemp.setText(""+ hetPumps.getSettingTemperature());
            mTvTempSign.setVisibility(View.VISIBLE);
        }else{
            mTvTemp.setText(emptyStr);
            mTvTempSign.setVisibility(View.GONE);
        }
        mTvTemp.setTextColor(activity.getResources().getColor(mHeatPumpVM.getMode().textColor));
        mTvTempSign.setTextColor(activity.getResources().getColor(mHeatPumpVM.getMode().textColor));
        mBtnMode.setImageResource(mHeatPumpVM.getMode().icon);
        mBtnMode.setBackgroundResource(mHeatPumpVM.getMode().background);
        mTvModeName.setText(mHeatPumpVM.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(mHeatPumpVM.getMode().textColor));
        mBtnPower.setImageResource(mHeatPumpVM.getPower().icon);
        String waterTemp ;
        if(hetPumps.getActualTemperature() != 9999){
            waterTemp = ""+hetPumps.getActualTemperature();
        }else{
            waterTemp = emptyStr;
        }
        // Joins the label, the water temperature and the unit; for example, an actual reading of
        // 40 gives the label, "40", then the unit. When the placeholder is shown, the unit is left
        // off.
        String showStr = activity.getString(R.string.heatpumps_current_temperature)+ waterTemp+(emptyStr.equals(waterTemp) ? "" : activity.getString(R.string.unit_temperature));
        mTvStatus.setText(showStr);
        // The adapter is built once, from the VM's mode list, on the first update. Later updates
        // only call notifyDataSetChanged and hand it no new list.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, mHeatPumpVM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Built with the no-argument constructor, this Handler posts to the Looper of the thread that
     * creates the controller. MSG_TEMP_CHANGE sends target plus the tap offset, and the next VM
     * update that finds no pending message clears that offset.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    mHeatPumpVM.execTemperature(mHeatPumpVM.getTargetTemperature() + mInterimTemp);
                    break;
                default:
                    break;
            }
        }
    };
}
