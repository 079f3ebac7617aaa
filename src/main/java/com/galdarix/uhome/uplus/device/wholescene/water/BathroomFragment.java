/*
 * Shows the bathroom water page: three parameter cells (current water temperature, heat
 * temperature, remaining water), a status bubble and an alarm bubble for the electric water
 * heater, and a heater image that opens the device detail page. A BathPresenter is created in
 * onCreate and started in onCreateView once the views are bound; the BathContract.View refresh
 * methods then redraw the widgets. The chosen heater is held in the presenter as a MAC address in
 * slot 0, which the state refresh, the device picker and the image click all read or write. A
 * local broadcast about the device list changing makes the presenter start its load again.
 */
package com.galdarix.uhome.uplus.device.wholescene.water;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailLauncher;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneAirHelper;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneWaterHelper;
import com.galdarix.uhome.uplus.device.wholescene.air.BaseFragment;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;
import com.galdarix.uhome.uplus.device.wholescene.widget.BubbleTextView;
import com.galdarix.uhome.uplus.device.wholescene.widget.DeviceStatusBubbleLayout;
import com.galdarix.uhome.uplus.device.wholescene.widget.ParamLayout;
import com.galdarix.uhome.uplus.device.wholescene.widget.SimpleOptionPicker;

import java.util.List;

public class BathroomFragment extends BaseFragment implements View.OnClickListener, BathContract.View {

    /**
     * Created in onCreate and replaceable through setPresenter; it must exist before onCreateView,
     * because that method calls start on it.
     */
    private BathPresenter presenter;

    private ParamLayout paramLayout; //参数布局

    private DeviceStatusBubbleLayout waterHeatState; //电热水器状态

    private BubbleTextView tvElectricHeatAlarm; //电热水器报警

