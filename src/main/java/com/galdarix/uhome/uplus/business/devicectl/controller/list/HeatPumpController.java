/*
 * Builds the device-list card for a heat pump. It shows the set and actual temperatures, a power
 * button, +/- temperature steps and a mode popup grid. Temperature clicks only change a local
 * offset and the shown number. A Handler message, rescheduled on each click, sends the target plus
 * the offset one second after the last click. onVMChanged clears the offset only when no send is
 * pending, then repaints everything from HeatPumpVM and the HeatPumpsMachine1 device, creating the
 * mode grid adapter on its first run.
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
import com.galdarix.uhome.uplus.business.device.haier.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.HeatPumpVM;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

public class HeatPumpController extends DeviceListBaseController {
    /**
     * The what-code of the delayed temperature send. It is the only message this Handler handles.
     */
    private static final int MSG_TEMP_CHANGE = 1;

    private HeatPumpVM mHeatPumpVM;

    private TextView mTvStatus;
    private TextView mTvTemp;
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTempSign;
    private ImageView mBtnMode;
    private TextView mTvModeName;
    private View mLayoutMode;

    private ItemPopupWindow mModePanel;
    private ItemPopupWindowAdapter mModeAdapter;
    private NoScrollGridView mModeGridView;

    /**
     * This is an offset from the VM's target temperature. onVMChanged resets it to 0 unless a send
     * is still queued, and the
     * delayed send reads it when it fires, not when it was queued.
     */
    private int mInterimTemp;            //温度更改的暂时值
    /**
     * Placeholder text from R.string.temperature_default. It is shown for a 9999 reading and is
     * also compared against to decide whether to append the temperature unit.
     */
    private String emptyStr;

    public HeatPumpController(Activity activity, UpLegacyDevice device) {
        super(activity, new HeatPumpVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_heatpump, null);
        mHeatPumpVM = (HeatPumpVM) getDeviceVM();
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
     * The no-argument Handler binds to the Looper of the thread that creates the controller, so
     * the delayed send runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    // Target and offset are read when the message fires. With a target of 50 and
                    // three quick + clicks, one command for 53 is sent.
                    mHeatPumpVM.execTemperature(mHeatPumpVM.getTargetTemperature() + mInterimTemp);
                    break;
            }
        }
    };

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
        // The mode grid lives inside this popup's content view, so the grid is looked up there and
        // not in mRootView.
        mModePanel = new ItemPopupWindow(activity, 2);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        //模式选择

        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes getModeList() directly, so the grid adapter must be
                // built over that same list. A null entry leaves the popup open and sends nothing.
                ItemButtonBean mode = mHeatPumpVM.getModeList().get(position);
                if (mode != null) {
                    mHeatPumpVM.execMode(mode.text);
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
        AnalyticsV200.onClick(activity, HeatPumpController.class, v.getId());
        switch (v.getId()) {
            case R.id.iv_power:
                mHeatPumpVM.execPower();
                break;
            case R.id.tv_status:
                AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.tv_status);
                startDetailActivity();
                break;
            case R.id.iv_less:
                //设定温度
                if (mHeatPumpVM.isValidTemperature(mHeatPumpVM.getTargetTemperature() + mInterimTemp - 1)) {
                    mInterimTemp--;
                    mTvTemp.setText(String.valueOf(mHeatPumpVM.getTargetTemperature() + mInterimTemp));
                    // Cancelling before rescheduling keeps at most one pending send, so the 1000
                    // ms wait restarts on every accepted click.
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
                }
                break;
            case R.id.iv_add:
                //设定温度
                if (mHeatPumpVM.isValidTemperature(mHeatPumpVM.getTargetTemperature() + mInterimTemp + 1)) {
                    mInterimTemp++;
                    mTvTemp.setText(String.valueOf(mHeatPumpVM.getTargetTemperature() + mInterimTemp));
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    // Same debounce as the decrease case: one command, sent 1000 ms after the last
                    // accepted click.
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
                }
                break;
            case R.id.layout_mode:
                if (mModePanel.isShowing()) {
                    mModePanel.dismiss();
                } else {
                    // The mode panel toggles: a click while it is showing closes it, otherwise it
                    // drops down under the mode name.
                    mModePanel.showAsDropDown(mTvModeName, 1);
                }
                break;
        }
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        HeatPumpsMachine1 hetPumps = (HeatPumpsMachine1) mHeatPumpVM.getDevice();
        // An offset still waiting to be sent is kept until the delayed send fires.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }

        // The mode button and both temperature buttons follow the current mode bean's isEnable.
        // The power button follows only the online state.
        mLayoutMode.setEnabled(mHeatPumpVM.getMode().isEnable);
        mBtnPower.setEnabled(mHeatPumpVM.isOnline());
        mTempAdd.setEnabled(mHeatPumpVM.getMode().isEnable);
        mTempLess.setEnabled(mHeatPumpVM.getMode().isEnable);
        mIvDeviceIcon.setImageResource(mHeatPumpVM.getDeviceIcon());
        mTvNetwork.setVisibility(TextUtils.isEmpty(mHeatPumpVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(mHeatPumpVM.getDeviceStatusIcon());

        //设定的温度（9999 表示无值）
        if (hetPumps.getSettingTemperature() != 9999) {
            mTvTemp.setText(hetPumps.getSettingTemperature() + "");
            mTvTempSign.setVisibility(View.VISIBLE);
        } else {
            mTvTemp.setText(emptyStr);
            mTvTempSign.setVisibility(View.GONE);
        }
        mTvTemp.setTextColor(activity.getResources().getColor(mHeatPumpVM.getMode().textColor));
        mTvTempSign.setTextColor(activity.getResources().getColor(mHeatPumpVM.getMode().textColor));

        //模式图标和名称
        mBtnMode.setImageResource(mHeatPumpVM.getMode().icon);
        mBtnMode.setBackgroundResource(mHeatPumpVM.getMode().background);
        mTvModeName.setText(mHeatPumpVM.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(mHeatPumpVM.getMode().textColor));

        //电源按键
        mBtnPower.setImageResource(mHeatPumpVM.getPower().icon);

        //实际温度
        String waterTemp;
        if (hetPumps.getActualTemperature() != 9999) {
            waterTemp = hetPumps.getActualTemperature() + "";
        } else {
            waterTemp = emptyStr;
        }
        // The unit is appended only to a real reading. An actual temperature of 42 shows the
        // label, then "42", then the unit. The 9999 marker shows the label followed only by the
        // placeholder.
        String showStr = activity.getString(R.string.heatpumps_current_temperature) + waterTemp + (emptyStr.equals(waterTemp) ? "" : activity.getString(R.string.unit_temperature));
        mTvStatus.setText(showStr);

        // The first repaint creates the adapter over getModeList(). Later repaints only call
        // notifyDataSetChanged on the adapter already set.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, mHeatPumpVM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }
    }
}
