/*
 * Drives the list card for a two-tub washing machine. Its view model tracks which tub, UPPER or
 * UNDER, is selected, and most panels and commands branch on deviceVM.getBucket(). onCreate only
 * binds views, the popup and listeners when the view model yields a WashingMachineC8 device;
 * otherwise the card stays unbound. refreshStatus redraws the title, status, buttons and the
 * stage/remaining-time panel. It runs after onCreate, after each onVMChanged, after onResume's
 * sync and after a popup pick. One popup and one shared popList serve both the tub chooser and the
 * procedure chooser.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineC8;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.WashingMachineC8VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class WashC8Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener {

    private static final String TAG = WashC8Controller.class.getSimpleName();

    // 设备VM
    private WashingMachineC8VM deviceVM;

    /**
     * Set in onCreate. While it is null the card has never been initialised, and onResume skips
     * syncing and redrawing.
     */
    private WashingMachineC8 device;

    // UI控件-状态面板
    private TextView tvStatus;
    private TextView tvRemainTime;


    /**
     * The container for the remaining time and the four stage labels. It is hidden entirely in
     * standby or when the device is offline.
     */
    private View layoutOtherInfo;
    private TextView tvSoak;
    private TextView tvWash;
    private TextView tvRinse;
    private TextView tvDehydration;


    // UI控件-按钮面板
    private ControlButton btnBucket;
    private ControlButton btnProc;
    private ControlButton btnStart;

    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;
    /**
     * Shared by both pop-up uses: it holds the two tub entries after a btn_bucket click, or the
     * selected tub's procedures after a btn_proc click.
     */
    private List<ItemButtonBean> popList;

    // 获取不到设备值时，默认显示
    private String defaultValue;

    public WashC8Controller(Activity activity, UpLegacyDevice device) {
        super(activity, new WashingMachineC8VM(device, true));
        deviceVM = (WashingMachineC8VM) this.getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_c8, null);
    }

    /**
     * #############################################################################
     * ########################################################## #
     * <p>
     * Controller Init
     * <p>
     * # #############################################################################
     * ##########################################################
     */

    @Override
    public void onCreate() {
        // Without a device nothing is set up, not even super.onCreate, so every view field remains
        // null.
        device = deviceVM.getUpDevice();
        if (device != null) {
            super.onCreate();
            initViews();
            initPop();
            addListeners();
            // The card is drawn once right away rather than waiting for the first view-model
            // change.
            refreshStatus();
        }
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
        popList = new ArrayList<>();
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
     * #############################################################################
     * ########################################################## #
     * <p>
     * Layout & UI
     * <p>
     * # #############################################################################
     * ##########################################################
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
        // Any open popup is closed after a device update, so a list built from the earlier state
        // is not left on screen.
        itemPop.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // Device data is pulled into the view model before redrawing, so the card shows
            // current values on return.
            deviceVM.syncDeviceData();
            refreshStatus();
        }
    }

    private void refreshTitlePanel() {
        // 优先使用机型图标
        int res = deviceVM.getDeviceIcon();
        if (res == 0) {
            res = R.drawable.ic_devicelist_wash_select;
        }
        mIvDeviceIcon.setImageResource(res);
        mBtnPower.setEnabled(deviceVM.isOnline());
        // The active power icon depends on whether power is configurable and the device online,
        // not on a plain on/off flag.
        if (deviceVM.isPowerConfigurable() && deviceVM.isOnline()) {
            mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        } else {
            mBtnPower.setImageResource(deviceVM.getPowerVM().background);
        }
        mTvNetwork.setVisibility(TextUtils.isEmpty(deviceVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);
        // 优先使用儿童锁图标
        if (deviceVM.isOnline() && deviceVM.isLockConfigurable()) {
            mViewWifi.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
        }
    }

    private void refreshStatusPanel() {
        if (deviceVM.isOnline() && deviceVM.isPowerConfigurable()) {
            // Any bucket other than UPPER, including null because UPPER.equals(null) is false,
            // falls through to the under tub's stage.
            if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
                WashingMachineC8.OperationUpperStage stage = deviceVM.getUpperStage();
                tvStatus.setText(
                        activity.getString(R.string.current_status) + ": " + stage.getShowValue());
                tvStatus.setVisibility(View.VISIBLE);
            } else {
                WashingMachineC8.OperationUnderStage stage = deviceVM.getUnderStage();
                tvStatus.setText(
                        activity.getString(R.string.current_status) + ": " + stage.getShowValue());
                tvStatus.setVisibility(View.VISIBLE);
            }
        } else {
            tvStatus.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshButtonPanel() {
        // The tub button is always refreshed. The start and procedure buttons follow whichever tub
        // is selected.
        refreshControlButton(btnBucket, deviceVM.getBucketVM());
        if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
            refreshControlButton(btnStart, deviceVM.getUpperStartVM());
            refreshControlButton(btnProc, deviceVM.getUpperProcVM());

            // These calls come after refreshControlButton, so the configurable flag decides both
            // enabled and selected state regardless of what refreshControlButton set.
            btnProc.setEnabled(deviceVM.isUpperProcBtnConfigurable());
            btnProc.setSelected(deviceVM.isUpperProcBtnConfigurable());
        } else {
            refreshControlButton(btnStart, deviceVM.getUnderStartVM());
            refreshControlButton(btnProc, deviceVM.getUnderProcVM());

            btnProc.setEnabled(deviceVM.isUnderProcBtnConfigurable());
            btnProc.setSelected(deviceVM.isUnderProcBtnConfigurable());
        }
    }

    private void refreshOtherInfoPanel() {
        // Becomes true when the selected tub is at STAGE_0. It then hides the whole info panel at
        // the end.
        boolean isStandby = false;

        if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {

            int hour = deviceVM.getUpperRemainHour();
            int minute = deviceVM.getUpperRemaimMinute();
            // Hours and minutes are folded into total minutes, e.g. 1 h 25 min gives 85 plus the
            // minute string. A total of 0 or less yields "", which the next check replaces with
            // defaultValue.
            String time = ((60 * hour + minute) > 0 ? (60 * hour + minute) + activity.getString(R.string.minute) : "");
            if (TextUtils.isEmpty(time)) {
                time = defaultValue;
            }
            tvRemainTime.setText(activity.getString(R.string.rest_time) + ": " + time);

            WashingMachineC8.OperationUpperStage stage = deviceVM.getUpperStage();
            // STAGE_0 is treated as standby.
            isStandby = WashingMachineC8.OperationUpperStage.STAGE_0 == stage;

            // Soak is never enabled. STAGE_3 to STAGE_7 enable wash, rinse and spin; STAGE_8 to
            // STAGE_A enable rinse and spin; STAGE_B enables spin only. STAGE_0 to STAGE_2 and any
            // other stage enable none.
            switch (stage) {
                case STAGE_0:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(false);
                    tvDehydration.setEnabled(false);
                    break;
                case STAGE_1:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(false);
                    tvDehydration.setEnabled(false);
                    break;
                case STAGE_2:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(false);
                    tvDehydration.setEnabled(false);
                    break;
                case STAGE_3:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_4:
                    tvSoak.setEnabled(false); // 泡水
                    tvWash.setEnabled(true); // 清洗
                    tvRinse.setEnabled(true); // 漂洗
                    tvDehydration.setEnabled(true); // 脱水
                    break;
                case STAGE_5:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_6:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_7:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_8:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_9:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_A:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_B:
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

        } else {
            // The under tub uses the same total-minutes rule and defaultValue fallback as the
            // upper tub.
            int hour = deviceVM.getUnderRemainHour();
            int minute = deviceVM.getUnderRemaimMinute();
            String time = (60 * hour + minute) > 0 ? (60 * hour + minute) + activity.getString(R.string.minute) : "";
            if (TextUtils.isEmpty(time)) {
                time = defaultValue;
            }
            tvRemainTime.setText(activity.getString(R.string.rest_time) + ": " + time);

            WashingMachineC8.OperationUnderStage stage = deviceVM.getUnderStage();
            isStandby = WashingMachineC8.OperationUnderStage.STAGE_0 == stage;

            // This stage-to-label mapping is identical to the upper tub's.
            switch (stage) {
                case STAGE_0:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(false);
                    tvDehydration.setEnabled(false);
                    break;
                case STAGE_1:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(false);
                    tvDehydration.setEnabled(false);
                    break;
                case STAGE_2:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(false);
                    tvDehydration.setEnabled(false);
                    break;
                case STAGE_3:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_4:
                    tvSoak.setEnabled(false); // 泡水
                    tvWash.setEnabled(true); // 清洗
                    tvRinse.setEnabled(true); // 漂洗
                    tvDehydration.setEnabled(true); // 脱水
                    break;
                case STAGE_5:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_6:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_7:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_8:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_9:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_A:
                    tvSoak.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                case STAGE_B:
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
        }

        // The info panel takes up space only when the device is online, power is configurable and
        // the selected tub is not in standby. GONE collapses it out of the card.
        if (deviceVM.isOnline() && deviceVM.isPowerConfigurable() && !isStandby) {
            layoutOtherInfo.setVisibility(View.VISIBLE);
        } else {
            layoutOtherInfo.setVisibility(View.GONE);
        }
    }

    /**
     * A tap toggles the popup: it closes it if open, and otherwise shows it below view with pos
     * forwarded. A null view does nothing.
     */
    private void showPop(View view, int pos) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else if (view != null) {
            itemPop.showAsDropDown(view, pos);
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * #############################################################################
     * ########################################################## #
     * <p>
     * Listener Event
     * <p>
     * # #############################################################################
     * ##########################################################
     */

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The tub is read once before the switch and is used to route the start/pause command.
        WashingMachineC8.Bucket bucket = deviceVM.getBucket();


        switch (v.getId()) {
            case R.id.iv_power:
                // The power command is only sent while power is configurable.
                if (deviceVM.isPowerConfigurable()) {
                    deviceVM.execPower(false, setUICallback(true));
                }
                break;
            case R.id.tv_status:
                startDetailActivity();
                break;
            case R.id.btn_bucket:
                // The tub chooser offers exactly two entries, upper then under, and opens from the
                // same anchor as the procedure list.
                popList.clear();
                popList.add(deviceVM.getUpperBucketVM());
                popList.add(deviceVM.getUnderBucketVM());
                showPop(btnProc, 0);

                // An analytics event is logged each time the tub chooser is opened.
                Analytics.onEvent(activity, "1004129030");
                break;

            case R.id.btn_proc:
                popList.clear();
                // The procedure list comes from whichever tub is selected and is reloaded on every
                // click.
                if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
                    popList.addAll(deviceVM.getUpperProcedureList());
                } else {
                    popList.addAll(deviceVM.getUnderProcedureList());
                }
                showPop(btnProc, 1);
                break;
            case R.id.btn_start:
                // Start/pause is routed to the selected tub. Any bucket other than UPPER goes to
                // the under tub.
                if (WashingMachineC8.Bucket.UPPER.equals(bucket)) {
                    deviceVM.execUpperStartOrPause(setUICallback(true));
                } else {
                    deviceVM.execUnderStartOrPause(setUICallback(true));
                }
                break;


            default:
                break;
        }
    }

    private void onItemClickBucket(int descResId) {
        // Maps the two tub labels to the bucket enum. Any other resource id, such as a procedure
        // label, leaves the bucket unchanged.
        switch (descResId) {
            case R.string.under_bucket:
                deviceVM.setBucket(WashingMachineC8.Bucket.UNDER);
                break;
            case R.string.upper_bucket:
                deviceVM.setBucket(WashingMachineC8.Bucket.UPPER);
                break;
            default:
        }
    }

    private void onItemClickProc(int descResId) {
        // Passes the cached device and the picked label id to the view model. It runs for every
        // pick, including tub picks.
        deviceVM.createNewProcedure(device, descResId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty or missing list means there is nothing to map position onto, so the click is
        // ignored.
        if (this.popList == null || popList.size() == 0) {
            return;
        }
        int descResId = popList.get(position).text;

        // The tub is handled before the procedure, and both run before the sync and redraw, so
        // every panel reflects the new selection.
        onItemClickBucket(descResId);

        onItemClickProc(descResId);


        deviceVM.syncDeviceData();
        refreshStatus();

        // The adapter is notified so the grid redraws, and then the popup is closed.
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }
}
