/*
 * Shows the bedroom safety panel: a two-entry summary of protection and monitoring, plus a status
 * row, alarm bubble and icon for each of three device kinds, with a BedroomContract presenter
 * supplying the data. The view holds no device state. Outer code pushes scene data through
 * updateSceneData and updateAlarm to the presenter, whose results come back through refreshStatus
 * and the three refresh*Alarm methods, and onResume asks it to start. The chosen device of each
 * kind is kept in the presenter as a MAC per index; it is read on each refresh and written when
 * the picker changes the choice or a stored MAC stops matching. Icon taps open the detail screen
 * for the device the presenter reports as selected.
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

import java.util.ArrayList;
import java.util.List;

public class BedroomFragment extends BaseFragment implements View.OnClickListener, BedroomContract.View {

    // Device indices: 0 = emergency button, 1 = rain sensor, 2 = window opener
    private BedroomContract.Presenter presenter;

    private ParamLayout paramLayout;
    private DeviceStatusBubbleLayout dlEmergencyStatus;
    private BubbleTextView bvEmergencyAlarm;
    private ImageView imgEmergency;
    private DeviceStatusBubbleLayout dlRainStatus;
    private BubbleTextView bvRainAlarm;
    private ImageView imgRain;
    private DeviceStatusBubbleLayout dlWindowStatus;
    private BubbleTextView bvWindowAlarm;
    private ImageView imgWindow;

    /**
     * Building the presenter here means the presenter field is set before any lifecycle callback,
     * so onResume can call start without a null check.
     */
    public BedroomFragment() {
        // The presenter registers itself through setPresenter
        new BedroomPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ws_safety_bed_room, container, false);
        initView(view);
        return view;
    }

    /**
     * start runs on every resume, not once, so the panel is refreshed each time the fragment comes
     * back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void setPresenter(BedroomContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Binds the views and paints a default state: every row reads unconnected, and both summary
     * entries are computed from the fixed code 5. These values hold until the presenter's first
     * refreshStatus replaces them with values derived from the actual devices.
     */
    private void initView(View view) {
        paramLayout = (ParamLayout) view.findViewById(R.id.pl_param);
        dlEmergencyStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_emergency_btn_status);
        bvEmergencyAlarm = (BubbleTextView) view.findViewById(R.id.bl_emergency_btn_alarm);
        imgEmergency = (ImageView) view.findViewById(R.id.iv_emergency_btn);
        dlRainStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_rain_status);
        bvRainAlarm = (BubbleTextView) view.findViewById(R.id.bl_rain_alarm);
        imgRain = (ImageView) view.findViewById(R.id.ic_rain);
        dlWindowStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_window_opener_status);
        bvWindowAlarm = (BubbleTextView) view.findViewById(R.id.bl_window_opener_alarm);
        imgWindow = (ImageView) view.findViewById(R.id.ic_window);

        dlEmergencyStatus.setDeviceName(getString(R.string.emergencyButton));
        dlEmergencyStatus.setDeviceStatus(getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        dlRainStatus.setDeviceName(getString(R.string.rainSensor));
        dlRainStatus.setDeviceStatus(getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        dlWindowStatus.setDeviceName(getString(R.string.windowOpener));
        dlWindowStatus.setDeviceStatus(getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);


        // Two slots, matching the two setParamText calls: index 0 is security, index 1 is
        // monitoring; refreshParamLayout writes the same indices later.
        paramLayout.setParamCount(2);
        paramLayout.setParamText(0, WholeSceneSafeHelper.getProtectionStr(getContext(), 5), WholeSceneSafeHelper.getProtectionColor(5), getString(R.string.bedroomSecurity));
        paramLayout.setParamText(1, WholeSceneSafeHelper.getStatusStr(getContext(), 5), WholeSceneSafeHelper.getStatusColor(5), getString(R.string.bedroomMonitor));


        imgEmergency.setOnClickListener(this);
        imgRain.setOnClickListener(this);
        imgWindow.setOnClickListener(this);
    }

    /**
     * Returns a fixed literal rather than a string resource, so the title does not follow the
     * app's locale.
     */
    @Override
    public String getTitle() {
        return "卧室";
    }


    /**
     * Public entry used by the owning screen; the presenter answers through refreshStatus on this
     * view.
     */
    public void updateSceneData(SceneSafeData sceneData) {
        presenter.updateSceneData(sceneData);
    }

    /**
     * Same delegation for alarm data; results arrive through the refresh*Alarm callbacks.
     */
    public void updateAlarm(SceneSafeData sceneData) {
        presenter.refreshAlarm(sceneData);
    }


    /**
     * Rows are refreshed before the summary, and each refresh method checks isAdded on its own, so
     * a call that arrives after detach does nothing.
     */
    @Override
    public void refreshStatus(SceneSafeData sceneSafeData, List<DeviceInfo> emergencyBtns, List<DeviceInfo> rainSensors, List<DeviceInfo> windowOpeners) {
        refreshEmergencyBtn(emergencyBtns);
        refreshRainSensor(rainSensors);
        refreshWindowOpener(windowOpeners);
        refreshParamLayout(emergencyBtns, rainSensors, windowOpeners);
    }

    /**
     * Pools every device of the three kinds, skipping null lists, so both summary values are
     * judged over the whole bedroom rather than per kind. For example, one button, no rain sensors
     * (null) and two openers give a list of three.
     */
    private void refreshParamLayout(List<DeviceInfo> emergencyBtns, List<DeviceInfo> rainSensors, List<DeviceInfo> windowOpeners) {
        // getString and getContext need an attached fragment; presenter callbacks may arrive after
        // the fragment is detached.
        if (!isAdded()) return;
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        if (emergencyBtns != null) deviceInfos.addAll(emergencyBtns);
        if (rainSensors != null) deviceInfos.addAll(rainSensors);
        if (windowOpeners != null) deviceInfos.addAll(windowOpeners);
        int bedroomInsecurity = WholeSceneSafeHelper.isBedroomInsecurity(deviceInfos);
        int bedroomMonitorStatus = WholeSceneSafeHelper.getBedroomMonitorStatus(deviceInfos);
        paramLayout.setParamText(0,
                WholeSceneSafeHelper.getProtectionStr(getContext(), bedroomInsecurity),
                WholeSceneSafeHelper.getProtectionColor(bedroomInsecurity),
                getString(R.string.bedroomSecurity));
        paramLayout.setParamText(1,
                WholeSceneSafeHelper.getStatusStr(getContext(), bedroomMonitorStatus),
                WholeSceneSafeHelper.getStatusColor(bedroomMonitorStatus),
                getString(R.string.bedroomMonitor));
    }

    /**
     * Shows the status of the selected emergency button and wires the device picker. With an empty
     * or null list, the row falls back to unconnected.
     */
    private void refreshEmergencyBtn(final List<DeviceInfo> deviceInfos) {
        if (!isAdded()) return;
        final String selectMac = presenter.getSelectMac(0);
        if (deviceInfos != null && !deviceInfos.isEmpty()) {
            UpLegacyDevice selectDevice = null;
            // An empty saved MAC means no explicit choice, so the lookup is skipped and the first
            // device is shown.
            if (!TextUtils.isEmpty(selectMac)) {
                selectDevice = WholeSceneAirHelper.getDeviceByMac(deviceInfos, selectMac);
            }
            // No match covers both no choice and a stale choice. With list [A, B] and a saved MAC
            // for a removed device C, the row shows A and the saved MAC is cleared, so later
            // refreshes and onClick follow the first device too.
            if (selectDevice == null) {
                selectDevice = deviceInfos.get(0).getDevice();
                presenter.setSelectMac(0, "");
            }
            dlEmergencyStatus.setDeviceStatus(
                    WholeSceneSafeHelper.getDeviceStatusText(getContext(), selectDevice.getDeviceStatus()),
                    WholeSceneSafeHelper.getDeviceStatus(selectDevice.getDeviceStatus()));

        } else {
            dlEmergencyStatus.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        }
        // The picker makes sense only with two or more devices. Otherwise the listener is removed,
        // so a listener built for an earlier, longer list does not linger.
        if (deviceInfos != null && deviceInfos.size() > 1) {
            dlEmergencyStatus.setDeviceListHintVisible(true);
            // The listener captures this call's list and selectMac, so the picker opens with
            // whatever was selected at the last refresh.
            dlEmergencyStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDevicePick(0, deviceInfos, selectMac);
                }
            });
        } else {
            dlEmergencyStatus.setDeviceListHintVisible(false);
            dlEmergencyStatus.setOnClickListener(null);
        }
    }

    /**
     * Same flow as refreshEmergencyBtn for index 1, using the rain sensor row.
     */
    private void refreshRainSensor(final List<DeviceInfo> deviceInfos) {
        if (!isAdded()) return;
        final String selectMac = presenter.getSelectMac(1);
        if (deviceInfos != null && !deviceInfos.isEmpty()) {
            UpLegacyDevice selectDevice = null;
            if (!TextUtils.isEmpty(selectMac)) {
                selectDevice = WholeSceneAirHelper.getDeviceByMac(deviceInfos, selectMac);
            }
            if (selectDevice == null) {
                selectDevice = deviceInfos.get(0).getDevice();
                presenter.setSelectMac(1, "");
            }
            dlRainStatus.setDeviceStatus(
                    WholeSceneSafeHelper.getDeviceStatusText(getContext(), selectDevice.getDeviceStatus()),
                    WholeSceneSafeHelper.getDeviceStatus(selectDevice.getDeviceStatus()));

        } else {
            dlRainStatus.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        }
        if (deviceInfos != null && deviceInfos.size() > 1) {
            dlRainStatus.setDeviceListHintVisible(true);
            dlRainStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDevicePick(1, deviceInfos, selectMac);
                }
            });
        } else {
            dlRainStatus.setDeviceListHintVisible(false);
            dlRainStatus.setOnClickListener(null);
        }
    }

    /**
     * Same flow as refreshEmergencyBtn for index 2, using the window opener row.
     */
    private void refreshWindowOpener(final List<DeviceInfo> deviceInfos) {
        if (!isAdded()) return;
        final String selectMac = presenter.getSelectMac(2);
        if (deviceInfos != null && !deviceInfos.isEmpty()) {
            UpLegacyDevice selectDevice = null;
            if (!TextUtils.isEmpty(selectMac)) {
                selectDevice = WholeSceneAirHelper.getDeviceByMac(deviceInfos, selectMac);
            }
            if (selectDevice == null) {
                selectDevice = deviceInfos.get(0).getDevice();
                presenter.setSelectMac(2, "");
            }
            dlWindowStatus.setDeviceStatus(
                    WholeSceneSafeHelper.getDeviceStatusText(getContext(), selectDevice.getDeviceStatus()),
                    WholeSceneSafeHelper.getDeviceStatus(selectDevice.getDeviceStatus()));

        } else {
            dlWindowStatus.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        }
        if (deviceInfos != null && deviceInfos.size() > 1) {
            dlWindowStatus.setDeviceListHintVisible(true);
            dlWindowStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDevicePick(2, deviceInfos, selectMac);
                }
            });
        } else {
            dlWindowStatus.setDeviceListHintVisible(false);
            dlWindowStatus.setOnClickListener(null);
        }
    }


    /**
     * The presenter decides whether an alarm shows and what it says; this method only applies the
     * result to the matching bubble.
     */
    @Override
    public void refreshEmergencyBtnAlarm(boolean showAlarm, String content) {
        if (!isAdded()) return;
        showDeviceAlarm(bvEmergencyAlarm, showAlarm, content);
    }

    @Override
    public void refreshRainSensorAlarm(boolean showAlarm, String content) {
        if (!isAdded()) return;
        showDeviceAlarm(bvRainAlarm, showAlarm, content);
    }

    @Override
    public void refreshWindowOpenerAlarm(boolean showAlarm, String content) {
        if (!isAdded()) return;
        showDeviceAlarm(bvWindowAlarm, showAlarm, content);
    }

    /**
     * INVISIBLE rather than GONE keeps the bubble's space in the layout, so nearby views do not
     * shift when an alarm appears or clears. Clearing the text keeps old content from flashing
     * when the bubble is shown again.
     */
    private void showDeviceAlarm(BubbleTextView bubbleTextView, boolean show, String content) {
        if (show) {
            bubbleTextView.setVisibility(View.VISIBLE);
            bubbleTextView.setText(content);
        } else {
            bubbleTextView.setVisibility(View.INVISIBLE);
            bubbleTextView.setText("");
        }
    }

    /**
     * Lists devices by display name, with the current choice preselected by MAC. Picking one
     * stores the new MAC in the presenter and re-renders only that kind's row and alarm.
     */
    public void showDevicePick(final int devIndex, final List<DeviceInfo> deviceInfos, String selectMac) {
        final SimpleOptionPicker<DeviceInfo> instance = new SimpleOptionPicker<>(getActivity());
        instance.setDatas(deviceInfos, new SimpleOptionPicker.DataConvert<DeviceInfo>() {
            @Override
            public String getText(DeviceInfo deviceInfo, int i) {
                return deviceInfo.getBasic().getDisplayName();
            }
        });
        // selectMac is the value captured when the row's listener was built, which may be empty if
        // no explicit choice was stored.
        int selectIndex = WholeSceneAirHelper.getIndexByMac(deviceInfos, selectMac);
        instance.setSelectIndex(selectIndex);
        instance.setOnSelectListener(new SimpleOptionPicker.OnSelectListener<DeviceInfo>() {
            @Override
            public void onSelect(DeviceInfo deviceInfo, int i) {
                // Uses the picked position to index this same list, so the MAC saved always
                // belongs to the device whose name was tapped.
                presenter.setSelectMac(devIndex, deviceInfos.get(i).getDevice().getMac());
                // Re-running the row refresh builds a new click listener that captures the new
                // MAC, so the next picker opens on this choice.
                if (devIndex == 2) {
                    refreshWindowOpener(deviceInfos);
                    presenter.refreshWindowOpenerAlarm(deviceInfos);
                } else if (devIndex == 1) {
                    refreshRainSensor(deviceInfos);
                    presenter.refreshRainSensorAlarm(deviceInfos);
                } else if (devIndex == 0) {
                    refreshEmergencyBtn(deviceInfos);
                    presenter.refreshEmergencyBtnAlarm(deviceInfos);
                }
            }
        });
        instance.show();
    }

    /**
     * Each icon maps to the device index given by the field comment. If the presenter has no
     * selected device for that index, the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        DeviceInfo deviceInfo = null;
        if (v.getId() == R.id.iv_emergency_btn) {
            deviceInfo = presenter.getSelectDeviceInfo(0);
        } else if (v.getId() == R.id.ic_rain) {
            deviceInfo = presenter.getSelectDeviceInfo(1);
        } else if (v.getId() == R.id.ic_window) {
            deviceInfo = presenter.getSelectDeviceInfo(2);
        }
        if (deviceInfo != null) {
            // Ownership is asked per device, so the detail screen gets the owner flag for the
            // exact device opened.
            DeviceDetailLauncher.launch(deviceInfo, presenter.isDeviceOwner(deviceInfo), false);
        }
    }

}
