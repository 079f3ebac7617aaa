/*
 * Shows one room's air panel with two parts: four indoor readings in a ParamLayout, and five
 * device slots numbered 0 to 4 (package AC, purifier, dehumidifier, commercial AC, fresh air),
 * each with a status bubble, an image and an alarm bubble. The presenter is built in onCreate,
 * started on every onResume and destroyed in onDestroy, and it pushes data back through
 * refreshAirParamIndoor, refreshStatus and refreshAlarm. The presenter keeps the selected MAC for
 * each slot, and the fragment reads and writes it there. getDeviceStatusLayout, setDeviceName,
 * getAlarmView and onClick must all keep the same slot numbering.
 */
package com.galdarix.uhome.uplus.device.wholescene.air;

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
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneInjection;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;
import com.galdarix.uhome.uplus.device.wholescene.widget.BubbleTextView;
import com.galdarix.uhome.uplus.device.wholescene.widget.DeviceStatusBubbleLayout;
import com.galdarix.uhome.uplus.device.wholescene.widget.ParamLayout;
import com.galdarix.uhome.uplus.device.wholescene.widget.SimpleOptionPicker;

import java.util.List;

public class LivingRoomFragment extends BaseFragment
        implements View.OnClickListener, LivingRoomContract.View {

    /**
     * Assigned in init, or replaced by setPresenter. Every callback and click goes through it, so
     * it must be set before onResume calls start.
     */
    private LivingRoomPresenter presenter;

    private ParamLayout paramLayout;
    private DeviceStatusBubbleLayout airConditionStatus;
    private DeviceStatusBubbleLayout airPurifierStatus;
    private DeviceStatusBubbleLayout dehumidifierStatus;
    private DeviceStatusBubbleLayout commercialAirStatus;
    private DeviceStatusBubbleLayout airFreshStatus;

    private ImageView imgAirCondition;
    private ImageView imgAirPurifier;
    private ImageView imgDehumidifier;
    private ImageView imgCommercialAir;
    private ImageView imgAirFresh;

    private BubbleTextView tvFreshAirAlarm;
    private BubbleTextView tvCommercialAirAlarm;
    private BubbleTextView tvAirConditionAlarm;
    private BubbleTextView tvPurifierAlarm;
    private BubbleTextView tvDehumidifierAlarm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the presenter exists before any view is bound or any click
        // can arrive.
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ws_air_living_room, container, false);
        initView(view);
        // Four matches the parameter indices 0 to 3 that refreshAirParamIndoor fills.
        paramLayout.setParamCount(4);
        return view;
    }

    /**
     * Only the device images get click listeners here. The status bubbles get theirs in
     * refreshStatus, because that depends on how many devices a slot has.
     */
    private void initView(View view) {
        paramLayout = (ParamLayout) view.findViewById(R.id.pl_param);
        airConditionStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_package_ac_status);
        airPurifierStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_air_purifier_status);
        dehumidifierStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_dehumidifier_status);
        commercialAirStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_commercial_ac_status);
        airFreshStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_fresh_air_status);

        imgAirCondition = (ImageView) view.findViewById(R.id.iv_package_ac);
        imgAirPurifier = (ImageView) view.findViewById(R.id.iv_air_purifier);
        imgDehumidifier = (ImageView) view.findViewById(R.id.iv_dehumidifier);
        imgCommercialAir = (ImageView) view.findViewById(R.id.iv_commercial_ac);
        imgAirFresh = (ImageView) view.findViewById(R.id.iv_fresh_air);

        tvFreshAirAlarm = (BubbleTextView) view.findViewById(R.id.bt_fresh_air_alarm);
        tvCommercialAirAlarm = (BubbleTextView) view.findViewById(R.id.bt_commercial_ac_alarm);
        tvAirConditionAlarm = (BubbleTextView) view.findViewById(R.id.bt_package_ac_alarm);
        tvPurifierAlarm = (BubbleTextView) view.findViewById(R.id.bt_air_purifier_alarm);
        tvDehumidifierAlarm = (BubbleTextView) view.findViewById(R.id.bt_dehumidifier_alarm);

        imgAirCondition.setOnClickListener(this);
        imgAirPurifier.setOnClickListener(this);
        imgDehumidifier.setOnClickListener(this);
        imgCommercialAir.setOnClickListener(this);
        imgAirFresh.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just the first one, so the panel reloads
        // each time the fragment is resumed.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the fragment's own destroy work runs.
        presenter.destroy();
        super.onDestroy();
    }

    private void init() {
        presenter = new LivingRoomPresenter(this, WholeSceneInjection.provideGetAirDeviceListForLivingRoom());
    }

    @Override
    public String getTitle() {
        // Returns a fixed literal rather than a string resource, so this title does not follow the
        // device locale.
        return "客厅";
    }

    /**
     * Lists the slot's devices by display name and preselects the one whose MAC equals selectMac.
     * Choosing an entry stores that device's MAC in the presenter, redraws the slot's status and
     * asks the presenter to refresh the slot's alarm.
     */
    public void showDevicePick(final int airIndex, final List<DeviceInfo> deviceInfos, String selectMac) {
        SimpleOptionPicker<DeviceInfo> picker = new SimpleOptionPicker<>(getActivity());
        picker.setDatas(deviceInfos, new SimpleOptionPicker.DataConvert<DeviceInfo>() {
            @Override
            public String getText(DeviceInfo obj, int index) {
                return obj.getBasic().getDisplayName();
            }
        });
        int selectIndex = WholeSceneAirHelper.getIndexByMac(deviceInfos, selectMac);
        picker.setSelectIndex(selectIndex);
        picker.setOnSelectListener(new SimpleOptionPicker.OnSelectListener<DeviceInfo>() {
            @Override
            public void onSelect(DeviceInfo obj, int index) {
                // The device is taken from deviceInfos at the chosen index, which is the same list
                // the picker was filled with.
                presenter.setSelectMac(airIndex, deviceInfos.get(index).getDevice().getMac());
                // refreshStatus reads the MAC just stored and rebinds the bubble's click listener,
                // so the next picker opens on the new choice.
                refreshStatus(airIndex, deviceInfos);
                presenter.refreshDeviceAlarm(airIndex, deviceInfos);
            }
        });
        picker.show();
    }

    @Override
    public void refreshAirParamIndoor(SceneAirData sceneAirData) {
        // getString and getContext need an attached fragment, and this data can arrive from the
        // presenter after the fragment has been removed.
        if (isAdded()) {
            int temp = sceneAirData.getIndoorTemp();
            int humid = sceneAirData.getIndoorHumid();
            int pm25 = sceneAirData.getIndoorPm25();
            int co2 = sceneAirData.getIndoorCo2();

            // -1000 is shown as a placeholder instead of a value
            paramLayout.setParamText(0, WholeSceneAirHelper.getAirGrade(getContext(), 0, temp),
                    WholeSceneAirHelper.getAirColor(0, temp),
                    String.format(getString(R.string.intelligent_air_temperature), temp == -1000 ? "- -" :
                            String.valueOf(temp)));

            // Each row passes its own index to getAirGrade and getAirColor, so grading and color
            // depend on which quantity is shown. For example, humid 45 fills the humidity format
            // with "45".
            paramLayout.setParamText(1, WholeSceneAirHelper.getAirGrade(getContext(), 1, humid),
                    WholeSceneAirHelper.getAirColor(1, humid),
                    String.format(getString(R.string.intelligent_air_humid), humid == -1000 ? "- -" :
                            String.valueOf(humid)));

            paramLayout.setParamText(2, WholeSceneAirHelper.getAirGrade(getContext(), 2, pm25),
                    WholeSceneAirHelper.getAirColor(2, pm25),
                    String.format(getString(R.string.intelligent_air_pm25), pm25 == -1000 ? "- -" :
                            String.valueOf(pm25)));

            paramLayout.setParamText(3, WholeSceneAirHelper.getAirGrade(getContext(), 3, co2),
                    WholeSceneAirHelper.getAirColor(3, co2),
                    String.format(getString(R.string.intelligent_air_co2), co2 == -1000 ? "- -" :
                            String.valueOf(co2)));
        }
    }

    @Override
    public void refreshStatus(final int index, final List<DeviceInfo> deviceInfos) {
        // Same attachment guard as refreshAirParamIndoor, since this method uses getContext and
        // string resources.
        if (isAdded()) {
            DeviceStatusBubbleLayout deviceStatusLayout = getDeviceStatusLayout(index);
            setDeviceName(index);
            // This local value is captured by the picker click listener below, so the picker
            // preselects whatever the presenter held at this moment.
            String selectMac = presenter.getSelectMac(index);
            // An empty list shows the slot as unconnected.
            if (deviceInfos.isEmpty()) {
                deviceStatusLayout.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
            } else {
                UpLegacyDevice upDevice = null;
                if (!TextUtils.isEmpty(selectMac)) {
                    upDevice = WholeSceneAirHelper.getDeviceByMac(deviceInfos, selectMac);
                }
                // If no MAC is stored, or the stored MAC is not in the list, the first device is
                // shown and the stored selection is cleared. For example, a list [A, B] with
                // stored MAC C shows A and stores "".
                if (upDevice == null) {
                    upDevice = deviceInfos.get(0).getDevice();
                    presenter.setSelectMac(index, "");
                }
                deviceStatusLayout.setDeviceStatus(
                        WholeSceneAirHelper.getDeviceStatusText(getContext(), upDevice.getDeviceStatus()),
                        WholeSceneAirHelper.getDeviceStatus(upDevice.getDeviceStatus()));
            }

            // With two or more devices, a hint is shown and tapping opens the picker. With one or
            // none, the listener is cleared so a picker bound for an earlier, longer list cannot
            // still open.
            if (deviceInfos.size() > 1) {
                deviceStatusLayout.setDeviceListHintVisible(true);
                deviceStatusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDevicePick(index, deviceInfos, selectMac);
                    }
                });
            } else {
                deviceStatusLayout.setDeviceListHintVisible(false);
                deviceStatusLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Maps a slot index to its status bubble and returns null for any index outside 0 to 4.
     */
    private DeviceStatusBubbleLayout getDeviceStatusLayout(int index) {
        DeviceStatusBubbleLayout layout = null;
        switch (index) {
            case 0:
                layout = airConditionStatus;
                break;
            case 1:
                layout = airPurifierStatus;
                break;
            case 2:
                layout = dehumidifierStatus;
                break;
            case 3:
                layout = commercialAirStatus;
                break;
            case 4:
                layout = airFreshStatus;
                break;
            default:
                break;
        }
        return layout;
    }

    /**
     * Sets the fixed label for each slot from string resources. Indices outside 0 to 4 change
     * nothing.
     */
    private void setDeviceName(int index) {
        switch (index) {
            case 0:
                airConditionStatus.setDeviceName(getContext().getString(R.string.conditioner));
                break;
            case 1:
                airPurifierStatus.setDeviceName(getContext().getString(R.string.air_purifier_cube));
                break;
            case 2:
                dehumidifierStatus.setDeviceName(getContext().getString(R.string.dehumidifier));
                break;
            case 3:
                commercialAirStatus.setDeviceName(getContext().getString(R.string.air_commercial));
                break;
            case 4:
                airFreshStatus.setDeviceName(getContext().getString(R.string.air_fresh));
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshAlarm(int index, boolean isAlarm, String alarm) {
        // An index with no alarm view returns null and is ignored.
        BubbleTextView bt = getAlarmView(index);
        if (bt != null) {
            if (isAlarm) {
                // VISIBLE shows the alarm text. GONE below also frees the bubble's space in the
                // layout.
                bt.setVisibility(View.VISIBLE);
                bt.setText(alarm);
            } else {
                bt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The fields are declared in a different order from the slots, so this switch, not declaration
     * order, defines which alarm bubble belongs to which slot.
     */
    private BubbleTextView getAlarmView(int index) {
        BubbleTextView bv = null;
        switch (index) {
            case 0:
                bv = tvAirConditionAlarm;
                break;
            case 1:
                bv = tvPurifierAlarm;
                break;
            case 2:
                bv = tvDehumidifierAlarm;
                break;
            case 3:
                bv = tvCommercialAirAlarm;
                break;
            case 4:
                bv = tvFreshAirAlarm;
                break;
            default:
                break;
        }
        return bv;
    }

    @Override
    public void setPresenter(LivingRoomContract.Presenter presenter) {
        // The cast makes setPresenter accept only a LivingRoomPresenter; any other Presenter
        // implementation throws ClassCastException.
        this.presenter = (LivingRoomPresenter) presenter;
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped image to its slot and asks the presenter for that slot's selected
        // device. If it returns null, nothing is opened.
        DeviceInfo deviceInfo = null;
        int id = view.getId();
        if (id == R.id.iv_package_ac) {
            deviceInfo = presenter.getSelectDeviceInfo(0);
        } else if (id == R.id.iv_air_purifier) {
            deviceInfo = presenter.getSelectDeviceInfo(1);
        } else if (id == R.id.iv_dehumidifier) {
            deviceInfo = presenter.getSelectDeviceInfo(2);
        } else if (id == R.id.iv_commercial_ac) {
            deviceInfo = presenter.getSelectDeviceInfo(3);
        } else if (id == R.id.iv_fresh_air) {
            deviceInfo = presenter.getSelectDeviceInfo(4);
        }
        if (deviceInfo != null) {
            // The owner flag comes from the presenter for this device. The last argument is always
            // false here.
            DeviceDetailLauncher.launch(deviceInfo, presenter.isDeviceOwner(deviceInfo), false);
        }
    }
}
