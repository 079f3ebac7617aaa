/*
 * Shows the kitchen safety panel for three sensor categories: gas, smoke and water immersion. Each
 * category has a protection summary in a three-slot ParamLayout, a status bubble for one selected
 * device, an alarm bubble, and an image that opens that device's details. The host passes scene
 * data through updateSceneData and updateAlarm to the presenter, which calls back refreshStatus
 * and the refresh*Alarm methods. Slot index 0 is gas, 1 smoke and 2 water, and the same indexes
 * key the layout, the presenter's selected-MAC store and the device picker.
 */
package com.galdarix.uhome.uplus.device.wholescene.safety;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneSafeHelper;
import com.galdarix.uhome.uplus.device.wholescene.air.BaseFragment;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;
import com.galdarix.uhome.uplus.device.wholescene.widget.BubbleTextView;
import com.galdarix.uhome.uplus.device.wholescene.widget.DeviceStatusBubbleLayout;
import com.galdarix.uhome.uplus.device.wholescene.widget.ParamLayout;
import com.galdarix.uhome.uplus.device.wholescene.widget.SimpleOptionPicker;

import java.util.List;

/**
 * 厨房
 */

public class KitchenFragment extends BaseFragment implements View.OnClickListener, KitchenContract.View {
    /**
     * Assigned only in setPresenter, and dereferenced by onResume, every refresh, the picker and
     * onClick, so it must be set before the fragment resumes.
     */
    private KitchenContract.Presenter presenter;

    private ParamLayout paramLayout;
    private DeviceStatusBubbleLayout dlGasSensorStatus;
    private BubbleTextView bvGasSensorAlarm;
    private ImageView imgGasSensor;

    private DeviceStatusBubbleLayout dlSmokeSensorStatus;
    private BubbleTextView bvSmokeSensorAlarm;
    private ImageView imgSmokeSensor;

    private DeviceStatusBubbleLayout dlWaterSensorStatus;
    private BubbleTextView bvWaterSensorAlarm;
    private ImageView imgWaterSensor;

    /**
     * The new presenter is not kept here; this fragment gets a reference only if that presenter
     * calls setPresenter.
     */
    public KitchenFragment() {
        new KitchenPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ws_safety_kitchen, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the presenter can reload data each time the
        // page becomes visible.
        presenter.start();
    }

