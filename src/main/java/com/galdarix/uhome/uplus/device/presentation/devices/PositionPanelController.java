/*
 * Shows one location panel that groups device cards under a shared header with the location name,
 * background and card count. addDevice records each device, subscribes the panel's callback to it,
 * builds a card controller through DeviceCardFactory and inserts the card in name order. Lifecycle
 * calls are passed on to every card controller, and resume, pause and destroy also subscribe or
 * unsubscribe the callback for every recorded device. On a device change, the recorded device
 * object is replaced. The cached position is then looked up again, and a device that no longer
 * matches the panel's location is unsubscribed and its card removed.
 */
package com.galdarix.uhome.uplus.device.presentation.devices;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicelist.DeviceCardFactory;
import com.galdarix.uhome.uplus.device.presentation.devicelist.DeviceListContract;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PositionPanelController extends AbsDeviceController {

    /**
     * Fallback location used when a device has an empty or null position, both for the panel name
     * and in isLocaChanged.
     */
    public static final String DEFAULT_LOCAL = "其他位置";
    private LinearLayout linCards;
    /**
     * Devices whose change notifications this panel receives; a device is added here even when the
     * factory builds no card for it.
     */
    private List<UpLegacyDevice> deviceList = new ArrayList<>();
    private List<AbsDeviceController> cardList = new ArrayList<>();
    private Activity activity;
    /**
     * Order matters: setPositionPanel picks the background by index into this array.
     */
    private String[] defaultLocation = {"客厅", "卧室", "卫生间", "厨房"};
    /**
     * Overwritten by every addDevice call, so the panel name and background follow the last device
     * added; null before the first one.
     */
    private String panelLocation;
    private View rootView;
    private LinearLayout positionCard; //地点卡片
    private TextView positionName; //地点名字
    private TextView deviceNum; //设备数量
    /**
     * Holds only the controller built by the most recent addDevice call.
     */
    private AbsDeviceController controller;


    /**
     * The view is inflated here, so getView returns the panel root right after construction.
     */
    public PositionPanelController(Activity activity) {
        super();
        this.activity = activity;
        initView();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // prepareCreate runs on every card again; addCard has already called it once for each card
        // at insertion.
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).prepareCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // addDevice already subscribes each new device, so the callback is registered even before
        // the first onResume.
        subDeviceNotification();
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unsubDeviceNotification();
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).onPause();
        }

    }

    /***
     * 设置地点面板
     *
     * @param deviceInfo
     */
    private void setPositionPanel(DeviceInfo deviceInfo) {
        // TextUtils.isEmpty covers both null and "", so either falls back to DEFAULT_LOCAL.
        panelLocation = TextUtils.isEmpty(deviceInfo.getBasic().getPosition()) ? DEFAULT_LOCAL : deviceInfo.getBasic().getPosition();
        // The fourth default location and any unlisted name both get bg_default.
        positionName.setText(panelLocation);
        //设置地点背景
        if (panelLocation.equals(defaultLocation[0])) {
            //客厅
            positionCard.setBackgroundResource(R.drawable.bg_living_room);
        } else if (panelLocation.equals(defaultLocation[1])) {
            //卧室
            positionCard.setBackgroundResource(R.drawable.bg_bedroom);
        } else if (panelLocation.equals(defaultLocation[2])) {
            //卫生间
            positionCard.setBackgroundResource(R.drawable.bg_toilet);
        } else if (panelLocation.equals(defaultLocation[3])) {
            //厨房
            positionCard.setBackgroundResource(R.drawable.bg_default);
        } else {
            //其他
            positionCard.setBackgroundResource(R.drawable.bg_default);
        }
    }

    private void initView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_card_location, null);
        positionCard = rootView.findViewById(R.id.location_card);
        positionName = rootView.findViewById(R.id.location_name);
        deviceNum = rootView.findViewById(R.id.device_num);
        linCards = rootView.findViewById(R.id.device_card_list);
    }

    /**
     * The count shows cards, not devices: three devices where the factory returns null for one
     * show 2.
     */
    public void addDevice(DeviceInfo deviceInfo) {
        controller = null;

        deviceList.add(deviceInfo.getDevice());
        controller = DeviceCardFactory.buildControllerBy(activity, deviceInfo, DeviceListContract.SortType.SMART);
        // Subscribed whether or not a card was built, so a device without a card still triggers
        // location checks.
        setDeviceChange(deviceInfo.getDevice());
        if (controller != null) {
            cardList.add(controller);
            addCard(controller);
        }
        //设置地点面板
        setPositionPanel(deviceInfo);
        //设置设备数量显示
        deviceNum.setText("(" + cardList.size() + "台设备)");
        //显示设备卡片
        linCards.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the live list, so callers see later additions and removals.
     */
    public List<AbsDeviceController> getCardList() {
        return cardList;
    }

    /***
     * 添加设备卡片
     *
     * @param controller
     */
    private void addCard(AbsDeviceController controller) {
        // prepareCreate runs before the card's view is fetched and attached.
        controller.prepareCreate();
        View card = controller.getView();
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Layout param margins are in pixels, so the gap is 20 px regardless of screen density.
        lParams.bottomMargin = 20;
        card.setLayoutParams(lParams);
        // The device name is stored as the tag because later insertions read it back as the sort
        // key.
        card.setTag(controller.getDeviceVM().getName());
        if (linCards.getChildCount() != 0) {
            for (int i = 0; i < linCards.getChildCount(); i++) {
                String deviceName = controller.getDeviceVM().getName();
                String viewTag = (String) linCards.getChildAt(i).getTag();
                // The card goes before the first child whose name sorts after it under Chinese
                // collation. For tags [A, C] and a new B, compare(B, A) > 0 and compare(B, C) < 0,
                // so it goes at index 1. An equal name goes after the existing one.
                if (Collator.getInstance(Locale.CHINA).compare(deviceName, viewTag) < 0) {
                    linCards.addView(card, i);
                    break;
                }
            }
            // No child sorted after it, so the card is appended last.
            if (card.getParent() == null) {
                linCards.addView(card);
            }
        } else {
            linCards.addView(card);
        }

    }

    /**
     * One callback shared by every subscribed device; alarms are ignored.
     */
    UpDeviceChangeCallback notificationCallback = new UpDeviceChangeCallback() {
        @Override
        public void onDeviceAlarm(UpLegacyDevice device) {

        }

        @Override
        public void onDeviceChange(UpLegacyDevice device) {
            // The recorded device is replaced before the location check, so isLocaChanged removes
            // the object now held in deviceList.
            deviceListChange(device);
            deviceLocationChange(device);
        }
    };

    private void deviceListChange(UpLegacyDevice device) {
        // Matches on both MAC and type id and replaces every matching entry.
        for (int i = 0; i < deviceList.size(); i++) {
            UpLegacyDevice upDevice = deviceList.get(i);
            if (upDevice.getMac().equals(device.getMac()) && upDevice.getTypeId().equals(device.getTypeId())) {
                deviceList.set(i, device);
            }
        }
    }

    private void deviceLocationChange(UpLegacyDevice upDevice) {
        if (isLocaChanged(upDevice)) {
            // removeCtrl matches cards by MAC only and removes just the first match.
            removeCtrl(upDevice, cardList);
            deviceNum.setText("(" + cardList.size() + "台设备)");
        }
    }

    private void removeCtrl(UpLegacyDevice upDevice, List<? extends AbsDeviceController> ctrlList) {
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().getDevice().getMac().equals(upDevice.getMac())) {
                // The break right after removal ends the for-each before its iterator is used
                // again.
                ctrlList.remove(ctrl);
                linCards.removeView(ctrl.getView());
                break;
            }
        }
    }

    /**
     * Has side effects: on a change it unsubscribes the device and drops it from deviceList. The
     * cached lookup blocks the calling thread. Any exception is logged and treated as no info,
     * giving DEFAULT_LOCAL. So a failed lookup for a device on a panel with another name counts as
     * a change.
     */
    private boolean isLocaChanged(UpLegacyDevice upDevice) {
        String loca = DEFAULT_LOCAL;
        DeviceInfo DeviceInfo = null;
        try {
            DeviceInfo = (DeviceInfo) DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(upDevice.deviceId()).blockingSingle();
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
        }

        if (DeviceInfo != null && DeviceInfo.getBasic() != null) {
            String string = DeviceInfo.getBasic().getPosition();
            if (!TextUtils.isEmpty(string)) {
                loca = string;
            }
        }
        if (loca.equals(panelLocation)) {
            return false;
        } else {
            upDevice.unsubscribeDeviceChange(notificationCallback);
            // Removal uses equals; deviceListChange has just stored this object in the list when
            // MAC and type id matched.
            deviceList.remove(upDevice);
            return true;
        }

    }

    @Override
    protected void onVMChanged() {

    }

    /**
     * The panel has no device view model of its own; it returns null and onVMChanged does nothing.
     */
    @Override
    public AbsDeviceVM getDeviceVM() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes first so no change callback reaches cards that are being destroyed.
        unsubDeviceNotification();
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).onDestroy();
        }
    }

    private void setDeviceChange(UpLegacyDevice upDevice) {
        upDevice.subscribeDeviceChange(notificationCallback);
    }

    private void subDeviceNotification() {
        for (UpLegacyDevice upDevice : deviceList) {
            upDevice.subscribeDeviceChange(notificationCallback);
        }
    }

    private void unsubDeviceNotification() {
        for (UpLegacyDevice upDevice : deviceList) {
            upDevice.unsubscribeDeviceChange(notificationCallback);
        }
    }

    /**
     * Null until addDevice has run once.
     */
    public String getPanelLocation() {
        return panelLocation;
    }
}
