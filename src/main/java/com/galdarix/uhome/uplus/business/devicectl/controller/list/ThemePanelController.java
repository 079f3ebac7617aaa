/*
 * Builds and drives a theme panel card that groups the air devices sharing one placement location,
 * shows their combined temperature, humidity, PM2.5, power and consumable state, and forwards
 * control actions to them. addDevice sorts each incoming device by type identifier into one of
 * four typed controller lists plus the shared ctrlList, inserts its card in name order and
 * subscribes notificationCallback, whose changes re-render the readings and drop devices moved to
 * another location. The render methods pick one representative device per reading, preferring an
 * online one, and also refresh popup views opened earlier from taps on the readings. The power-off
 * record and the chosen air-quality device live in ACache under keys built from panelLocation, and
 * lifecycle calls are forwarded to every child controller.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.device.haier.AirPurifierHaier;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.DeviceUIOperationCallback;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirBoxVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirConditionVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirMagicVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirPurifierVM;
import com.galdarix.uhome.uplus.data.PanelResponseDevice;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceOfflineReasonActivity;
import com.galdarix.uhome.uplus.ui.activity.ThemePanelSettingActivity;
import com.galdarix.uhome.uplus.ui.adapter.PanleOfflineDeviceAdapter;
import com.galdarix.uhome.uplus.ui.adapter.ThemePanelDeviceListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MultiProgressBar;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;
import com.galdarix.uhome.uplus.util.WebParam;
import com.galdarix.uhome.uplus.util.cache.ACache;
import com.galdarix.uhome.uplus.util.cache.ACacheConstants;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 主题面板
 */
