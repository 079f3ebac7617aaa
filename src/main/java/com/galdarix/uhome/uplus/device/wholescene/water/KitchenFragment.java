/*
 * Shows the kitchen water page: three cells (TDS before and after cleaning, filter age), a
 * purifier status bubble with an alarm, and two fixed bubbles for the center purifier and the
 * pre-filter. A KitchenPresenter is created in onCreate and started in onCreateView; it redraws
 * the page through the KitchenContract.View methods. The chosen purifier is kept in the presenter
 * as a MAC address in slot 0, which the status refresh, the picker and the image click share. A
 * local broadcast that the device list changed restarts the presenter's load.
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

public class KitchenFragment extends BaseFragment implements View.OnClickListener, KitchenContract.View {

    /**
     * Created in onCreate and replaceable through setPresenter; it must exist before onCreateView
     * calls start.
     */
    private KitchenPresenter presenter;

    private ParamLayout paramLayout; //参数布局

    private DeviceStatusBubbleLayout purifierState, //净水器状态
                                    centerPurifierState, //中央净化
                                    beforeFilterState; //前置过滤器

    private BubbleTextView tvPurifierAlarm; //净水器告警

    private ImageView imgPurifier; //净水器图像

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before the view, so onCreateView can start it at once.
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ws_water_kitchen, container, false);
        initView(root);
        // The receiver is registered before the first load and is removed in onDestroyView.
        registerDeviceEventReceiver();
        // Because the receiver is already registered, a list change during this first load also
        // triggers another start.
        presenter.start();
        return root;
    }

    private void initView(View root) {
        paramLayout = (ParamLayout) root.findViewById(R.id.pl_param);
        // Three cells, indexed 0 to 2, which refreshWaterCard fills in order.
        paramLayout.setParamCount(3);

        purifierState = (DeviceStatusBubbleLayout) root.findViewById(R.id.bl_water_clarifier_status);
        imgPurifier = (ImageView) root.findViewById(R.id.iv_water_clarifier);
        centerPurifierState = (DeviceStatusBubbleLayout) root.findViewById(R.id.bl_center_water_clarifier_status);
        beforeFilterState = (DeviceStatusBubbleLayout) root.findViewById(R.id.bl_initial_filter_status);
        tvPurifierAlarm = (BubbleTextView) root.findViewById(R.id.bt_water_clarifier_alarm);

        // The center purifier and pre-filter bubbles are set to unconnected once here, and no
        // other code in this class changes them.
        centerPurifierState.setDeviceName(getString(R.string.center_water_purifier));
        centerPurifierState.setDeviceStatus(getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);

        beforeFilterState.setDeviceName(getString(R.string.before_filter));
        beforeFilterState.setDeviceStatus(getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);

        // A tap on the image opens the detail page of the purifier chosen in slot 0.
        imgPurifier.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removed before the view goes, so broadcasts cannot restart the presenter against
        // destroyed widgets.
        unregisterDeviceEventReceiver();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering again is harmless, because LocalBroadcastManager ignores a receiver it
        // does not hold.
        unregisterDeviceEventReceiver();
        // The presenter is destroyed after the receiver is gone.
        presenter.destroy();
    }

    private void init() {
        presenter = new KitchenPresenter(this);
    }

    @Override
    public String getTitle() {
        return "厨房";
    }

    @Override
    public void setPresenter(KitchenContract.Presenter presenter) {
        // Any presenter passed in must be a KitchenPresenter, or the cast throws
        // ClassCastException.
        this.presenter = (KitchenPresenter) presenter;
    }

    @Override
    public void refreshWaterCard(SceneWaterData data) {
        // Updates that arrive after the fragment is detached are dropped, because getString needs
        // an attached fragment.
        if (!isAdded()) return;
        //净前TDS
        int beforeTds = data.getBeforeCleaner();
        int beforeTdsColor = WholeSceneWaterHelper.getBeforeCleanColor(beforeTds);
        String beforeTdsStr = WholeSceneWaterHelper.getBeforeCleanerStr(getActivity(), beforeTds);
        // Cell 0 shows the helper's label and color for the pre-clean TDS; its caption formats the
        // number, so 120 gives "120" and -1000 gives "- -".
        paramLayout.setParamText(0, beforeTdsStr, beforeTdsColor, String.format(getString(R.string.intelligent_water_before_cleaner), beforeTds == -1000 ? "- -" : "" + beforeTds));
        //净后TDS
        int afterTds = data.getAfterCleaner();
        String afterTdsStr = WholeSceneWaterHelper.getAfterCleanerStr(getActivity(), afterTds);
        int afterTdsColor = WholeSceneWaterHelper.getAfterCleanColor(afterTds);
        // Cell 1 shows the post-clean TDS the same way.
        paramLayout.setParamText(1, afterTdsStr, afterTdsColor, String.format(getString(R.string.intelligent_water_after_cleaner), afterTds == -1000 ? "- -" : "" + afterTds));
        //滤芯
        int filterAge = data.getFilterAge();
        String filterAgeStr = WholeSceneWaterHelper.getFilterAgeStr(getActivity(), filterAge);
        int filterAgeColor = WholeSceneWaterHelper.getFilterAgeColor(filterAge);
        // Cell 2 shows the filter age the same way.
        paramLayout.setParamText(2, filterAgeStr, filterAgeColor, String.format(getString(R.string.intelligent_water_filter_age), filterAge == -1000 ? "- -" : "" + filterAge));
    }

    @Override
    public void refreshPurifierState(final List<DeviceInfo> deviceInfos) {
        if (!isAdded()) return;
        purifierState.setDeviceName(getString(R.string.water_purifier));
        // Captured by the picker listener below, so the picker preselects whatever was chosen at
        // this refresh.
        final String selectMac = presenter.getSelectMac(0);

        if(deviceInfos.isEmpty()) {
            // An empty list shows the unconnected text with the UNLINKED status.
            purifierState.setDeviceStatus(getContext().getString(R.string.unconnected), DeviceStatusBubbleLayout.Status.UNLINKED);
        } else {
            UpLegacyDevice device = null;
            if(!TextUtils.isEmpty(selectMac)) {
                device = WholeSceneAirHelper.getDeviceByMac(deviceInfos, selectMac);
            }

            // Used when there is no saved MAC or the saved one is not in the list. The first
            // purifier is shown and the slot is cleared to "", so the image click and later
            // refreshes follow the default.
            if(device == null) {
                device = deviceInfos.get(0).getDevice();
                //重置mac
                presenter.setSelectMac(0, "");
            }
            // The text and the status enum are both derived from one device status value.
            purifierState.setDeviceStatus(WholeSceneWaterHelper.getDeviceStatusText(getContext(), device.getDeviceStatus()), WholeSceneWaterHelper.getDeviceStatus(device.getDeviceStatus()));
        }

        //显示选择设备的提告
        if (deviceInfos.size() > 1) {
            // The picker can be opened only when there are two or more purifiers; otherwise the
            // hint is hidden and the click listener is removed.
            purifierState.setDeviceListHintVisible(true);
            purifierState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDevicePick(0, deviceInfos, selectMac);
                }
            });
        } else {
            purifierState.setDeviceListHintVisible(false);
            purifierState.setOnClickListener(null);
        }
    }

    @Override
    public void refreshPurifierAlarm(boolean isAlarming, String alarmString) {
        // The alarm text is written only while alarming; when the alarm clears, the bubble is
        // hidden and keeps its old text.
        if (isAlarming) {
            tvPurifierAlarm.setVisibility(View.VISIBLE);
            tvPurifierAlarm.setText(alarmString);
        } else {
            tvPurifierAlarm.setVisibility(View.GONE);
        }
    }


    /**
     * Lists the devices by display name and preselects the entry matching selectedMac. On a
     * choice, it stores that device's MAC in presenter slot purifierIndex; slot 0 also redraws the
     * purifier bubble and recomputes its alarm.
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
                // The MAC is taken from deviceInfos at the chosen option index.
                presenter.setSelectMac(purifierIndex, deviceInfos.get(option).getDevice().getMac());
                if (purifierIndex == 0) {
                    // Redrawing with the same list lets getDeviceByMac find the newly stored MAC.
                    refreshPurifierState(deviceInfos);
                    presenter.refreshPurifierAlarm(deviceInfos);
                }
            }
        });

        picker.show();
    }

    private void registerDeviceEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This action string must equal the case label in deviceEventReceiver for the reload to
        // happen.
        intentFilter.addAction("com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceEventReceiver, intentFilter);
    }

    private void unregisterDeviceEventReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceEventReceiver);
    }

    /**
     * A field initializer, so the receiver exists before onCreateView registers it.
     */
    private BroadcastReceiver deviceEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED":
                        // Reruns the full load, so the card, the purifier state and the alarm are
                        // all redrawn.
                        presenter.start();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        DeviceInfo deviceInfo = null;
        // Only the purifier image is handled; any other view leaves deviceInfo null.
        if (v.getId() == R.id.iv_water_clarifier) {
            deviceInfo = presenter.getSelectDeviceInfo(0);
        }

        if (deviceInfo != null) {
            // Opens the detail page only when the presenter returns a selected device, passing the
            // ownership flag the presenter reports for it.
            DeviceDetailLauncher.launch(deviceInfo, presenter.isDeviceOwner(deviceInfo), false);
        }
    }

}
