/*
 * Builds the device-list card for a disinfection cabinet: it inflates a card layout, binds the
 * power, room or warm, disinfect and dry buttons to a view model, and turns clicks into device
 * commands. A click is acted on only while the device is online and no command sent from this card
 * is still awaiting its result; apart from the power button, the device must also be powered on
 * and unlocked. The product model read in the constructor decides whether the first button toggles
 * warm air ("ZQD100F-H9U1") or opens a popup grid for choosing the upper, lower or both-room mode.
 * Switching off a running function first asks for confirmation in a two-button dialog. onCreate
 * looks up the buttons and builds the popup that the refresh and click paths use, so it has to run
 * before them.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100F20U1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.detail.DisinfectionCabinetZQD100F20U1VM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisinfectionCabinetZQD100F20U1Controller extends DeviceListBaseController {

    private static final String TAG = DisinfectionCabinetZQD100F20U1Controller.class.getSimpleName();

    /**
     * Analytics event codes keyed by view id for buttons and by string resource id for popup
     * items, whose content description carries that string id; a lookup of an id with no entry
     * returns null.
     */
    private static final HashMap<Integer, String> LDCZQEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.ll_top, "1004112000");
            put(R.id.iv_power, "1004112101");
            put(R.string.dc_up_room, "1004112102");
            put(R.string.dc_down_room, "1004112103");
            put(R.string.dc_up_down_room, "1004112104");
            put(R.id.btn_disinfect, "1004112105");
            put(R.id.btn_dry, "1004112106");
        }
    };

    private MAlertDialog dialog = null;
    /**
     * Cleared by MyUIOperationResultCallback.onStart and set again in onResult; while it is false
     * onClick ignores every tap, so this card sends one command at a time.
     */
    private boolean isOwnResponse = true;

    /**
     * Replaced in the constructor by the device's product model; only its comparison with
     * "ZQD100F-H9U1" is used, to choose warm control over room-mode control.
     */
    private String curModel = "ZQD100F-20U1";
    private DisinfectionCabinetZQD100F20U1VM devVM;
    private ControlButton btnUpDownRoom;
    private ControlButton btnDisinfect;
    private ControlButton btnDry;

    private ItemPopupWindowAdapter itemPopAdapter;
    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private List<ItemButtonBean> popList;


    public DisinfectionCabinetZQD100F20U1Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new DisinfectionCabinetZQD100F20U1VM(deviceInfo));
        this.curModel = deviceInfo.getProduct().getModel();
        // The view model created in the super call is fetched back from the base class and cast,
        // so the subclass-specific exec and getter methods can be used.
        this.devVM = (DisinfectionCabinetZQD100F20U1VM) getDeviceVM();
        // Inflated without a parent; getView returns this view as the card.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_disinfectioncab_zqd100f20u1, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLayout();
        initPop();
        onVMChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any confirmation dialog left from before is closed when the card resumes, and likewise
        // on pause below, so it cannot stay open across the pause.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 初始化界面
     */
    public void initLayout() {
        // Only the icon is set here; the power button's selected and enabled states come from
        // refreshTopPanel.
        mBtnPower.setImageResource(devVM.getPowerCardVM().icon);
        mBtnPower.setVisibility(View.VISIBLE);

        btnUpDownRoom = (ControlButton) mRootView.findViewById(R.id.btn_up_down_room);
        btnDisinfect = (ControlButton) mRootView.findViewById(R.id.btn_disinfect);
        btnDry = (ControlButton) mRootView.findViewById(R.id.btn_dry);

        mBtnPower.setOnClickListener(this);
        btnUpDownRoom.setOnClickListener(this);
        btnDisinfect.setOnClickListener(this);
        btnDry.setOnClickListener(this);
    }

    /**
     * 初始化弹窗
     */
    public void initPop() {
        // handleUpDownRoomClick clears and refills this list before each showing rather than
        // creating a new one, then notifies the adapter.
        popList = new ArrayList<>();

        itemPop = new ItemPopupWindow(activity,3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);

        // Each grid cell's content description must hold a string resource id as decimal text; it
        // is parsed once for the analytics code and again to pick the mode. A value matching none
        // of the three room strings sends no command, but the adapter is still refreshed and the
        // popup still closes.
        itemPopGrid.setOnItemClickListener((parent, view, position, id) -> {
            Analytics.onEvent(activity,
                    LDCZQEVENT_MAP.get(NumberConert.parseInt(view.getContentDescription().toString())));
            Integer nameInt = NumberConert.parseInt(view.getContentDescription().toString());
            if(nameInt.equals(R.string.dc_up_room)){
                devVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_UP_ON
                    , new MyUIOperationResultCallback());
            }else if(nameInt.equals(R.string.dc_down_room)){
                devVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_DOWN_ON
                    , new MyUIOperationResultCallback());
            }else if(nameInt.equals(R.string.dc_up_down_room)){
                devVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_UP_DOWN_ON
                    , new MyUIOperationResultCallback());
            }
            itemPopAdapter.notifyDataSetChanged();
            itemPop.dismiss();
        });
    }

    /**
     * 更新界面信息
     */
    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshTopPanel();
        refreshMainPanel();
    }

    private void refreshTopPanel() {
        // Selected and enabled states of the power button are read from the power view model on
        // every change, so they follow device updates.
        mBtnPower.setSelected(devVM.getPowerCardVM().isSelect);
        mBtnPower.setEnabled(devVM.getPowerCardVM().isEnable);
        mIvDeviceIcon.setImageResource(R.drawable.icon_xdg_pre);
        mViewWifi.setImageResource(devVM.getDeviceStatusIcon());
        ivChildLock.setVisibility(devVM.isLock() ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(devVM.isAlarm() ? View.VISIBLE : View.GONE);
    }

    private void refreshMainPanel() {
        if(devVM!=null){
            // For the H9U1 model the first button shows the warm state; for any other model it
            // shows the room mode, and the popup adapter is refreshed so an open popup shows the
            // new selection.
            if(TextUtils.equals(curModel,"ZQD100F-H9U1")) {
                refreshControlButton(btnUpDownRoom, devVM.getWarmVM());
                refreshControlButton(btnDisinfect, devVM.getDisinfectVM());
                refreshControlButton(btnDry, devVM.getDryVM());
            }else{
                refreshControlButton(btnUpDownRoom, devVM.getUpDownRoomModeVM());
                refreshControlButton(btnDisinfect, devVM.getDisinfectVM());
                refreshControlButton(btnDry, devVM.getDryVM());
                itemPopAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles the click first; the checks here then drop the tap if the device
        // is offline or this card's last command is still pending.
        if (deviceVM != null && deviceVM.isOnline() && isOwnResponse) {
            int viewId = v.getId();
            // Power toggles to the opposite of the current state and is ignored while the child
            // lock is on.
            if (viewId == R.id.iv_power) { if (!devVM.isLock()) {
                    Analytics.onEvent(activity, LDCZQEVENT_MAP.get(viewId));
                    devVM.execPower(!devVM.isPowerOn(), new MyUIOperationResultCallback());
                }
            } else if (viewId == R.id.btn_up_down_room) {
                handleUpDownRoomClick(viewId);
            } else if (viewId == R.id.btn_disinfect || viewId == R.id.btn_dry) {
                handleDisinfectDryCLick(viewId);
            }
        }
    }

    private void handleUpDownRoomClick(int viewId){
        if (devVM.isPowerOn() && !devVM.isLock()) {
            if (TextUtils.equals(curModel,"ZQD100F-H9U1")) {
                handleWarmClick(viewId);
            }else{
                // The popup items are rebuilt from the view model each time, so they show the
                // current mode. showPop toggles, so a tap while the popup is open closes it.
                Analytics.onEvent(activity, LDCZQEVENT_MAP.get(viewId));
                popList.clear();
                popList.addAll(devVM.getModeUpDownRoomList());
                itemPopAdapter.notifyDataSetChanged();
                showPop(0);
            }
        }
    }

    //ZQD100F-H9U1 独有暖风click
    private void handleWarmClick(int viewId) {
        // Repeats the power and lock check from handleUpDownRoomClick. Warm air off turns on at
        // once; warm air on opens a confirmation, and only the right button sends the off command.
        if (devVM.isPowerOn() && !devVM.isLock()) {
            Analytics.onEvent(activity, LDCZQEVENT_MAP.get(viewId));
            if (viewId == R.id.btn_up_down_room) {
                if (!devVM.isWarm()) {
                    devVM.execWarm(true, new MyUIOperationResultCallback());
                } else {
                    dialog = new MAlertDialog(activity, 2, v -> {
                        int id = v.getId();
                        if (id == R.id.right_btn) {
                            // Confirming always sends off, even if the state changed while the
                            // dialog was open.
                            devVM.execWarm(false, new MyUIOperationResultCallback());
                        }
                    });
                    // The texts are filled in only after show and only if the dialog reports it is
                    // showing; otherwise an error is logged and no command can be sent from this
                    // dialog.
                    dialog.show();
                    if (dialog.isShowing()) {
                        dialog.getTitle().setText(R.string.dc_alert_close_warm_title);
                        dialog.getMsg().setText(R.string.dc_alert_close_warm_text);
                        dialog.getLeftButton().setText(R.string.cancel);
                        dialog.getRightButton().setText(R.string.ok);
                    } else {
                        Log.logger().error(TAG, "show dialog has unkonwn error");
                    }
                }
            }
        }
    }

    private void handleDisinfectDryCLick(int viewId){
        if (devVM.isPowerOn() && !devVM.isLock()) {
            // The analytics event is sent before showAlertToClose decides between switching on and
            // asking to confirm.
            Analytics.onEvent(activity, LDCZQEVENT_MAP.get(viewId));
            showAlertToClose(viewId);
        }
    }

    //关闭消毒、烘干警告弹窗
    private void showAlertToClose(int viewId) {
        // Disinfect and dry follow the same rule: off turns on directly, on asks to confirm. Each
        // new dialog replaces the field, so onResume and onPause dismiss only the latest one.
        if (viewId == R.id.btn_disinfect) {
            if (!devVM.isDisinfection()) {
                devVM.execDisinfection(true, new MyUIOperationResultCallback());
            } else {
                dialog = new MAlertDialog(activity, 2, v -> {
                    int id = v.getId();
                    if (id == R.id.right_btn) {
                        devVM.execDisinfection(false, new MyUIOperationResultCallback());
                    }
                });
                dialog.show();
                if (dialog.isShowing()) {
                    dialog.getTitle().setText(R.string.dc_alert_close_disinfect_title);
                    dialog.getMsg().setText(R.string.dc_alert_close_disinfect_text);
                    dialog.getLeftButton().setText(R.string.cancel);
                    dialog.getRightButton().setText(R.string.ok);
                } else {
                    Log.logger().error(TAG, "show dialog has unkonwn error");
                }
            }
        } else if (viewId == R.id.btn_dry) {
            if (!devVM.isDry()) {
                devVM.execDry(true, new MyUIOperationResultCallback());
            } else {
                dialog = new MAlertDialog(activity, 2, v -> {
                    int id = v.getId();
                    if (id == R.id.right_btn) {
                        devVM.execDry(false, new MyUIOperationResultCallback());
                    }
                });
                dialog.show();
                if (dialog.isShowing()) {
                    dialog.getTitle().setText(R.string.dc_alert_close_dry_title);
                    dialog.getMsg().setText(R.string.dc_alert_close_dry_text);
                    dialog.getLeftButton().setText(R.string.cancel);
                    dialog.getRightButton().setText(R.string.ok);
                } else {
                    Log.logger().error(TAG, "show dialog has unkonwn error");
                }
            }
        }
    }

    /**
     * Opens the popup under the first button, or closes it if it is already showing.
     */
    public void showPop(int i) {
        if (itemPop.isShowing())
            itemPop.dismiss();
        else
            itemPop.showAsDropDown(btnUpDownRoom, i);

    }

    /**
     * A new instance is passed with every command, but all share the outer isOwnResponse flag;
     * taps stay ignored from onStart until onResult arrives.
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
