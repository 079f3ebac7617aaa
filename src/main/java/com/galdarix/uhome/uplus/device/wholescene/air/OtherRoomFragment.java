/*
 * Shows one room's indoor air readings and, for five kinds of air device, a status bubble, an
 * alarm bubble and an icon, all driven by a presenter through the contract's View callbacks. The
 * presenter is built in onCreate, started on every onResume and destroyed in onDestroy. Each
 * device slot is keyed by the contract's ID constants, and the private switch helpers turn an ID
 * into the matching status or alarm widget. When a slot holds several devices, tapping its status
 * bubble opens a picker, and the chosen device's MAC is stored in the presenter before the slot is
 * redrawn.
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

public class OtherRoomFragment extends BaseFragment implements View.OnClickListener, OtherRoomContract.View {

    /**
     * Four-slot readings row: slots 0 to 3 hold temperature, humidity, PM2.5 and CO2, in the order
     * refreshAirParamIndoor fills them.
     */
    private ParamLayout paramLayout;
    /**
     * Status bubbles, one per device slot, which getDeviceStatusLayout picks by the contract's ID
     * constants.
     */
    private DeviceStatusBubbleLayout airConditionStatus;
    private DeviceStatusBubbleLayout airPurifierStatus;
    private DeviceStatusBubbleLayout dehumidifierStatus;
    private DeviceStatusBubbleLayout commercialAirStatus;
    private DeviceStatusBubbleLayout airFreshStatus;
    /**
     * Device icons, which onClick tells apart by view ID to open the details of that slot's
     * selected device.
     */
    private ImageView imgAirCondition;
    private ImageView imgAirPurifier;
    private ImageView imgDehumidifier;
    private ImageView imgCommercialAir;
    private ImageView imgAirFresh;

    /**
     * Alarm bubbles, one per slot, looked up through getAlarmView and shown or hidden by
     * refreshAlarm.
     */
    private BubbleTextView tvFreshAirAlarm;
    private BubbleTextView tvCommercialAirAlarm;
    private BubbleTextView tvAirConditionAlarm;
    private BubbleTextView tvPurifierAlarm;
    private BubbleTextView tvDehumidifierAlarm;

    /**
     * Typed as the concrete OtherRoomPresenter, on which getSelectMac, setSelectMac,
     * getSelectDeviceInfo, isDeviceOwner and refreshDeviceAlarm are called.
     */
    private OtherRoomPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before onCreateView and onResume, so it already exists
        // when start() and the view callbacks use it.
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the returned view is added by the
        // fragment machinery.
        View view = inflater.inflate(R.layout.ws_air_bed_room, container, false);
        initView(view);
        // Four slots, matching the setParamText calls at indices 0 to 3 in refreshAirParamIndoor.
        paramLayout.setParamCount(4);
        return view;
    }

    private void initView(View view) {
        // Binds every widget field. The refresh methods and click handling use these fields, so
        // they depend on this having run.
        paramLayout = view.findViewById(R.id.pl_param);
        airConditionStatus = view.findViewById(R.id.bl_split_ac_status);
        airPurifierStatus = view.findViewById(R.id.bl_air_purifier_status);
        dehumidifierStatus = view.findViewById(R.id.bl_dehumidifier_status);
        commercialAirStatus = view.findViewById(R.id.bl_commercial_ac_status);
        airFreshStatus = view.findViewById(R.id.bl_fresh_air_status);
        imgAirCondition = view.findViewById(R.id.iv_split_ac);
        imgAirPurifier = view.findViewById(R.id.iv_air_purifier);
        imgDehumidifier = view.findViewById(R.id.iv_dehumidifier);
        imgCommercialAir = view.findViewById(R.id.iv_commercial_ac);
        imgAirFresh = view.findViewById(R.id.iv_fresh_air);
        tvFreshAirAlarm = view.findViewById(R.id.bt_fresh_air_alarm);
        tvCommercialAirAlarm = view.findViewById(R.id.bt_commercial_ac_alarm);
        tvAirConditionAlarm = view.findViewById(R.id.bt_split_ac_alarm);
        tvPurifierAlarm = view.findViewById(R.id.bt_air_purifier_alarm);
        tvDehumidifierAlarm = view.findViewById(R.id.bt_dehumidifier_alarm);

        // Only the icons use this fragment as their click listener. The status bubbles get their
        // listeners on each refreshStatus call.
        imgAirCondition.setOnClickListener(this);
        imgAirPurifier.setOnClickListener(this);
        imgDehumidifier.setOnClickListener(this);
        imgCommercialAir.setOnClickListener(this);
        imgAirFresh.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the presenter is started again each time
        // the fragment returns to the foreground.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the fragment is destroyed, pairing with its creation in
        // onCreate.
        presenter.destroy();
    }

    private void init() {
        // The presenter receives this view and the device-list source that WholeSceneInjection
        // provides for this room.
        presenter = new OtherRoomPresenter(this, WholeSceneInjection.provideGetAirDeviceListForOtherRoom());
    }

    @Override
    public String getTitle() {
        // A fixed literal rather than a string resource, so the title does not follow the app's
        // locale.
        return "其他";
    }

    /**
     * Opens a single-choice picker over one slot's devices, labelling each item with its display
     * name and preselecting the row that WholeSceneAirHelper.getIndexByMac finds for selectMac.
     * The list is the one refreshStatus last drew the slot with, captured in its click listener.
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
                // The MAC is stored first so that refreshStatus, which reads it back through
                // getSelectMac, draws the new device. For example, picking index 2 of three
                // devices stores that device's MAC and the bubble switches to its status, after
                // which the presenter refreshes the slot's alarm from the same list.
                presenter.setSelectMac(airIndex, deviceInfos.get(index).getDevice().getMac());
                refreshStatus(airIndex, deviceInfos);
                presenter.refreshDeviceAlarm(airIndex, deviceInfos);
            }
        });
        picker.show();
    }

    @Override
    public void refreshAirParamIndoor(SceneAirData sceneAirData) {
        // Skipped while the fragment is not attached, because getContext and getString need an
        // attached fragment.
        if (isAdded()) {
            // Each reading goes to its slot with a grade and colour from WholeSceneAirHelper,
            // keyed by slot index (0 temperature, 1 humidity, 2 PM2.5, 3 CO2), and with a label
            // formatted from the matching string resource.
            int temp = sceneAirData.getIndoorTemp();
            int humid = sceneAirData.getIndoorHumid();
            int pm25 = sceneAirData.getIndoorPm25();
            int co2 = sceneAirData.getIndoorCo2();
            // -1000 marks a missing reading, shown as "- -"
            paramLayout.setParamText(0, WholeSceneAirHelper.getAirGrade(getContext(), 0, temp),
                WholeSceneAirHelper.getAirColor(0, temp), String.format(getString(R.string.intelligent_air_temperature),
                    (temp == -1000) ? "- -" : String.valueOf(temp)));
            paramLayout.setParamText(1,
                    WholeSceneAirHelper.getAirGrade(getContext(), 1, humid), WholeSceneAirHelper.getAirColor(1, humid),
                    String.format(getString(R.string.intelligent_air_humid), (humid == -1000) ? "- -" : String.valueOf(humid)));
            paramLayout.setParamText(2,
                    WholeSceneAirHelper.getAirGrade(getContext(), 2, pm25), WholeSceneAirHelper.getAirColor(2, pm25),
                    String.format(getString(R.string.intelligent_air_pm25), (pm25 == -1000) ? "- -" : String.valueOf(pm25)));
            paramLayout.setParamText(3,
                    WholeSceneAirHelper.getAirGrade(getContext(), 3, co2), WholeSceneAirHelper.getAirColor(3, co2),
                    String.format(getString(R.string.intelligent_air_co2), (co2 == -1000) ? "- -" : String.valueOf(co2)));
        }
    }

    /**
     * Draws one slot's status bubble from its device list. An empty list shows the unconnected
     * text with the UNLINKED state. Otherwise the device whose MAC matches the stored selection is
     * shown. If nothing is selected, or no device is matched, the first device is shown instead
     * and the stored selection is reset to an empty string. The index must be one of the
     * contract's five IDs for a layout to be found.
     */
    @Override
    public void refreshStatus(final int index, final List<DeviceInfo> deviceInfos) {
        if (isAdded()){
            final DeviceStatusBubbleLayout deviceStatusLayout = getDeviceStatusLayout(index);

            setDeviceName(index);

            // Read before the fallback below may reset it, and captured by the click listener, so
            // the picker preselects with this value.
            final String selectMac = presenter.getSelectMac(index);
            if (deviceInfos.isEmpty()){
                deviceStatusLayout.setDeviceStatus(getContext().getString(R.string.unconnected),
                        DeviceStatusBubbleLayout.Status.UNLINKED);
            } else {
                UpLegacyDevice upDevice = null;
                if(!TextUtils.isEmpty(selectMac)){
                    upDevice = WholeSceneAirHelper.getDeviceByMac(deviceInfos, selectMac);
                }
                // Example: the stored MAC names a device no longer in the list, so nothing is
                // matched. The first device is then shown and the stored MAC becomes empty, so
                // later draws also start from the head of the list.
                if(upDevice == null){
                    upDevice = deviceInfos.get(0).getDevice();
                    presenter.setSelectMac(index, "");
                }
                deviceStatusLayout.setDeviceStatus(WholeSceneAirHelper.getDeviceStatusText(getContext(), upDevice.getDeviceStatus()),
                        WholeSceneAirHelper.getDeviceStatus(upDevice.getDeviceStatus()));
            }
            // With two or more devices the bubble shows a list hint and opens the picker on tap.
            // Otherwise the listener is cleared, so a listener left from an earlier, longer list
            // cannot open a picker over stale devices.
            if (deviceInfos.size() > 1){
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
     * Maps a slot ID to its status bubble; any other value gives null.
     */
    private DeviceStatusBubbleLayout getDeviceStatusLayout(int index){
        DeviceStatusBubbleLayout deviceStatusLayout = null;
        switch (index){
            case OtherRoomContract.Presenter.ID_AIR_CONDITION:
                deviceStatusLayout = airConditionStatus;
                break;
            case OtherRoomContract.Presenter.ID_PURIFIER:
                deviceStatusLayout = airPurifierStatus;
                break;
            case OtherRoomContract.Presenter.ID_DEHUMIDIFIER:
                deviceStatusLayout = dehumidifierStatus;
                break;
            case OtherRoomContract.Presenter.ID_COMMERCIAL_AIR:
                deviceStatusLayout = commercialAirStatus;
                break;
            case OtherRoomContract.Presenter.ID_FRESH_AIR:
                deviceStatusLayout = airFreshStatus;
                break;
            default:
                break;
        }
        return deviceStatusLayout;
    }

    /**
     * Sets the slot's bubble title from a string resource; an unknown ID leaves every title
     * unchanged.
     */
    private void setDeviceName(int index){
        switch (index){
            case OtherRoomContract.Presenter.ID_AIR_CONDITION:
                airConditionStatus.setDeviceName(getContext().getString(R.string.conditioner));
                break;
            case OtherRoomContract.Presenter.ID_PURIFIER:
                airPurifierStatus.setDeviceName(getContext().getString(R.string.air_purifier_cube));
                break;
            case OtherRoomContract.Presenter.ID_DEHUMIDIFIER:
                dehumidifierStatus.setDeviceName(getContext().getString(R.string.dehumidifier));
                break;
            case OtherRoomContract.Presenter.ID_COMMERCIAL_AIR:
                commercialAirStatus.setDeviceName(getContext().getString(R.string.air_commercial));
                break;
            case OtherRoomContract.Presenter.ID_FRESH_AIR:
                airFreshStatus.setDeviceName(getContext().getString(R.string.air_fresh));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the slot's alarm bubble with the given text when isAlarm is true, and otherwise hides
     * it with GONE so it takes no layout space. An unknown ID maps to no view and is ignored.
     */
    @Override
    public void refreshAlarm(int index, boolean isAlarm, String alarm) {
        BubbleTextView bubbleTextView = getAlarmView(index);
        if (bubbleTextView != null){
            if (isAlarm) {
                bubbleTextView.setVisibility(View.VISIBLE);
                bubbleTextView.setText(alarm);
            } else {
                bubbleTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a slot ID to its alarm bubble; any other value gives null, which refreshAlarm skips.
     */
    private BubbleTextView getAlarmView(int index){
        BubbleTextView bubbleTextView = null;
        switch (index){
            case OtherRoomContract.Presenter.ID_AIR_CONDITION:
                bubbleTextView = tvAirConditionAlarm;
                break;
            case OtherRoomContract.Presenter.ID_PURIFIER:
                bubbleTextView = tvPurifierAlarm;
                break;
            case OtherRoomContract.Presenter.ID_DEHUMIDIFIER:
                bubbleTextView = tvDehumidifierAlarm;
                break;
            case OtherRoomContract.Presenter.ID_COMMERCIAL_AIR:
                bubbleTextView = tvCommercialAirAlarm;
                break;
            case OtherRoomContract.Presenter.ID_FRESH_AIR:
                bubbleTextView = tvFreshAirAlarm;
                break;
            default:
                break;
        }
        return bubbleTextView;
    }

    /**
     * Replaces the presenter made in init. The cast means only an OtherRoomPresenter can be
     * passed; any other implementation throws ClassCastException.
     */
    @Override
    public void setPresenter(OtherRoomContract.Presenter presenter) {
        this.presenter = (OtherRoomPresenter) presenter;
    }


    @Override
    public void onClick(View view) {
        // Stays null when the tapped view is not one of the five icons, or when the presenter
        // returns null for the slot, and in either case no screen is opened.
        DeviceInfo deviceInfo = null;
        int viewId = view.getId();
        if (viewId == R.id.iv_split_ac){
            deviceInfo = presenter.getSelectDeviceInfo(OtherRoomContract.Presenter.ID_AIR_CONDITION);
        } else if (viewId == R.id.iv_air_purifier) {
            deviceInfo = presenter.getSelectDeviceInfo(OtherRoomContract.Presenter.ID_PURIFIER);
        } else if (viewId == R.id.iv_dehumidifier) {
            deviceInfo = presenter.getSelectDeviceInfo(OtherRoomContract.Presenter.ID_DEHUMIDIFIER);
        } else if (viewId == R.id.iv_commercial_ac) {
            deviceInfo = presenter.getSelectDeviceInfo(OtherRoomContract.Presenter.ID_COMMERCIAL_AIR);
        } else if (viewId == R.id.iv_fresh_air) {
            deviceInfo = presenter.getSelectDeviceInfo(OtherRoomContract.Presenter.ID_FRESH_AIR);
        }
        if (deviceInfo != null){
            // Opens the device details, passing the presenter's isDeviceOwner result for this
            // device and a fixed false as the last argument.
            DeviceDetailLauncher.launch(deviceInfo, presenter.isDeviceOwner(deviceInfo), false);
        }
    }
}
