/*
 * Runs the list card for a disinfection cabinet. The constructor builds the VM and inflates the
 * card, and onCreate wires the power, room, disinfect and dry buttons and the room-mode popup
 * before drawing the card from VM state. Taps are ignored while the device is offline or while a
 * command sent from this card is waiting for its result, which isOwnResponse tracks through the
 * shared callback. The room button refills the popup from the VM and toggles it under the button,
 * and a popup choice sends the matching room mode. Disinfect and dry start at once when off but
 * ask for confirmation before turning off.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.DisinfectionCabinetZQD100F20U1;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.DisinfectionCabinetZQD100F20U1VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  消毒柜控制卡片界面显示
 */
public class DisinfectionCabinetZQD100F20U1Controller extends DeviceListBaseController {
    private static final String TAG = DisinfectionCabinetZQD100F20U1Controller.class.getSimpleName();

    /**
     * Same object the base class holds from getDeviceVM(), cast once so the cabinet-specific calls
     * are reachable without casting at each use.
     */
    private DisinfectionCabinetZQD100F20U1VM devVM;

    private ControlButton btnUpDownRoom;
    private ControlButton btnDisinfect;
    private ControlButton btnDry;

    /**
     * The popup, its grid and its adapter are built together in initPop and are reused for every
     * opening.
     */
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;
    /**
     * The adapter keeps a reference to this list, so onClick clears and refills it in place
     * instead of replacing it.
     */
    private List<ItemButtonBean> popList;

    /**
     * Holds the most recent confirmation dialog so onResume and onPause can close it; it stays
     * null until disinfect or dry is turned off for the first time.
     */
    private MAlertDialog dialog = null;

    /**
     * False from a command's onStart until its onResult; onClick returns early while it is false,
     * so a second tap cannot send another command over one still in flight.
     */
    private boolean isOwnResponse = true;