    @Override
    public void setPresenter(KitchenContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initView(View root) {
        paramLayout = (ParamLayout) root.findViewById(R.id.pl_param);
        dlGasSensorStatus = (DeviceStatusBubbleLayout) root.findViewById(R.id.bl_gas_sensor_status);
        bvGasSensorAlarm = (BubbleTextView) root.findViewById(R.id.bl_gas_sensor_alarm);
        imgGasSensor = (ImageView) root.findViewById(R.id.iv_gas_sense);
        dlSmokeSensorStatus = (DeviceStatusBubbleLayout) root.findViewById(R.id.bl_smoke_sensor_status);
        bvSmokeSensorAlarm = (BubbleTextView) root.findViewById(R.id.bl_smoke_sensor_alarm);
        imgSmokeSensor = (ImageView) root.findViewById(R.id.iv_smoke_sensor);
        dlWaterSensorStatus = (DeviceStatusBubbleLayout) root.findViewById(R.id.bl_water_sensor_status);
        bvWaterSensorAlarm = (BubbleTextView) root.findViewById(R.id.bl_water_sensor_alarm);
        imgWaterSensor = (ImageView) root.findViewById(R.id.iv_water_sensor);

        //init
        dlGasSensorStatus.setDeviceName(getString(R.string.gasSensorFullName));
        // Each bubble starts as unconnected/UNLINKED, so the page has a defined state before the
        // first refreshStatus arrives.
        dlGasSensorStatus.setDeviceStatus(getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        dlSmokeSensorStatus.setDeviceName(getString(R.string.smokeSensorFullName));
        dlSmokeSensorStatus.setDeviceStatus(getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        dlWaterSensorStatus.setDeviceName(getString(R.string.waterImmersionFullName));
        dlWaterSensorStatus.setDeviceStatus(getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        // One slot per category, matching the indexes 0, 1 and 2 that the refresh methods write
        // to.
        paramLayout.setParamCount(3);

        // Image taps go to onClick, which uses the view id to pick the category.
        imgGasSensor.setOnClickListener(this);
        imgSmokeSensor.setOnClickListener(this);
        imgWaterSensor.setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        return "厨房";
    }

    /**
     * Only forwards the data; the UI changes when the presenter calls back into refreshStatus.
     */
    public void updateSceneData(SceneSafeData data) {
        presenter.updateSceneData(data);
    }

    /**
     * Only forwards the data; the alarm bubbles change when the presenter calls back into the
     * refresh*Alarm methods.
     */
    public void updateAlarm(SceneSafeData data) {
        presenter.refreshAlarm(data);
    }

    /**
     * Each category is redrawn on its own from its own list.
     */
    @Override
    public void refreshStatus(SceneSafeData data, final List<DeviceInfo> gasList, final List<DeviceInfo> smokeList, final List<DeviceInfo> waterList) {
        refreshGasSensor(gasList);
        refreshSmokeSensor(smokeList);
        refreshWaterSensor(waterList);
    }

    private void refreshGasSensor(final List<DeviceInfo> list) {
        // getString and getContext need an attached fragment, so late callbacks after detach are
        // dropped here.
        if (!isAdded())
            return;
        // Summarizes the whole gas list into one protection value, which sets both the text and
        // the colour of slot 0.
        int val = WholeSceneSafeHelper.isSafetyAll36Insecurity(list);
        paramLayout.setParamText(0, WholeSceneSafeHelper.getProtectionStr(getActivity(), val), WholeSceneSafeHelper.getProtectionColor(val), getString(R.string.gasSensor));

        // Read before any reset below, so the click listener captures the value as it was at the
        // start of this refresh.
        final String selectMac = presenter.getSelectMac(0);
        if (list == null || list.isEmpty()) {
            dlGasSensorStatus.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        } else {
            UpLegacyDevice upDevice = null;
            // Uses the stored MAC only if it names a device still in the list.
            if (!TextUtils.isEmpty(selectMac)) {
                upDevice = WholeSceneAirHelper.getDeviceByMac(list, selectMac);
            }
            // Falls back to the first device and clears the stored MAC. For example, with list [A,
            // B] and a stored MAC for C, the bubble shows A and the store becomes empty.
            if (upDevice == null) {
                upDevice = list.get(0).getDevice();
                presenter.setSelectMac(0, "");
            }
            dlGasSensorStatus.setDeviceStatus(WholeSceneSafeHelper.getDeviceStatusText(getContext(), upDevice.getDeviceStatus()),
                    WholeSceneSafeHelper.getDeviceStatus(upDevice.getDeviceStatus()));
        }

        // The picker is offered only when there is a real choice. With zero or one device the
        // listener is removed, so an old picker cannot open on a stale list.
        if (list != null && list.size() > 1) {
            dlGasSensorStatus.setDeviceListHintVisible(true);
            dlGasSensorStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDevicePick(0, list, selectMac);
                }
            });
        } else {
            dlGasSensorStatus.setDeviceListHintVisible(false);
            dlGasSensorStatus.setOnClickListener(null);
        }
    }

    /**
     * Same steps as refreshGasSensor, but for slot 1, using the smoke list that refreshStatus
     * passes in as magneticList.
     */
    private void refreshSmokeSensor(final List<DeviceInfo> magneticList) {
        if (!isAdded())
            return;
        int val = WholeSceneSafeHelper.isSafetyAll36Insecurity(magneticList);
        paramLayout.setParamText(1, WholeSceneSafeHelper.getProtectionStr(getActivity(), val), WholeSceneSafeHelper.getProtectionColor(val), getString(R.string.smokeSensor));
        // Captured before the possible reset at the fallback below, just as in the gas method.
        final String selectMac = presenter.getSelectMac(1);
        if (magneticList == null || magneticList.isEmpty()) {
            dlSmokeSensorStatus.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        } else {
            UpLegacyDevice upDevice = null;
            if (!TextUtils.isEmpty(selectMac)) {
                upDevice = WholeSceneAirHelper.getDeviceByMac(magneticList, selectMac);
            }
            if (upDevice == null) {
                upDevice = magneticList.get(0).getDevice();
                presenter.setSelectMac(1, "");
            }
            dlSmokeSensorStatus.setDeviceStatus(WholeSceneSafeHelper.getDeviceStatusText(getContext(), upDevice.getDeviceStatus()),
                    WholeSceneSafeHelper.getDeviceStatus(upDevice.getDeviceStatus()));
        }

        // Only lists with two or more devices get the hint and a click listener.
        if (magneticList != null && magneticList.size() > 1) {
            dlSmokeSensorStatus.setDeviceListHintVisible(true);
            dlSmokeSensorStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDevicePick(1, magneticList, selectMac);
                }
            });
        } else {
            dlSmokeSensorStatus.setDeviceListHintVisible(false);
            dlSmokeSensorStatus.setOnClickListener(null);
        }
    }

    /**
     * Same steps for slot 2, but the summary comes from isWaterSensorInsecurity instead of
     * isSafetyAll36Insecurity.
     */
    private void refreshWaterSensor(final List<DeviceInfo> list) {
        if (!isAdded())
            return;
        int val = WholeSceneSafeHelper.isWaterSensorInsecurity(list);
        paramLayout.setParamText(2, WholeSceneSafeHelper.getProtectionStr(getActivity(), val), WholeSceneSafeHelper.getProtectionColor(val), getString(R.string.waterImmersion));

        // Slot 2 of the presenter's selected-MAC store.
        final String selectMac = presenter.getSelectMac(2);
        if (list == null || list.isEmpty()) {
            dlWaterSensorStatus.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        } else {
            UpLegacyDevice upDevice = null;
            if (!TextUtils.isEmpty(selectMac)) {
                upDevice = WholeSceneAirHelper.getDeviceByMac(list, selectMac);
            }
            if (upDevice == null) {
                upDevice = list.get(0).getDevice();
                presenter.setSelectMac(2, "");
            }
            dlWaterSensorStatus.setDeviceStatus(WholeSceneSafeHelper.getDeviceStatusText(getContext(), upDevice.getDeviceStatus()),
                    WholeSceneSafeHelper.getDeviceStatus(upDevice.getDeviceStatus()));
        }

        // Only lists with two or more devices get the hint and a click listener.
        if (list != null && list.size() > 1) {
            dlWaterSensorStatus.setDeviceListHintVisible(true);
            dlWaterSensorStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDevicePick(2, list, selectMac);
                }
            });
        } else {
            dlWaterSensorStatus.setDeviceListHintVisible(false);
            dlWaterSensorStatus.setOnClickListener(null);
        }
    }

    @Override
    public void refreshSmokeSensorAlarm(boolean enable, String hint) {
        // Skips the update if the fragment is not attached, so views of a detached fragment are
        // left alone.
        if (!isAdded())
            return;
        showDeviceAlarm(bvSmokeSensorAlarm, enable, hint);
    }

    @Override
    public void refreshWaterSensorAlarm(boolean enable, String hint) {
        if (!isAdded())
            return;
        showDeviceAlarm(bvWaterSensorAlarm, enable, hint);
    }

    @Override
    public void refreshGasSensorAlarm(boolean enable, String hint) {
        if (!isAdded())
            return;
        showDeviceAlarm(bvGasSensorAlarm, enable, hint);
    }

    /**
     * INVISIBLE, not GONE, keeps the bubble's space in the layout. The text is cleared so an old
     * hint cannot show again if the view is made visible some other way.
     */
    private void showDeviceAlarm(BubbleTextView btView, boolean enable, String hint) {
        if (enable) {
            btView.setVisibility(View.VISIBLE);
            btView.setText(hint);
        } else {
            btView.setVisibility(View.INVISIBLE);
            btView.setText("");
        }
    }

    /**
     * Lists the devices by display name and preselects the row found for selectMac. Choosing a row
     * stores its MAC for devIndex, then redraws that category and has the presenter recompute its
     * alarm from the same list. A devIndex outside 0 to 2 only stores the MAC.
     */
    public void showDevicePick(final int devIndex, final List<DeviceInfo> deviceInfos, String selectMac) {
        final SimpleOptionPicker<DeviceInfo> picker = new SimpleOptionPicker<>(getActivity());

        picker.setDatas(deviceInfos, new SimpleOptionPicker.DataConvert<DeviceInfo>() {
            @Override
            public String getText(DeviceInfo da, int index) {
                return da.getBasic().getDisplayName();
            }
        });

        // The index comes from matching selectMac against the list, so the picker opens on the
        // device currently shown.
        int selectIndex = WholeSceneAirHelper.getIndexByMac(deviceInfos, selectMac);
        picker.setSelectIndex(selectIndex);
        picker.setOnSelectListener(new SimpleOptionPicker.OnSelectListener<DeviceInfo>() {
            @Override
            public void onSelect(DeviceInfo device, int index) {
                // The MAC comes from the row index in deviceInfos, the same list the picker was
                // filled from.
                presenter.setSelectMac(devIndex, deviceInfos.get(index).getDevice().getMac());
                // Refreshing right away makes the bubble and alarm follow the new choice without
                // waiting for new scene data from the presenter.
                if (devIndex == 2) {
                    refreshWaterSensor(deviceInfos);
                    presenter.refreshWaterSensorAlarm(deviceInfos);
                } else if (devIndex == 1) {
                    refreshSmokeSensor(deviceInfos);
                    presenter.refreshSmokeSensorAlarm(deviceInfos);
                } else if (devIndex == 0) {
                    refreshGasSensor(deviceInfos);
                    presenter.refreshGasSensorAlarm(deviceInfos);
                }
            }
        });
        picker.show();
    }

    @Override
    public void onClick(View view) {
        // info stays null for any view id not listed here.
        DeviceInfo info = null;
        int viewId = view.getId();
        if (viewId == R.id.iv_gas_sense) {
            info = presenter.getSelectDeviceInfo(0);
        } else if (viewId == R.id.iv_smoke_sensor) {
            info = presenter.getSelectDeviceInfo(1);
        } else if (viewId == R.id.iv_water_sensor) {
            info = presenter.getSelectDeviceInfo(2);
        }
        // Details open only if the presenter returns a selected device for that slot. The owner
        // flag comes from the presenter, and the last argument is always false here.
        if (info != null ) {
            DeviceDetailLauncher.launch(info, presenter.isDeviceOwner(info), false);
        }
    }
}
