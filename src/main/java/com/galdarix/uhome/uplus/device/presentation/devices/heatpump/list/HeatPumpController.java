/*
 * Drives a heat pump card in a device list. It inflates the layout, binds views in onCreate,
 * forwards taps to a HeatPumpVM, and repaints everything in onVMChanged. Temperature taps
 * accumulate a local offset that is shown at once and sent as one absolute setting 1 s after the
 * last tap. A pending send keeps that offset alive across refreshes. A popup grid lists the view
 * model's mode options and sends the tapped one through execMode.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.heatpump.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;

public class HeatPumpController extends DeviceListBaseController {

    /**
     * Maps tapped view ids to analytics event codes for Analytics.onEvent. A view id without an
     * entry, such as tv_status, looks up null.
     */
    private static final HashMap<Integer, String> LHRCEVENT_MAP = new HashMap<Integer, String>() {{
        put(R.id.ll_top, "1004121000");
        put(R.id.iv_power, "1004121001");
        put(R.id.iv_add, "1004121002");
        put(R.id.iv_less, "1004121003");
        put(R.id.layout_mode, "1004121004");
    }};

    /**
     * The only message the handler acts on: the delayed temperature send.
     */
    private static final int MSG_TEMP_CHANGE = 1;

    private TextView mTvStatus;
    private View mLayoutMode;
    private ImageView mBtnMode;
    private TextView mTvModeName;

    private TextView mTvTemp;
    private TextView mTvTempSign;
    private ImageView mTempAdd;
    private ImageView mTempLess;

    private String emptyStr;

    private HeatPumpVM mHeatPumpVM;

    /**
     * Degrees added by taps but not yet confirmed by the machine. Example: with a target of 45,
     * two add taps make it 2 and show 47.
     */
    private int mInterimTemp;

    private ItemPopupWindow mModePanel;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindowAdapter mModeAdapter;

    /**
     * When the delay expires, sends target plus offset as one absolute temperature. The offset is
     * not cleared here; onVMChanged clears it on the next refresh once no send is pending.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                mHeatPumpVM.execTemperature(mHeatPumpVM.getTargetTemperature() + mInterimTemp);
            }
        }
    };

    /**
     * Only inflates the layout and keeps the typed view model; the view fields are looked up
     * later, in onCreate.
     */
    public HeatPumpController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new HeatPumpVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_heatpump, null);
        mHeatPumpVM = (HeatPumpVM) getDeviceVM();
    }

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

        // Grid positions are indexes into getModeList, because the adapter in onVMChanged is built
        // from that same list.
        mModePanel = new ItemPopupWindow(activity, 2);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemButtonBean vm = (ItemButtonBean) mHeatPumpVM.getModeList().get(position);
                if (vm != null) {
                    mHeatPumpVM.execMode(vm.text);
                    mModePanel.dismiss();
                }
            }
        });

        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);

        // Placeholder for unknown temperatures. onVMChanged also compares against it to decide
        // whether to append the unit.
        emptyStr = activity.getString(R.string.temperature_default);
    }

    /**
     * The base handler runs first and the analytics event is logged, then the view id picks the
     * action.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Analytics.onEvent(activity, LHRCEVENT_MAP.get(v.getId()));
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            // Tests the value one step down before moving the offset, so the shown value never
            // leaves the machine's range. Example: with a target of 40, an offset of -2 and a
            // minimum of 38, 37 is rejected.
            if (mHeatPumpVM.isValidTemperature(mHeatPumpVM.getTargetTemperature() + mInterimTemp - 1)) {
                mInterimTemp--;
                mTvTemp.setText(String.valueOf(mHeatPumpVM.getTargetTemperature() + mInterimTemp));
                // Cancelling and re-posting restarts the 1 s wait on every tap, so a quick burst
                // sends a single command.
                removeMessages();
                sendMessage();
            }
        } else if (id == R.id.iv_add) {
            if (mHeatPumpVM.isValidTemperature(mHeatPumpVM.getTargetTemperature() + mInterimTemp + 1)) {
                mInterimTemp++;
                mTvTemp.setText(String.valueOf(mHeatPumpVM.getTargetTemperature() + mInterimTemp));
                removeMessages();
                sendMessage();
            }
        } else if (id == R.id.layout_mode) {
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {
                // The same tap both opens and closes the mode popup.
                mModePanel.showAsDropDown(mTvModeName, 1);
            }
        } else if (id == R.id.iv_power) {
            mHeatPumpVM.execPower();
        }

    }

    /**
     * Repaints the card from the view model and the machine after each state change.
     */
    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        HeatPumpsMachine1 hetPumps = (HeatPumpsMachine1) mHeatPumpVM.getDevice();

        // A refresh drops the offset unless its send is still pending, and the display shows the
        // machine's setting again.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        // Mode and temperature buttons share the mode button's enabled flag, which is true only
        // when powered and online. The power button needs only online.
        mLayoutMode.setEnabled(mHeatPumpVM.getMode().isEnable);
        mBtnPower.setEnabled(mHeatPumpVM.isOnline());
        mTempAdd.setEnabled(mHeatPumpVM.getMode().isEnable);
        mTempLess.setEnabled(mHeatPumpVM.getMode().isEnable);
        mIvDeviceIcon.setImageResource(mHeatPumpVM.getDeviceIcon());
        mViewWifi.setImageResource(mHeatPumpVM.getDeviceStatusIcon());
        // A setting of 9999 shows the placeholder and hides the degree sign.
        if (hetPumps.getSettingTemperature() != 9999) {
            mTvTemp.setText("" + hetPumps.getSettingTemperature());
            mTvTempSign.setVisibility(View.VISIBLE);
        } else {
            mTvTemp.setText(emptyStr);
            mTvTempSign.setVisibility(View.GONE);
        }

        // Temperature colors follow the mode button's text color, so they turn gray when the
        // machine is off or offline.
        mTvTemp.setTextColor(activity.getResources().getColor(mHeatPumpVM.getMode().textColor));
        mTvTempSign.setTextColor(activity.getResources().getColor(mHeatPumpVM.getMode().textColor));

        mBtnMode.setImageResource(mHeatPumpVM.getMode().icon);
        mBtnMode.setBackgroundResource(mHeatPumpVM.getMode().background);
        mTvModeName.setText(mHeatPumpVM.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(mHeatPumpVM.getMode().textColor));
        mBtnPower.setImageResource(mHeatPumpVM.getPower().icon);

        String waterTemp;
        if (hetPumps.getActualTemperature() != 9999) {
            waterTemp = "" + hetPumps.getActualTemperature();
        } else {
            waterTemp = emptyStr;
        }

        // Builds the label plus the water temperature, adding the unit only for a real reading.
        // Example: 52 gives the label, "52" and the unit; 9999 gives the label and the
        // placeholder.
        String showStr = activity.getString(R.string.heatpumps_current_temperature) +
                waterTemp +
                (emptyStr.equals(waterTemp) ? "" : activity.getString(R.string.unit_temperature));
        mTvStatus.setText(showStr);

        // The adapter is created on the first refresh only. Later refreshes just notify it,
        // because the option beans change in place.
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
        // View fields are bound here, so they stay null until onCreate runs.
        initViews();
    }


    @Override
    public View getView() {
        return mRootView;
    }

    // Sends the pending temperature change after a short delay so quick taps are merged
    private void sendMessage() {
        // A 1000 ms delay.
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000L);
    }

    /**
     * Clears a pending send so that only the latest offset is sent.
     */
    private void removeMessages() {
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
    }


}
