/*
 * Drives the device detail screen for a solar water heater. It fills layouts supplied by
 * DeviceDetailViewAgent with the heater's views, mirrors SolarEnergyVM state onto them, and turns
 * taps into VM commands. onCreate runs the setup in a fixed order: look up views, build the
 * wash-mode popup, attach listeners, then draw the state; later VM updates arrive through
 * onVMChanged, which repeats that redraw. Commands pass a UICallback that can show a progress
 * dialog on the host activity while they run.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.SolarEnergyWaterHeater;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.SolarEnergyVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 太阳能控制器
 */
public class SolarEnergyController extends AbsDeviceController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String                      TAG           = SolarEnergyController.class.getSimpleName();
    /**
     * This field belongs to this instance. onCreate reassigns it to this
     * controller's VM.
     */
    private              SolarEnergyVM solarEnergyVM = null;
    private Activity activity;
    private TextView                                 titleView;
    private ImageView                                btnPowerView;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private View deviceBg;
    private ControlButton btnExtended;
    private CheckBox btnMorningReserve;
    private CheckBox btnEveningReserve;
    private CheckBox btnAllDayReserve;
    private ControlButton btnWashingMode;
    private ViewGroup                                 layoutTop;
    private ViewGroup                                 layoutMain;
    private ViewGroup                                 layoutExtend;
    private ViewGroup                                 layoutTopRight;
    private NoScrollGridView                         itemPopGrid;
    private ItemPopupWindow                          itemPop;
    private ItemPopupWindowAdapter                   itemPopAdapter;
    private List<ItemButtonBean> popList;
    private TextView                        txtTemperature;
    private String                          emptyStr;

    /**
     * Only the activity and VM are set here; every view field stays null until onCreate builds it.
     */
    public SolarEnergyController(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        solarEnergyVM = new SolarEnergyVM(device);
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return solarEnergyVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate() {
        solarEnergyVM = (SolarEnergyVM) this.getDeviceVM();

        // The listeners attach to views and the grid that initViews and initPop create, and the
        // refresh writes into those views, so these steps must stay in this order.
        initViews();
        initPop();
        addListeners();

        refreshStatus();
    }


    @Override
    public View getView() {
        // The controller places its views into the agent's layouts in initViews instead of
        // returning one here.
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    private void initViews() {
        // top
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        // The power icon is set only once, here, from the VM; later refreshes change just its
        // selected and enabled state.
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        if (solarEnergyVM != null) {
            btnPowerView.setImageResource(solarEnergyVM.getPowerVM().icon);
        }
        btnPowerView.setVisibility(View.VISIBLE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);

        // Main
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        // Each inflated layout is added to its container before that container is searched with
        // findViewById, because the lookups below only find views already attached to it.
        View topLayout = LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null);
        layoutTop.addView(topLayout);
        View layout = LayoutInflater.from(activity).inflate(R.layout.device_solar_energy, null);
        layoutMain.addView(layout);

        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        View layoutExtendSub = LayoutInflater.from(activity).inflate(R.layout.device_solar_energy_extend, null);
        layoutExtend.addView(layoutExtendSub);

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        layoutTopRight = (ViewGroup) layoutTop.findViewById(R.id.top_right_area);
        View layoutTopRightSubView = LayoutInflater.from(activity).inflate(R.layout.device_solar_energy_temperature, null);
        // The temperature text is looked up only after this sub-layout is attached under
        // top_right_area.
        layoutTopRight.addView(layoutTopRightSubView);

        txtTemperature = (TextView) layoutTopRight.findViewById(R.id.txt_temperature);

        btnExtended = (ControlButton) layoutMain.findViewById(R.id.btn_extended);
        btnWashingMode = (ControlButton) layoutMain.findViewById(R.id.btn_washing_mode);

        btnMorningReserve = (CheckBox) layoutExtend.findViewById(R.id.btn_morning_reserve);
        btnEveningReserve = (CheckBox) layoutExtend.findViewById(R.id.btn_evening_reserve);
        btnAllDayReserve = (CheckBox) layoutExtend.findViewById(R.id.btn_all_day_reserve);
        // Placeholder text shown instead of a temperature when the VM has no reading.
        emptyStr = activity.getString(R.string.temperature_default);
    }

    private void initPop() {
        // The adapter is built over this same list object, so later updates must change the list
        // in place and then notify the adapter; assigning a new list would leave the adapter
        // showing the old one.
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 1);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);

        itemPopGrid.setAdapter(itemPopAdapter);
    }

    private void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnExtended.setOnClickListener(this);
        btnWashingMode.setOnClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
        btnMorningReserve.setOnClickListener(this);
        btnEveningReserve.setOnClickListener(this);
        btnAllDayReserve.setOnClickListener(this);
    }

    /**
     * Redraws every panel from the current VM; each panel method does nothing while the VM is
     * null.
     */
    private void refreshStatus() {

        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    private void refreshTitlePanel() {
        if (solarEnergyVM != null) {
            titleView.setText(solarEnergyVM.getName());
            // Selected and enabled come straight from the power VM, so the button's look follows
            // the device state rather than the last tap.
            btnPowerView.setSelected(solarEnergyVM.getPowerVM().isSelect);
            btnPowerView.setEnabled(solarEnergyVM.getPowerVM().isEnable);
        }
    }

    private void refreshTopPanel() {
        if (solarEnergyVM != null) {
            deviceIcon.setImageResource(solarEnergyVM.getDeviceIcon());
            deviceStatusIcon.setImageResource(solarEnergyVM.getDeviceStatusIcon());
            // The icon and background are enabled only when the heater is both online and powered,
            // so their disabled look marks a device that cannot be used.
            deviceIcon.setEnabled(solarEnergyVM.isOnline() && solarEnergyVM.isPower());
            deviceBg.setEnabled(solarEnergyVM.isOnline() && solarEnergyVM.isPower());

            // The right-hand area is made visible on every refresh. For example, a reading of 45
            // is shown as 45 followed by the unit text.
            layoutTopRight.setVisibility(View.VISIBLE);

            // 9999 means no temperature value, show the placeholder text
            txtTemperature.setText(solarEnergyVM.getTemperature() != 9999
                    ? (solarEnergyVM.getTemperature() + activity.getString(R.string.unit_temperature)) : emptyStr);
        }
    }

    private void refreshMainPanel() {
        if (solarEnergyVM != null) {
            refreshControlButton(btnExtended, solarEnergyVM.getExtendedVM());
            refreshControlButton(btnWashingMode, solarEnergyVM.getWashingModeVM());
        }
    }

    private void refreshExtendPanel() {
        if (solarEnergyVM != null) {
            btnMorningReserve.setChecked(solarEnergyVM.isMorningReserve());
            btnEveningReserve.setChecked(solarEnergyVM.isEveningReserve());
            btnAllDayReserve.setChecked(solarEnergyVM.isAllDayReserve());

            // The reserve boxes can be changed only when the heater is online and powered;
            // otherwise they still show their checked state from the VM.
            boolean available = solarEnergyVM.isOnline() && solarEnergyVM.isPower();
            btnMorningReserve.setEnabled(available);
            btnEveningReserve.setEnabled(available);
            btnAllDayReserve.setEnabled(available);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click is reported to analytics with its view ID before dispatch, including clicks
        // that match no case.
        AnalyticsV200.onClick(activity, SolarEnergyController.class, v.getId());
        switch (id) {
            case R.id.title_right:
                // Power is set to the opposite of the VM's current state, using a callback that
                // shows no operate dialog.
                solarEnergyVM.execPower(!solarEnergyVM.isPower(), new UICallback(false));
                break;
            case R.id.btn_extended:
                solarEnergyVM.execExtended(!solarEnergyVM.isExtended(), new UICallback(true));
                break;
            case R.id.btn_washing_mode:
                // The popup list is refilled from the VM on every tap, so it shows the current
                // wash types; tapping again while the popup is open closes it through showPop.
                popList.clear();
                List<ItemButtonBean> data =  solarEnergyVM.getTypeList();
                popList.addAll(data);
                itemPopAdapter.notifyDataSetChanged();
                showPop(0);
                break;
            case R.id.btn_morning_reserve:
                // A CheckBox has already flipped its checked state by the time onClick runs, so
                // isChecked gives the state the user chose, and that state is sent as the new
                // reserve setting.
                solarEnergyVM.execReserveMode(SolarEnergyWaterHeater.ReserveType.MORNING,
                        btnMorningReserve.isChecked(), new UICallback(true));
                break;
            case R.id.btn_evening_reserve:
                solarEnergyVM.execReserveMode(SolarEnergyWaterHeater.ReserveType.EVENING,
                        btnEveningReserve.isChecked(), new UICallback(true));
                break;
            case R.id.btn_all_day_reserve:
                solarEnergyVM.execReserveMode(SolarEnergyWaterHeater.ReserveType.ALLDAY,
                        btnAllDayReserve.isChecked(), new UICallback(true));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item's content description is parsed as an integer and compared with the
        // string resource IDs of the person-count modes; text that is not a number makes
        // Integer.valueOf throw NumberFormatException.
        AnalyticsV200.onEvent(activity, this, Integer.valueOf(view.getContentDescription().toString()));
        switch (Integer.valueOf(view.getContentDescription().toString())) {
            case R.string.device_mode_person_1:
                solarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.ONE, new UICallback(true));
                break;
            case R.string.device_mode_person_2:
                solarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.TWO, new UICallback(true));
                break;
            case R.string.device_mode_person_3:
                solarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.THREE, new UICallback(true));
                break;
            case R.string.device_mode_person_no:
                solarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.CLOSE, new UICallback(true));
                break;
            default:
                break;
        }
        // The popup closes after any item tap, even one that matches no mode.
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    private void showPop(int xOffset) {
        // Works as a toggle: an open popup is closed, and a closed one is shown as a drop-down
        // under the main layout, passing xOffset.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, xOffset);
        }
    }

    /**
     * Shows the activity's operate dialog when a command starts and dismisses it when the result
     * arrives, but only if a dialog was requested and the host is a DeviceControlDetailActivity;
     * the result itself is not inspected here.
     */
    class UICallback implements UIOperationResultCallback {
        private boolean needDialog = false;

        public UICallback(boolean showDialog) {
            needDialog = showDialog;
        }

        @Override
        public void onStart() {
            if (needDialog && activity != null && activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity) activity).showOperateDialog();
            }
        }

        @Override
        public void onResult(UIOperationResult result) {
            if (needDialog && activity != null && activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity) activity).dismissOperateDialog();
            }
        }
    }
}
