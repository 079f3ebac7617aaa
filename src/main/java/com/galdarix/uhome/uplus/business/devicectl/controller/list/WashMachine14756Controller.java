/*
 * Drives the list card for a single-tub washing machine backed by WashMachine14756VM. The card
 * shows power, child lock, current cycle state and remaining minutes, plus start/pause and cancel
 * buttons. onCreate binds the views and wires the status text and both buttons; the panels are
 * filled through refreshStatus each time onVMChanged fires. Taps go first to the base handler,
 * then become power, run, stop or detail-screen requests.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.WashMachine14756;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashMachine14756VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.ui.widget.MToast;

public class WashMachine14756Controller extends DeviceListBaseController {
    private static final String TAG = WashMachine14756Controller.class.getSimpleName();

    /**
     * Initialised after the super constructor returns, so the cast reads the VM as it stands once
     * the base constructor has finished.
     */
    private WashMachine14756VM deviceVM = (WashMachine14756VM) getDeviceVM();

    // 左侧面板
    private View mTvStatus; // 状态
    private TextView tvRemainingTime; // 剩余时间
    private TextView tvCurrentStatus; // 当前状态


    // 右侧面板
    private ControlButton btnStart; // 开始 or 暂停
    private ControlButton btnStop; // 取消

    public WashMachine14756Controller(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new WashMachine14756VM(upDevice));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_14756, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        addListeners();
    }

    private void initPop() {

    }

    private void initViews() {
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        tvRemainingTime = (TextView) mRootView.findViewById(R.id.tv_status_1);
        tvCurrentStatus = (TextView) mRootView.findViewById(R.id.tv_status_2);

        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
        btnStop = (ControlButton) mRootView.findViewById(R.id.btn_stop);
    }

    private void addListeners() {
        mTvStatus.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);
    }

    /**
     * Redraws the title, status and button panels, in that order, from the current VM values.
     */
    private void refreshStatus() {
        refreshTitlePanel();
        refreshStatusPanel();
        refreshButtonPanel();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void refreshTitlePanel() {
        // 设备图标
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());

        // 电源按钮
        mBtnPower.setEnabled(deviceVM.isOnline());
        // Powered and online selects the VM's power icon, and anything else selects its background
        // image. The lock drawable below replaces the connection icon only when child lock is also
        // on while the device is powered and online.
        if (deviceVM.isPower() && deviceVM.isOnline()) {
            mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        } else {
            mBtnPower.setImageResource(deviceVM.getPowerVM().background);
        }

        // 无mac地址时显示网络提示
        mTvNetwork.setVisibility(TextUtils.isEmpty(deviceVM.getMac()) ? View.VISIBLE : View.GONE);

        // 警告标志
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);

        // 设备状态图标（在线/离线/童锁）
        if (deviceVM.isPower() && deviceVM.isOnline() && deviceVM.isChildLock()) {
            mViewWifi.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
        }
    }

    private void refreshStatusPanel() {
        // Both status lines hide together when the device is offline or unpowered, keeping their
        // layout space.
        if (!deviceVM.isOnline() || !deviceVM.isPower()) {
            tvCurrentStatus.setVisibility(View.INVISIBLE);
            tvRemainingTime.setVisibility(View.INVISIBLE);
        } else {

            tvCurrentStatus.setText(activity.getString(R.string.current_status) + ": " + deviceVM.getState().toString());
            // Remaining time has three forms. A cancelled cycle shows "-/-", state WASH_STAGE_14
            // always shows 00 minutes, and any other state shows getTime(); for example, 42
            // renders as ": 42分钟".
            if(deviceVM.isCancel()) {
                tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ": -/-");
            } else {
                if(deviceVM.getState() == WashMachine14756.CyclePhaseState.WASH_STAGE_14) {
                    tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ": 00分钟");
                }else {
                    tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ": " + deviceVM.getTime() + "分钟");
                }
            }
            tvCurrentStatus.setVisibility(View.VISIBLE);
            tvRemainingTime.setVisibility(View.VISIBLE);

        }
    }

    private void refreshButtonPanel() {
        // Guarded so the button update is skipped when the cast VM field is null.
        if(deviceVM != null) {
            refreshControlButton(btnStart, deviceVM.getStartVM());
            refreshControlButton(btnStop, deviceVM.getCancelVM());
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_power: // 电源按钮
                // Power taps reach the VM only while the device is online and isPower() is true;
                // otherwise they are ignored.
                if (deviceVM.isOnline() && deviceVM.isPower()) {
                    deviceVM.execPower();
                }
                break;
            case R.id.tv_status: // 进入详情界面
                startDetailActivity();
                break;
            case R.id.btn_start: // 开始/暂停
                // Starting is refused with a prompt while the program VM still carries the
                // procedure_set label, so execRunning is sent only once that label has changed.
                if (deviceVM.getProcVM().text != R.string.procedure_set) {
                    deviceVM.execRunning();
                } else {
                    new MToast(activity, activity.getString(R.string.please_choose));
                }
                break;
            case R.id.btn_stop : // 取消
                // Cancel is forwarded without the online or program checks used by the other
                // buttons.
                deviceVM.execStop();
                break;
            default:
                break;
        }
    }


    private void onItemClickProc(int descResId) {
        deviceVM.execLaundry(descResId);
        refreshButtonPanel();
    }


}
