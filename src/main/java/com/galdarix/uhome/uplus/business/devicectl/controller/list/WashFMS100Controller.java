/*
 * Drives the list card for a two-tub washing machine, whose stage, remaining time, start state and
 * program are tracked separately for a big and a small tub in WashFMS100VM. The bucket currently
 * selected in the VM decides which tub's values every panel shows. onCreate binds views, builds
 * one shared popup grid, wires clicks and then draws once. onVMChanged, onResume and each popup
 * choice redraw through refreshStatus. Taps open the popup for bucket or program selection or send
 * power and start/pause commands, and popup picks write the choice back to the VM and resync it.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineFMS100;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashFMS100VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

public class WashFMS100Controller extends DeviceListBaseController implements
        AdapterView.OnItemClickListener {
    private static final String TAG = WashFMS100Controller.class.getSimpleName();

    /**
     * Field initialisers run after super(...) returns, so this cast applies to whatever
     * getDeviceVM() returns once the base constructor has finished.
     */
    private WashFMS100VM deviceVM = (WashFMS100VM) getDeviceVM();

    /**
     * Placeholder shown instead of a number when the remaining time is negative. It is loaded in
     * initViews, so refreshOtherInfoPanel relies on initViews running first.
     */
    private String defaultValue;

    // 左侧面板
    private TextView tvStatus; // 状态
    private TextView tvRemainTime; // 剩余时间
    private TextView tvSoak; // 浸泡
    private TextView tvWash; // 洗涤
    private TextView tvRinse; // 漂洗
    private TextView tvDehydration; // 脱水
    private View layoutOtherInfo; // 其他信息

    // 右侧面板
    private ControlButton btnBucket; // 桶
    private ControlButton btnProc; // 工序
    private ControlButton btnStart;

    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;
    /**
     * Passed to the adapter once in initPop and never reassigned; onClick clears and refills it in
     * place with bucket or program choices.
     */
    private List<ItemButtonBean> popList;

    public WashFMS100Controller(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new WashFMS100VM(activity, upDevice));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_fms100, null);
    }

    @Override
    public void onCreate() {
        // Order matters here. Views must exist before listeners are attached and before
        // refreshStatus touches them, and initPop must create itemPopGrid before addListeners sets
        // its item listener.
        super.onCreate();
        initViews();
        initPop();
        addListeners();
        refreshStatus();
    }

    private void initViews() {
        defaultValue = activity.getString(R.string.device_attr_default_value);

        tvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        tvRemainTime = (TextView) mRootView.findViewById(R.id.tv_remain_time);
        tvSoak = (TextView) mRootView.findViewById(R.id.tv_soak);
        tvWash = (TextView) mRootView.findViewById(R.id.tv_wash);
        tvRinse = (TextView) mRootView.findViewById(R.id.tv_rinse);
        tvDehydration = (TextView) mRootView.findViewById(R.id.tv_dehydration);
        layoutOtherInfo = mRootView.findViewById(R.id.ll_other_info);

        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
        btnBucket = (ControlButton) mRootView.findViewById(R.id.btn_bucket);
        btnProc = (ControlButton) mRootView.findViewById(R.id.btn_proc);
    }

    private void initPop() {
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    private void addListeners() {
        tvStatus.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnBucket.setOnClickListener(this);
        btnProc.setOnClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
    }

    /**
     * Redraws the title, status, button and other-info panels from the current VM values. Every
     * path that changes VM state calls it in full.
     */
    private void refreshStatus() {
        refreshTitlePanel();
        refreshStatusPanel();
        refreshButtonPanel();
        refreshOtherInfoPanel();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pulls fresh device data into the VM before redrawing, so the card reflects changes made
        // while the activity was paused.
        if (deviceVM != null) {
            deviceVM.syncDeviceData();
            refreshStatus();
        }
    }

    private void refreshTitlePanel() {
        // 设备图标
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());

        // 电源按钮
        mBtnPower.setEnabled(deviceVM.isOnline());
        // The power button shows the VM's icon only when the device is online and power is
        // configurable; otherwise it shows the background image. Being offline also disables the
        // button.
        if (deviceVM.isPowerConfigurable() && deviceVM.isOnline()) {
            mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        } else {
            mBtnPower.setImageResource(deviceVM.getPowerVM().background);
        }

        // 无mac地址时显示网络提示
        mTvNetwork.setVisibility(TextUtils.isEmpty(deviceVM.getMac()) ? View.VISIBLE : View.GONE);

        // 警告标志
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);

        // 设备状态图标（在线/离线/童锁）
        if (deviceVM.isPowerConfigurable() && deviceVM.isOnline() && deviceVM.isLockConfigurable()) {
            mViewWifi.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
        }
    }

    private void refreshStatusPanel() {
        // The stage text is hidden when the device is offline or unpowered, and also for any stage
        // other than the four named washing phases; INVISIBLE keeps its layout space. For example,
        // big tub in WASH shows the current_status label, ": " and WASH.toString().
        if (!deviceVM.isOnline() || !deviceVM.isPowerConfigurable()) {
            tvStatus.setVisibility(View.INVISIBLE);
        } else {
            WashingMachineFMS100.OperationStage stage;
            if (WashingMachineFMS100.Bucket.BIG.equals(deviceVM.getBucket())) {
                stage = deviceVM.getBigStage();
            } else {
                stage = deviceVM.getSmallStage();
            }
            switch (stage) {
                case SOAK:
                case WASH:
                case RINSE:
                case DEHYDRATION:
                    tvStatus.setText(activity.getString(R.string.current_status) + ": " + stage.toString());
                    tvStatus.setVisibility(View.VISIBLE);
                    break;
                default:
                    tvStatus.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * The start and program buttons follow the selected bucket. refreshControlButton sets them
     * from the VM first. When that tub's program button is not configurable, it is then forced
     * disabled and unselected, overriding what the VM state set.
     */
    private void refreshButtonPanel() {
        refreshControlButton(btnBucket, deviceVM.getBucketVM());
        if (WashingMachineFMS100.Bucket.BIG.equals(deviceVM.getBucket())) {
            refreshControlButton(btnStart, deviceVM.getBigStartVM());
            refreshControlButton(btnProc, deviceVM.getBigProcVM());
            boolean isBtnEnable = deviceVM.isBigProcBtnConfigurable();
            if (!isBtnEnable) {
                btnProc.setEnabled(isBtnEnable);
                btnProc.setSelected(isBtnEnable);
            }
        } else {
            refreshControlButton(btnStart, deviceVM.getSmallStartVM());
            refreshControlButton(btnProc, deviceVM.getSmallProcVM());
            boolean isBtnEnable = deviceVM.isSmallProcBtnConfigurable();
            if (!isBtnEnable) {
                btnProc.setEnabled(isBtnEnable);
                btnProc.setSelected(isBtnEnable);
            }
        }
    }

    private void refreshOtherInfoPanel() {
        int time;
        WashingMachineFMS100.OperationStage stage;
        if (WashingMachineFMS100.Bucket.BIG.equals(deviceVM.getBucket())) {
            time = deviceVM.getBigRemainTime();
            stage = deviceVM.getBigStage();
        } else {
            time = deviceVM.getSmallRemainTime();
            stage = deviceVM.getSmallStage();
        }
        // The info block appears only when the device is online, powered and not in STANDBY. A
        // remaining time of 35 renders as the rest_time label, ": 35" and the minute_all string;
        // any negative value shows the placeholder instead.
        if (deviceVM.isOnline() && deviceVM.isPowerConfigurable()
                && !WashingMachineFMS100.OperationStage.STANDBY.equals(stage)) {
            // 更新剩余时间
            if (time >= 0) {
                tvRemainTime.setText(activity.getString(R.string.rest_time) + ": " + time + activity.getString(R.string.minute_all));
            } else {
                tvRemainTime.setText(activity.getString(R.string.rest_time) + ": " + defaultValue);
            }
            // 更新信息（浸泡、洗涤、漂洗与脱水状态）
            switch (stage) {
                // Each stage enables its own step and every later one and disables the earlier
                // ones; for example, DEHYDRATION leaves only dehydration enabled. APPOINTMENT and
                // WEIGH are treated like SOAK and enable all four. Any other stage disables all
                // four.
                case SOAK:
                case APPOINTMENT:
                case WEIGH:
                    tvSoak.setEnabled(true);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case WASH:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case RINSE:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case DEHYDRATION:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(false);
                    tvDehydration.setEnabled(true);
                    break;
                default:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(false);
                    tvDehydration.setEnabled(false);
                    break;
            }
            layoutOtherInfo.setVisibility(View.VISIBLE);
        } else {
            layoutOtherInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Acts as a toggle. A tap while the popup is open only closes it, even if the new tap asks for
     * different contents; with the popup closed and a null anchor, nothing happens.
     */
    private void showPop(View parent, int align) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else if (parent != null) {
            itemPop.showAsDropDown(parent, align);
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, then the ids below add this card's own
        // behaviour.
        super.onClick(v);
        WashingMachineFMS100.Bucket curBucket = deviceVM.getBucket();
        switch (v.getId()) {
            case R.id.iv_power: // 电源按钮
                // Requests the opposite of the current isPowerConfigurable() value, with the
                // callback taken from setUICallback(true).
                deviceVM.execPower(!deviceVM.isPowerConfigurable(), setUICallback(true));
                break;
            case R.id.tv_status: // 状态文本
                startDetailActivity();
                break;
            case R.id.btn_bucket: // 桶
                popList.clear();
                popList.addAll(deviceVM.getBucketList());
                // Both the bucket and the program popups anchor under btnProc and differ only in
                // the align value passed.
                showPop(btnProc, 1);
                break;
            case R.id.btn_proc: // 程序
                popList.clear();
                if (WashingMachineFMS100.Bucket.BIG.equals(curBucket)) {
                    popList.addAll(deviceVM.getBigProcList());
                } else {
                    popList.addAll(deviceVM.getSmallProcList());
                }
                showPop(btnProc, 2);
                break;
            case R.id.btn_start: // 开始/暂停按钮
                if (WashingMachineFMS100.Bucket.BIG.equals(curBucket)) { // 大桶
                    deviceVM.execBigStartOrPause(setUICallback(true));
                } else { // 小桶
                    deviceVM.execSmallStartOrPause(setUICallback(true));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid item's content description holds a string resource id as decimal text. It is
        // parsed back and matched against R.string ids, so an item matching none of them falls
        // through to default and only closes the popup.
        int descResId = NumberConert.parseInt(view.getContentDescription().toString());
        switch (descResId) {
            case R.string.big_bucket:
                // Switching tubs changes which tub every panel reads, so the VM is resynced and
                // the whole card redrawn.
                deviceVM.setBucket(WashingMachineFMS100.Bucket.BIG);
                deviceVM.syncDeviceData();
                refreshStatus();
                break;
            case R.string.small_bucket:
                deviceVM.setBucket(WashingMachineFMS100.Bucket.SMALL);
                deviceVM.syncDeviceData();
                refreshStatus();
                break;
            case R.string.proc_big_quick_wash:
            case R.string.proc_big_standard:
            case R.string.proc_big_strong:
            case R.string.proc_big_non_ironing:
            case R.string.proc_big_wool:
            case R.string.proc_big_eiderdown:
            case R.string.proc_big_common:
            case R.string.proc_big_home_textiles:
                // Maps the label id to a program through WashMachineUtil, stores it for the big
                // tub and flags that a program has been chosen, then resyncs and redraws. The
                // small-tub branch below mirrors this.
                deviceVM.setBigProcSelected(WashMachineUtil.getFMS100WashProc(descResId));
                deviceVM.setBigHasProc(true);
                deviceVM.syncDeviceData();
                refreshStatus();
                break;
            case R.string.proc_small_quick_wash:
            case R.string.proc_small_standard:
            case R.string.proc_small_underwear:
            case R.string.proc_small_children_clothes:
            case R.string.proc_small_sports:
            case R.string.proc_small_soak_wash:
            case R.string.proc_small_soft:
            case R.string.proc_small_common:
                deviceVM.setSmallProcSelected(WashMachineUtil.getFMS100WashProc(descResId));
                deviceVM.setSmallHasProc(true);
                deviceVM.syncDeviceData();
                refreshStatus();
                break;
            default:
                break;
        }
        // Runs for every pick, unmatched ones included, so the popup always closes after a choice.
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

}
