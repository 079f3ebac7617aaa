/*
 * Renders and drives the list card for a solar water heater through a SolarEnergyPJF2H3VM. The
 * constructor builds the VM and inflates the card. onCreate binds the views, wires the click
 * listeners and builds the wash-mode popup. onVMChanged copies the VM state into the icons, the
 * two mode buttons and the temperature text. onVMChanged dereferences mBtn3DExtend, mBtnDoubleWash
 * and itemPopAdapter, which are assigned only in onCreate, so it relies on onCreate having run
 * first. Clicks first check the online state and then the power state before sending any command.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.SolarEnergyWaterHeater;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.SolarEnergyPJF2H3VM;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

public class SolarPJF2H3Controller extends DeviceListBaseController {

    /**
     * Typed reference to the same VM the base class holds, so subtype calls need no cast.
     */
    private SolarEnergyPJF2H3VM mSolarEnergyVM;

    private View mTvStatus;
    private TextView mTvDesc;
    private ControlButton mBtn3DExtend;
    private ControlButton mBtnDoubleWash;
    private ItemPopupWindow itemPop;
    /**
     * Backing list shared with itemPopAdapter; it is cleared and refilled from getTypeList each
     * time the right mode button opens the popup.
     */
    private List<ItemButtonBean> popList;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;

    public SolarPJF2H3Controller(Activity activity, UpLegacyDevice uPDevice) {
        super(activity, new SolarEnergyPJF2H3VM(uPDevice));
        // The cast holds because the VM passed to super two lines above is a SolarEnergyPJF2H3VM.
        mSolarEnergyVM = (SolarEnergyPJF2H3VM) getDeviceVM();
        // Inflated with a null parent, so the root view gets no layout params from a container
        // here.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fridge408, null);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        mIvDeviceIcon.setImageResource(R.drawable.icon_tynrsq_blue);

        // The "no network" hint is shown only while the VM reports an empty MAC.
        mTvNetwork.setVisibility(TextUtils.isEmpty(mSolarEnergyVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(mSolarEnergyVM.getDeviceStatusIcon());
        mViewWarning.setVisibility(mSolarEnergyVM.isAlarm() ? View.VISIBLE : View.GONE);

        mBtnPower.setImageResource(mSolarEnergyVM.getPowerVM().isSelect ?
                R.drawable.icon_device_list_power_on : R.drawable.icon_device_list_power_off);
        refreshControlButton(mBtn3DExtend, mSolarEnergyVM.getExtendedVM());
        refreshControlButton(mBtnDoubleWash, mSolarEnergyVM.getWashingModeVM());

        // Both buttons are re-enabled on every VM change, after refreshControlButton has applied
        // their state.
        mBtn3DExtend.setEnabled(true);
        mBtnDoubleWash.setEnabled(true);

        // Redraws the popup grid from popList, which holds the beans last copied from getTypeList.
        itemPopAdapter.notifyDataSetChanged();

        // Example: no device or a reading of -1 gives "-/-" with no unit appended, while a reading
        // of 45 gives "当前温度:45°C".
        String tempStr = mSolarEnergyVM.getUpDevice() != null
                && mSolarEnergyVM.getTemperature() != -1 ? String.valueOf(mSolarEnergyVM.getTemperature()) : "-/-";
        mTvDesc.setText("当前温度:" + tempStr + ("-/-".equals(tempStr) ? "" : "°C"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mTvStatus.setOnClickListener(this);

        mTvDesc = (TextView) mRootView.findViewById(R.id.tv_left_desc);
        mBtn3DExtend = (ControlButton) mRootView.findViewById(R.id.btn_mode_left);
        mBtnDoubleWash = (ControlButton) mRootView.findViewById(R.id.btn_mode_right);

        initPop();

        mBtnPower.setOnClickListener(this);
        mBtn3DExtend.setOnClickListener(this);
        mBtnDoubleWash.setOnClickListener(this);
    }

    private void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 1);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);

        // Each grid item carries a string resource id as text in its content description, and that
        // id is parsed back to an int and matched against the R.string constants below.
        itemPopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Analytics receives the same parsed resource id that selects the wash status.
                AnalyticsV200.onEvent(activity, SolarPJF2H3Controller.this,
                        NumberConert.parseInt(view.getContentDescription().toString()));
                switch (NumberConert.parseInt(view.getContentDescription().toString())) {
                    case R.string.device_mode_person_no:
                        mSolarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.CLOSE, setUICallback(true));
                        break;
                    case R.string.device_mode_person_1:
                        mSolarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.ONE, setUICallback(true));
                        break;
                    case R.string.device_mode_person_2:
                        mSolarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.TWO, setUICallback(true));
                        break;
                    case R.string.device_mode_person_3:
                        mSolarEnergyVM.execWashStatus(SolarEnergyWaterHeater.WashStatus.THREE, setUICallback(true));
                        break;
                    // An id with no matching case sends no command, but the popup is still
                    // refreshed and dismissed below.
                    default:

                        break;
                }
                itemPopAdapter.notifyDataSetChanged();
                // The popup closes after every item tap, whether or not a command was sent.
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
        AnalyticsV200.onEvent(activity, this, v.getId());
        // The detail screen opens from the status view before the online check, so it works even
        // while the device is offline.
        if (v.getId() == R.id.tv_status) {
            AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.tv_status);
            startDetailActivity();
        }
        // While offline, power and mode clicks stop here and send nothing.
        if (!deviceVM.isOnline())
            return;
        // Power toggles from the VM's current state; the power id has no case in the switch below,
        // so nothing else happens for it.
        if (v.getId() == R.id.iv_power) {
            mSolarEnergyVM.execPower(!mSolarEnergyVM.isPower(), setUICallback(true));
        }
        // The mode buttons act only while the VM reports power on.
        if (!mSolarEnergyVM.isPower())
            return;
        switch (v.getId()) {
            case R.id.btn_mode_left:
                mSolarEnergyVM.execExtended(!mSolarEnergyVM.isExtended(), setUICallback(true));
                break;
            case R.id.btn_mode_right:
                // The popup items are rebuilt from the VM on each open, so they reflect the
                // current list.
                popList.clear();
                popList.addAll(mSolarEnergyVM.getTypeList());
                itemPopAdapter.notifyDataSetChanged();
                // A second tap while the popup is showing closes it instead of reopening it.
                if (itemPop.isShowing())
                    itemPop.dismiss();
                else
                    itemPop.showAsDropDown(mBtnDoubleWash, 0);
                break;
            default:
                break;
        }
    }
}
