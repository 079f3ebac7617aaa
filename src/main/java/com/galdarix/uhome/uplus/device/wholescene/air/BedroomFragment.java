/*
 * Shows the bedroom's indoor air readings and the state of five air-device slots: split air
 * conditioner, purifier, dehumidifier, commercial air conditioner and fresh-air unit, numbered 0
 * to 4. A BedroomPresenter is built in onCreate, started on every onResume and destroyed in
 * onDestroy. The contract callbacks redraw the four reading cells, a slot's status bubble or its
 * alarm bubble. Slot numbers follow the same order in the status, name, alarm and image-click
 * mappings, so all of them must change together. The presenter keeps the chosen device MAC per
 * slot, which the picker and the image clicks read.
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

public class BedroomFragment extends BaseFragment implements View.OnClickListener, BedroomContract.View {

    /**
     * Holds four reading cells, filled as 0 temperature, 1 humidity, 2 PM2.5 and 3 CO2 by
     * refreshAirParamIndoor.
     */
    private ParamLayout paramLayout;
    //设备状态
    private DeviceStatusBubbleLayout airConditionStatus; // 空调
    private DeviceStatusBubbleLayout airPurifierStatus; // 空气净化器
    private DeviceStatusBubbleLayout dehumidifierStatus; // 除湿机
    private DeviceStatusBubbleLayout commercialAirStatus; // 商业空调
    private DeviceStatusBubbleLayout airFreshStatus; // 新风机
    //设备图片
    private ImageView imgAirCondition;
    private ImageView imgAirPurifier;
    private ImageView imgDehumidifier;
    private ImageView imgCommercialAir;
    private ImageView imgAirFresh;
    //报警提示
    private BubbleTextView tvFreshAirAlarm;
    private BubbleTextView tvCommercialAirAlarm;
    private BubbleTextView tvAirConditionAlarm;
    private BubbleTextView tvPurifierAlarm;
    private BubbleTextView tvDehumidifierAlarm;

    /**
     * Built in init; setPresenter can replace it, and its cast throws ClassCastException for any
     * other Presenter type.
     */
    private BedroomPresenter presenter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the presenter here means it exists before onResume calls start on it.
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ws_air_bed_room, container, false);
        initView(view);
        // Four cells, matching the indices 0 to 3 that refreshAirParamIndoor writes.
        paramLayout.setParamCount(4);
        return view;
    }

    /**
     * Must run before any refresh callback, since every view field stays null until it does.
     */
    private void initView(View view) {
        paramLayout = (ParamLayout) view.findViewById(R.id.pl_param);
        airConditionStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_split_ac_status);
        airPurifierStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_air_purifier_status);
        dehumidifierStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_dehumidifier_status);
        commercialAirStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_commercial_ac_status);
        airFreshStatus = (DeviceStatusBubbleLayout) view.findViewById(R.id.bl_fresh_air_status);

        imgAirCondition = (ImageView) view.findViewById(R.id.iv_split_ac);
        imgAirPurifier = (ImageView) view.findViewById(R.id.iv_air_purifier);
        imgDehumidifier = (ImageView) view.findViewById(R.id.iv_dehumidifier);
        imgCommercialAir = (ImageView) view.findViewById(R.id.iv_commercial_ac);
        imgAirFresh = (ImageView) view.findViewById(R.id.iv_fresh_air);

        tvFreshAirAlarm = (BubbleTextView) view.findViewById(R.id.bt_fresh_air_alarm);
        tvCommercialAirAlarm = (BubbleTextView) view.findViewById(R.id.bt_commercial_ac_alarm);
        tvAirConditionAlarm = (BubbleTextView) view.findViewById(R.id.bt_split_ac_alarm);
        tvPurifierAlarm = (BubbleTextView) view.findViewById(R.id.bt_air_purifier_alarm);
        tvDehumidifierAlarm = (BubbleTextView) view.findViewById(R.id.bt_dehumidifier_alarm);

        // Only the device images get this fragment as listener; onClick turns their ids into slot
        // indices.
        imgAirCondition.setOnClickListener(this);
        imgAirPurifier.setOnClickListener(this);
        imgDehumidifier.setOnClickListener(this);
        imgCommercialAir.setOnClickListener(this);
        imgAirFresh.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the presenter starts again each time the screen returns to the
        // foreground.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the fragment's own teardown.
        presenter.destroy();
        super.onDestroy();
    }


    private void init() {
        presenter = new BedroomPresenter(this, WholeSceneInjection.provideGetAirDeviceListForBedRoom());
    }

    @Override
    public String getTitle() {
        return "卧室";
    }


    /**
     * Lists the slot's devices by display name, with selectMac preselected, and on a choice stores
     * that device's MAC for the slot, redraws the slot's status and asks the presenter to refresh
     * its alarm.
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
                // The picker index points into deviceInfos, the same list shown in the picker.
                presenter.setSelectMac(airIndex, deviceInfos.get(index).getDevice().getMac());
                refreshStatus(airIndex, deviceInfos);
                presenter.refreshDeviceAlarm(airIndex, deviceInfos);
            }
        });
        picker.show();
    }


    @Override
    public void refreshAirParamIndoor(SceneAirData sceneAirData) {
        // Callbacks can arrive while the fragment is not attached, when getContext and getString
        // cannot be used, so they are dropped.
        if(!isAdded()){
            return;
        }
        int temp = sceneAirData.getIndoorTemp();
        int humid = sceneAirData.getIndoorHumid();
        int pm25 = sceneAirData.getIndoorPm25();
        int co2 = sceneAirData.getIndoorCo2();

        // Each reading uses -1000 to mean no value: for temp 26 the text gets "26", for -1000 it
        // gets "- -". Grade and colour are still worked out from the raw number.
        paramLayout.setParamText(0, WholeSceneAirHelper.getAirGrade(getContext(), 0, temp),
                WholeSceneAirHelper.getAirColor(0, temp),
                String.format(getString(R.string.intelligent_air_temperature), temp == -1000 ? "- -" : (temp + "")));
        paramLayout.setParamText(1, WholeSceneAirHelper.getAirGrade(getContext(), 1, humid),
                WholeSceneAirHelper.getAirColor(1, humid),
                String.format(getString(R.string.intelligent_air_humid), humid == -1000 ? "- -" : (humid + "")));
        paramLayout.setParamText(2, WholeSceneAirHelper.getAirGrade(getContext(), 2, pm25),
                WholeSceneAirHelper.getAirColor(2, pm25),
                String.format(getString(R.string.intelligent_air_pm25), pm25 == -1000 ? "- -" : (pm25 + "")));
        paramLayout.setParamText(3, WholeSceneAirHelper.getAirGrade(getContext(), 3, co2),
                WholeSceneAirHelper.getAirColor(3, co2),
                String.format(getString(R.string.intelligent_air_co2), co2 == -1000 ? "- -" : (co2 + "")));

    }

    @Override
    public void refreshStatus(final int index, final List<DeviceInfo> deviceInfos) {
        if(!isAdded()){
            return;
        }
        // The index must be 0 to 4; any other value gives a null layout here.
        DeviceStatusBubbleLayout deviceStatusLayout = getDeviceStatusLayout(index);
        setDeviceName(index);
        // Read before the fallback below may clear it, so the picker listener keeps the MAC as it
        // was when this refresh began.
        final String selectMac = presenter.getSelectMac(index);
        // An empty list shows the slot as unconnected and skips all device lookups.
        if (deviceInfos.isEmpty()) {
            deviceStatusLayout.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        } else {
            UpLegacyDevice upDevice = null;
            // With no saved MAC, or one not found in the list, the first device is shown and the
            // stored MAC is cleared. Example: list [A, B] with a saved MAC for C shows A and
            // resets the selection.
            if (!TextUtils.isEmpty(selectMac)) {
                upDevice = WholeSceneAirHelper.getDeviceByMac(deviceInfos, selectMac);
            }
            if (upDevice == null) {
                upDevice = deviceInfos.get(0).getDevice();
                presenter.setSelectMac(index, "");
            }
            // Both the bubble's text and its status style come from the same device status value.
            deviceStatusLayout.setDeviceStatus(WholeSceneAirHelper.getDeviceStatusText(getContext(), upDevice.getDeviceStatus()), WholeSceneAirHelper.getDeviceStatus(upDevice.getDeviceStatus()));
        }
        // With two or more devices a list hint is shown and tapping the bubble opens the picker.
        // Otherwise the listener is removed, so a picker built for an earlier, longer list cannot
        // open.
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

    /**
     * Slot index to status bubble, in the same order as setDeviceName, getAlarmView and onClick;
     * any other index returns null.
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
        }
        return layout;
    }

    /**
     * Relabels the slot with its fixed device-type name on every status refresh; unknown indices
     * are ignored.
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
        }
    }

    @Override
    public void refreshAlarm(int index, boolean isAlarm, String alarm) {
        BubbleTextView alarmView = getAlarmView(index);
        if (alarmView != null) {
            if (isAlarm) {
                alarmView.setVisibility(View.VISIBLE);
                alarmView.setText(alarm);
            } else {
                alarmView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Slot index to alarm bubble, in the same slot order as the status bubbles.
     */
    private BubbleTextView getAlarmView(int index) {
        BubbleTextView tvAlarmView = null;
        switch (index) {
            case 0:
                tvAlarmView = tvAirConditionAlarm;
                break;
            case 1:
                tvAlarmView = tvPurifierAlarm;
                break;
            case 2:
                tvAlarmView = tvDehumidifierAlarm;
                break;
            case 3:
                tvAlarmView = tvCommercialAirAlarm;
                break;
            case 4:
                tvAlarmView = tvFreshAirAlarm;
                break;
        }
        return tvAlarmView;
    }

    @Override
    public void setPresenter(BedroomContract.Presenter presenter) {
        this.presenter = (BedroomPresenter) presenter;
    }

    @Override
    public void onClick(View v) {
        DeviceInfo deviceInfo = null;
        int id = v.getId();
        if (id == R.id.iv_split_ac) {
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
            DeviceDetailLauncher.launch(deviceInfo, presenter.isDeviceOwner(deviceInfo), false);
        }
    }
}
