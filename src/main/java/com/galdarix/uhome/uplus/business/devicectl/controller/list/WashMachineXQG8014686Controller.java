/*
 * Runs a device-list card for a washing machine that is backed by a WashXQG8014686DUVM. It shows
 * the program and remaining time, four stage indicators (dry, wash, rinse, dehydration), and
 * start, program and stop buttons. onCreate finds the views, builds the program popup, attaches
 * listeners and paints once. onResume and onVMChanged repaint through refreshStatus. The program
 * button fills popList from the view model and opens the popup. A choice in the popup goes through
 * onItemClick to execLaundry, followed by a resync and a full repaint.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashXQG8014686DUVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

public class WashMachineXQG8014686Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener {

    private static final String TAG = WashXQG80Controller.class.getSimpleName();

    private ItemPopupWindow itemPop;
    private List<ItemButtonBean> popList;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;

    private View mTvStatus;
    private TextView tvChengXuName;
    private TextView tvRemainingTime;
    private TextView tvCurrentStatus;
    private TextView tvDrying;
    private TextView tvWash;
    private TextView tvRinse;
    private TextView tvDehydration;
    private View layoutOtherInfo;

    private ControlButton btnStart;
    private ControlButton btnProc;
    private ControlButton btnStop;

    private String defautValue;

    /**
     * Field initializers run after the superclass constructor, so this cast narrows the view model
     * already passed to super below.
     */
    private WashXQG8014686DUVM deviceVM = (WashXQG8014686DUVM) getDeviceVM();

    public WashMachineXQG8014686Controller(Activity activity, final UpLegacyDevice upDevice) {
        super(activity, new WashXQG8014686DUVM(upDevice));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_xqg8014686, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        // initPop has to come before addListeners, because addListeners uses itemPopGrid, which
        // initPop creates.
        initPop();
        addListeners();
        refreshStatus();
    }

    private void initViews() {
        defautValue = activity.getString(R.string.device_attr_default_value);
        // 图标区
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        tvRemainingTime = (TextView) mRootView.findViewById(R.id.tv_status_1);
        tvChengXuName = (TextView) mRootView.findViewById(R.id.tv_status_2);
        // The program-name line is hidden here, and refreshStatusPanel never makes it visible
        // again, although it keeps updating its text.
        tvChengXuName.setVisibility(View.GONE);
        tvCurrentStatus = (TextView) mRootView.findViewById(R.id.tv_status_3);
        // 按键区
        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
        btnProc = (ControlButton) mRootView.findViewById(R.id.btn_proc);
        btnStop = (ControlButton) mRootView.findViewById(R.id.btn_stop);
        // 其他信息
        tvDrying = (TextView) mRootView.findViewById(R.id.tv_dry);
        tvWash = (TextView) mRootView.findViewById(R.id.tv_wash);
        tvRinse = (TextView) mRootView.findViewById(R.id.tv_rinse);
        tvDehydration = (TextView) mRootView.findViewById(R.id.tv_dehydration);
        layoutOtherInfo = mRootView.findViewById(R.id.ll_other_info);
    }

    private void addListeners() {
        mTvStatus.setOnClickListener(this);

        btnStart.setOnClickListener(this);
        btnProc.setOnClickListener(this);
        btnStop.setOnClickListener(this);

        itemPopGrid.setOnItemClickListener(this);
    }

    /** 设置显示菜单 **/
    private void initPop() {
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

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
        // Skips the sync and repaint when no view model is available.
        if (deviceVM == null) {
            return;
        }
        // Pulls current device data into the view model before repainting, so a card that comes
        // back to the foreground shows fresh values.
        deviceVM.syncDeviceData();
        refreshStatus();
    }

    /** 刷新标题面板 **/
    private void refreshTitlePanel() {
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        // The power button is disabled while the device is offline or while the child lock is on.
        mBtnPower.setEnabled(deviceVM.isOnline() && !deviceVM.isChildLock());
        if (deviceVM.isPower() && deviceVM.isOnline()) {
            mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        } else {
            mBtnPower.setImageResource(deviceVM.getPowerVM().background);
        }
        // The network hint shows only when the view model has no MAC address.
        mTvNetwork.setVisibility(TextUtils.isEmpty(deviceVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);

        // The lock icon replaces the status icon only when the device is powered, online and
        // locked.
        if (deviceVM.isPower() && deviceVM.isOnline() && deviceVM.isChildLock()) {
            mViewWifi.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
        }

    }

    /** 刷新工作状态面板 **/
    private void refreshStatusPanel() {
        // The program and remaining-time texts are set whenever the device is online, even while
        // it is powered off. Only the stage indicators depend on power.
        if (deviceVM.isOnline()) {
            // getProcVM().text is used as a string resource id, so it must hold a valid resource
            // even before any program has been chosen.
            tvChengXuName.setText(activity.getString(R.string.water_chengxu) + ": " + activity.getString(deviceVM.getProcVM().text));
            // The time is appended exactly as getTime returns it, with no split into hours and
            // minutes.
            tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ": " + deviceVM.getTime());
            if (deviceVM.isPower()) { // 电源打开
                layoutOtherInfo.setVisibility(View.VISIBLE);
                // 根据当前阶段点亮对应的指示
                switch (deviceVM.getState()) {
                // Stages 0, 1, 2, 13, 14, 15, 16, 19 and 20 light all four indicators.
                case WASH_STAGE_0:
                case WASH_STAGE_1:
                case WASH_STAGE_2:
                case WASH_STAGE_13:
                case WASH_STAGE_14:
                case WASH_STAGE_15:
                case WASH_STAGE_16:
                case WASH_STAGE_19:
                case WASH_STAGE_20:
                    // 洗涤脱水烘干全点亮
                    tvDrying.setEnabled(true);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(true);
                    break;
                // Stages 3 to 7 light only the wash indicator.
                case WASH_STAGE_3:
                case WASH_STAGE_4:
                case WASH_STAGE_5:
                case WASH_STAGE_6:
                case WASH_STAGE_7:
                    // 洗点亮
                    tvDrying.setEnabled(false);
                    tvWash.setEnabled(true);
                    tvRinse.setEnabled(false);
                    tvDehydration.setEnabled(false);
                    break;
                // Stages 8 to 10 light only the rinse indicator.
                case WASH_STAGE_8:
                case WASH_STAGE_9:
                case WASH_STAGE_10:
                    // 漂点亮
                    tvDrying.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(true);
                    tvDehydration.setEnabled(false);
                    break;
                // Stage 11 lights only the dehydration indicator.
                case WASH_STAGE_11:
                    // 脱水点亮
                    tvDrying.setEnabled(false);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(false);
                    tvDehydration.setEnabled(true);
                    break;
                // Stages 12, 17 and 18 light only the drying indicator.
                case WASH_STAGE_17:
                case WASH_STAGE_18:
                case WASH_STAGE_12:
                    // 烘干点亮
                    tvDrying.setEnabled(true);
                    tvWash.setEnabled(false);
                    tvRinse.setEnabled(false);
                    tvDehydration.setEnabled(false);
                    break;
                // Any stage not listed hides the whole indicator row instead of changing the
                // indicators, so they keep their previous enabled states.
                default:
                    layoutOtherInfo.setVisibility(View.GONE);
                    break;
                }
            } else {
                // While the device is powered off, the indicator row is hidden. When power
                // returns, the row is shown again and the indicators are set for the current
                // stage.
                layoutOtherInfo.setVisibility(View.GONE);
            }
        } else {
            // When the device is offline, both lines show the default placeholder text instead of
            // device values.
            tvChengXuName.setText(activity.getString(R.string.water_chengxu) + ": " + defautValue);
            tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ": " + defautValue);
            // The current-status line is only ever hidden in this method. It is never shown or
            // given text here.
            tvCurrentStatus.setVisibility(View.GONE);
        }
    }

    /** 刷新按钮面板 **/
    private void refreshButtonPanel() {
        if (deviceVM != null) {
            refreshControlButton(btnStart, deviceVM.getStartVM());
            // The program button is refreshed from the same item that supplies the program name
            // above.
            refreshControlButton(btnProc, deviceVM.getProcVM());
            refreshControlButton(btnStop, deviceVM.getCancelVM());
        }
    }

    /** 获取当前视图 **/
    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.iv_power:
            // The power command is sent only while the device is online. Offline, the tap sends
            // nothing here.
            if (deviceVM.isOnline()) {
                deviceVM.execPower();
            }
            break;
        case R.id.tv_status:
            startDetailActivity();
            break;
        case R.id.btn_proc:
            // The program list depends on the device's type id, so it is fetched again on every
            // tap.
            String typeId = deviceVM.getDevice().getTypeId();
            // popList is cleared and refilled rather than replaced, so it stays the same list
            // object that initPop gave to the adapter.
            popList.clear();
            popList.addAll(deviceVM.getProcList(typeId));
            // A second tap while the popup is open closes it, because showPop toggles.
            showPop(btnProc, 0);
            break;
        case R.id.btn_start:
            deviceVM.execRunning();
            break;

        case R.id.btn_stop:
            deviceVM.execStop();
            break;
        default:
            break;
        }
    }

    /** 弹出菜单 **/
    private void showPop(View view, int pos) {
        // Acts as a toggle: a tap while the popup is open closes it, and a tap while it is closed
        // opens it below the anchor view.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            if (view != null) {
                itemPop.showAsDropDown(view, pos);
            }
        }
    }

    /*
    * (non-Javadoc)
    * 
    * @see
    * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
    * .AdapterView, android.view.View, int, long)
    */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The program code comes from the clicked cell's content description, not from the
        // position in popList.
        int item = NumberConert.parseInt(view.getContentDescription().toString());
        onItemClickProc(item);
        // After the command is sent, the view model is resynced and the card and grid are
        // repainted before the popup closes.
        deviceVM.syncDeviceData();
        refreshStatus();
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    /** 处理菜单点击 **/
    private void onItemClickProc(final int item) {
        deviceVM.execLaundry(item);
    }
}
