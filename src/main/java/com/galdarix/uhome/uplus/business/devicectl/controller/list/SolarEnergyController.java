/*
 * Binds a solar water heater's state to a device list card and turns taps on the card into device
 * commands. SolarEnergyVM holds the synced state. onVMChanged copies that state into the card's
 * views, while onClick and the popup grid's item listener call the VM's exec methods with a UI
 * callback. onCreate must run before onVMChanged, because it looks up the mode buttons and builds
 * the popup and its adapter. The popup grid shows popList, which is refilled from the VM's option
 * list each time the right mode button is tapped.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.SolarEnergyVM;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class SolarEnergyController extends DeviceListBaseController {

    private ControlButton mBtn3DExtend;
    private ControlButton mBtnDoubleWash;
    private TextView mTvDesc;
    private View mTvStatus;
    private List<ItemButtonBean> popList;
    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;

    public SolarEnergyController(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new SolarEnergyVM(upDevice));
        // The card layout is inflated without a parent and kept as the root that getView returns.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fridge408, null);
    }

    /**
     * Field initializers run after the super constructor returns, so this reads back, through
     * getDeviceVM, the view model the base class was built with, which the constructor created as
     * a SolarEnergyVM.
     */
    private SolarEnergyVM mSolarEnergyVM = (SolarEnergyVM) getDeviceVM();

    @Override
    protected void onVMChanged() {
        mTvDeviceName.setText(mSolarEnergyVM.getName());
        mIvDeviceIcon.setImageResource(R.drawable.icon_tynrsq_blue);

        // 未绑定WIFI模块
        mTvNetwork.setVisibility(TextUtils.isEmpty(mSolarEnergyVM.getMac()) ? View.VISIBLE : View.GONE);
        // WIFI图标
        mViewWifi.setImageResource(mSolarEnergyVM.getDeviceStatusIcon());
        // 设备告警状态
        mViewWarning.setVisibility(mSolarEnergyVM.isAlarm() ? View.VISIBLE : View.GONE);

        // 电源键
        mBtnPower.setImageResource(mSolarEnergyVM.getPowerVM().isSelect ? R.drawable.icon_device_list_power_on : R.drawable.icon_device_list_power_off);
        // 3D模式
        refreshControlButton(mBtn3DExtend, mSolarEnergyVM.getExtendedVM());
        // 清洗模式
        refreshControlButton(mBtnDoubleWash, mSolarEnergyVM.getWashingModeVM());

        // Both mode buttons stay enabled here; whether a tap does anything is decided in onClick
        // from the online and power state.
        mBtn3DExtend.setEnabled(true);
        mBtnDoubleWash.setEnabled(true);
        // popList holds the same bean objects as the VM's option list, so redrawing the grid shows
        // the selection flags set by the last sync.
        itemPopAdapter.notifyDataSetChanged();

        // 数据描述信息
        String tempStr;
        // The null check comes first, so getTemperature, which dereferences the device, is never
        // reached without one. A reading of 9999 is shown as -/- with no unit; a reading of 45
        // gives 当前温度:45°C.
        if (mSolarEnergyVM.getUpDevice() == null || mSolarEnergyVM.getTemperature() == 9999) {
            tempStr = "-/-";
        } else {
            tempStr = String.valueOf(mSolarEnergyVM.getTemperature());
        }
        mTvDesc.setText(new StringBuilder().append("当前温度:").append(tempStr).append(!"-/-".equals(tempStr) ? "°C" : "").toString());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mTvStatus.setOnClickListener(this);

        mTvDesc = (TextView)mRootView.findViewById(R.id.tv_left_desc);
        mBtn3DExtend = (ControlButton) mRootView.findViewById(R.id.btn_mode_left);
        mBtnDoubleWash = (ControlButton) mRootView.findViewById(R.id.btn_mode_right);

        // The popup and its adapter must exist before onVMChanged calls notifyDataSetChanged on
        // the adapter.
        initPop();

        mBtnPower.setOnClickListener(this);
        mBtn3DExtend.setOnClickListener(this);
        mBtnDoubleWash.setOnClickListener(this);
    }

    private void initPop() {
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 1);

        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
        // Each grid cell's content description carries a string resource id as text. It is parsed
        // back to an int, logged, and matched against the four person-count labels to pick the
        // wash status sent to the device. Any other id sends nothing but still refreshes and
        // closes the popup.
        itemPopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsV200.onEvent(activity, SolarEnergyController.this, Integer.valueOf(view.getContentDescription().toString()));
                switch (Integer.valueOf(view.getContentDescription().toString())) {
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
                    default:
                        break;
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
        // Every tap is logged by view id before it is handled.
        AnalyticsV200.onEvent(activity, this, v.getId());

        // Opening the detail screen does not depend on the device being online or powered.
        if (v.getId() == R.id.tv_status) {
            AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.tv_status);
            startDetailActivity();
        }

        // Power can be toggled whenever the device is online; the mode buttons also need isPower,
        // which is itself false when the device is offline.
        if (deviceVM.isOnline()) {
            if (v.getId() == R.id.iv_power) {
                mSolarEnergyVM.execPower(!mSolarEnergyVM.isPower(), setUICallback(true));
            }

            if (mSolarEnergyVM.isPower()) {
                switch (v.getId()) {
                    case R.id.btn_mode_right:
                        // The options are copied in on each open because the VM rebuilds its list
                        // when the reported capacity changes, for example dropping the
                        // three-person entry at 60 or below.
                        popList.clear();
                        popList.addAll(mSolarEnergyVM.getTypeList());
                        itemPopAdapter.notifyDataSetChanged();
                        // A second tap on the same button closes the open popup instead of
                        // reopening it.
                        if (itemPop.isShowing()) {
                            itemPop.dismiss();
                        } else {
                            itemPop.showAsDropDown(mBtnDoubleWash, 0);
                        }
                        break;
                    case R.id.btn_mode_left:
                        // Sends the opposite of the last synced extended state.
                        mSolarEnergyVM.execExtended(!mSolarEnergyVM.isExtended(), setUICallback(true));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
