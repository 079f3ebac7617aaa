/*
 * Drives a disinfection cabinet's detail screen. onCreate inflates panels into containers from
 * DeviceDetailViewAgent, wires click listeners, builds the up/down-room popup grid and then
 * renders the view model's state. Each click is checked against online, power and lock state, sent
 * as an analytics event through CDCZQEVENT_MAP, and turned into an exec call on the view model
 * with a UICallback that shows and hides the activity's operate dialog. Switching disinfect, dry
 * or warm on happens directly, while switching them off waits for a confirmation dialog.
 * onVMChanged copies view-model state back into the title and button widgets.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100F20U1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisinfectionCabinetZQD100F20U1Controller extends AbsDeviceController implements View.OnClickListener {

    private static final String TAG = DisinfectionCabinetZQD100F20U1Controller.class.getSimpleName();

    /**
     * Keys mix view ids (title and buttons) with string resource ids (popup items, whose content
     * description holds the string id), so one map serves both lookups. A key absent from the map
     * yields null, which is passed on to Analytics.onEvent as is.
     */
    private static final HashMap<Integer, String> CDCZQEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.title_right, "1004113101");                // "开关机"
            put(R.string.dc_up_room, "1004113102");             // "上层风干"
            put(R.string.dc_down_room, "1004113103");           // "下层风干"
            put(R.string.dc_up_down_room, "1004113104");        // "上下一起风干"
            put(R.id.btn_disinfect, "1004113105");              // 消毒
            put(R.id.btn_dry, "1004113106");                    // 烘干
            put(R.id.btn_warm, "1004113107");                   // 保温
            put(R.id.btn_sterilization, "1004113108"); //紫外线杀菌
            put(R.id.btn_inteligent, "1004113109");//智能
            put(R.id.btn_lock, "1004113110");  //锁定
        }
    };

    private ImageView btnPowerView;
    private TextView titleView;
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;

    /**
     * Looked up through activity.findViewById after the main layout is added, so either main
     * layout must contain every one of these ids; a missing id leaves null and the
     * setOnClickListener call in initLayout throws.
     */
    private ControlButton btnUpDownRoom, btnDisinfect, btnDry, btnWarm, btnSterilization,btnInteligent,btnLock;
    private ImageView deviceIcon,deviceStatusIcon;
    private View deviceBg;

    private DisinfectionCabinetZQD100F20U1VM myDevVM = null;
    private Activity activity;

    private List<ItemButtonBean> popList;
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;

    /**
     * Holds the latest confirmation dialog so onResume and onPause can dismiss it.
     */
    private MAlertDialog dialog = null;
    /**
     * Replaced in the constructor by the device's model; only "ZQD100F-H9U1" selects the alternate
     * main layout.
     */
    private String curModel = "ZQD100F-20U1";

    public DisinfectionCabinetZQD100F20U1Controller(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        // deviceInfo and its product must be non-null, or construction throws.
        curModel = deviceInfo.getProduct().getModel();
        myDevVM = new DisinfectionCabinetZQD100F20U1VM(deviceInfo);
    }

    @Override
    public void onCreate() {
        initLayout();
        initPop();
        // Must run after initLayout and initPop, because the refresh methods dereference the views
        // and itemPopAdapter that those two create.
        onVMChanged();
    }

    @Override
    public void onResume() {
        // Closes any open confirmation so it does not stay on screen across a pause and resume,
        // where its choice would apply to a state the user no longer sees.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public View getView() {
        // Returns null because the panels are added directly into the activity's title, top and
        // main containers.
        return null;
    }

    public void initLayout() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        // With a null view model no views are set up; the refresh methods make the same null check
        // and then do nothing.
        if (null != myDevVM) {
            btnPowerView.setImageResource(myDevVM.getPowerVM().icon);
            btnPowerView.setVisibility(View.VISIBLE);

            layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
            layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
            deviceIcon = (ImageView)layoutTop.findViewById(R.id.device_icon);
            deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
            deviceBg = layoutTop.findViewById(R.id.device_top);

            layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
            // TextUtils.equals tolerates null, so a null or any other model string falls through
            // to the 20U1 layout.
            if(TextUtils.equals(curModel,"ZQD100F-H9U1")){
                layoutMain.addView(activity.getLayoutInflater().inflate(R.layout.device_dc_zqd100fh9u1_main, null));
            }else{
                layoutMain.addView(activity.getLayoutInflater().inflate(R.layout.device_dc_zqd100f20u1_main, null));
            }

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

            titleView.setText(myDevVM.getName());
            deviceIcon.setImageResource(myDevVM.getDeviceIcon());
        }
    }

    public void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 4);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        // onClick refills this same list instance with clear and addAll and then notifies the
        // adapter, so popList must not be reassigned.
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
        itemPopGrid.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped cell's content description must be a decimal integer string, or
            // Integer.valueOf throws NumberFormatException. For example, a cell tagged with
            // dc_up_room's id maps to the upper-room event code and to MODE_UP_ON below.
            Analytics.onEvent(activity, CDCZQEVENT_MAP.get(Integer.valueOf(view.getContentDescription().toString())));

            // Comparing a boxed Integer to an int resource id through equals autoboxes the id, so
            // the comparison is by value.
            Integer i = Integer.valueOf(view.getContentDescription().toString());
            if (i.equals(R.string.dc_up_room)) {
                myDevVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_UP_ON,
                        new UICallback(view.getId()));
            } else if (i.equals(R.string.dc_down_room)) {
                myDevVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_DOWN_ON,
                        new UICallback(view.getId()));
            } else if (i.equals(R.string.dc_up_down_room)) {
                myDevVM.execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_UP_DOWN_ON,
                        new UICallback(view.getId()));
            }

            // Runs for every tap, including values that match none of the three modes; these only
            // refresh and close the popup.
            itemPopAdapter.notifyDataSetChanged();
            itemPop.dismiss();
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
    protected void onVMChanged() {
        refreshTitlePanel();
        refreshMainPanel();
    }

    private void refreshTitlePanel() {
        if (null != myDevVM) {
            // Icon and background are shown enabled only while the device is both online and
            // powered on.
            deviceIcon.setEnabled(myDevVM.isOnline()&&myDevVM.isPowerOn());
            deviceBg.setEnabled(myDevVM.isOnline()&&myDevVM.isPowerOn());
            deviceStatusIcon.setImageResource(myDevVM.getDeviceStatusIcon());

            btnPowerView.setSelected(myDevVM.getPowerVM().isSelect);
            btnPowerView.setEnabled(myDevVM.getPowerVM().isEnable);
        }
    }

    private void refreshMainPanel() {
        if (null != myDevVM) {
            refreshControlButton(btnUpDownRoom, myDevVM.getUpDownRoomModeVM());
            refreshControlButton(btnDisinfect, myDevVM.getDisinfectVM());
            refreshControlButton(btnDry, myDevVM.getDryVM());
            refreshControlButton(btnWarm, myDevVM.getWarmVM());
            refreshControlButton(btnSterilization, myDevVM.getSterilizationVM());
            refreshControlButton(btnInteligent, myDevVM.getInteligentVM());
            refreshControlButton(btnLock, myDevVM.getLockVM());
            // Also refreshes the popup grid, so a popup that is already open shows the new mode
            // state.
            itemPopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // While the device is offline every click, the lock button included, is ignored.
        if (null != myDevVM && myDevVM.isOnline()) {
            int i = v.getId();
            // A locked cabinet ignores the power button. Otherwise the power state is inverted: a
            // device that is on gets execPower(false).
            if (i == R.id.title_right) {//如果已锁定  开关机为disable
                if(myDevVM.isLock()){
                    return;
                }
                Analytics.onEvent(activity, CDCZQEVENT_MAP.get(v.getId()));
                myDevVM.execPower(!myDevVM.isPowerOn(), new UICallback(v.getId()));
            } else if (i == R.id.btn_up_down_room) {//上下风干
                // The room-mode popup opens only while the device is on and unlocked.
                if (!myDevVM.isPowerOn()|| myDevVM.isLock())    return;

                Analytics.onEvent(activity, CDCZQEVENT_MAP.get(v.getId()));
                popList.clear();
                popList.addAll(myDevVM.getModeUpDownRoomList());
                itemPopAdapter.notifyDataSetChanged();
                // showPop toggles, so a second tap on the same button closes the popup.
                showPop(0);
            }

            // Both handlers run for every id, including the two above, but each acts only on its
            // own ids, so no click is handled twice.
            handleDisinfectDryWarmCLick(i);
            handleSteriInteligentLockCLick(i);
        }
    }

    //消毒、烘干、保温
    private void handleDisinfectDryWarmCLick(int i){
        // Disinfect, dry and warm share one gate: the device is powered on and not locked.
        if ((i == R.id.btn_disinfect || i == R.id.btn_dry || i == R.id.btn_warm) && myDevVM.isPowerOn()&&!myDevVM.isLock()) {
            Analytics.onEvent(activity, CDCZQEVENT_MAP.get(i));
            showAlertToClose(i);
        }
    }
    //紫外线杀菌 智能 锁定
    private void handleSteriInteligentLockCLick(int i){
        if (i == R.id.btn_sterilization) {
            if (myDevVM.isPowerOn() && !myDevVM.isLock()) {
                Analytics.onEvent(activity, CDCZQEVENT_MAP.get(i));
                myDevVM.execSterilization(!myDevVM.isSterilization(), new UICallback(i));
            }
        } else if (i == R.id.btn_inteligent) {
            if (myDevVM.isPowerOn() && !myDevVM.isLock()) {
                Analytics.onEvent(activity, CDCZQEVENT_MAP.get(i));
                myDevVM.execInteligent(!myDevVM.isInteligent(), new UICallback(i));
            }
        } else if (i == R.id.btn_lock) {
            // Lock needs only power, not an unlocked state, which is what lets a locked cabinet be
            // unlocked.
            if (myDevVM.isPowerOn()) {
                Analytics.onEvent(activity, CDCZQEVENT_MAP.get(i));
                myDevVM.execLock(!myDevVM.isLock(), new UICallback(i));
            }
        }
    }

    private void showAlertToClose(final int i) {
        if (i == R.id.btn_disinfect) {
            handleDisinfectAlertClose(i);
        } else if (i == R.id.btn_dry) {
            handleDryAlertClose(i);
        } else if (i == R.id.btn_warm) {
            // Warm off means it is switched on at once. Warm on means the user must confirm before
            // execWarm(false) is sent.
            if (!myDevVM.isWarm()) {
                myDevVM.execWarm(true, new UICallback(i));
                return;
            }
            dialog = new MAlertDialog(activity, 2, v -> {
                int id = v.getId();
                // Only the right (OK) button sends the command; any other button id in the
                // listener does nothing.
                if (id == R.id.right_btn) {
                    myDevVM.execWarm(false, new UICallback(i));
                }
            });
            dialog.show();
            // The texts are set after show() and only when the dialog reports it is showing;
            // otherwise the failure is only logged.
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

    private void handleDisinfectAlertClose(final int i) {
        // Same pattern as warm: a disinfection that is off starts at once, one that is running
        // needs confirmation to stop.
        if (!myDevVM.isDisinfection()) {
            myDevVM.execDisinfection(true, new UICallback(i));
            return;
        }
        dialog = new MAlertDialog(activity, 2, v -> {
            int id = v.getId();
            if (id == R.id.right_btn) {
                myDevVM.execDisinfection(false, new UICallback(i));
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

    private void handleDryAlertClose(final int i) {
        // Same pattern for drying: an inactive dry starts at once, an active one stops only after
        // confirmation.
        if (!myDevVM.isDry()) {
            myDevVM.execDry(true, new UICallback(i));
            return;
        }
        dialog = new MAlertDialog(activity, 2, v -> {
            int id = v.getId();
            if (id == R.id.right_btn) {
                myDevVM.execDry(false, new UICallback(i));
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

    public void showPop(int width) {
        // Toggles the popup anchored under the up/down-room button, with width passed on alongside
        // the anchor.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(btnUpDownRoom, width);
        }
    }

    /**
     * Ties each exec call to the host's blocking operate dialog, shown on start and dismissed on
     * result; this happens only when the activity is a DeviceControlDetailActivity.
     */
    class UICallback implements UIOperationResultCallback {

        private int operationId;
        private boolean needDialog = true;

        public UICallback(int operationId) {
            this.operationId = operationId;
        }

        @Override
        public void onStart() {
            if (needDialog && activity != null && activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity) activity).showOperateDialog();
            }

        }

        @Override
        public void onResult(UIOperationResult result) {
            // Dismisses the operate dialog for every result, success or failure, without reading
            // the result.
            if (needDialog && activity != null && activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity) activity).dismissOperateDialog();
            }
        }
    }
}
