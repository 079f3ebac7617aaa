/*
 * Device-list card for a solar water heater that builds its view model from the DeviceInfo,
 * inflates the card layout and wires clicks in onCreate, then repaints power, alarm, Wi-Fi, the
 * two mode buttons and current temperature each time onVMChanged runs. When the device is online,
 * power and the left mode button send toggle commands through the view model. The right button
 * opens a popup grid filled from the view model's type list, and picking an item turns its content
 * description into a wash-status command. Every click and popup pick is reported to Analytics with
 * a code looked up by id. onVMChanged uses buttons and the adapter that are only assigned in
 * onCreate.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeater;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.detail.SolarEnergyPJF2H3VM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SolarPJF2H3Controller extends DeviceListBaseController {

    /**
     * Keys are view ids for clicks and string ids for popup items. device_mode_person_no has no
     * entry, so picking it passes null to Analytics.onEvent, as does any unlisted id.
     */
    private static final HashMap<Integer, String> LSPJFEVENT_MAP = new HashMap<Integer, String>() {{
            put(R.id.device_status_layout, "1004125000");
            put(R.id.iv_power, "1004125001");
            put(R.id.btn_mode_left, "1004125002");
            put(R.id.btn_mode_right, "1004125003");
            put(R.string.device_mode_person_1, "1004125004");
            put(R.string.device_mode_person_2, "1004125005");
            put(R.string.device_mode_person_3, "1004125006");
        }
    };

    /**
     * Holds the result of getDeviceVM() cast to the concrete type, so solar-specific calls need no
     * cast.
     */
    private SolarEnergyPJF2H3VM mSolarEnergyVM;
    private ControlButton mBtn3DExtend;
    private ControlButton mBtnDoubleWash;
    private View mTvStatus;
    private TextView mTvDesc;


    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;
    /**
     * Backing list of itemPopAdapter, refilled in place on each open so the adapter keeps the same
     * reference.
     */
    private List<ItemButtonBean> popList;


    public SolarPJF2H3Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SolarEnergyPJF2H3VM(deviceInfo));
        this.mSolarEnergyVM = (SolarEnergyPJF2H3VM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fridge408, null);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(R.drawable.icon_tynrsq_blue);
        mViewWifi.setImageResource(mSolarEnergyVM.getDeviceStatusIcon());
        mViewWarning.setVisibility(mSolarEnergyVM.isAlarm() ? View.VISIBLE : View.GONE);
        mBtnPower.setImageResource(mSolarEnergyVM.getPowerVM().isSelect ? R.drawable.icon_device_list_power_on : R.drawable.icon_device_list_power_off);
        refreshControlButton(mBtn3DExtend, mSolarEnergyVM.getExtendedVM());
        refreshControlButton(mBtnDoubleWash, mSolarEnergyVM.getWashingModeVM());
        // Both mode buttons are enabled whatever refreshControlButton left. onClick gates their
        // commands on online and power state instead.
        mBtn3DExtend.setEnabled(true);
        mBtnDoubleWash.setEnabled(true);
        // Rebinds the popup grid from popList so an open popup redraws after a state update.
        itemPopAdapter.notifyDataSetChanged();


        String tempStr;

        // A missing device or a temperature of -1 shows "-/-" with no unit; a reading of 45
        // renders 当前温度:45°C.
        if (mSolarEnergyVM.getDevice() == null || mSolarEnergyVM.getTemperature() == -1) {
            tempStr = "-/-";
        } else {
            tempStr = String.valueOf(mSolarEnergyVM.getTemperature());
        }
        mTvDesc.setText("当前温度:" + tempStr + ("-/-".equals(tempStr) ? "" : "°C"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mTvStatus.setOnClickListener(this);
        mTvDesc = mRootView.findViewById(R.id.tv_left_desc);

        mBtn3DExtend = mRootView.findViewById(R.id.btn_mode_left);
        mBtnDoubleWash = mRootView.findViewById(R.id.btn_mode_right);

        initPop();

        mBtnPower.setOnClickListener(this);
        mBtn3DExtend.setOnClickListener(this);
        mBtnDoubleWash.setOnClickListener(this);
    }

    private void initPop() {
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 1);
        itemPopGrid = itemPop.getContentView().findViewById(
                R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);

        itemPopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The item's content description carries a resource id as text. It is parsed once
                // for the analytics lookup and again to choose the command.
                Analytics.onEvent(activity, LSPJFEVENT_MAP.get(NumberConert.parseInt(view.getContentDescription().toString())));
                Integer i = NumberConert.parseInt(view.getContentDescription().toString());
                // Integer.equals autoboxes the int resource id. An id outside these four sends no
                // command, but the popup still closes.
                if (i.equals(R.string.device_mode_person_no)) {
                    mSolarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.CLOSE, setUICallback(true));
                } else if (i.equals(R.string.device_mode_person_1)) {
                    mSolarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.ONE, setUICallback(true));
                } else if (i.equals(R.string.device_mode_person_2)) {
                    mSolarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.TWO, setUICallback(true));
                } else if (i.equals(R.string.device_mode_person_3)) {
                    mSolarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.THREE, setUICallback(true));
                }
                itemPopAdapter.notifyDataSetChanged();
                itemPop.dismiss();
            }
        });
    }



    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Logged for every click before any state check, including clicks that send nothing.
        Analytics.onEvent(activity, LSPJFEVENT_MAP.get(v.getId()));
        // Not an else-if, so the detail screen opens even when the device is offline, and the
        // later checks find no match for this id.
        if (v.getId() == R.id.tv_status) {
            startDetailActivity();
        }
        // When offline, a click only logs analytics and possibly opens the detail screen.
        if (deviceVM.isOnline()) {
            if (v.getId() == R.id.iv_power) {
                mSolarEnergyVM.execPower(!mSolarEnergyVM.isPower(), setUICallback(true));
            }
            // Mode buttons act only while powered. A power click also reaches this check but
            // matches neither mode id.
            if (mSolarEnergyVM.isPower()) {
                int id = v.getId();
                if (id == R.id.btn_mode_left) {
                    mSolarEnergyVM.execExtended(!mSolarEnergyVM.isExtended(), setUICallback(true));
                } else if (id == R.id.btn_mode_right) {
                    // The list is refreshed from getTypeList on every tap, and the same button
                    // toggles the popup: a second tap closes it.
                    popList.clear();
                    popList.addAll(mSolarEnergyVM.getTypeList());
                    itemPopAdapter.notifyDataSetChanged();
                    if (itemPop.isShowing()) {
                        itemPop.dismiss();
                    } else {
                        itemPop.showAsDropDown(mBtnDoubleWash, 0);
                    }
                }
            }
        }
    }
}
