/*
 * Builds and drives the detail screen of a solar water heater by filling the activity's shared
 * title, top, main and extend layouts with its own inflated views and wiring their clicks to
 * itself. It redraws everything from SolarEnergyPJF2H3VM whenever the VM reports a change. A click
 * logs an analytics event, then asks the VM to send a power, extended-bath, reservation or
 * wash-status command, with a UICallback that shows and hides the operate dialog. Wash-status
 * choices come from a popup grid whose adapter shares popList with this controller.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeater;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SolarEnergyPJF2H3Controller extends AbsDeviceController implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = SolarEnergyPJF2H3Controller.class.getSimpleName();
    private Activity activity;

    /**
     * Per instance, so each controller keeps the VM of its own device.
     */
    private SolarEnergyPJF2H3VM solarEnergyVM = null;

    private View deviceBg;

    // 状态 - 控制状态
    private ImageView btnPowerView;

    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private ViewGroup layoutTopRight;
    private ViewGroup layoutExtend;

    private TextView titleView;
    private ImageView deviceIcon;
    private TextView txtTemperature;
    /**
     * Text shown in place of the temperature when the VM reports -1.
     */
    private String emptyStr;
    private ImageView deviceStatusIcon;

    private ControlButton btnExtended;
    private ControlButton btnWashingMode;
    // 预约
    private CheckBox btnMorningReserve;
    private CheckBox btnEveningReserve;
    private CheckBox btnAllDayReserve;

    private ItemPopupWindow itemPop;

    /**
     * Backing list handed to itemPopAdapter; it is refilled in place, so the grid shows new
     * entries only after notifyDataSetChanged.
     */
    private List<ItemButtonBean> popList;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;

    public SolarEnergyPJF2H3Controller(Activity activity, DeviceInfo deviceModel) {
        this.activity = activity;
        solarEnergyVM = new SolarEnergyPJF2H3VM(deviceModel);
    }

    @Override
    public void onCreate() {
        // getDeviceVM returns the field set in the constructor, so this keeps the same VM object.
        solarEnergyVM = (SolarEnergyPJF2H3VM) getDeviceVM();
        // Order matters: addListeners uses the views from initViews and the grid from initPop, and
        // refreshStatus writes into all of them, so both inits must run first.
        initViews();
        initPop();
        addListeners();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return solarEnergyVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns null because this controller places its views into the activity's shared layouts
     * rather than providing one root view.
     */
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
        if (null != solarEnergyVM) {
            // Seeds the power icon before the first refresh; refreshTitlePanel later changes only
            // its selected and enabled state.
            btnPowerView.setImageResource(solarEnergyVM.getPowerVM().icon);
        }
        btnPowerView.setVisibility(View.VISIBLE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);

        // The device icon, status icon and top_right_area looked up below all live inside this
        // inflated top view, so it must be added before those lookups.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_solar_energy, null));

        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_solar_energy_extend, null));

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        // 温度
        layoutTopRight = (ViewGroup) layoutTop.findViewById(R.id.top_right_area);

        layoutTopRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_solar_energy_temperature, null));
        txtTemperature = (TextView) layoutTopRight.findViewById(R.id.txt_temperature);
        // 状态 - 控制状态
        btnExtended = (ControlButton) layoutMain.findViewById(R.id.btn_extended);
        btnWashingMode = (ControlButton) layoutMain.findViewById(R.id.btn_washing_mode);
        // 预约
        btnMorningReserve = (CheckBox) layoutExtend.findViewById(R.id.btn_morning_reserve);
        btnEveningReserve = (CheckBox) layoutExtend.findViewById(R.id.btn_evening_reserve);
        btnAllDayReserve = (CheckBox) layoutExtend.findViewById(R.id.btn_all_day_reserve);

        emptyStr = activity.getString(R.string.temperature_default);
    }

    private void initPop() {
        popList = new ArrayList<>();
        // The popup's content view must contain a NoScrollGridView with id grid, which is cast
        // below.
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
     * Redraws all four panels from the VM; each panel skips itself when the VM is null.
     */
    private void refreshStatus() {
        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    private void refreshTitlePanel() {
        if (null != solarEnergyVM) {
            titleView.setText(solarEnergyVM.getName());
            // Selected state follows powerVM.isSelect, which the VM sets only while the heater is
            // online and powered.
            btnPowerView.setSelected(solarEnergyVM.getPowerVM().isSelect);
            btnPowerView.setEnabled(solarEnergyVM.getPowerVM().isEnable);
        }
    }

    private void refreshTopPanel() {
        if (null != solarEnergyVM) {
            deviceIcon.setImageResource(solarEnergyVM.getDeviceIcon());

            deviceStatusIcon.setImageResource(solarEnergyVM.getDeviceStatusIcon());

            // Icon and background are enabled only while the heater is online and powered;
            // VM.isPower already includes the online check.
            deviceIcon.setEnabled(solarEnergyVM.isOnline() && solarEnergyVM.isPower());
            deviceBg.setEnabled(solarEnergyVM.isOnline() && solarEnergyVM.isPower());

            layoutTopRight.setVisibility(View.VISIBLE);
            // -1 means no reading: a reading of 45 shows as 45 followed by the unit string, while
            // -1 shows emptyStr.
            txtTemperature.setText(
                    solarEnergyVM.getTemperature() != -1 ? solarEnergyVM.getTemperature()
                            + activity.getString(R.string.unit_temperature) : emptyStr);
        }
    }

    private void refreshMainPanel() {
        if (null != solarEnergyVM) {
            refreshControlButton(btnExtended, solarEnergyVM.getExtendedVM());
            refreshControlButton(btnWashingMode, solarEnergyVM.getWashingModeVM());
        }
    }

    private void refreshExtendPanel() {
        if (null != solarEnergyVM) {
            // If the heater is offline or off, every reservation box is unchecked and disabled,
            // whatever reservations the device holds.
            final boolean enable = solarEnergyVM.isOnline() && solarEnergyVM.isPower();
            btnMorningReserve.setChecked(enable && solarEnergyVM.isMorningReserve());
            btnEveningReserve.setChecked(enable && solarEnergyVM.isEveningReserve());
            btnAllDayReserve.setChecked(enable && solarEnergyVM.isAllDayReserve());

            btnMorningReserve.setEnabled(enable);
            btnEveningReserve.setEnabled(enable);
            btnAllDayReserve.setEnabled(enable);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The event name is looked up by view id; ids absent from the map, such as title_right and
        // the reservation boxes, give null from HashMap.get.
        Analytics.onEvent(activity,CSEPJFEVENT_MAP.get(v.getId()));
        // Power is sent without the operate dialog (UICallback(false)); the other commands show
        // it. Reservation boxes read isChecked, which Android has already flipped by the time
        // onClick runs, so the checked state is the requested new state.
        if (id == R.id.title_right) {
            // 电源控制
            solarEnergyVM.execPower(!solarEnergyVM.isPower(), new UICallback(false));
        } else if (id == R.id.btn_extended) {
            // 开启或者关闭 加长沐浴
            solarEnergyVM.execExtended(!solarEnergyVM.isExtended(), new UICallback(true));
        } else if (id == R.id.btn_washing_mode) {
            // Copies the VM's current type list into the adapter's list before showing the popup;
            // it has three or four entries depending on tank capacity.
            popList.clear();
            popList.addAll(solarEnergyVM.getTypeList());
            itemPopAdapter.notifyDataSetChanged();
            // Clicking the mode button again while the popup is open closes it instead.
            showPop(0);
        } else if (id == R.id.btn_morning_reserve) {
            // 开启或者关闭预约沐浴
            solarEnergyVM.execReserveMode(SolarEnergyWaterHeater.ReserveType.MORNING,
                    btnMorningReserve.isChecked(), new UICallback(true));
        } else if (id == R.id.btn_evening_reserve) {
            // 开启或者关闭预约沐浴
            solarEnergyVM.execReserveMode(SolarEnergyWaterHeater.ReserveType.EVENING,
                    btnEveningReserve.isChecked(), new UICallback(true));
        } else if (id == R.id.btn_all_day_reserve) {
            // 开启或者关闭预约沐浴
            solarEnergyVM.execReserveMode(SolarEnergyWaterHeater.ReserveType.ALLDAY,
                    btnAllDayReserve.isChecked(), new UICallback(true));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each popup item's content description holds a string resource id as decimal text, and
        // Integer.valueOf throws NumberFormatException if the text is not numeric. The off entry
        // has no analytics mapping.
        Analytics.onEvent(activity,CSEPJFEVENT_MAP.get(Integer.valueOf(view.getContentDescription().toString())));
        Integer stringId = Integer.valueOf(view.getContentDescription().toString());
        // Integer.equals compares against the autoboxed resource id, so an id matching none of the
        // four entries sends no command but still closes the popup.
        if (stringId.equals(R.string.device_mode_person_no)) {
            // 关 洗次房
            solarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.CLOSE, new UICallback(true));
        } else if (stringId.equals(R.string.device_mode_person_1)) {
            // 洗次房1人
            solarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.ONE, new UICallback(true));
        } else if (stringId.equals(R.string.device_mode_person_2)) {
            // 洗次房2人
            solarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.TWO, new UICallback(true));
        } else if (stringId.equals(R.string.device_mode_person_3)) {
            // 洗次房3人
            solarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.THREE, new UICallback(true));
        }

        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    // 显示mode或person选择PopupWindow
    private void showPop(int resource) {
        // Toggles: a showing popup is dismissed; otherwise it drops down from layoutMain with
        // resource passed through to showAsDropDown.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, resource);
        }
    }

    /**
     * Double-brace initialisation creates an anonymous HashMap subclass. Its keys are view ids for
     * button clicks, looked up by onClick, and string ids for popup items, looked up by
     * onItemClick.
     */
    private static final HashMap<Integer,String> CSEPJFEVENT_MAP= new HashMap<Integer,String>() {{
        put(R.id.btn_extended,"1004126001");
        put(R.id.btn_washing_mode,"1004126002");
        put(R.string.device_mode_person_1,"1004126003");
        put(R.string.device_mode_person_2,"1004126004");
        put(R.string.device_mode_person_3,"1004126005");

    }};

    /**
     * Shows the activity's operate dialog on onStart and dismisses it on onResult, but only when
     * needDialog is set and the activity is a DeviceControlDetailActivity. The VM calls onStart
     * itself before dispatching each command.
     */
    class UICallback implements UIOperationResultCallback {
        private boolean needDialog = false;

        public UICallback(boolean needDialog) {
            this.needDialog = needDialog;
        }

        @Override
        public void onStart() {
            if (needDialog && activity != null && activity instanceof DeviceControlDetailActivity) {
                DeviceControlDetailActivity dcda = (DeviceControlDetailActivity) activity;
                dcda.showOperateDialog();
            }
        }

        @Override
        public void onResult(UIOperationResult result) {
            if (needDialog && activity != null && activity instanceof DeviceControlDetailActivity) {
                DeviceControlDetailActivity dcda = (DeviceControlDetailActivity) activity;
                dcda.dismissOperateDialog();
            }
        }
    }
}
