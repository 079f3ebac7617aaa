/*
 * Shows the security state of three device kinds in one room (infrared sensor, door magnetic and
 * smart lock) as a three-slot protection summary, a status bubble per device and an alarm bubble
 * per device. Slot index 0 is infrared, 1 is door magnetic and 2 is smart lock, and that index is
 * shared by paramLayout, the presenter's per-slot selected MAC and the device picker. Scene and
 * alarm data arrive through updateSceneData and updateAlarm and are forwarded to the presenter.
 * The LivingroomContract.View callbacks refreshStatus and refresh…Alarm redraw the views. Picking
 * a device stores its MAC in the presenter and redraws that slot, and tapping a device image opens
 * details for the presenter's selected device.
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

public class LivingroomFragment extends BaseFragment implements View.OnClickListener, LivingroomContract.View {
    /**
     * Three slots, one protection summary per device kind, indexed the same way as the presenter's
     * selection slots.
     */
    private ParamLayout paramLayout;
    private DeviceStatusBubbleLayout dlMagneticStatus;
    private ImageView imgMagnetic;
    private BubbleTextView bvMagneticAlarm;

    private DeviceStatusBubbleLayout dlSmartLockStatus;
    private ImageView imgSmartLock;
    private BubbleTextView bvSmartLockAlarm;

    private DeviceStatusBubbleLayout dlInfraRedStatus;
    private ImageView imgInfraRed;
    private BubbleTextView bvInfraRedAlarm;

    /**
     * Holds the per-slot selected MAC and device lookups, so the fragment keeps no selection state
     * of its own.
     */
    private LivingroomContract.Presenter presenter;

    public LivingroomFragment() {
        // The presenter registers itself through setPresenter
        new LivingroomPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.ws_safety_living_room, container, false);
        initView(rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the presenter starts again each time the page becomes visible,
        // not only on first creation.
        presenter.start();
    }

    @Override
    public void setPresenter(LivingroomContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initView(View rootView) {
        paramLayout = (ParamLayout) rootView.findViewById(R.id.pl_param);

        dlMagneticStatus = (DeviceStatusBubbleLayout) rootView.findViewById(R.id.bl_gate_magnetic_status);
        bvMagneticAlarm = (BubbleTextView) rootView.findViewById(R.id.bl_gate_magnetic_alarm);
        imgMagnetic = (ImageView) rootView.findViewById(R.id.iv_gate_magnetic);

        dlSmartLockStatus = (DeviceStatusBubbleLayout) rootView.findViewById(R.id.bl_gate_lock_status);
        bvSmartLockAlarm = (BubbleTextView) rootView.findViewById(R.id.bl_gate_lock_alarm);
        imgSmartLock = (ImageView) rootView.findViewById(R.id.iv_gate_lock);

        dlInfraRedStatus = (DeviceStatusBubbleLayout) rootView.findViewById(R.id.bl_infra_red_status);
        bvInfraRedAlarm = (BubbleTextView) rootView.findViewById(R.id.bl_infra_red_alarm);
        imgInfraRed = (ImageView) rootView.findViewById(R.id.iv_infra_red);

        // Each device starts as unconnected and UNLINKED until refreshStatus supplies real
        // devices.
        dlMagneticStatus.setDeviceName(getString(R.string.doorMagneticFullName));
        dlMagneticStatus.setDeviceStatus(getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);

        dlSmartLockStatus.setDeviceName(getString(R.string.smartLock));
        dlSmartLockStatus.setDeviceStatus(getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);

        dlInfraRedStatus.setDeviceName(getString(R.string.infraredSensorFullName));
        dlInfraRedStatus.setDeviceStatus(getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);

        // All three slots start from protection code 5 and are replaced when refreshStatus runs.
        paramLayout.setParamCount(3);
        paramLayout.setParamText(0, WholeSceneSafeHelper.getProtectionStr(getActivity(), 5),
                WholeSceneSafeHelper.getProtectionColor(5), getString(R.string.infraredSensor));
        paramLayout.setParamText(1, WholeSceneSafeHelper.getProtectionStr(getActivity(), 5),
                WholeSceneSafeHelper.getProtectionColor(5), getString(R.string.doorMagnetic));
        paramLayout.setParamText(2, WholeSceneSafeHelper.getProtectionStr(getActivity(), 5),
                WholeSceneSafeHelper.getProtectionColor(5), getString(R.string.smartLock));

        imgMagnetic.setOnClickListener(this);
        imgSmartLock.setOnClickListener(this);
        imgInfraRed.setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        return "客厅";
    }

    /**
     * Only forwards the data; all processing happens in the presenter.
     */
    public void updateSceneData(SceneSafeData data) {
        presenter.updateSceneData(data);
    }

    public void updateAlarm(SceneSafeData data) {
        presenter.refreshAlarm(data);
    }

    @Override
    public void refreshStatus(SceneSafeData data, List<DeviceInfo> smartLockList, List<DeviceInfo> magneticList, List<DeviceInfo> infraredList) {
        // Each slot is redrawn from its own list; the SceneSafeData argument is not read here.
        refreshInfrared(infraredList);
        refreshMagnetic(magneticList);
        refreshSmartLock(smartLockList);
    }

    private void refreshInfrared(final List<DeviceInfo> list) {
        // getString and getActivity need an attached fragment, and this can run after the fragment
        // is detached, so it returns early instead of drawing.
        if (!isAdded()) {
            return;
        }
        // Computed over the whole list, so the summary reflects every infrared device, not only
        // the one shown in the status bubble.
        int code = WholeSceneSafeHelper.isSafetyAll36Insecurity(list);
        paramLayout.setParamText(0, WholeSceneSafeHelper.getProtectionStr(getActivity(), code),
                WholeSceneSafeHelper.getProtectionColor(code), getString(R.string.infraredSensor));

        // The click listener below captures this value, read before any fallback clears the stored
        // selection.
        final String selectMac = presenter.getSelectMac(0);

        if (list != null && !list.isEmpty()) {
            UpLegacyDevice upDevice = null;
            if (!TextUtils.isEmpty(selectMac)) {
                upDevice = WholeSceneAirHelper.getDeviceByMac(list, selectMac);
            }
            // Falls back to the first device when no MAC is stored or the stored MAC is no longer
            // in the list, and clears the stored MAC. Example: list [A, B] with stored MAC C shows
            // A, and slot 0's MAC becomes empty.
            if (upDevice == null) {
                upDevice = list.get(0).getDevice();
                presenter.setSelectMac(0, "");
            }
            dlInfraRedStatus.setDeviceStatus(WholeSceneSafeHelper.getDeviceStatusText(getContext(), upDevice.getDeviceStatus()),
                WholeSceneSafeHelper.getDeviceStatus(upDevice.getDeviceStatus()));
        } else {
            // A null or empty list shows the device as unconnected.
            dlInfraRedStatus.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        }

        // The picker is offered only when there is a choice. With zero or one device, the hint is
        // hidden and the listener is removed, so tapping the bubble does nothing.
        if (list != null && list.size() > 1) {
            dlInfraRedStatus.setDeviceListHintVisible(true);
            dlInfraRedStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDevicePick(0, list, selectMac);
                }
            });
        } else {
            dlInfraRedStatus.setDeviceListHintVisible(false);
            dlInfraRedStatus.setOnClickListener(null);
        }
    }

    private void refreshMagnetic(final List<DeviceInfo> list) {
        // Same flow as refreshInfrared, for slot 1 and the door magnetic views.
        if (!isAdded()) {
            return;
        }
        int code = WholeSceneSafeHelper.isSafetyAll36Insecurity(list);
        paramLayout.setParamText(1, WholeSceneSafeHelper.getProtectionStr(getActivity(), code),
                WholeSceneSafeHelper.getProtectionColor(code), getString(R.string.doorMagnetic));

        final String selectMac = presenter.getSelectMac(1);

        if (list != null && !list.isEmpty()) {
            UpLegacyDevice upDevice = null;
            if (!TextUtils.isEmpty(selectMac)) {
                upDevice = WholeSceneAirHelper.getDeviceByMac(list, selectMac);
            }
            // Same fallback as for infrared: an empty or missing MAC selects the first door
            // magnetic device and clears slot 1.
            if (upDevice == null) {
                upDevice = list.get(0).getDevice();
                presenter.setSelectMac(1, "");
            }
            dlMagneticStatus.setDeviceStatus(WholeSceneSafeHelper.getDeviceStatusText(getContext(), upDevice.getDeviceStatus()),
                WholeSceneSafeHelper.getDeviceStatus(upDevice.getDeviceStatus()));
        } else {
            dlMagneticStatus.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        }

        if (list != null && list.size() > 1) {
            dlMagneticStatus.setDeviceListHintVisible(true);
            dlMagneticStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDevicePick(1, list, selectMac);
                }
            });
        } else {
            dlMagneticStatus.setDeviceListHintVisible(false);
            dlMagneticStatus.setOnClickListener(null);
        }
    }

    private void refreshSmartLock(final List<DeviceInfo> list) {
        // Same flow for slot 2, except the summary code comes from isSmartLockInsecurity instead
        // of isSafetyAll36Insecurity.
        if (!isAdded()) {
            return;
        }
        int code = WholeSceneSafeHelper.isSmartLockInsecurity(list);
        paramLayout.setParamText(2, WholeSceneSafeHelper.getProtectionStr(getActivity(), code),
                WholeSceneSafeHelper.getProtectionColor(code), getString(R.string.smartLock));

        final String selectMac = presenter.getSelectMac(2);

        if (list != null && !list.isEmpty()) {
            UpLegacyDevice upDevice = null;
            if (!TextUtils.isEmpty(selectMac)) {
                upDevice = WholeSceneAirHelper.getDeviceByMac(list, selectMac);
            }
            // An empty or missing MAC selects the first lock and clears slot 2's stored MAC.
            if (upDevice == null) {
                upDevice = list.get(0).getDevice();
                presenter.setSelectMac(2, "");
            }
            dlSmartLockStatus.setDeviceStatus(WholeSceneSafeHelper.getDeviceStatusText(getContext(), upDevice.getDeviceStatus()),
                WholeSceneSafeHelper.getDeviceStatus(upDevice.getDeviceStatus()));
        } else {
            dlSmartLockStatus.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        }

        if (list != null && list.size() > 1) {
            dlSmartLockStatus.setDeviceListHintVisible(true);
            dlSmartLockStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDevicePick(2, list, selectMac);
                }
            });
        } else {
            dlSmartLockStatus.setDeviceListHintVisible(false);
            dlSmartLockStatus.setOnClickListener(null);
        }
    }

    @Override
    public void refreshMagneticAlarm(boolean isAlarm, String alarmInfo) {
        // Same attachment guard as the refresh methods, because the alarm can arrive after the
        // view is gone.
        if (!isAdded()) {
            return;
        }
        showDeviceAlarm(bvMagneticAlarm, isAlarm, alarmInfo);
    }

    @Override
    public void refreshSmartLockAlarm(boolean isAlarm, String alarmInfo) {
        if (!isAdded()) {
            return;
        }
        showDeviceAlarm(bvSmartLockAlarm, isAlarm, alarmInfo);
    }

    @Override
    public void refreshInfraredAlarm(boolean isAlarm, String alarmInfo) {
        if (!isAdded()) {
            return;
        }
        showDeviceAlarm(bvInfraRedAlarm, isAlarm, alarmInfo);
    }

    private void showDeviceAlarm(BubbleTextView btView, boolean isAlarm, String alarmInfo) {
        // INVISIBLE rather than GONE keeps the bubble's layout space, so nearby views do not shift
        // when an alarm appears or clears. The text is emptied as well.
        if (isAlarm) {
            btView.setVisibility(View.VISIBLE);
            btView.setText(alarmInfo);
        } else {
            btView.setVisibility(View.INVISIBLE);
            btView.setText("");
        }
    }

    /**
     * Lists the devices by display name and preselects the entry whose MAC matches selectMac.
     */
    public void showDevicePick(final int devIndex, final List<DeviceInfo> deviceInfos, String selectMac) {
        SimpleOptionPicker<DeviceInfo> picker = new SimpleOptionPicker<>(getActivity());
        picker.setDatas(deviceInfos, new SimpleOptionPicker.DataConvert<DeviceInfo>() {
            @Override
            public String getText(DeviceInfo obj, int position) {
                return obj.getBasic().getDisplayName();
            }
        });

        // The preselected position comes from matching the MAC, not from the list order.
        int index = WholeSceneAirHelper.getIndexByMac(deviceInfos, selectMac);
        picker.setSelectIndex(index);

        picker.setOnSelectListener(new SimpleOptionPicker.OnSelectListener<DeviceInfo>() {
            @Override
            public void onSelect(DeviceInfo obj, int position) {
                // The MAC is stored before redrawing, so the refresh below reads the new choice
                // through getSelectMac instead of falling back to the first device.
                presenter.setSelectMac(devIndex, deviceInfos.get(position).getDevice().getMac());
                // Device index: 0 infrared, 1 door magnetic, 2 smart lock
                if (devIndex == 2) {
                    // Only the chosen slot is redrawn: its status bubble and summary here, then
                    // its alarm through the presenter using the same device list.
                    refreshSmartLock(deviceInfos);
                    presenter.refreshSmartLockAlarm(deviceInfos);
                } else if (devIndex == 1) {
                    refreshMagnetic(deviceInfos);
                    presenter.refreshMagneticAlarm(deviceInfos);
                } else if (devIndex == 0) {
                    refreshInfrared(deviceInfos);
                    presenter.refreshInfraredAlarm(deviceInfos);
                }
            }
        });

        picker.show();
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped image to its slot. Any other view id leaves deviceInfo null, so nothing
        // opens.
        DeviceInfo deviceInfo = null;
        if (v.getId() == R.id.iv_gate_lock) {
            deviceInfo = presenter.getSelectDeviceInfo(2);
        } else if (v.getId() == R.id.iv_gate_magnetic) {
            deviceInfo = presenter.getSelectDeviceInfo(1);
        } else if (v.getId() == R.id.iv_infra_red) {
            deviceInfo = presenter.getSelectDeviceInfo(0);
        }

        // The presenter may also return null when it has nothing to show for that slot, in which
        // case no detail page is launched.
        if (deviceInfo != null) {
            // The ownership flag comes from the presenter for the tapped device; the last argument
            // is always false here.
            DeviceDetailLauncher.launch(deviceInfo, presenter.isDeviceOwner(deviceInfo), false);
        }
    }
}
