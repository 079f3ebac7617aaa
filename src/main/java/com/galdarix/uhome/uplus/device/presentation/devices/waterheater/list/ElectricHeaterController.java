/*
 * Drives the list card for a water heater with an adjustable target temperature and a mode picker.
 * A tap on + or - changes a local offset and the shown number at once, and restarts a one-second
 * timer on mHandler, so only the value after the last tap is sent through execTemperature.
 * onVMChanged redraws the card from the view model and fills the mode grid in a popup. It also
 * drops the offset unless a send is still queued. Each click is reported to Analytics with an
 * event id keyed by view id, and a mode picked in the popup is sent as the chosen bean's text.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;

public class ElectricHeaterController extends DeviceListBaseController {
    private static final int MSG_TEMP_CHANGE = 1; // 温度变化
    //点击统计事件ID
    private static final HashMap<Integer, String> LEHCEVENT_MAP = new HashMap<Integer, String>() {{
        put(R.id.ll_top, "1004127000");
        put(R.id.iv_power, "1004127001");
        put(R.id.iv_add, "1004127002");
        put(R.id.iv_less, "1004127003");
        put(R.id.tv_status, "1004180001");
    }};


    private TextView mTvStatus;
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTemp;
    private TextView mTvSign;
    private ImageView mBtnMode;
    private TextView mTvModeName;
    private View mLayoutMode;

    private ElectricHeaterVM mElectricHeaterVM;
    private ItemPopupWindowAdapter mModeAdapter;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindow mModePanel;

    /**
     * Offset from the VM's target built up by unsent +/- taps. The shown value is target plus this
     * offset, and it is cleared on a VM change unless a send is still pending.
     */
    private int mInterimTemp; // 在目标温度附近操作温度

    public ElectricHeaterController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new ElectricHeaterVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheater, null);
        mElectricHeaterVM = (ElectricHeaterVM) getDeviceVM();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                // Example: with target 50, three + taps within a second give offset 3, and a
                // single call sends 53 one second after the last tap.
                mElectricHeaterVM.execTemperature(mElectricHeaterVM.getTargetTemperature() + mInterimTemp);
            }
        }
    };

    /**
     * 初始化界面元素
     */
    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);

        mModePanel = new ItemPopupWindow(activity, 2);
        // The grid lives inside the popup's content view; its adapter is attached later, in
        // onVMChanged.
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the VM's current mode list by position; a null entry is ignored and the
                // panel stays open.
                ItemButtonBean buttonBean = mElectricHeaterVM.getModeList().get(position);
                if (buttonBean != null) {
                    mElectricHeaterVM.execMode(buttonBean.text);
                    mModePanel.dismiss();
                }
            }
        });

        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
    }


    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // After a device update, the display shows the reported target again, with the offset of a
        // send that is still pending.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        mTempLess.setEnabled(mElectricHeaterVM.isTempEnable());
        mTempAdd.setEnabled(mElectricHeaterVM.isTempEnable());
        mLayoutMode.setEnabled(mElectricHeaterVM.getMode().isEnable);
        mBtnPower.setEnabled(mElectricHeaterVM.getPower().isEnable);
        mIvDeviceIcon.setImageResource(mElectricHeaterVM.getDeviceIcon());
        mViewWifi.setImageResource(mElectricHeaterVM.getDeviceStatusIcon());
        mTvStatus.setText(String.format(activity.getString(R.string.electric_heater_real_temp), mElectricHeaterVM.getRealTemperature()));

        // The shown value is target plus any unsent offset, so a redraw during the one-second wait
        // keeps the number the user is choosing.
        mTvTemp.setText(String.valueOf(mElectricHeaterVM.getTargetTemperature() + mInterimTemp));
        mTvTemp.setTextColor(activity.getResources().getColor(mElectricHeaterVM.getMode().textColor));
        mTvSign.setTextColor(activity.getResources().getColor(mElectricHeaterVM.getMode().textColor));
        mBtnMode.setImageResource(mElectricHeaterVM.getMode().icon);
        mBtnMode.setBackgroundResource(mElectricHeaterVM.getMode().background);
        mTvModeName.setText(mElectricHeaterVM.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(mElectricHeaterVM.getMode().textColor));
        mBtnPower.setImageResource(mElectricHeaterVM.getPower().icon);

        // The adapter is created once, on the first redraw, with the VM's mode list; later redraws
        // only call notifyDataSetChanged and never give it a new list.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, mElectricHeaterVM.getModeList());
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
    public void onDestroy() {
        super.onDestroy();
        // Drops a queued send, so no temperature command fires after the card is destroyed.
        mHandler.removeMessages(MSG_TEMP_CHANGE);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click reaching this method is reported before dispatch, including ids that no
        // branch below handles.
        Analytics.onEvent(activity, LEHCEVENT_MAP.get(v.getId()));
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            // The candidate value is checked before the offset changes; if target plus offset
            // minus one is invalid, a toast is shown and both the offset and the display stay as
            // they are.
            if (!mElectricHeaterVM.isValidTemperature(mElectricHeaterVM.getTargetTemperature() + mInterimTemp - 1)) {
                Toast.makeText(activity, "已达到最低温度，不能再低了", Toast.LENGTH_SHORT).show();
            } else {
                mInterimTemp--;
                mTvTemp.setText(String.valueOf(mElectricHeaterVM.getTargetTemperature() + mInterimTemp));
                // Removing the queued message before reposting restarts the one-second wait, so
                // rapid taps collapse into one send.
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        } else if (id == R.id.iv_add) {
            if (!mElectricHeaterVM.isValidTemperature(mElectricHeaterVM.getTargetTemperature() + mInterimTemp + 1)) {
                Toast.makeText(activity, "已达到最高温度，不能再高了", Toast.LENGTH_SHORT).show();
            } else {
                mInterimTemp++;
                mTvTemp.setText(String.valueOf(mElectricHeaterVM.getTargetTemperature() + mInterimTemp));
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        } else if (id == R.id.layout_mode) {
            // Each tap on the mode layout opens the popup, or closes it if it is already showing.
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {
                mModePanel.showAsDropDown(mTvModeName, 1);
            }
        } else if (id == R.id.iv_power) {
            // Power goes through the VM without a UI result callback, unlike the C-model card.
            mElectricHeaterVM.execPower();
        }
    }


}