    private ImageView imgElectricHeat; //电热图像

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here, before any view exists, so onCreateView can start it at
        // once.
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ws_water_bathroom, container, false);
        initView(root);
        // Started after initView, so the refresh callbacks find every widget already bound.
        presenter.start();
        // Later device list changes reach deviceEventReceiver, which reruns presenter.start.
        registerDeviceEventReceiver();
        return root;
    }

    private void initView(View root) {
        paramLayout = (ParamLayout) root.findViewById(R.id.pl_param);
        // Three cells, indexed 0 to 2, which refreshWaterCard fills in that order.
        paramLayout.setParamCount(3);

        waterHeatState = (DeviceStatusBubbleLayout) root.findViewById(R.id.bl_water_heater_status);
        tvElectricHeatAlarm = (BubbleTextView) root.findViewById(R.id.bt_water_heater_alarm);
        imgElectricHeat = (ImageView) root.findViewById(R.id.iv_water_heater);
        // A tap on the image goes to onClick, which opens the detail page of the selected heater.
        imgElectricHeat.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removed here so no broadcast can restart the presenter and redraw views that are being
        // torn down.
        unregisterDeviceEventReceiver();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second unregister does no harm, because LocalBroadcastManager ignores a receiver it no
        // longer holds.
        unregisterDeviceEventReceiver();
        // The presenter is destroyed last, once the receiver can no longer call start on it.
        presenter.destroy();
    }

    private void init() {
        presenter = new BathPresenter(this);
    }

    @Override
    public String getTitle() {
        return "洗漱间";
    }

    @Override
    public void refreshWaterCard(SceneWaterData data) {
        // getString and getActivity need an attached fragment, so an update that arrives after
        // detach is dropped.
        if (!isAdded()) return;
        //当前水温
        int curTemp = data.getCurrentTemp();
        int colorRes = WholeSceneWaterHelper.getCurTempColor(curTemp);
        String curTempStr = WholeSceneWaterHelper.getCurTempStr(getActivity(), curTemp);
        // Cell 0 takes its label and color from the helper, and its caption is built from the
        // format resource; for example 45 gives "45" and -1000 gives "- -".
        paramLayout.setParamText(0, curTempStr, colorRes, String.format(getString(R.string.intelligent_water_current_temp), curTemp == -1000 ? "- -" : "" + curTemp));
        //加热水温
        int heatTemp = data.getHeatTemp();
        String heatTempStr = WholeSceneWaterHelper.getHeatTempStr(getActivity(), heatTemp);
        colorRes = WholeSceneWaterHelper.getHeatTempColor(heatTemp);
        // Cell 1 follows the same pattern for the heat temperature, including the "- -" case for
        // -1000.
        paramLayout.setParamText(1, heatTempStr, colorRes, String.format(getString(R.string.intelligent_water_heat_temp), heatTemp == -1000 ? "- -" : "" + heatTemp));
        //容量
        int remain = data.getRemainWater();
        String remainStr = WholeSceneWaterHelper.getWaterRemainStr(getActivity(), remain);
        colorRes = WholeSceneWaterHelper.getWaterRemainColor(remain);
        // Cell 2 shows the remaining water in the same way.
        paramLayout.setParamText(2, remainStr, colorRes, String.format(getString(R.string.intelligent_water_remain), remain == -1000 ? "- -" : "" + remain));
    }

    @Override
    public void refreshElectricHeaterState(final List<DeviceInfo> deviceInfos) {
        if (!isAdded()) return;
        waterHeatState.setDeviceName(getString(R.string.electric_heater));

        // Read once here; the picker listener below captures this value, so it reflects the
        // selection at refresh time.
        final String selectMac = presenter.getSelectMac(0);
        if(deviceInfos.isEmpty()) {
            // With no heaters at all, the bubble shows the unconnected text and the UNLINKED
            // status.
            waterHeatState.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        } else {
            UpLegacyDevice device = null;
            if(!TextUtils.isEmpty(selectMac)) {
                device = WholeSceneAirHelper.getDeviceByMac(deviceInfos, selectMac);
            }
            // This covers both an empty saved MAC and a saved MAC that is no longer in the list.
            // For example, if the chosen heater leaves a two-device list, the first device is
            // shown and the slot is reset to "".
            if(device == null) {
                device = deviceInfos.get(0).getDevice();
                //重置mac
                presenter.setSelectMac(0, "");
            }
            // The status text and the status enum both come from the same device status value.
            waterHeatState.setDeviceStatus(WholeSceneWaterHelper.getDeviceStatusText(getContext(), device.getDeviceStatus()), WholeSceneWaterHelper.getDeviceStatus(device.getDeviceStatus()));
        }

        //显示选择设备的提告
        if (deviceInfos.size() > 1) {
            // With two or more heaters, the bubble shows the list hint and opens the picker. With
            // zero or one, the hint is hidden and the click listener is removed.
            waterHeatState.setDeviceListHintVisible(true);
            waterHeatState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDevicePick(0, deviceInfos, selectMac);
                }
            });
        } else {
            waterHeatState.setDeviceListHintVisible(false);
            waterHeatState.setOnClickListener(null);
        }

    }

    @Override
    public void refreshElectricHeaterAlarm(boolean isAlarming, String alarmString) {
        // The text changes only while an alarm is active; otherwise the bubble is hidden and its
        // last text is left as it was.
        if (isAlarming) {
            tvElectricHeatAlarm.setVisibility(View.VISIBLE);
            tvElectricHeatAlarm.setText(alarmString);
        } else {
            tvElectricHeatAlarm.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the devices by display name and preselects the one whose MAC matches selectedMac. On a
     * choice, it stores that device's MAC in presenter slot purifierIndex. For slot 0 it also
     * redraws the heater state and has the presenter recompute the alarm.
     */
    public void showDevicePick(final int purifierIndex, final List<DeviceInfo> deviceInfos, String selectedMac) {
        SimpleOptionPicker<DeviceInfo> picker = new SimpleOptionPicker(getActivity());
        picker.setDatas(deviceInfos, new SimpleOptionPicker.DataConvert<DeviceInfo>() {
            @Override
            public String getText(DeviceInfo deviceInfo, int i) {
                return deviceInfo.getBasic().getDisplayName();
            }
        });

        //Select current one
        int selectedIndex = WholeSceneAirHelper.getIndexByMac(deviceInfos, selectedMac);
        picker.setSelectIndex(selectedIndex);

        picker.setOnSelectListener(new SimpleOptionPicker.OnSelectListener<DeviceInfo>() {
            @Override
            public void onSelect(DeviceInfo deviceInfo, int option) {
                // The stored MAC comes from deviceInfos at the chosen option index.
                presenter.setSelectMac(purifierIndex, deviceInfos.get(option).getDevice().getMac());
                if (purifierIndex == 0) {
                    // Redrawn with the same list, so getDeviceByMac now finds the MAC that was
                    // just stored.
                    refreshElectricHeaterState(deviceInfos);
                    presenter.refreshElectricHeatAlarm(deviceInfos);
                }
            }
        });

        picker.show();
    }

    @Override
    public void setPresenter(BathContract.Presenter presenter) {
        // The cast means any presenter passed in must be a BathPresenter; anything else throws
        // ClassCastException.
        this.presenter = (BathPresenter) presenter;
    }

    private void registerDeviceEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the case label in deviceEventReceiver, or the broadcast is
        // delivered but ignored.
        intentFilter.addAction("com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceEventReceiver, intentFilter);
    }

    private void unregisterDeviceEventReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceEventReceiver);
    }

    /**
     * Initialized with the fragment, so it already exists when onCreateView registers it.
     */
    private BroadcastReceiver deviceEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED":
                        // The whole load is rerun, which refreshes the card, the heater state and
                        // the alarm through the view callbacks.
                        presenter.start();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        DeviceInfo deviceInfo = null;
        // Only the heater image is handled here; clicks from any other view leave deviceInfo null.
        if (v.getId() == R.id.iv_water_heater) {
            deviceInfo = presenter.getSelectDeviceInfo(0);
        }

        // If the presenter has no selected device, nothing is opened.
        if (deviceInfo != null) {
            // The ownership flag comes from the presenter for the device that is opening.
            DeviceDetailLauncher.launch(deviceInfo, presenter.isDeviceOwner(deviceInfo), false);
        }
    }

}
