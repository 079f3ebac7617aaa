/*
 * Runs a device-list card for a washing machine that is backed by a WashC1duVM. The card shows the
 * title area, the current state with the remaining time, and start and stop buttons. onCreate
 * finds the views, builds the popup menu, attaches listeners and paints the card once. onResume
 * and onVMChanged repaint it through refreshStatus, which rebuilds all three panels from the view
 * model each time. Button taps go to onClick. Choices in the popup grid go to onItemClick, which
 * sends a laundry command and then resyncs and repaints the card.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashC1duVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

public class WashMachineXQG12014686Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener {

    private static final String TAG = WashMachineXQG12014686Controller.class.getSimpleName();

    private ItemPopupWindow itemPop;
    private List<ItemButtonBean> popList;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;

    private View mTvStatus;
    private TextView tvCurrentStatus;
    private TextView tvRemainingTime;

    private ControlButton btnStart;
    private ControlButton btnStop;

    private String defautValue;

    /**
     * Field initializers run after the superclass constructor, so this cast narrows the view model
     * already passed to super below.
     */
    private WashC1duVM deviceVM = (WashC1duVM) getDeviceVM();

    public WashMachineXQG12014686Controller(Activity activity, final UpLegacyDevice upDevice) {
        super(activity, new WashC1duVM(upDevice));
        // The layout is inflated with no parent view, and getView returns this root to whatever
        // hosts the card.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_xqg12014686, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        // initPop must run before addListeners, because addListeners attaches the item listener to
        // itemPopGrid, and that field is null until initPop sets it.
        initPop();
        addListeners();
        // First paint, so the card shows device state before any change notification arrives.
        refreshStatus();
    }

    private void initViews() {
        defautValue = activity.getString(R.string.device_attr_default_value);
        // 图标区
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        tvRemainingTime = (TextView) mRootView.findViewById(R.id.tv_status_1);
        tvCurrentStatus = (TextView) mRootView.findViewById(R.id.tv_status_2);
        // 按键区
        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
        btnStop = (ControlButton) mRootView.findViewById(R.id.btn_stop);
    }

    private void addListeners() {
        mTvStatus.setOnClickListener(this);

        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);

        itemPopGrid.setOnItemClickListener(this);
    }

    /** 设置显示菜单 **/
    private void initPop() {
        popList = new ArrayList<ItemButtonBean>();
        // The popup's grid is filled from popList through the adapter, so changes to popList
        // appear once the adapter is notified.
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
        // locked at the same time.
        if (deviceVM.isPower() && deviceVM.isOnline() && deviceVM.isChildLock()) {
            mViewWifi.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
        }

    }

    /** 刷新工作状态面板 **/
    private void refreshStatusPanel() {
        // When the device is offline or powered off, both lines become INVISIBLE, so they keep
        // their space in the layout.
        if ((deviceVM.isOnline() && deviceVM.isPower())) {
            tvCurrentStatus.setText(activity.getString(R.string.current_status) + ": " + deviceVM.getState().toString());

            // After a cancel, the remaining time shows as "-/-" in place of a number.
            if (deviceVM.isCancel()) {
                tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ": -/-");
            } else {
                // getTime is split as minutes. For example, 125 gives hour 125/60 = 2 and minute
                // 125%60 = 5, which show as "02:05". A value of 6000 gives "100:00", because %02d
                // only pads and never cuts digits.
                int remainTime = deviceVM.getTime();
                int hour = remainTime / 60;
                int minute = remainTime % 60;
                String strHour = String.format("%02d", hour);// 前补零
                String strMinute = String.format("%02d", minute);
                tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ":" + strHour + ":" + strMinute);
            }
            tvCurrentStatus.setVisibility(View.VISIBLE);
            tvRemainingTime.setVisibility(View.VISIBLE);
        } else {
            tvCurrentStatus.setVisibility(View.INVISIBLE);
            tvRemainingTime.setVisibility(View.INVISIBLE);
        }
    }

    /** 刷新按钮面板 **/
    private void refreshButtonPanel() {
        if (deviceVM != null) {
            refreshControlButton(btnStart, deviceVM.getStartVM());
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
            // The power command is sent only when the device is both online and powered on. In any
            // other case the tap does nothing here.
            if (deviceVM.isOnline() && deviceVM.isPower()) {
                deviceVM.execPower();
            }
            break;
        case R.id.tv_status:
            startDetailActivity();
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

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The command code is carried in the clicked cell's content description, not in position
        // or id.
        int item = NumberConert.parseInt(view.getContentDescription().toString());
        onItemClickProc(item);
        // After the command is sent, the view model is resynced and the whole card and grid are
        // repainted before the popup closes.
        deviceVM.syncDeviceData();
        refreshStatus();
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    /** 处理菜单点击 **/
    private void onItemClickProc(final int item) {
        deviceVM.execLaundryXQG12014686(item);
    }
}