public class ThemePanelController extends AbsDeviceController implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private static final String TAG = "ThemePanelController";
    /**
     * getPm25 and getDefaultRulePm25 also return this when the chosen reading is missing or is not
     * a whole number, so it covers parse failures as well as the case of no device.
     */
    public static final int INVALID_PM25 = -1;// 无效的pm2_5值（未取到数据时为默认值）
    /**
     * Used wherever a location is empty: initData, setPanelLocation and isLocaChanged all turn an
     * empty location into this value, so devices without a location match a panel created without
     * one.
     */
    public static final String DEFAULT_LOCAL = "客厅";
    /**
     * Bounds for the popup's plus and minus buttons: a tap is ignored once temperature has reached
     * the bound, so 16 and 30 can be reached but never passed.
     */
    private static final int MAX_TEMP = 30;
    private static final int MIN_TEMP = 16;
    /**
     * Message code for the debounced temperature send that changeTemperature posts and mHandler
     * consumes.
     */
    private static final int MSG_TEMP_CHANGE = 1;

    /**
     * Every child controller created by addDevice, in insertion order; lifecycle calls are
     * forwarded through this list, and removeCtrl keeps it in step with the typed lists below.
     */
    private List<AbsDeviceController> ctrlList = new ArrayList<>();
    /**
     * Every device passed to addDevice, including types that get no controller;
     * unsubDeviceNotification walks it, getDeviceCount reports its size, and isLocaChanged removes
     * moved devices from it.
     */
    private List<UpLegacyDevice> deviceList = new ArrayList<>();// 该面板下的设备列表
    /**
     * The four typed lists are created by initCtrlList and stay null before onCreate, so render
     * and click paths must not run earlier. Each addDevice call adds to at most one of them,
     * chosen by the device's type identifier.
     */
    public List<AirConditionController> airConditionCtrlList;// 空调 ctrllist
    public List<AirPurifierController> airPurifierCtrlList;// 空气净化器 ctrllist
    public List<AirMagicController> airMagicCtrlList;// 魔法师 ctrllist
    public List<AirBoxController> airBoxCtrlList;// 空气盒子 ctrllist

    private Activity activity;
    private UpLegacyDevice upDevice;
    private View rootView;

    private TextView txtName, txtTemperature, txtTempUnit, txtHumidity, txtVoc, txtPm25;
    /**
     * The popup fields below stay null until the matching popup is first opened; render methods
     * test for null and otherwise update the views of the most recently opened popup.
     */
    private TextView txtTempPopup;// 打开温度调节popup window 的temperature Text
    private TextView txtTempPopupUnit;// 打开温度调节popup window的temperature unit Text
    private CheckBox cboxPm25Purifier;// 空气质量 打开popup window 的“净化模式”checkbox
    private CheckBox cboxChuShi;// 湿度 打开popup window 的 chushi checkbox
    private CheckBox cboxJiaShi;// 湿度 打开popup window 的 jiashi checkbox
    private CheckBox cboxPower;
    private CheckBox cboxFoldCard;
    private CheckBox cboxOpenConsumable;// 打开耗材checkbox
    private LinearLayout linCards;// cards 容器
    private LinearLayout linConsumable;// 耗材容器
    private View viewDeviceInfoParent;// 显示设备信息的view

    private String panelLocation;// 面板设备的摆放点
    /**
     * Target temperature taken from the representative air conditioner in renderTemperature, or 0
     * when reading it fails; the popup's plus and minus buttons step this value directly.
     */
    private int temperature = 0;// 当前从设备显示的温度
    /**
     * The value mHandler actually sends after the debounce; only the tap handlers write it, so a
     * render that resets temperature does not change what is sent.
     */
    private int toSettingTemperature = 0;// 设置中要设置的温度
    /**
     * Macs of devices this panel switched off on its last power-off. On power-on a non-empty list
     * limits which devices are switched back on; an empty list lets every online device qualify.
     */
    private List<String> powerOffMacList = new ArrayList<String>();// 关机按钮点击前开机的设备mac地址列表

    /**
     * Only stores references; views and child controllers are created later in onCreate, so
     * getView returns null until then.
     */
    public ThemePanelController(Activity activity, UpLegacyDevice upDevice) {
        super();
        this.activity = activity;
        this.upDevice = upDevice;
    }

    @Override
    public void onCreate() {
        // initView must run first because initData and the render methods write text into the
        // views it finds.
        super.onCreate();
        initView();
        initData(upDevice);
        // Children are prepared only now, after initData has created them through addDevice.
        for (int i = 0; i < ctrlList.size(); i++) {
            ctrlList.get(i).prepareCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded to every child controller in ctrlList; devices of unknown type have no
        // controller and take no part.
        for (int i = 0; i < ctrlList.size(); i++) {
            ctrlList.get(i).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < ctrlList.size(); i++) {
            ctrlList.get(i).onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Stops change notifications for every device in deviceList before destroying each child
        // controller.
        unsubDeviceNotification();
        for (int i = 0; i < ctrlList.size(); i++) {
            ctrlList.get(i).onDestroy();
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // rootView
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_card_air_theme_panel, null);
        // Views are looked up on rootView because the card is inflated with no parent and is not
        // part of the activity's content yet.
        txtName = (TextView) rootView.findViewById(R.id.txt_panel_name);
        txtTemperature = (TextView) rootView.findViewById(R.id.txt_temperature);
        txtTempUnit = (TextView) rootView.findViewById(R.id.txt_tem_unit);
        txtHumidity = (TextView) rootView.findViewById(R.id.txt_humidity);
        txtVoc = (TextView) rootView.findViewById(R.id.txt_voc);
        txtPm25 = (TextView) rootView.findViewById(R.id.txt_air_quality);
        cboxPower = (CheckBox) rootView.findViewById(R.id.cbox_power);
        cboxFoldCard = (CheckBox) rootView.findViewById(R.id.cbox_fold_card);
        cboxOpenConsumable = (CheckBox) rootView.findViewById(R.id.cbox_consumable);
        linConsumable = (LinearLayout) rootView.findViewById(R.id.lin_consumable);
        linCards = (LinearLayout) rootView.findViewById(R.id.lin_device_cards);

        viewDeviceInfoParent = rootView.findViewById(R.id.rel_device_info);
        // Listeners are attached only after every view above has been found, since onClick and
        // onCheckedChanged read them.
        setListener();
    }

    private void setListener() {
        rootView.findViewById(R.id.img_setting).setOnClickListener(this);
        txtTemperature.setOnClickListener(this);
        rootView.findViewById(R.id.rel_air_quality).setOnClickListener(this);
        rootView.findViewById(R.id.rel_humidity).setOnClickListener(this);
        rootView.findViewById(R.id.rel_voc).setOnClickListener(this);
        // The power box uses a click listener, not a check listener, so setChecked calls made
        // while rendering never trigger execPower.
        cboxPower.setOnClickListener(this);
        // The fold and consumable boxes react to every state change, including programmatic ones
        // such as foldCard unchecking the consumable box.
        cboxFoldCard.setOnCheckedChangeListener(this);
        cboxOpenConsumable.setOnCheckedChangeListener(this);
        // Makes the consumable box start unchecked; if this changes its state, the listener
        // attached just above hides the consumable container.
        cboxOpenConsumable.setChecked(false);
    }

    /**
     * 设置面板电源按键
     */
    public void setPower() {
        // 获取缓存的关机前开机设备mac
        String cacheKey = ACacheConstants.getPanelPowerMac(activity, panelLocation);
        // Reads the value execPower stores on power-off, of the form all macs, a semicolon, then
        // the switched-off macs, with each mac followed by a comma.
        String powerInfo = ACache.get(activity).getAsString(cacheKey);
        if (powerInfo != null) {
            // String.split drops trailing empty strings, so 'A,B,;A,' gives two parts, while
            // 'A,B,;', saved when nothing was switched off, gives one part and the entry is
            // removed.
            String[] powerInfos = powerInfo.split(";");
            if (powerInfos.length != 2) {
                ACache.get(activity).remove(cacheKey);
            } else {
                // Splitting 'A,B,' on commas gives [A, B]; the trailing comma written by execPower
                // adds no empty mac.
                List<String> lastAllMacList = Arrays.asList(powerInfos[0].split(","));
                List<String> allMacList = getAllDeviceMac();
                // The saved list is reused only when the panel's current non-air-box devices form
                // exactly the same set as at power-off; an added or removed device discards it and
                // clears powerOffMacList, so power-on falls back to all online devices.
                if (lastAllMacList.size() != allMacList.size() || !lastAllMacList.containsAll(allMacList)) {
                    ACache.get(activity).remove(cacheKey);
                    powerOffMacList.clear();
                } else {
                    // Copied into a new ArrayList because Arrays.asList is fixed-size and
                    // execPower later clears and adds to this list.
                    powerOffMacList = new ArrayList<String>(Arrays.asList(powerInfos[1].split(",")));
                }
            }
        }
    }

    /**
     * 设置面板电源样式
     */
    private void setPowerStyle() {
        // Air boxes are left out, so they neither light the power button nor keep it visible.
        List<AbsDeviceController> ctrlList = new ArrayList<>();
        ctrlList.addAll(airConditionCtrlList);
        ctrlList.addAll(airPurifierCtrlList);
        ctrlList.addAll(airMagicCtrlList);
        boolean isPower = false;
        // The button shows on when at least one of these devices is online and at least one bound
        // device reports power on; isAllDevicesPowerOff also reads offline devices, using their
        // last known state.
        if (getFirstOnlineDeviceCtrl(ctrlList) != null && !isAllDevicesPowerOff()) {
            isPower = true;
        }
        cboxPower.setChecked(isPower);
        if (isPower) {
            rootView.setBackgroundResource(R.drawable.device_panel_bg);
        } else {
            rootView.setBackgroundResource(R.drawable.device_panel_power_off);
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout when the panel holds
        // only air boxes or unknown types.
        if (airConditionCtrlList.isEmpty() && airPurifierCtrlList.isEmpty() && airMagicCtrlList.isEmpty()) {
            cboxPower.setVisibility(View.INVISIBLE);
        } else {
            cboxPower.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 该面板的所有设备是否关机
     *
     * @return true 关机
     */
    private boolean isAllDevicesPowerOff() {
        // 遍历空调列表
        Iterator<AirConditionController> iterator = airConditionCtrlList.iterator();
        // Returns false at the first bound device that is on; entries with an empty mac are
        // skipped, so they never count as powered.
        while (iterator.hasNext()) {
            AirConditionController ctrl = iterator.next();
            // Air conditioners and purifiers are read through their device objects and magic units
            // through their VM, the same way execPower reads each type.
            if (!isUnSetDevice(ctrl) && ((AirConditionorMachine1) (ctrl.getDeviceVM().getDevice())).isPower())
                return false;
        }

        // 遍历空气净化器列表
        Iterator<AirPurifierController> iterator1 = airPurifierCtrlList.iterator();
        while (iterator1.hasNext()) {
            AirPurifierController ctrl = iterator1.next();
            if (!isUnSetDevice(ctrl) && ((AirPurifierHaier) (ctrl.getDeviceVM().getDevice())).isPowerOn())
                return false;
        }
        // 遍历魔法师列表
        Iterator<AirMagicController> iterator2 = airMagicCtrlList.iterator();
        while (iterator2.hasNext()) {
            AirMagicController ctrl = iterator2.next();
            if (!isUnSetDevice(ctrl) && ((AirMagicVM) (ctrl.getDeviceVM())).isPower())
                return false;
        }
        return true;
    }

    //判断是否未关联设备
    private boolean isUnSetDevice(DeviceListBaseController ctrl) {
        // An empty or null mac marks the entry as unset, the same test execPower applies before
        // sending commands.
        String mac = ctrl.getDeviceVM().getDevice().getMac();
        return TextUtils.isEmpty(mac);
    }

    /**
     * 获取该面板下所有设备mac（不含空气盒子）
     *
     * @return 所有设备mac列表
     */
    private List<String> getAllDeviceMac() {
        // Walks deviceList rather than the controller lists, so devices of unknown type that have
        // a mac are included.
        List<String> macList = new ArrayList<>();
        for (UpLegacyDevice device : deviceList) {
            // Uses the cloud device's type id, while addDevice first tries device.getTypeId();
            // both pass through DeviceUtil.getTypeFromIdentifier.
            String typeIdentyfier = device.getCloudDevice().getType().getTypeId();
            int typeId = DeviceUtil.getTypeFromIdentifier(typeIdentyfier);
            // Type 2 is the type addDevice turns into an AirBoxController, so air boxes, which the
            // power button never switches, are excluded, as are entries without a mac.
            if (TextUtils.isEmpty(device.getMac()) || typeId == 2) continue;
            macList.add(device.getMac());
        }
        return macList;
    }


    /**
     * 初始化数据
     *
     * @param upDevice
     */
    private void initData(UpLegacyDevice upDevice) {
        // The panel device's cloud device must be a CloudExtendDevice, otherwise the cast throws
        // ClassCastException.
        CloudExtendDevice cloudDevice = (CloudExtendDevice) upDevice.getCloudDevice();
        // 设置摆放地点跟设备名称
        panelLocation = TextUtils.isEmpty(cloudDevice.getDeviceLoca()) ? DEFAULT_LOCAL : cloudDevice.getDeviceLoca();
        // panelLocation is set before initCtrlList because getPm25 and the power cache keys are
        // built from it.
        txtName.setText(String.format(activity.getString(R.string.theme_panel_name), panelLocation));
        // initCtrlList adds the panel's own device through addDevice, which may render already;
        // the three calls below render all readings once more afterwards.
        initCtrlList(upDevice);
        renderTemperature();
        renderHumidity();
        renderPm25();
    }

    /**
     * 渲染温度
     */
    private void renderTemperature() {
        // An air conditioner takes precedence over an air box even when it is offline, because
        // getResponseDeviceVm falls back to the first entry of a non-empty list.
        AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);
        if (airConditionVM != null) {
            txtTempUnit.setVisibility(View.VISIBLE);
            // The real temperature is displayed while the target temperature is kept for the
            // popup; if reading throws, temperature falls back to 0.
            try {
                txtTemperature.setText(airConditionVM.getRealTemperature());
                temperature = airConditionVM.getTargetTemperature();
            } catch (Exception e) {
                temperature = 0;
            }
        } else if (getResponseDeviceVm(airBoxCtrlList) != null) {
            txtTempUnit.setVisibility(View.VISIBLE);
            AirBoxVM airBoxVM = (AirBoxVM) getResponseDeviceVm(airBoxCtrlList);
            // The air box reports text with a degree suffix, which is stripped because txtTempUnit
            // shows the unit separately; for example '26°C' becomes '26'.
            txtTemperature.setText(airBoxVM.getTemperature().replace("°C", ""));
        } else {
            txtTemperature.setText(R.string.temperature_default);
        }
        // Hides the unit whenever the displayed text equals the placeholder, whichever branch
        // produced it.
        if (txtTemperature.getText().equals(activity.getString(R.string.temperature_default))) {
            txtTempUnit.setVisibility(View.INVISIBLE);
        }
        // Keeps a temperature popup opened earlier in step with the newly read target.
        setTempPopupStyle();
    }

    /**
     * 设置温度调节popup window样式
     */
    private void setTempPopupStyle() {
        // Nothing to update until showTemCtrlWindow has inflated the popup views at least once.
        if (txtTempPopup == null || txtTempPopupUnit == null) return;

        // Same representative air conditioner as renderTemperature; with none, the popup number is
        // left as it was and drawn grey.
        AirConditionVM airConditionVM = (AirConditionVM) getResponseDeviceVm(airConditionCtrlList);
        int txtTempColorId;
        if (airConditionVM == null) {
            txtTempColorId = R.color.light_gray;
        } else {
            txtTempPopup.setText(String.valueOf(temperature));
            // Blue only when that air conditioner reports power on; an offline one is judged by
            // its last known state.
            boolean isTemperatureSet = ((AirConditionorMachine1) (airConditionVM.getDevice())).isPower();
            if (isTemperatureSet) {
                txtTempColorId = R.color.device_font_blue;
            } else {
                txtTempColorId = R.color.light_gray;
            }
        }
        txtTempPopup.setTextColor(activity.getResources().getColor(txtTempColorId));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(txtTempColorId));
    }

    /**
     * 渲染湿度
     */
    private void renderHumidity() {
        // A magic unit, online or not, takes precedence over an air box; with neither, the
        // placeholder is shown.
        AirMagicVM airMagicVM = (AirMagicVM) getResponseDeviceVm(airMagicCtrlList);
        if (airMagicVM != null) {
            txtHumidity.setText(airMagicVM.getHumidity());
            // Only the magic branch refreshes the humidity popup, because its check boxes control
            // magic units.
            refreshHumidityPopupWindow();
        } else if (getResponseDeviceVm(airBoxCtrlList) != null) {
            AirBoxVM airBoxVM = (AirBoxVM) getResponseDeviceVm(airBoxCtrlList);
            txtHumidity.setText(airBoxVM.getHumidity());
        } else {
            txtHumidity.setText(R.string.humidity_default);
        }
    }

    /**
     * 渲染空气质量（pm25）
     */
    public void renderPm25() {
        // The reading is mapped to a label and background by half-open bands: below 35, below 75,
        // below 115, below 150, below 250, then 250 and up; for example 80 fails 80 < 75 but
        // passes 80 < 115, so it shows low pollution.
        int pm25 = getPm25();
        int strId, drawableId;
        if (pm25 == INVALID_PM25) {
            strId = R.string.air_purifier_default_value;/*没有数据的时候设置为"--"*/
            drawableId = R.drawable.device_pm_better;
        } else if (pm25 < 35) {
            strId = R.string.pm_excellent;
            drawableId = R.drawable.device_pm_better;
        } else if (pm25 < 75) {
            strId = R.string.pm_good;
            drawableId = R.drawable.device_pm_good;
        } else if (pm25 < 115) {
            strId = R.string.pm_low_pollution;
            drawableId = R.drawable.device_pm_little_pollution;
        } else if (pm25 < 150) {
            strId = R.string.pm_middle_pollution;
            drawableId = R.drawable.device_pm_pollution;
        } else if (pm25 < 250) {
            strId = R.string.pm_hight_pollution;
            drawableId = R.drawable.device_pm_more_pollution;
        } else {
            strId = R.string.pm_highter_pollution;
            drawableId = R.drawable.device_pm_most_pollution;
        }
        // An invalid reading clears the background instead of using the drawable chosen above, so
        // only the placeholder text is shown.
        if (pm25 != INVALID_PM25) {
            txtPm25.setBackgroundResource(drawableId);
        } else {
            txtPm25.setBackgroundDrawable(null);
        }
        // 设置pm25文字
        txtPm25.setText(strId);
        // Updates the purifier box of a popup opened earlier; before any air-quality popup has
        // been shown the field is null and this is skipped.
        if (cboxPm25Purifier != null && isOpenedPurifierMode()) {
            cboxPm25Purifier.setChecked(true);
        } else if (cboxPm25Purifier != null) {
            cboxPm25Purifier.setChecked(false);
        }
    }

    /**
     * 获取空气质量设备的pm25值
     *
     * @return pm25值
     */
    private int getPm25() {
        // Returns INVALID_PM25 when the chosen type has no controllers or its reading does not
        // parse; the choice itself comes from the cached panel setting, else from
        // getDefaultRulePm25.
        int pm25 = INVALID_PM25;
        String strPm25;
        // 获取面板选择的空气质量设备
        PanelResponseDevice respDevice = (PanelResponseDevice) ACache.get(activity)
                .getAsObject(ACacheConstants.getPanelKey(activity, panelLocation));
        // 如果有面板选择的空气质量设备则取该设备的pm25值
        if (respDevice != null && !TextUtils.isEmpty(respDevice.getAirQualityDevice())) {
            // The cached choice is compared with the localized purifier name; any other non-empty
            // value selects the magic units.
            if (respDevice.getAirQualityDevice().equals(activity.getString(R.string.air_purifier))) {
                // Within the chosen type the first online device is read, else the first device,
                // through getResponseDeviceVm.
                AirPurifierVM airPurifierVM = (AirPurifierVM) getResponseDeviceVm(airPurifierCtrlList);
                if (airPurifierVM == null) return pm25;
                strPm25 = airPurifierVM.getPm25();
            } else {
                AirMagicVM airMaigiVM = (AirMagicVM) getResponseDeviceVm(airMagicCtrlList);
                if (airMaigiVM == null) return pm25;
                strPm25 = airMaigiVM.getPm2dot5();
            }
            try {
                // Integer.valueOf throws on null, empty or non-numeric text, and any such failure
                // becomes INVALID_PM25.
                pm25 = Integer.valueOf(strPm25);
            } catch (Exception e) {
                pm25 = INVALID_PM25;
                e.printStackTrace();
            }
        } else {// 如果为没有选择则按照规则获取pm25
            pm25 = getDefaultRulePm25();
        }
        return pm25;
    }

    /**
     * 按约定规则获取pm25
     * 依次取在线空气净化器、在线空气魔方、离线空气净化器、离线空气魔方、空气盒子的值
     *
     * @return
     */
    private int getDefaultRulePm25() {
        // Sources are tried in priority order and the first that exists decides, even if its
        // reading then fails to parse; for example an offline purifier plus an online magic unit
        // yields the magic unit's value, because online devices are tried first.
        int pm25 = INVALID_PM25;
        String strPm25;
        // 如果有空气净化器设备则取该设备的pm25值
        if (getOnlineDeviceCount(airPurifierCtrlList) > 0) {
            AirPurifierVM airPurifierVM = (AirPurifierVM) getFirstOnlineDeviceVM(airPurifierCtrlList);
            strPm25 = airPurifierVM.getPm25();
        }
        // 否则获取空气魔方
        else if (getOnlineDeviceCount(airMagicCtrlList) > 0) {
            AirMagicVM airMagicVM = (AirMagicVM) getFirstOnlineDeviceVM(airMagicCtrlList);
            strPm25 = airMagicVM.getPm2dot5();
        }
        // 如果没有获取到在线设备的pm，获取离线的空气净化器的值
        else if (airPurifierCtrlList.size() > 0) {
            AirPurifierVM airPurifierVM = (AirPurifierVM) airPurifierCtrlList.get(0).getDeviceVM();
            strPm25 = airPurifierVM.getPm25();
        }
        // 没有空气净化器，尝试获取离线的空气魔方
        else if (airMagicCtrlList.size() > 0) {
            AirMagicVM airMagicVM = (AirMagicVM) airMagicCtrlList.get(0).getDeviceVM();
            strPm25 = airMagicVM.getPm2dot5();
        }
        // 尝试获取空气盒子pm25值
        else if (getResponseDeviceVm(airBoxCtrlList) != null) {
            // Air boxes come last; getResponseDeviceVm again prefers an online one.
            AirBoxVM airBoxVM = (AirBoxVM) getResponseDeviceVm(airBoxCtrlList);
            strPm25 = airBoxVM.getPm25();
        } else {
            // No device that can report PM2.5: the invalid marker is returned without parsing.
            return pm25;
        }
        try {
            pm25 = Integer.valueOf(strPm25);
        } catch (Exception e) {
            pm25 = INVALID_PM25;
            e.printStackTrace();
        }
        return pm25;
    }

    /**
     * 获取用于在面板展示的设备指定，先尝试获取在线设备，没有则获取一个离线设备，如果列表中没设备
     * 则返回null
     *
     * @param ctrlList
     * @return
     */
    private AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> ctrlList) {
        // Returns null only for an empty list; otherwise the first online VM, else the first VM,
        // so [offline A, online B, online C] gives B.
        if (ctrlList.isEmpty()) return null;
        Iterator<? extends AbsDeviceController> iterator = ctrlList.iterator();
        while (iterator.hasNext()) {// 遍历在线设备
            AbsDeviceController ctrl = iterator.next();
            if (ctrl.getDeviceVM().isOnline()) {
                return ctrl.getDeviceVM();
            }
        }
        AbsDeviceController firstCtrl = ctrlList.get(0);// 没获取到在线设备则取一个离线设备
        return firstCtrl.getDeviceVM();
    }

    /**
     * 刷新触发湿度popup 窗口 checkbox 显示状态
     */
    private void refreshHumidityPopupWindow() {
        // Acts only after showHumidityCtrlWindow has created the check boxes.
        if (cboxChuShi == null || cboxJiaShi == null) return;
        // The mode comes from the first online magic unit, while isAirMagicPower passes if any
        // bound magic unit reports on, online or not.
        String mode = getCurrentAirMagicMode();
        Log.i(TAG, "MAGIC MODE = " + mode);
        // The checked box is also disabled so tapping it cannot uncheck it; only tapping the other
        // box changes mode. Each box matches its own pair of raw mode codes.
        if (isAirMagicPower() && ("321004".equals(mode) || "321005".equals(mode))) {
            cboxChuShi.setChecked(true);
            cboxJiaShi.setChecked(false);
            cboxChuShi.setEnabled(false);
            cboxJiaShi.setEnabled(true);
        } else if (isAirMagicPower() && ("321002".equals(mode) || "321003".equals(mode))) {
            cboxChuShi.setChecked(false);
            cboxJiaShi.setChecked(true);
            cboxChuShi.setEnabled(true);
            cboxJiaShi.setEnabled(false);
        } else {
            // With no unit on, or any other mode, both boxes are unchecked and enabled.
            cboxChuShi.setChecked(false);
            cboxJiaShi.setChecked(false);
            cboxChuShi.setEnabled(true);
            cboxJiaShi.setEnabled(true);
        }
    }

    /**
     * 渲染耗材展示
     */
    private void renderConsumable() {
        // 先清除耗材容器所有跟view
        linConsumable.removeAllViews();

        // 合并所有的ctrl
        List<AbsDeviceController> ctrlList = new ArrayList<>();
        // Rows are rebuilt from scratch each call after the container was cleared, so running this
        // after every add and every change notification adds no duplicate rows.
        ctrlList.addAll(airConditionCtrlList);
        ctrlList.addAll(airPurifierCtrlList);
        ctrlList.addAll(airMagicCtrlList);
        ctrlList.addAll(airBoxCtrlList);
        LayoutInflater inflater = activity.getLayoutInflater();

        // 遍历每个ctrl 生成耗材view 插入～
        for (AbsDeviceController ctrl : ctrlList) {
            // Every controller's device must carry a CloudExtendDevice, which supplies the
            // consumable name, life and used time.
            CloudExtendDevice device = (CloudExtendDevice) ctrl.getDeviceVM().getDevice().getCloudDevice();
            int supplyLife = device.getSupplyLife();
            // A negative supply life marks a device with no consumable, and it gets no row.
            if (supplyLife < 0) continue;
            View consumeView = inflater.inflate(R.layout.layout_card_theme_panel_consumable, null);
            TextView txtDeviceName = (TextView) consumeView.findViewById(R.id.txt_device_name);
            MultiProgressBar progBarConsume = (MultiProgressBar) consumeView.findViewById(R.id.pb_bar);
            TextView txtConsumeDesc = (TextView) consumeView.findViewById(R.id.txt_info);
            txtDeviceName.setText(device.getName());
            String supplyName = device.getSupplyName();
            // Remaining hours are total life minus time used; life 1000 and 700 used leave 300.
            int remainTime = supplyLife - device.getSupplyTime();
            txtConsumeDesc.setText(supplyName + activity.getString(R.string.surplus_time) + remainTime + activity.getString(R.string.hour2));

            // 设置seekBar 最大值为总时长
            progBarConsume.setMax(supplyLife);
            // 设置seekBar
            int txtColor;
            // The band picks which of the three progress layers is filled and the text colour: 300
            // falls between 200 and 499, so the secondary layer is set and the text is dark
            // yellow; zero or less clears all layers and greys the text.
            if (remainTime <= 0) {
                progBarConsume.setProgress(0);
                progBarConsume.setSecondaryProgress(0);
                progBarConsume.setThirdProgress(0);
                txtColor = R.color.light_gray;
            } else if (remainTime < 200) {
                progBarConsume.setThirdProgress(remainTime);
                txtColor = R.color.light_red;
            } else if (remainTime < 500) {
                progBarConsume.setSecondaryProgress(remainTime);
                txtColor = R.color.dark_yellow;
            } else {
                progBarConsume.setProgress(remainTime);
                txtColor = R.color.light_green;
            }
            txtConsumeDesc.setTextColor(activity.getResources().getColor(txtColor));

            // 将耗材view加到容器
            linConsumable.addView(consumeView);
        }

        // 如果没有耗材手动设置复选框按钮不可显示
        if (linConsumable.getChildCount() == 0) {
            // With no rows the toggle is hidden, while its checked state and the container's
            // visibility are left as they were.
            cboxOpenConsumable.setVisibility(View.INVISIBLE);
        } else {
            cboxOpenConsumable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化ctrl 列表
     *
     * @param upDevice
     */
    private void initCtrlList(UpLegacyDevice upDevice) {
        // All four lists are created before the first addDevice because addDevice and every render
        // method read them.
        airConditionCtrlList = new ArrayList<>();
        airPurifierCtrlList = new ArrayList<>();
        airMagicCtrlList = new ArrayList<>();
        airBoxCtrlList = new ArrayList<>();
        addDevice(upDevice);
    }

    /**
     * 添加设备
     *
     * @param device
     */
    public void addDevice(UpLegacyDevice device) {
        // Recorded before any type check, so devices of unknown type are still unsubscribed later
        // and counted by getDeviceCount.
        deviceList.add(device);

        // 根据不同的设备类型添加相应的设备Ctrl
        AbsDeviceController controller = null;
        // The device's own type id is preferred; the cloud device's id is the fallback when it is
        // empty.
        String strTypeId = device.getTypeId();
        if (TextUtils.isEmpty(strTypeId)) {
            strTypeId = ((CloudExtendDevice) device.getCloudDevice()).getTypeId();
        }
        int typeId = DeviceUtil.getTypeFromIdentifier(strTypeId);
        // Each case adds the controller to its typed list first, then re-renders only the readings
        // that type can supply; types other than 1 to 4 get no controller or card but are still
        // subscribed.
        switch (typeId) {
            case 1:
                controller = new AirConditionController(activity, device);
                airConditionCtrlList.add((AirConditionController) controller);
                renderTemperature();
                break;
            case 2:
                controller = new AirBoxController(activity, device);
                airBoxCtrlList.add((AirBoxController) controller);
                // 空气盒子挂在了面板下，那么需要对面板状态做一次更新
                renderTemperature();
                renderHumidity();
                renderPm25();
                break;
            case 3:
                Log.i(TAG, device.getName() + " deviceTypeId = " + device.getTypeId());
                Log.i(TAG, "deviceMac = " + device.getMac());
                controller = new AirMagicController(activity, device);
                airMagicCtrlList.add((AirMagicController) controller);
                renderHumidity();
                renderPm25();
                break;
            case 4:
                controller = new AirPurifierController(activity, device);
                airPurifierCtrlList.add((AirPurifierController) controller);
                renderPm25();
                break;
        }

        // 增加设备信息改变通知监听
        setDeviceChange(device);

        // 插入卡片
        if (controller != null) {
            // ctrlList and the card container receive only recognised types.
            ctrlList.add(controller);
            addCard(controller);
        }

        // 这里为新设备的初始电源状态，主题面板不做电源设置，只做电源显示
        setPowerStyle();

        // 耗材如果有增删改耗材设备此处需要重新渲染
        renderConsumable();
    }

    /**
     * 按设备名排序添加卡片
     *
     * @param controller
     */
    private void addCard(AbsDeviceController controller) {
        // Margins are plain pixel values of 20, applied to every card.
        View card = controller.getView();
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置卡片margin
        lParams.bottomMargin = 20;
        lParams.leftMargin = 20;
        lParams.rightMargin = 20;
        card.setLayoutParams(lParams);

        // tag设置为设备名，取出来用来给设备排序
        card.setTag(controller.getDeviceVM().getName());

        // 根据设备名顺序判断当前卡片应该插入的位置
        if (linCards.getChildCount() != 0) {
            // Keeps cards in Chinese collation order of device name, read back from each card's
            // tag; with tags [A, C], a new B first compares below C at index 1 and is inserted
            // there.
            for (int i = 0; i < linCards.getChildCount(); i++) {
                String deviceName = controller.getDeviceVM().getName();
                String viewTag = (String) (linCards.getChildAt(i).getTag());
                if (Collator.getInstance(Locale.CHINA).compare(deviceName, viewTag) < 0) {
                    linCards.addView(card, i);
                    break;
                }
            }
            // A card that sorts after every existing one was never inserted, still has no parent,
            // and is appended at the end.
            if (card.getParent() == null) {
                linCards.addView(card);
            }
        } else {
            linCards.addView(card);
        }
    }

    /**
     * 设置设备信息改变通知监听
     *
     * @param device
     */
    private void setDeviceChange(UpLegacyDevice device) {
        // The same notificationCallback instance is used for every device, and it is the instance
        // unsubDeviceNotification and isLocaChanged pass when unsubscribing.
        device.subscribeDeviceChange(notificationCallback);
    }

    /**
     * Routes each change by the same type lookup as addDevice, then refreshes power and
     * consumables on every change, including types with no matching case.
     */
    UpDeviceChangeCallback notificationCallback = new UpDeviceChangeCallback() {
        @Override
        public void onDeviceChange(UpLegacyDevice upDevice) {
            String strTypeId = upDevice.getTypeId();
            if (TextUtils.isEmpty(strTypeId)) {
                strTypeId = ((CloudExtendDevice) upDevice.getCloudDevice()).getTypeId();
            }
            int typeId = DeviceUtil.getTypeFromIdentifier(strTypeId);
            switch (typeId) {
                case 1:
                    airConditionChange(upDevice);
                    break;
                case 4:
                    airPurifierChange(upDevice);
                    break;
                case 3:
                    Log.i(TAG, upDevice.getName());
                    airMagicChange(upDevice);
                    break;
                case 2:
                    airBoxChange(upDevice);
                    break;
            }

            // 更新电源状态
            setPowerStyle();

            // 更新耗材
            renderConsumable();
        }

        // Alarms are ignored by the panel.
        @Override
        public void onDeviceAlarm(UpLegacyDevice upDevice) {

        }

    };

    /**
     * 空调信息改变
     *
     * @param upDevice
     */
    private void airConditionChange(UpLegacyDevice upDevice) {
        // A device moved to another location loses its controller before re-rendering, so the
        // temperature falls back to the next representative device.
        if (isLocaChanged(upDevice)) {
            removeCtrl(upDevice, airConditionCtrlList);
        }
        renderTemperature();
    }

    /**
     * 空气净化器信息改变
     *
     * @param upDevice
     */
    private void airPurifierChange(UpLegacyDevice upDevice) {
        // Same pattern as airConditionChange: drop a moved purifier, then recompute PM2.5.
        if (isLocaChanged(upDevice)) {
            removeCtrl(upDevice, airPurifierCtrlList);
        }

        renderPm25();
    }

    /**
     * 空气魔方信息改变
     *
     * @param upDevice
     */
    private void airMagicChange(UpLegacyDevice upDevice) {
        // Magic units feed both humidity and PM2.5, so both are re-rendered after a possible
        // removal.
        if (isLocaChanged(upDevice)) {
            removeCtrl(upDevice, airMagicCtrlList);
        }
        renderHumidity();
        renderPm25();
    }


    /**
     * 空气盒子信息改变
     *
     * @param upDevice
     */
    private void airBoxChange(UpLegacyDevice upDevice) {
        // Air boxes can feed all three readings, so all are re-rendered.
        if (isLocaChanged(upDevice)) {
            removeCtrl(upDevice, airBoxCtrlList);
        }
        renderTemperature();
        renderHumidity();
        renderPm25();
    }

    /**
     * 删除指定类型ctrl
     *
     * @param upDevice
     * @param ctrlList
     */
    private void removeCtrl(UpLegacyDevice upDevice, List<? extends AbsDeviceController> ctrlList) {
        // 删除对应设备缓存
        ACache.get(activity).remove(ACacheConstants.getPanelKey(activity, panelLocation));
        // 删除关机重启前设备信息
        ACache.get(activity).remove(ACacheConstants.getPanelPowerMac(activity, panelLocation));
        // Both panel caches were cleared first, since the chosen air-quality device and the saved
        // power-off macs may refer to the departing device. The loop stops right after removing
        // the match, so the list is not iterated again after being modified; a mac that matches
        // nothing leaves the lists unchanged.
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().getDevice().getMac().equals(upDevice.getMac())) {
                ctrlList.remove(ctrl);
                // Removed from the typed list and from ctrlList, so later lifecycle forwarding no
                // longer reaches it.
                this.ctrlList.remove(ctrl);
                ctrl.onDestroy();
                linCards.removeView(ctrl.getView());
                break;
            }
        }
    }

    /**
     * 摆放点是否被更改，如果更改了，则此刻将他们进行解绑处理
     *
     * @param upDevice
     * @return
     */
    private boolean isLocaChanged(UpLegacyDevice upDevice) {
        // An empty location becomes DEFAULT_LOCAL exactly as in initData, so a device and a panel
        // that both lack one still match.
        String location;
        CloudExtendDevice cloudDevice = (CloudExtendDevice) upDevice.getCloudDevice();
        if (TextUtils.isEmpty(cloudDevice.getDeviceLoca())) {
            location = DEFAULT_LOCAL;
        } else {
            location = cloudDevice.getDeviceLoca();
        }
        if (location.equals(panelLocation)) {
            return false;
        } else {
            // As a side effect the moved device is unsubscribed and dropped from deviceList here,
            // so callers only need to remove its controller.
            upDevice.unsubscribeDeviceChange(notificationCallback);
            deviceList.remove(upDevice);
            return true;
        }
    }

    @Override
    protected void onVMChanged() {

    }

    @Override
    public void performActivityResult(int requestCode, int resultCode, Intent data) {
        // 合并所有的ctrl
        List<AbsDeviceController> ctrlList = new ArrayList<>();
        // Each child receives the result whatever the request code; turnToDeviceDetail starts its
        // screen with request code 1.
        ctrlList.addAll(airConditionCtrlList);
        ctrlList.addAll(airPurifierCtrlList);
        ctrlList.addAll(airMagicCtrlList);
        ctrlList.addAll(airBoxCtrlList);
        for (AbsDeviceController ctrl : ctrlList) {
            ctrl.performActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 解绑所有设备信息改变通知监听
     */
    public void unsubDeviceNotification() {
        // Public so the panel can be detached from outside; onDestroy calls it as well.
        for (UpLegacyDevice device : deviceList) {
            device.unsubscribeDeviceChange(notificationCallback);
        }
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        // The panel has no VM of its own, so callers of this method receive null.
        return null;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Called for both programmatic and user changes of the fold and consumable boxes.
        switch (buttonView.getId()) {
            case R.id.cbox_fold_card:
                foldCard(isChecked);
                break;
            case R.id.cbox_consumable:
                setConsumableVisible(isChecked);
                break;
        }
    }

    /**
     * 勾选复选框，展开折叠卡片
     *
     * @param isFold 是否折叠
     */
    private void foldCard(boolean isFold) {
        // 将耗材复选框也设置为false
        if (isFold) {
            // Checking the fold box unchecks the consumable box, which in turn hides the
            // consumable container through onCheckedChanged.
            if (cboxOpenConsumable.isChecked()) {
                cboxOpenConsumable.setChecked(false);
            }
            // Cards replace the summary while checked; INVISIBLE keeps the summary's space,
            // whereas unchecking hides the cards with GONE.
            linCards.setVisibility(View.VISIBLE);
            viewDeviceInfoParent.setVisibility(View.INVISIBLE);
        } else {
            linCards.setVisibility(View.GONE);
            viewDeviceInfoParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 勾选，展示耗材信息容器
     *
     * @param isChecked
     */
    private void setConsumableVisible(boolean isChecked) {
        if (isChecked) {
            linConsumable.setVisibility(View.VISIBLE);
        } else {
            linConsumable.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_temperature:
                clickTemperature(v);
                break;
            case R.id.rel_humidity:
                clickHumidity(v);
                break;
            // CheckBox toggles its state before the click listener runs, so isChecked here is the
            // state just requested.
            case R.id.cbox_power:
                execPower(cboxPower.isChecked());
                break;
            case R.id.rel_air_quality:
                clickAirQuality(v);
                break;
            // Opens the settings screen for this location after logging the event.
            case R.id.img_setting:
                Analytics.onEvent(activity, "1004901000");
                turnToSetting();
                break;
        }
    }

    /**
     * 执行面板电源操作
     */
    private void execPower(boolean isPower) {
        // With every air conditioner, purifier and magic unit offline, the click is undone by
        // unchecking the box and nothing is sent.
        if (isAllDeviceOffline()) {
            cboxPower.setChecked(false);
        } else {
            if (isPower) {
                rootView.setBackgroundResource(R.drawable.device_panel_bg);
            } else {
                rootView.setBackgroundResource(R.drawable.device_panel_power_off);
                // Power-off starts a fresh record; the loops below add each device they switch
                // off.
                powerOffMacList.clear();
            }

            // 同步空调开启关闭
            for (AirConditionController ctrl : airConditionCtrlList) {
                // Unset entries are skipped. Power-off targets every online device; power-on
                // targets only devices switched off last time, unless that record is empty, in
                // which case every online device qualifies.
                String mac = ctrl.getDeviceVM().getMac();
                if (TextUtils.isEmpty(mac)) continue;
                // 开机时如果设备的mac地址在powerOffMacList 中，那么设备将被开机操作
                if ((!isPower || powerOffMacList.isEmpty() || powerOffMacList.contains(mac)) && ctrl.getDeviceVM().isOnline()) {
                    // A command is sent only when the device's state differs from the request,
                    // since the VM's execPower flips it; requesting on for a device that is off
                    // gives true == !false, so it is switched on. When powering off, only devices
                    // that were on get recorded.
                    if (isPower == !((AirConditionorMachine1) (ctrl.getDeviceVM().getDevice())).isPower()) {
                        ((AirConditionVM) ctrl.getDeviceVM()).execPower();
                        if (!isPower) powerOffMacList.add(mac);
                    }
                }
            }

            // 同步空气净化器开启关闭
            for (AirPurifierController ctrl : airPurifierCtrlList) {
                String mac = ctrl.getDeviceVM().getMac();
                if (TextUtils.isEmpty(mac)) continue;
                if ((!isPower || powerOffMacList.isEmpty() || powerOffMacList.contains(mac)) && ctrl.getDeviceVM().isOnline()) {
                    if (isPower == !((AirPurifierHaier) ctrl.getDeviceVM().getDevice()).isPowerOn()) {
                        ((AirPurifierVM) ctrl.getDeviceVM()).execPower(new DeviceUIOperationCallback(activity, TAG,
                                0, true));
                        // Purifier commands report through a DeviceUIOperationCallback, while the
                        // air conditioner and magic commands take no callback.
                        if (!isPower) powerOffMacList.add(mac);
                    }
                }
            }

            // 同步空气魔方开启关闭
            for (AirMagicController ctrl : airMagicCtrlList) {
                String mac = ctrl.getDeviceVM().getMac();
                Log.i(TAG, "magic mac = " + mac);
                if (TextUtils.isEmpty(mac)) continue;
                if ((!isPower || powerOffMacList.isEmpty() || powerOffMacList.contains(mac)) && ctrl.getDeviceVM().isOnline()) {
                    if (isPower == !((AirMagicVM) ctrl.getDeviceVM()).isPower()) {
                        ((AirMagicVM) ctrl.getDeviceVM()).execPower();
                        if (!isPower) powerOffMacList.add(mac);
                    }
                }
            }

            // 保存关机前开机的设备
            if (!isPower) {
                // Saved as all current non-air-box macs, a semicolon, then the switched-off macs,
                // each mac followed by a comma; devices A and B with only A on give 'A,B,;A,'.
                // setPower reads this back and drops it if the device set has changed.
                String allMac = "";
                for (String mac : getAllDeviceMac()) {
                    allMac += mac + ",";
                }
                String operationPowerOffMac = "";
                for (String mac : powerOffMacList) {
                    operationPowerOffMac += mac + ",";
                }
                String powerOffInfo = allMac + ";" + operationPowerOffMac;
                ACache.get(activity).put(ACacheConstants.getPanelPowerMac(activity, panelLocation), powerOffInfo);
            }
        }
    }

    /**
     * Air boxes are not counted, so a panel whose only online devices are air boxes still counts
     * as all offline for the power button.
     */
    private boolean isAllDeviceOffline() {
        List<AbsDeviceController> ctrlList = new ArrayList<>();
        ctrlList.addAll(airConditionCtrlList);
        ctrlList.addAll(airPurifierCtrlList);
        ctrlList.addAll(airMagicCtrlList);
        return getFirstOnlineDeviceCtrl(ctrlList) == null;
    }

    /**
     * 跳转到"自定义主题面板"设置界面
     */
    private void turnToSetting() {
        // 跳转到自定义设置界面
        Intent intent = new Intent(activity, ThemePanelSettingActivity.class);
        // 传递一些参数
        intent.putExtra("panel_location", panelLocation);
        // Started without a request code, so nothing comes back through performActivityResult.
        activity.startActivity(intent);
    }


    /**
     * 点击温度
     *
     * @param viewClicked
     */
    private void clickTemperature(View viewClicked) {
        // 没有空调则弹出购买窗口
        if (airConditionCtrlList.size() > 0) {
            // 如果有在线设备，弹出温度调节pop，否则弹出离线设备列表选择
            if (getOnlineDeviceCount(airConditionCtrlList) > 0) {
                // Online air conditioners get the control popup; if none is online, the offline
                // and unset ones are listed instead.
                showTemCtrlWindow(viewClicked);
            } else {
                showOfflineAndUnSettingDeviceList(viewClicked, airConditionCtrlList);
            }
        } else {
            // A panel without any air conditioner offers the purchase popup.
            showPurchaseWindow(viewClicked, activity.getString(R.string.conditioner));
        }
    }

    /**
     * 弹出温度调节popup
     *
     * @param viewClicked
     */
    private void showTemCtrlWindow(View viewClicked) {
        // 计算出点击view中央的点，供popup window 用来定位
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        // The offset is the tapped view's horizontal centre in its parent; getWidth() / 2 is
        // integer division, so x 100 and width 61 give 130.
        ThemePanelPopupWindow temPopupWin = new ThemePanelPopupWindow(activity, offset);

        View viewTemPop = View.inflate(activity, R.layout.theme_panel_popup_temperature, null);
        // These fields are overwritten on every open, so later renders update the newest popup.
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        View viewReduceTemp = viewTemPop.findViewById(R.id.btn_reduce);
        View viewAddTemp = viewTemPop.findViewById(R.id.btn_add);
        View viewMore = viewTemPop.findViewById(R.id.txt_more);
        // 设置popup window中温度相关的style
        setTempPopupStyle();
        viewReduceTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap updates temperature and the display at once and copies the value to
                // toSettingTemperature; the device command waits for changeTemperature's debounce.
                if (temperature > MIN_TEMP) {
                    Analytics.onEvent(activity, "1004901006");
                    temperature--;
                    toSettingTemperature = temperature;
                    txtTempPopup.setText(String.valueOf(temperature));
                    changeTemperature();
                }
            }
        });
        viewAddTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (temperature < MAX_TEMP) {
                    Analytics.onEvent(activity, "1004901005");
                    temperature++;
                    toSettingTemperature = temperature;
                    txtTempPopup.setText(String.valueOf(temperature));
                    changeTemperature();
                }
            }
        });
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(activity, "1004901007");
                // Opens the detail screen or a picker for the online air conditioners, then closes
                // this popup.
                clickMore(airConditionCtrlList);
                temPopupWin.dismiss();
            }
        });

        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(viewClicked);
    }

    /**
     * 显示离线或未关联设备列表
     *
     * @param viewClicked
     * @param ctrlList
     */
    private void showOfflineAndUnSettingDeviceList(View viewClicked, List<? extends AbsDeviceController> ctrlList) {
        // The local deviceList shadows the field: offline devices with a mac are collected first
        // and offline unset ones are appended after them, so unset entries come last. Online
        // devices are left out.
        List<UpLegacyDevice> deviceList = new ArrayList<>();
        List<UpLegacyDevice> unSettingDeviceList = new ArrayList<>();
        // 将离线设备装入列表，让其显示
        for (AbsDeviceController ctrl : ctrlList) {
            if (!ctrl.getDeviceVM().isOnline()) {
                if (TextUtils.isEmpty(ctrl.getDeviceVM().getMac())) {
                    unSettingDeviceList.add(ctrl.getDeviceVM().getDevice());
                    continue;
                }
                deviceList.add(ctrl.getDeviceVM().getDevice());
            }
        }

        deviceList.addAll(unSettingDeviceList);

        // 显示离线设备列表
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        ThemePanelPopupWindow deviceListWindow = new ThemePanelPopupWindow(activity, offset);
        View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device, null);
        ListView lvDevice = (ListView) viewDeviceList.findViewById(R.id.list_view);
        PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 1);
        adapter.setDeviceList(deviceList);
        lvDevice.setAdapter(adapter);
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps directly into the local list handed to the adapter.
                CloudExtendDevice extendDevice = (CloudExtendDevice) deviceList.get(position).getCloudDevice();
                Intent intent = new Intent(activity, DeviceOfflineReasonActivity.class);
                intent.putExtra("mac", extendDevice.getMac());
                intent.putExtra("device_identifier", extendDevice.getTypeId());
                // Unset devices open the reason screen with binding mode 1; devices with a mac
                // also pass from_exist_devicelist and binding mode 0.
                if (TextUtils.isEmpty(extendDevice.getMac())) {
                    intent.putExtra("intent_binding_mode", 1);
                } else {
                    intent.putExtra("from_exist_devicelist", true);
                    intent.putExtra("intent_binding_mode", 0);
                }
                activity.startActivity(intent);
                deviceListWindow.dismiss();
            }
        });
        deviceListWindow.setView(viewDeviceList);
        deviceListWindow.showAsDropDown(viewClicked);
    }

    /**
     * 展示购买popup window
     *
     * @param viewClicked
     * @param deviceNames
     */
    private void showPurchaseWindow(View viewClicked, String... deviceNames) {
        // 没有外设的情况下，弹出“去购买”popup window方便用户点击跳转到购买界面
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        ThemePanelPopupWindow purchaseWindow = new ThemePanelPopupWindow(activity, offset);
        View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device, null);
        ListView lvDevice = (ListView) viewDeviceList.findViewById(R.id.list_view);
        PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 2);
        adapter.setDeviceName(deviceNames);
        lvDevice.setAdapter(adapter);
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same purchase guide page, whichever device name was tapped.
                WebParam webParam = new WebParam();
                webParam.setTitle("");
                webParam.setKey("purchase_guide");
                webParam.setUrlType(5);
                UIUtil.openWebWindow(activity, webParam, true);
                Analytics.onEvent(activity, "1004901015");
                purchaseWindow.dismiss();
            }
        });
        purchaseWindow.setView(viewDeviceList);
        purchaseWindow.showAsDropDown(viewClicked);
    }

    /**
     * 点击"更多"
     *
     * @param ctrlList 点击事件触发的ctrlList
     */
    private void clickMore(List<? extends AbsDeviceController> ctrlList) {
        // Exactly one online device jumps straight to its detail screen; zero or several open the
        // picker, which lists only online devices and is empty when none are online.
        if (getOnlineDeviceCount(ctrlList) == 1) {
            // 只有一个在线设备时直接跳转到设备详情
            turnToDeviceDetail(getFirstOnlineDeviceCtrl(ctrlList));
        } else {
            showDeviceList(ctrlList);
        }
    }

    /**
     * 展示在线设备列表
     *
     * @param ctrlList
     */
    private void showDeviceList(List<? extends AbsDeviceController> ctrlList) {
        // Dialog positions index into this filtered list, the same list the adapter displays.
        final List<AbsDeviceController> onlineDeviceCtrlList = new ArrayList<>();
        // 将在线设备装入列表，让其显示
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                onlineDeviceCtrlList.add(ctrl);
            }
        }

        // 多个设备，弹出设备列表展示
        final MAlertDialogSelect locDialog = new MAlertDialogSelect(activity, 1);
        ListView listView = (ListView) locDialog.findViewById(R.id.dialog_listview);
        TextView closeView = (TextView) locDialog.findViewById(R.id.left_btn);
        TextView txtOk = (TextView) locDialog.findViewById(R.id.right_btn);
        // The confirm button is hidden; a row tap or the close button dismisses the dialog.
        txtOk.setVisibility(View.GONE);
        ThemePanelDeviceListAdapter deviceListAdapter = new ThemePanelDeviceListAdapter(activity);
        deviceListAdapter.setCtrlList(onlineDeviceCtrlList);
        listView.setAdapter(deviceListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                turnToDeviceDetail(onlineDeviceCtrlList.get(position));
                locDialog.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locDialog.dismiss();
            }
        });
        locDialog.show();
    }

    /**
     * 点击湿度
     *
     * @param viewClicked
     */
    private void clickHumidity(View viewClicked) {
        // With no magic unit the tap does nothing; unlike temperature, no purchase popup is
        // offered.
        if (airMagicCtrlList.size() > 0) {
            // 如果有在线设备，弹出湿度调节pop，否则弹出离线设备列表选择
            if (getOnlineDeviceCount(airMagicCtrlList) > 0) {
                showHumidityCtrlWindow(viewClicked);
            } else {
                showOfflineAndUnSettingDeviceList(viewClicked, airMagicCtrlList);
            }
        }
    }

    /**
     * 展示湿度控制popup window
     *
     * @param viewClicked
     */
    private void showHumidityCtrlWindow(View viewClicked) {
        // 计算出点击view中央的点，供popup window 用来定位
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        ThemePanelPopupWindow humidityPopup = new ThemePanelPopupWindow(activity, offset);
        View viewHumidity = View.inflate(activity, R.layout.theme_panel_popup_humidity, null);
        // The fields are replaced on each open and synced with the current mode right after by
        // refreshHumidityPopupWindow.
        cboxChuShi = (CheckBox) viewHumidity.findViewById(R.id.cbox_chushi);
        cboxJiaShi = (CheckBox) viewHumidity.findViewById(R.id.cbox_jiashi);
        View viewMore = viewHumidity.findViewById(R.id.txt_more);
        refreshHumidityPopupWindow();
        cboxChuShi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(activity, "1004901008");
                // The mode goes to every online magic unit, with units that are off powered on
                // first; the boxes are then locked the same way refreshHumidityPopupWindow locks
                // them for a matching mode.
                setAirMagicMode(R.string.device_mode_cs);
                cboxChuShi.setEnabled(false);
                cboxJiaShi.setEnabled(true);
                cboxJiaShi.setChecked(false);
            }
        });
        cboxJiaShi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(activity, "1004901009");
                setAirMagicMode(R.string.device_mode_js);
                cboxChuShi.setEnabled(true);
                cboxJiaShi.setEnabled(false);
                cboxChuShi.setChecked(false);
            }
        });
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMore(airMagicCtrlList);
                humidityPopup.dismiss();
                Analytics.onEvent(activity, "1004901010");
            }
        });

        humidityPopup.setView(viewHumidity);
        humidityPopup.showAsDropDown(viewClicked);
    }

    /**
     * 获取当前魔法师模式
     *
     * @return
     */
    private String getCurrentAirMagicMode() {
        String mode;
        // Reads the attribute named 221003 of the first online magic unit as a raw string; with
        // none online, the empty string is returned, which matches none of the mode codes callers
        // compare against.
        AirMagicController magicCtrl = (AirMagicController) getFirstOnlineDeviceCtrl(airMagicCtrlList);
        if (magicCtrl == null) {
            mode = "";
        } else {
            AirMagicVM magicVM = (AirMagicVM) magicCtrl.getDeviceVM();
            mode = magicVM.getDevice().getAttributeByName("221003").value();
        }
        return mode;
    }

    /**
     * 设置在线魔法师的模式，关机的先开机
     *
     * @param mode
     */
    private void setAirMagicMode(int mode) {
        for (AirMagicController ctrl : airMagicCtrlList) {
            AirMagicVM vm = (AirMagicVM) ctrl.getDeviceVM();
            // Offline units are skipped; for a unit that is off, the mode command follows the
            // power command directly with no callback in between.
            if (!vm.isOnline()) continue;
            if (!vm.isPower()) vm.execPower();
            ((AirMagicVM) ctrl.getDeviceVM()).execMode(mode);
        }
    }

    /**
     * 点击空气质量
     *
     * @param viewClicked
     */
    private void clickAirQuality(View viewClicked) {
        // Does nothing unless the panel has a purifier or magic unit, so air boxes alone give no
        // popup.
        if (airPurifierCtrlList.size() > 0 || airMagicCtrlList.size() > 0) {
            // 当前面板上空气质量展示的pm25为设定的设备的pm25
            PanelResponseDevice respDevice = (PanelResponseDevice) ACache.get(activity)
                    .getAsObject(ACacheConstants.getPanelKey(activity, panelLocation));
            // A cached choice forces that device type, online or not; without one, online
            // purifiers, online magic units, offline purifiers and then offline magic units are
            // tried, the same order getDefaultRulePm25 uses.
            if ((respDevice != null && !TextUtils.isEmpty(respDevice.getAirQualityDevice()))) {
                if (respDevice.getAirQualityDevice().equals(activity.getString(R.string.air_purifier))) {
                    showAirQualityWindow(viewClicked, airPurifierCtrlList);
                } else {
                    showAirQualityWindow(viewClicked, airMagicCtrlList);
                }
            } else {
                // 如果尚未设定空气质量设备，则按照约定规则取一个设备进行控制或者展示
                if (getOnlineDeviceCount(airPurifierCtrlList) > 0) {
                    showAirQualityCtrlWindow(viewClicked, airPurifierCtrlList);
                } else if (getOnlineDeviceCount(airMagicCtrlList) > 0) {
                    showAirQualityCtrlWindow(viewClicked, airMagicCtrlList);
                } else if (airPurifierCtrlList.size() > 0) {
                    showOfflineAndUnSettingDeviceList(viewClicked, airPurifierCtrlList);
                } else {
                    showOfflineAndUnSettingDeviceList(viewClicked, airMagicCtrlList);
                }
            }
        }
    }

    /**
     * 显示空气质量窗口——设备存在在线设备弹出可交互window，否则弹出列表window
     *
     * @param viewClicked
     * @param ctrlList
     */
    private void showAirQualityWindow(View viewClicked, List<? extends AbsDeviceController> ctrlList) {
        if (getOnlineDeviceCount(ctrlList) > 0) {
            showAirQualityCtrlWindow(viewClicked, ctrlList);
        } else {
            showOfflineAndUnSettingDeviceList(viewClicked, ctrlList);
        }
    }

    /**
     * 弹出空气质量控制popup window
     *
     * @param viewClicked 点击的view
     * @param ctrlList    要展示和控制的ctrlList
     */
    private void showAirQualityCtrlWindow(View viewClicked, final List<? extends AbsDeviceController> ctrlList) {
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        final ThemePanelPopupWindow pm25Popup = new ThemePanelPopupWindow(activity, offset);
        View viewHumidity = View.inflate(activity, R.layout.theme_panel_popup_pm25, null);
        // Replaced on each open so renderPm25 can update this box later.
        cboxPm25Purifier = (CheckBox) viewHumidity.findViewById(R.id.cbox_purifier);
        View viewMore = viewHumidity.findViewById(R.id.txt_more);
        // 已开启净化时选中“净化”
        if (isOpenedPurifierMode()) {
            // The box is checked when purifying is on; otherwise it keeps the layout's initial
            // state.
            cboxPm25Purifier.setChecked(true);
        }
        cboxPm25Purifier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(activity, "1004901011");
                // The box has already toggled when the click arrives, so its new state decides
                // whether the listed online devices are switched into or out of purifying.
                setPurifierMode(ctrlList, cboxPm25Purifier.isChecked());
            }
        });
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(activity, "1004901012");
                clickMore(ctrlList);
                pm25Popup.dismiss();
            }
        });

        pm25Popup.setView(viewHumidity);
        pm25Popup.showAsDropDown(viewClicked);
    }

    /**
     * 是否打开净化模式
     *
     * @return
     */
    private boolean isOpenPurifierMode() {
        AirPurifierController purifierCtrl = (AirPurifierController) getFirstOnlineDeviceCtrl(airPurifierCtrlList);
        if (purifierCtrl != null) {
            return isAirPurifierOpenCleanMode(purifierCtrl);
        } else if (getFirstOnlineDeviceCtrl(airMagicCtrlList) != null) {
            return "321001".equals(getCurrentAirMagicMode());
        } else {
            return false;
        }
    }

    /**
     * 空气净化器是否开启净化模式
     *
     * @param ctrl
     * @return
     */
    private boolean isAirPurifierOpenCleanMode(AirPurifierController ctrl) {
        AirPurifierVM vm = (AirPurifierVM) ctrl.getDeviceVM();
        return vm.getMode() == AirPurifierHaier.ModeEnum.MODE_FASTPURIFY;
    }

    /**
     * 净化模式是否打开
     *
     * @return true 打开净化模式
     */
    private boolean isOpenedPurifierMode() {
        // Follows the same device choice as getPm25: the cached choice if present, else purifiers
        // before magic units. For purifiers it reports whether any bound purifier is powered on,
        // not its mode; for magic units it needs an online unit and checks that unit's mode.
        PanelResponseDevice respDevice = (PanelResponseDevice) ACache.get(activity)
                .getAsObject(ACacheConstants.getPanelKey(activity, panelLocation));
        if ((respDevice != null && !TextUtils.isEmpty(respDevice.getAirQualityDevice()))) {
            if (respDevice.getAirQualityDevice().equals(activity.getString(R.string.air_purifier))) {
                return isAirPurifierPower(airPurifierCtrlList);
            } else if (getOnlineDeviceCount(airMagicCtrlList) > 0) {
                // The online count checked just before is what isAirMaigicOpenPurifier relies on,
                // since it dereferences the first online unit.
                return isAirMaigicOpenPurifier();
            }
        } else {
            AirPurifierController purifierCtrl = (AirPurifierController) getFirstOnlineDeviceCtrl(airPurifierCtrlList);
            if (purifierCtrl != null) {
                return isAirPurifierPower(airPurifierCtrlList);
            } else if (getOnlineDeviceCount(airMagicCtrlList) > 0) {
                return isAirMaigicOpenPurifier();
            }
        }
        return false;
    }

    /**
     * 判断空气魔方是否开启净化模式
     *
     * @return
     */
    private boolean isAirMaigicOpenPurifier() {
        // Requires at least one online magic unit, otherwise getFirstOnlineDeviceCtrl returns null
        // here. The result needs that unit to be on and its mode to equal one of three codes.
        AirMagicVM airMagicVM = (AirMagicVM) getFirstOnlineDeviceCtrl(airMagicCtrlList).getDeviceVM();
        String mode = airMagicVM.getDevice().getAttributeByName("221003").value();
        return airMagicVM.isPower()
                && ("321001".equals(mode) || "321003".equals(mode) || "321005".equals(mode));
    }

    /**
     * 判断空气净化器是否打开
     *
     * @param airPurifierCtrlList
     * @return
     */
    private boolean isAirPurifierPower(List<AirPurifierController> airPurifierCtrlList) {
        // Unset entries are skipped; online state is not checked, so an offline purifier's last
        // known power state counts.
        for (AirPurifierController ctrl : airPurifierCtrlList) {
            if (isUnSetDevice(ctrl)) continue;
            if (((AirPurifierHaier) ctrl.getDeviceVM().getDevice()).isPowerOn()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 空气魔方是否打开
     *
     * @return
     */
    private boolean isAirMagicPower() {
        // Same rule as isAirPurifierPower: any bound magic unit reporting on gives true, online or
        // not.
        for (AirMagicController ctrl : airMagicCtrlList) {
            if (isUnSetDevice(ctrl)) continue;
            if (((AirMagicVM) ctrl.getDeviceVM()).isPower()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 默认选择“净化”，——包括空气净化器跟魔法师
     */
    private void setPurifierMode() {
        AirPurifierController purifierCtrl = (AirPurifierController) getFirstOnlineDeviceCtrl(airPurifierCtrlList);
        if (purifierCtrl != null) {
            setAirPurifierMode(airPurifierCtrlList);
        } else if (getFirstOnlineDeviceCtrl(airMagicCtrlList) != null) {
            setAirMagicMode(R.string.device_mode_smart);
        }
    }

    /**
     * 设置净化模式，@param isPurifier决定是应该打开净化模式还是关闭净化模式
     *
     * @param ctrlList
     * @param isPurifier
     */
    private void setPurifierMode(List<? extends AbsDeviceController> ctrlList, boolean isPurifier) {
        // Offline devices are skipped; the controller's class selects the VM API, and controllers
        // of other types in the list are ignored.
        for (AbsDeviceController ctrl : ctrlList) {
            if (!ctrl.getDeviceVM().isOnline()) continue;
            if (ctrl instanceof AirPurifierController) {
                AirPurifierVM vm = (AirPurifierVM) ctrl.getDeviceVM();
                if (isPurifier) {
                    // Turning on powers an off purifier first and then sets the mode named by
                    // R.string.intelligent; turning off powers the purifier down instead of
                    // changing its mode.
                    if (!vm.isPowerOn()) vm.execPower(new DeviceUIOperationCallback(activity, TAG, 0, true));
                    vm.execMode(R.string.intelligent, new DeviceUIOperationCallback(activity, TAG, 0, true));
                } else {
                    if (vm.isPowerOn()) vm.execPower(new DeviceUIOperationCallback(activity, TAG, 0, true));
                }
            } else if (ctrl instanceof AirMagicController) {
                AirMagicVM vm = (AirMagicVM) ctrl.getDeviceVM();
                if (isPurifier) {
                    // Magic units follow the same pattern with their own power call and the
                    // R.string.device_mode_jh mode.
                    if (!vm.isPower()) vm.execPower();
                    vm.execMode(R.string.device_mode_jh);
                } else {
                    if (vm.isPower()) vm.execPower();
                }
            }
        }
    }

    /**
     * 设置空气净化器的模式
     *
     * @param ctrlList
     */
    private void setAirPurifierMode(List<AirPurifierController> ctrlList) {
        // 对在线的空气净化器进行模式设置
        for (AirPurifierController ctrl : ctrlList) {
            AirPurifierVM vm = (AirPurifierVM) ctrl.getDeviceVM();
            if (vm.isOnline()) {
                if (!((AirPurifierHaier) vm.getDevice()).isPowerOn())
                    vm.execPower(new DeviceUIOperationCallback(activity, TAG, 0, true));
                vm.execMode(R.string.intelligent, new DeviceUIOperationCallback(activity, TAG, 0, true));
            }
        }
    }

    /**
     * 跳转到设备详情界面
     *
     * @param ctrl
     */
    private void turnToDeviceDetail(AbsDeviceController ctrl) {
        // A null controller, which getFirstOnlineDeviceCtrl can return, is ignored.
        if (ctrl != null) {
            AbsDeviceVM vm = ctrl.getDeviceVM();
            CloudExtendDevice extendDevice = (CloudExtendDevice) (vm.getDevice().getCloudDevice());
            //点击消息设为已读
            UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
            //判断是否有未读
            if (!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
                //隐藏红点
                RedPointHelper rediPoint = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                // The red point is hidden only when, after this device has been marked read, the
                // unread query with '0' returns false.
                rediPoint.hideRedPoint();
            }
            Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
            // The detail screen locates the device by the mac of the VM's UpDevice.
            intent.putExtra("mac", vm.getUpDevice().getMac());
            // Request code 1; the result returns through performActivityResult, which hands it to
            // every child controller.
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * 获取在线设备数量
     *
     * @param ctrlList ctrl列表
     * @return 在线数目
     */
    private int getOnlineDeviceCount(List<? extends AbsDeviceController> ctrlList) {
        // An empty list gives 0, which callers use to choose between control popups and offline
        // lists.
        int count = 0;
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) count++;
        }
        return count;
    }

    /**
     * 获取第一个在线设备的VM
     *
     * @param ctrlList
     * @return
     */
    private AbsDeviceVM getFirstOnlineDeviceVM(List<? extends AbsDeviceController> ctrlList) {
        // Returns null when no device is online, as getDefaultRulePm25 calls it only after
        // checking the online count.
        AbsDeviceController ctrl = getFirstOnlineDeviceCtrl(ctrlList);
        return ctrl != null ? ctrl.getDeviceVM() : null;
    }

    /**
     * 获取第一个在线设备的Ctrl
     *
     * @param ctrlList
     * @return
     */
    private AbsDeviceController getFirstOnlineDeviceCtrl(List<? extends AbsDeviceController> ctrlList) {
        // Returns null when none are online; callers either null-check the result or test
        // getOnlineDeviceCount first.
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                return ctrl;
            }
        }
        return null;
    }

    /**
     * Handler() binds to the looper of the thread constructing the controller, and
     * changeTemperature posts to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sends toSettingTemperature to every online air conditioner in the list.
            if (msg.what == MSG_TEMP_CHANGE) {
                // 关机状态的在线空调先开机再设置温度，否则直接设置温度
                for (AirConditionController ctrl : airConditionCtrlList) {
                    final AirConditionVM vm = (AirConditionVM) ctrl.getDeviceVM();
                    if (!vm.isOnline()) continue;
                    // An air conditioner that is off is powered on first, since !isPower is true
                    // here, and the temperature is sent only from the power command's callback.
                    if (!((AirConditionorMachine1) (vm.getDevice())).isPower()) {
                        final AirConditionorMachine1 air = (AirConditionorMachine1) ctrl.getDeviceVM().getDevice();
                        air.execPower(!air.isPower(), new UpOperationCallback<UpStringResult>() {
                            @Override
                            public void invoke(UpStringResult upStringResult) {
                                vm.execTemperature(toSettingTemperature);
                            }
                        });
                    } else {
                        // For an air conditioner that is already on, the temperature is sent
                        // directly. toSettingTemperature keeps the value chosen by the tap
                        // handlers even if a render has reset temperature from the device.
                        vm.execTemperature(toSettingTemperature);
                    }
                }
            }
        }
    };

    private void changeTemperature() {
        // Each tap cancels any pending send and schedules a new one 1000 ms later, so taps from 24
        // up to 27 within a second produce a single send of 27.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    public void setPanelLocation(String panelLocation) {
        // Empty input becomes DEFAULT_LOCAL, matching initData and isLocaChanged, so cache keys
        // and location checks agree.
        this.panelLocation = TextUtils.isEmpty(panelLocation) ? DEFAULT_LOCAL : panelLocation;
    }

    public void changePanelLocation(String panelLocation) {
        setPanelLocation(panelLocation);
        // Only the stored location and the displayed name change; devices are compared with the
        // new location only at their next change notification.
        txtName.setText(String.format(activity.getString(R.string.theme_panel_name), this.panelLocation));
    }

    public int getDeviceCount() {
        // Counts every device passed to addDevice, including the panel's own device and devices of
        // unknown type.
        return deviceList.size();
    }

    public String getPanelLocation() {
        return panelLocation;
    }
}
