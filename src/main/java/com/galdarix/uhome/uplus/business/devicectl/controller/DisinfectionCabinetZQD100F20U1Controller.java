/*
 * Runs the detail screen of the ZQD100F20U1 cabinet: it builds the panels, keeps a popup menu for
 * choosing the upper, lower or both rooms, and maps taps to DisinfectionCabinetZQD100F20U1VM
 * commands. onCreate calls initLayout, then initPop, then onVMChanged. initPop must come before
 * the refresh, because refreshMainPanel calls notifyDataSetChanged on the popup adapter. Every tap
 * is ignored while the device is offline, and most buttons also need power on and no lock. Turning
 * disinfect, dry or warm off goes through a confirmation MAlertDialog held in the dialog field,
 * which onResume and onPause dismiss. Each command carries a UICallback that shows the activity's
 * operate dialog and hides it again when the result arrives.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.DisinfectionCabinetZQD100F20U1;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.DisinfectionCabinetZQD100F20U1VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class DisinfectionCabinetZQD100F20U1Controller extends AbsDeviceController implements View.OnClickListener {

    private static final String TAG = DisinfectionCabinetZQD100F20U1Controller.class.getSimpleName();
    // 虚拟设备对象
    private DisinfectionCabinetZQD100F20U1VM myDevVM = null;

    /**
     * Holds only the most recent confirmation dialog; each new one overwrites it, so the lifecycle
     * methods can dismiss only that one.
     */
    private MAlertDialog dialog = null;

    private Activity activity;
    private TextView titleView;
    private ImageView btnPowerView;

    private ViewGroup layoutTop;
    private ViewGroup layoutMain;

    // top layout
    private ImageView deviceIcon;// 设备图标
    private ImageView deviceStatusIcon;// 设备状态图标
    private View deviceBg;

    // main layout
    private ControlButton btnUpDownRoom;
    private ControlButton btnDisinfect;
    private ControlButton btnDry;
    private ControlButton btnWarm;
    private ControlButton btnSterilization;
    private ControlButton btnInteligent;
    private ControlButton btnLock;

    private ItemPopupWindow itemPop;
    /**
     * This is the adapter's backing list, cleared and refilled each time the room popup opens; it
     * must be changed in place, never replaced, or the adapter would keep showing the old list.
     */
    private List<ItemButtonBean> popList;// 数据
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;

    public DisinfectionCabinetZQD100F20U1Controller(Activity activity, UpLegacyDevice dev) {
        this.activity = activity;
        myDevVM = new DisinfectionCabinetZQD100F20U1VM(dev);
    }

    @Override
    public void onCreate() {
        // This order is required: views first, then the popup adapter, then the first refresh,
        // which uses both.
        initLayout();
        initPop();
        onVMChanged();
    }

    @Override
    public void onResume() {
        // Any confirmation dialog still open is closed when the screen resumes and when it pauses,
        // so a stale prompt cannot send a command later.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onPause() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化
     */
    public void initLayout() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);// 标题
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        // All views and listeners are set only inside this guard.
        if (myDevVM != null) {
            btnPowerView.setImageResource(myDevVM.getPowerVM().icon);
            btnPowerView.setVisibility(View.VISIBLE);

            /********* top layout下所有内容 *********/
            layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
            layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
            this.deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
            this.deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
            this.deviceBg = layoutTop.findViewById(R.id.device_top);

            /********* main layout下所有内容 *********/
            layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);// 主体部分
            this.layoutMain.addView(activity.getLayoutInflater().inflate(R.layout.device_dc_zqd100f20u1_main, null));

            // These lookups go through the activity, so they work only after the main layout has
            // been added on the line above.
            btnUpDownRoom = (ControlButton) activity.findViewById(R.id.btn_up_down_room);
            btnDisinfect = (ControlButton) activity.findViewById(R.id.btn_disinfect);
            btnDry = (ControlButton) activity.findViewById(R.id.btn_dry);
            btnWarm = (ControlButton) activity.findViewById(R.id.btn_warm);
            btnSterilization = (ControlButton) activity.findViewById(R.id.btn_sterilization);
            btnInteligent = (ControlButton) activity.findViewById(R.id.btn_inteligent);
            btnLock = (ControlButton) activity.findViewById(R.id.btn_lock);

            btnPowerView.setOnClickListener(this);
            btnUpDownRoom.setOnClickListener(this);
            btnDisinfect.setOnClickListener(this);
            btnDry.setOnClickListener(this);
            btnWarm.setOnClickListener(this);
            btnSterilization.setOnClickListener(this);
            btnInteligent.setOnClickListener(this);
            btnLock.setOnClickListener(this);

            // The name and the device icon image are set once here; refreshTitlePanel later
            // changes only enabled states and the status icon.
            titleView.setText(myDevVM.getName());
            deviceIcon.setImageResource(myDevVM.getDeviceIcon());
        }

    }

    /**
     * 初始化弹出式菜单
     */
    public void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 4);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        // The adapter is handed popList itself, so changing that list and calling
        // notifyDataSetChanged is how the grid gets new items.
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
        itemPopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // 点击统计
                AnalyticsV200.onClick(activity, DisinfectionCabinetZQD100F20U1Controller.class, Integer.valueOf(view.getContentDescription().toString()));

                switch (Integer.valueOf(view.getContentDescription().toString())) {
                    case R.string.dc_up_down_room:
                        // The callback is tagged with the id of the tapped item view, not with the
                        // id of the room button.
                        myDevVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_UP_DOWN_ON, new UICallback(view.getId()));
                        break;
                    case R.string.dc_up_room:
                        myDevVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_UP_ON, new UICallback(view.getId()));
                        break;
                    case R.string.dc_down_room:
                        myDevVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_DOWN_ON, new UICallback(view.getId()));
                        break;

                    default:
                        break;
                }
                // The popup closes after any item tap, including one that matches no case and
                // sends nothing.
                itemPopAdapter.notifyDataSetChanged();
                itemPop.dismiss();

            }
        });
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return myDevVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshTitlePanel();
        refreshMainPanel();
    }

    /**
     * 刷新标题栏
     */
    private void refreshTitlePanel() {
        if (myDevVM != null) {
            // Here both the icon and the background need the device to be online and powered on.
            this.deviceIcon.setEnabled(this.myDevVM.isOnline() && this.myDevVM.isPowerOn());
            this.deviceBg.setEnabled(this.myDevVM.isOnline() && this.myDevVM.isPowerOn());
            this.deviceStatusIcon.setImageResource(myDevVM.getDeviceStatusIcon());
            this.btnPowerView.setSelected(myDevVM.getPowerVM().isSelect);
            this.btnPowerView.setEnabled(myDevVM.getPowerVM().isEnable);
        }

    }

    /**
     * 刷新内容区域
     */
    private void refreshMainPanel() {
        if (myDevVM != null) {
            refreshControlButton(this.btnUpDownRoom, this.myDevVM.getUpDownRoomModeVM());
            refreshControlButton(this.btnDisinfect, this.myDevVM.getDisinfectVM());
            refreshControlButton(this.btnDry, this.myDevVM.getDryVM());
            refreshControlButton(this.btnWarm, this.myDevVM.getWarmVM());
            refreshControlButton(this.btnSterilization, this.myDevVM.getSterilizationVM());
            refreshControlButton(this.btnInteligent, this.myDevVM.getInteligentVM());
            refreshControlButton(this.btnLock, this.myDevVM.getLockVM());
            // This redraws the popup grid from the beans already in popList; the list itself is
            // refilled only when the room button is tapped.
            itemPopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // While the device is offline every tap is dropped, and no analytics event is recorded for
        // it.
        if (this.myDevVM != null && this.myDevVM.isOnline()) {
            switch (view.getId()) {

                case R.id.title_right:// 电源按钮
                    // Power needs no lock but works whether the device is on or off; analytics
                    // fire only for taps that pass the checks.
                    if (!this.myDevVM.isLock()) {
                        // 点击统计
                        AnalyticsV200.onClick(activity, DisinfectionCabinetZQD100F20U1Controller.class, view.getId());
                        myDevVM.execPower(!this.myDevVM.isPowerOn(), new UICallback(view.getId()));
                    }
                    break;
                case R.id.btn_inteligent:
                    if (this.myDevVM.isPowerOn() && !this.myDevVM.isLock()) {
                        // 点击统计
                        AnalyticsV200.onClick(activity, DisinfectionCabinetZQD100F20U1Controller.class, view.getId());
                        myDevVM.execInteligent(!this.myDevVM.isInteligent(), new UICallback(view.getId()));
                    }
                    break;
                case R.id.btn_up_down_room:
                    if (this.myDevVM.isPowerOn() && !this.myDevVM.isLock()) {
                        // 点击统计
                        AnalyticsV200.onClick(activity, DisinfectionCabinetZQD100F20U1Controller.class, view.getId());
                        // 弹出式poepuwindow设置
                        popList.clear();
                        // The menu entries are taken fresh from the VM on each open, so the popup
                        // reflects the current room mode.
                        popList.addAll(myDevVM.getModeUpDownRoomList());
                        itemPopAdapter.notifyDataSetChanged();
                        // showPop toggles the popup, so a second tap on the room button closes an
                        // open menu.
                        showPop(0);
                    }
                    break;
                case R.id.btn_disinfect:
                case R.id.btn_dry:
                case R.id.btn_warm:
                    if (this.myDevVM.isPowerOn() && !this.myDevVM.isLock()) {
                        // 点击统计
                        AnalyticsV200.onClick(activity, DisinfectionCabinetZQD100F20U1Controller.class, view.getId());
                        // These three modes are not toggled here; showAlertToClose turns a mode on
                        // at once or asks before turning it off.
                        showAlertToClose(view.getId());
                    }
                    break;
                case R.id.btn_sterilization:
                    if (this.myDevVM.isPowerOn() && !this.myDevVM.isLock()) {
                        // 点击统计
                        AnalyticsV200.onClick(activity, DisinfectionCabinetZQD100F20U1Controller.class, view.getId());
                        myDevVM.execSterilization(!this.myDevVM.isSterilization(), new UICallback(view.getId()));
                    }
                    break;
                case R.id.btn_lock:
                    // The lock needs power only and not an unlocked state, so this is the one path
                    // that can unlock a locked device.
                    if (this.myDevVM.isPowerOn()) {
                        // 点击统计
                        AnalyticsV200.onClick(activity, DisinfectionCabinetZQD100F20U1Controller.class, view.getId());
                        myDevVM.execLock(!this.myDevVM.isLock(), new UICallback(view.getId()));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * alert dialog
     */
    private void showAlertToClose(final int btnId) {
        // For each mode, a tap while it is off sends "on" straight away; a tap while it is on
        // opens a dialog where only right_btn sends "off". btnId is final so the anonymous
        // listeners can capture it.
        switch (btnId) {
            // 消毒alert dialog
            case R.id.btn_disinfect:
                if (!myDevVM.isDisinfection()) {
                    myDevVM.execDisinfection(true, new UICallback(btnId));
                } else {
                    // The new dialog overwrites the field, so onResume and onPause can dismiss it.
                    dialog = new MAlertDialog(activity, 2, new MAlertDialog.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.right_btn:
                                    myDevVM.execDisinfection(false, new UICallback(btnId));
                                    break;
                            }
                        }
                    });
                    dialog.show();
                    // Title, message and button labels are set only after show has run and the
                    // dialog reports that it is showing; otherwise the texts stay unset and an
                    // error is logged.
                    if (dialog.isShowing()) {
                        dialog.getTitle().setText(R.string.dc_alert_close_disinfect_title);
                        dialog.getMsg().setText(R.string.dc_alert_close_disinfect_text);
                        dialog.getLeftButton().setText(R.string.cancel);
                        dialog.getRightButton().setText(R.string.ok);
                    } else {
                        Log.e(TAG, "show dialog has unkonwn error");
                    }
                }
                break;
            // 烘干
            case R.id.btn_dry:
                if (!myDevVM.isDry()) {
                    myDevVM.execDry(true, new UICallback(btnId));
                } else {
                    dialog = new MAlertDialog(activity, 2, new MAlertDialog.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.right_btn:
                                    myDevVM.execDry(false, new UICallback(btnId));
                                    break;
                            }
                        }
                    });
                    dialog.show();
                    if (dialog.isShowing()) {
                        dialog.getTitle().setText(R.string.dc_alert_close_dry_title);
                        dialog.getMsg().setText(R.string.dc_alert_close_dry_text);
                        dialog.getLeftButton().setText(R.string.cancel);
                        dialog.getRightButton().setText(R.string.ok);
                    } else {
                        Log.e(TAG, "show dialog has unkonwn error");
                    }
                }
                break;
            // 加热
            case R.id.btn_warm:
                if (!myDevVM.isWarm()) {
                    myDevVM.execWarm(true, new UICallback(btnId));
                } else {
                    dialog = new MAlertDialog(activity, 2, new MAlertDialog.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.right_btn:
                                    myDevVM.execWarm(false, new UICallback(btnId));
                                    break;
                            }
                        }
                    });
                    dialog.show();
                    if (dialog.isShowing()) {
                        dialog.getTitle().setText(R.string.dc_alert_close_warm_title);
                        dialog.getMsg().setText(R.string.dc_alert_close_warm_text);
                        dialog.getLeftButton().setText(R.string.cancel);
                        dialog.getRightButton().setText(R.string.ok);
                    } else {
                        Log.e(TAG, "show dialog has unkonwn error");
                    }
                }
                break;
        }
    }

    /**
     * 显示弹出菜单
     *
     * @param pos item位置
     */
    public void showPop(int pos) {
        // A second call while the popup is open closes it instead of showing it again; the popup
        // is anchored under the room button.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(btnUpDownRoom, pos);
        }
    }

    /**
     * Callback that brackets each command with the host's operate dialog; it shows and hides that
     * dialog only when the activity is a DeviceControlDetailActivity. operationId is stored but
     * not read in this class, and needDialog starts true and is not changed here.
     */
    class UICallback implements UIOperationResultCallback {

        private int operationId;
        private boolean needDialog = true;

        public UICallback(int operId) {
            this.operationId = operId;
        }

        @Override
        public void onStart() {
            if (needDialog && activity != null && activity instanceof DeviceControlDetailActivity) {
                DeviceControlDetailActivity deviceActivity = (DeviceControlDetailActivity) activity;
                deviceActivity.showOperateDialog();
            }
        }

        @Override
        public void onResult(UIOperationResult result) {
            // The result is not inspected, so the operate dialog closes on both success and
            // failure.
            if (needDialog && activity != null && activity instanceof DeviceControlDetailActivity) {
                DeviceControlDetailActivity deviceActivity = (DeviceControlDetailActivity) activity;
                deviceActivity.dismissOperateDialog();
            }
        }
    }
}
