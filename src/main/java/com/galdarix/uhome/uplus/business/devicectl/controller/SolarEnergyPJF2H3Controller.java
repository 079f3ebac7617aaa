/*
 * Drives the detail screen of a solar water heater: it fills the title, top, main and extend
 * panels of the shared detail layout, then mirrors view-model state into them on every change.
 * onCreate inflates and binds the views, builds a washing-mode popup, registers listeners and does
 * a first refresh. refreshStatus must run after initViews, because each refresh method
 * dereferences the bound views. Taps reach onClick or onItemClick, which log analytics and call a
 * view-model exec method with a UICallback that can show and dismiss the activity's operation
 * dialog around the command.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.SolarEnergyPJF2H3VM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class SolarEnergyPJF2H3Controller extends AbsDeviceController implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private final static String TAG = SolarEnergyPJF2H3Controller.class.getSimpleName();

    /**
     * Per instance, so each controller keeps the VM of the device it was constructed for.
     */
    private SolarEnergyPJF2H3VM solarEnergyVM = null;

    private Activity activity;

    private TextView titleView;
    private ImageView btnPowerView;
    private ViewGroup layoutTop;
    private ViewGroup layoutTopRight;
    private ViewGroup layoutMain;
    private ViewGroup layoutExtend;

    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private TextView txtTemperature;
    private ControlButton btnExtended;
    private ControlButton btnWashingMode;

    private CheckBox btnMorningReserve;
    private CheckBox btnEveningReserve;
    private CheckBox btnAllDayReserve;

    private List<ItemButtonBean> popList;
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;

    /**
     * Placeholder text shown in place of a temperature when the view model reports -1.
     */
    private String emptyStr;

    /**
     * getDeviceVM returns this same field, so the reassignment in onCreate keeps this object.
     */
    public SolarEnergyPJF2H3Controller(Activity activity, UpLegacyDevice upDevice) {
        this.activity = activity;
        solarEnergyVM = new SolarEnergyPJF2H3VM(upDevice);
    }

    @Override
    public void onCreate() {
        solarEnergyVM = (SolarEnergyPJF2H3VM) getDeviceVM();
        initViews();
        initPop();
        addListeners();
        // Runs last because every refresh method reads views bound in initViews.
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return solarEnergyVM;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        if (solarEnergyVM != null) {
            // The power icon is set only here; refreshTitlePanel later updates just its selected
            // and enabled states.
            btnPowerView.setImageResource(solarEnergyVM.getPowerVM().icon);
        }
        btnPowerView.setVisibility(View.VISIBLE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_solar_energy, null));
        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_solar_energy_extend, null));

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        layoutTopRight = (ViewGroup) layoutTop.findViewById(R.id.top_right_area);
        // The temperature layout is inflated into the top-right area first, so txt_temperature is
        // found inside that area.
        layoutTopRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_solar_energy_temperature, null));
        txtTemperature = (TextView) layoutTopRight.findViewById(R.id.txt_temperature);

        btnExtended = (ControlButton) layoutMain.findViewById(R.id.btn_extended);
        btnWashingMode = (ControlButton) layoutMain.findViewById(R.id.btn_washing_mode);

        btnMorningReserve = (CheckBox) layoutExtend.findViewById(R.id.btn_morning_reserve);
        btnEveningReserve = (CheckBox) layoutExtend.findViewById(R.id.btn_evening_reserve);
        btnAllDayReserve = (CheckBox) layoutExtend.findViewById(R.id.btn_all_day_reserve);

        emptyStr = activity.getString(R.string.temperature_default);
    }

    private void initPop() {
        popList = new ArrayList<ItemButtonBean>();

        itemPop = new ItemPopupWindow(activity, 1);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        // The adapter is given popList itself; onClick refills that same list in place and calls
        // notifyDataSetChanged, so the field must not be replaced by a new list.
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

    private void refreshStatus() {
        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    private void refreshTitlePanel() {
        if (solarEnergyVM != null) {
            titleView.setText(solarEnergyVM.getName());
            btnPowerView.setSelected(solarEnergyVM.getPowerVM().isSelect);
            btnPowerView.setEnabled(solarEnergyVM.getPowerVM().isEnable);
        }
    }

    private void refreshTopPanel() {
        if (solarEnergyVM != null) {
            deviceIcon.setImageResource(solarEnergyVM.getDeviceIcon());
            deviceStatusIcon.setImageResource(solarEnergyVM.getDeviceStatusIcon());

            // The icon and background are enabled only when the device is both online and powered.
            deviceIcon.setEnabled(solarEnergyVM.isOnline() && solarEnergyVM.isPower());
            deviceBg.setEnabled(solarEnergyVM.isOnline() && solarEnergyVM.isPower());
            layoutTopRight.setVisibility(View.VISIBLE);
            // -1 表示没有温度值
            txtTemperature.setText(solarEnergyVM.getTemperature() != -1
                    ? solarEnergyVM.getTemperature() + activity.getString(R.string.unit_temperature)
                    : emptyStr);
        }
    }

    private void refreshMainPanel() {
        if (solarEnergyVM != null) {
            // Each button is refreshed from its own sub view model.
            refreshControlButton(btnExtended, solarEnergyVM.getExtendedVM());
            refreshControlButton(btnWashingMode, solarEnergyVM.getWashingModeVM());
        }
    }

    private void refreshExtendPanel() {
        if (solarEnergyVM != null) {
            btnMorningReserve.setChecked(solarEnergyVM.isMorningReserve());
            btnEveningReserve.setChecked(solarEnergyVM.isEveningReserve());
            btnAllDayReserve.setChecked(solarEnergyVM.isAllDayReserve());

            // Checked states still mirror the view model while disabled; interaction needs the
            // device online and powered.
            boolean enable = solarEnergyVM.isOnline() && solarEnergyVM.isPower();
            btnMorningReserve.setEnabled(enable);
            btnEveningReserve.setEnabled(enable);
            btnAllDayReserve.setEnabled(enable);
        }
    }

    @Override
    public void onClick(View v) {
        // The power and washing-mode taps keep this false; the extended and reserve taps set it to
        // true so the operation dialog is shown.
        boolean isNeedDialog = false;
        AnalyticsV200.onClick(activity, SolarEnergyPJF2H3Controller.class, v.getId());
        switch (v.getId()) {
        case R.id.title_right:
            // Sends the opposite of the current power state. Example: powered on sends
            // execPower(false).
            solarEnergyVM.execPower(solarEnergyVM.isPower() ? false : true, new UICallback(isNeedDialog));
            break;
        case R.id.btn_extended:
            isNeedDialog = true;
            solarEnergyVM.execExtended(solarEnergyVM.isExtended() ? false : true, new UICallback(isNeedDialog));
            break;
        case R.id.btn_washing_mode:
            // Refilled from the view model on every tap, so the popup always lists the current
            // wash types.
            popList.clear();
            popList.addAll(solarEnergyVM.getTypeList());
            itemPopAdapter.notifyDataSetChanged();
            // showPop toggles the popup, so a second tap on the button closes it.
            showPop(0);
            break;
        case R.id.btn_morning_reserve:
            isNeedDialog = true;
            // A CheckBox flips its own checked state before onClick runs, so isChecked() is the
            // requested new state; the next refreshExtendPanel resets it to whatever the device
            // reports.
            solarEnergyVM.execReserveMode(SolarEnergyWaterHeater.ReserveType.MORNING, btnMorningReserve.isChecked(),
                    new UICallback(isNeedDialog));
            break;
        case R.id.btn_evening_reserve:
            isNeedDialog = true;
            solarEnergyVM.execReserveMode(SolarEnergyWaterHeater.ReserveType.EVENING, btnEveningReserve.isChecked(),
                    new UICallback(isNeedDialog));
            break;
        case R.id.btn_all_day_reserve:
            isNeedDialog = true;
            solarEnergyVM.execReserveMode(SolarEnergyWaterHeater.ReserveType.ALLDAY, btnAllDayReserve.isChecked(),
                    new UICallback(isNeedDialog));
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item's content description carries a string resource id as text; it is parsed
        // once for analytics and again to choose the wash status.
        AnalyticsV200.onEvent(activity, this, Integer.valueOf(view.getContentDescription().toString()));//上送真实的value
        switch (Integer.valueOf(view.getContentDescription().toString())) {
        // The four known ids map to wash status ONE, TWO, THREE or CLOSE, each with the dialog. An
        // unknown id sends nothing, but the popup still closes below.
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
        }
        itemPopAdapter.notifyDataSetChanged();
        // The popup closes after every item tap, whether or not a command was sent.
        itemPop.dismiss();
    }

    /** 显示PopuWindow */
    private void showPop(int position) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, position);
        }
    }

    /**
     * Shows the operation dialog when a command starts and dismisses it when the result arrives,
     * but only when needDialog is set and the host is a DeviceControlDetailActivity; otherwise it
     * has no visible effect.
     */
    class UICallback implements UIOperationResultCallback {

        private boolean needDialog = false;

        public UICallback(boolean needDialog) {
            this.needDialog = needDialog;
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