    public DisinfectionCabinetZQD100F20U1Controller(Activity activity, UpLegacyDevice device) {
        super(activity, new DisinfectionCabinetZQD100F20U1VM(device));
        devVM = (DisinfectionCabinetZQD100F20U1VM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_disinfectioncab_zqd100f20u1, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters: onVMChanged uses the buttons found in initLayout and the adapter made in
        // initPop, so both must run before the first repaint.
        initLayout();
        initPop();

        onVMChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A confirmation left open across a pause or resume would act on device state that may
        // have changed meanwhile, so it is closed on both.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化界面元素
     */
    public void initLayout() {
        mBtnPower.setImageResource(devVM.getPowerCardVM().icon);
        mBtnPower.setVisibility(View.VISIBLE);
        btnUpDownRoom = (ControlButton) mRootView.findViewById(R.id.btn_up_down_room);
        btnDisinfect = (ControlButton) mRootView.findViewById(R.id.btn_disinfect);
        btnDry = (ControlButton) mRootView.findViewById(R.id.btn_dry);

        // The controller is the listener for all four buttons, and onClick routes them by view id.
        mBtnPower.setOnClickListener(this);
        btnUpDownRoom.setOnClickListener(this);
        btnDisinfect.setOnClickListener(this);
        btnDry.setOnClickListener(this);
    }

    /**
     * 初始化自定义PopupWindow
     */
    public void initPop() {
        popList = new ArrayList<>();

        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
        // Each grid cell's content description carries a string resource id as text, which is
        // parsed back to an int and matched to a room mode; for example, a cell tagged with
        // R.string.dc_up_room sends MODE_UP_ON.
        itemPopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsV200.onClick(activity, DisinfectionCabinetZQD100F20U1Controller.class, NumberConert.parseInt
                        (view.getContentDescription().toString()));
                switch (NumberConert.parseInt(view.getContentDescription().toString())) {
                    case R.string.dc_down_room:
                        devVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_DOWN_ON, new
                                MyUIOperationResultCallback());
                        break;
                    case R.string.dc_up_down_room:
                        devVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_UP_DOWN_ON, new
                                MyUIOperationResultCallback());
                        break;
                    case R.string.dc_up_room:
                        devVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_UP_ON, new
                                MyUIOperationResultCallback());
                        break;
                    // Any other tag sends nothing, but the popup is still refreshed and closed
                    // below.
                    default:
                        break;
                }
                itemPopAdapter.notifyDataSetChanged();
                itemPop.dismiss();
            }
        });
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshTopPanel();
        refreshMainPanel();
    }

    /**
     * 刷新顶部面板
     */
    private void refreshTopPanel() {
        // The power button's selected and enabled states come straight from the VM's power card,
        // so the VM decides when power can be toggled.
        mBtnPower.setSelected(devVM.getPowerCardVM().isSelect);
        mBtnPower.setEnabled(devVM.getPowerCardVM().isEnable);

        mIvDeviceIcon.setImageResource(R.drawable.icon_xdg_pre);
        mViewWifi.setImageResource(devVM.getDeviceStatusIcon());
        // TextUtils.isEmpty is true for both null and "", so the network hint shows whenever no
        // MAC is known.
        mTvNetwork.setVisibility(TextUtils.isEmpty(devVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(devVM.isAlarm() ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新主面板
     */
    private void refreshMainPanel() {
        if (devVM != null) {
            refreshControlButton(btnUpDownRoom, devVM.getUpDownRoomModeVM());
            refreshControlButton(btnDisinfect, devVM.getDisinfectVM());
            refreshControlButton(btnDry, devVM.getDryVM());
            // Refreshing the adapter here keeps an open popup in step with new device state.
            itemPopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * 按钮点击响应
     *
     * @param v view对象
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick has already run, so the base class still handles its own views when the
        // device is offline.
        if (deviceVM == null || !deviceVM.isOnline()) {
            return;
        }
        if (!isOwnResponse) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_power:
                // Power flips to the opposite of the VM's current state and is skipped while the
                // device is locked.
                if (!devVM.isLock()) {
                    AnalyticsV200.onClick(activity, DisinfectionCabinetZQD100F20U1Controller.class, v.getId());
                    devVM.execPower(!devVM.isPowerOn(), new MyUIOperationResultCallback());
                }
                break;
            case R.id.btn_up_down_room:
                if (devVM.isPowerOn() && !devVM.isLock()) {
                    AnalyticsV200.onClick(activity, DisinfectionCabinetZQD100F20U1Controller.class, v.getId());
                    // The mode list is reloaded from the VM on each tap so the popup always shows
                    // the VM's current choices.
                    popList.clear();
                    popList.addAll(devVM.getModeUpDownRoomList());
                    itemPopAdapter.notifyDataSetChanged();
                    showPop(0);
                }
                break;
            // Disinfect and dry share one guard, and showAlertToClose decides by id whether to
            // prompt or start.
            case R.id.btn_disinfect:
            case R.id.btn_dry:
                if (devVM.isPowerOn() && !devVM.isLock()) {
                    AnalyticsV200.onClick(activity, DisinfectionCabinetZQD100F20U1Controller.class, v.getId());
                    showAlertToClose(v.getId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示关闭提示
     *
     * @param btnID 按钮ID
     */
    private void showAlertToClose(int btnID) {
        switch (btnID) {
            case R.id.btn_disinfect:
                //当前开启，需要关闭提示
                if (devVM.isDisinfection()) {
                    dialog = new MAlertDialog(activity, 2, new MAlertDialog.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.right_btn:
                                    devVM.execDisinfection(false, new MyUIOperationResultCallback());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show();
                    // The texts are filled in only once show() has left the dialog showing;
                    // otherwise the error is logged and the dialog keeps its default texts.
                    if (dialog.isShowing()) {
                        dialog.getTitle().setText(R.string.dc_alert_close_disinfect_title);
                        dialog.getMsg().setText(R.string.dc_alert_close_disinfect_text);
                        dialog.getLeftButton().setText(R.string.cancel);
                        dialog.getRightButton().setText(R.string.ok);
                    } else {
                        Log.e(TAG, "show dialog has unkonwn error");
                    }
                } else {//当前未开启则直接开启
                    devVM.execDisinfection(true, new MyUIOperationResultCallback());
                }
                break;
            case R.id.btn_dry:
                //当前开启，需要关闭提示
                if (devVM.isDry()) {
                    dialog = new MAlertDialog(activity, 2, new MAlertDialog.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.right_btn:
                                    devVM.execDry(false, new MyUIOperationResultCallback());
                                    break;
                                default:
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
                } else {//当前未开启则直接开启
                    devVM.execDry(true, new MyUIOperationResultCallback());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示自定义PopupWindow
     *
     * @param pos PopupWindow弹出位置;
     */
    public void showPop(int pos) {
        // Toggles, so a second tap on the room button closes an open popup instead of reopening
        // it.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(btnUpDownRoom, pos);
        }
    }

    /**
     * One callback type for every command: onStart blocks taps and onResult unblocks them whatever
     * the result, so the card never stays locked after a failed command.
     */
    private class MyUIOperationResultCallback implements UIOperationResultCallback {
        @Override
        public void onStart() {
            isOwnResponse = false;
        }

        @Override
        public void onResult(UIOperationResult result) {
            isOwnResponse = true;
        }
    }
}
