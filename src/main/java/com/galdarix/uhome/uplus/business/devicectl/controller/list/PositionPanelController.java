/*
 * Builds one room panel in the device list. It groups the devices added to it, shows a grid of
 * short reading cells plus one full control card per device, and keeps both current from device
 * change notifications. The constructor inflates the layout and records the first device, and
 * addDevice appends more. Only refreshPositionPanel creates each device's controller, card and
 * cells and subscribes to its changes, so devices added later get none of these until it runs.
 * Cells live in mButtonDeviceList and are found again by device MAC plus a LEFT, RIGHT or empty
 * tag. setGridView, onItemClick and the change callback all rely on that key.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.device.haier.Fridge658;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD251Wdcpu1;
import com.galdarix.uhome.uplus.business.device.haier.FridgeBCD408WDCAU1;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD458WDejU;
import com.galdarix.uhome.uplus.business.device.haier.OvenB60TSU1;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.bean.DeviceListButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.AirBoxButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.AirConditionButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.AirMagicButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.AirPurifierButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.DeviceListGetDataUtil;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.DishWashingButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.DisinfectionCabinetButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.DisinfectionZQD100F20U1ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.ElectricHeaterA6ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.ElectricHeaterE9ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.ElectricHeaterEPButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.ElectricHeaterS7ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.ElectricHeaterST5ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.ElectricHeaterSmartButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.ElectromaneticRangeBtnData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.Fridge658ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.FridgeBCD251WDCPU1ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.FridgeBCD408WDCAU1ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.FridgeBCD458WDEJUButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.GasWaterHeaterButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.HeaterPumpButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.IgnitionRangeG2KG91ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.IgnitionRangeQ60U1ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.KFR35GWA1YAAA21AU1ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.Oven8GU1BtnData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.Oven8HGU1BtnData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.OvenB60TSU1ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.RangeHoodCXW200C92TGBButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.SolarEnergyPJF2H3ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.SolarEnergyTK32ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.SortUpDeviceUtil;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.Wash14756DUButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.WashC1DUButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.WashC801ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.WashXQG12014686ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.WashXQG12014886DUButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.WashXQG120ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.WashXQG8014686DUButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.WashXQG8014796ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.WashXQG80ButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.WineCabinetButtonData;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata.WineCubeButtonData;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirBoxVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirConditionVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirMagicVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirPurifierVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashMachineDoubleRollerVM;
import com.galdarix.uhome.uplus.ui.adapter.PositionAdapter;
import com.galdarix.uhome.uplus.ui.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The controller is its own click listener for the view toggle and the expand bar, and its own
 * item listener for grid taps. The checked-change callback is implemented but empty, and
 * getDeviceVM returns null because the panel has no device of its own.
 */
public class PositionPanelController extends AbsDeviceController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Shared singleton that the render helpers use to pick a responding or first online view model
     * out of a controller list.
     */
    private final DeviceListGetDataUtil dataUtil;
    /**
     * Full set of grid cells, one or two per device, in the order they were added. Entries are
     * keyed by device MAC plus the tag LEFT, RIGHT or empty. onItemClick indexes this list
     * directly by grid position, so cell order must match what the adapter shows.
     */
    private List<DeviceListButtonData> mButtonDeviceList = new ArrayList<DeviceListButtonData>();
    /**
     * First defaultShowNum cells of mButtonDeviceList, shown while the grid is collapsed. It is a
     * prefix copy, so grid positions 0 to 2 point at the same cells in either list.
     */
    private List<DeviceListButtonData> lessDeviceList = new ArrayList<DeviceListButtonData>();
    /**
     * Devices belonging to this panel. Its size decides whether setGridView and the change
     * callback use the single-device layout. Entries are swapped for fresh instances by
     * deviceListChange and dropped when a device moves to another location.
     */
    private List<UpLegacyDevice> deviceList = new ArrayList<>();
    /**
     * Controllers whose cards are in linCards. Its size is the device count shown in the header
     * and the single-device test in onItemClick, which can differ from deviceList when a device
     * type builds no controller.
     */
    private List<AbsDeviceController> cardList = new ArrayList<AbsDeviceController>();
    /**
     * Most recent controller built by refreshPositionPanel or addDevice2. setGridView builds its
     * single-device helpers from this field, so it must still point at the lone device's
     * controller when that layout is drawn.
     */
    private AbsDeviceController controller;
    private View rootView;
    private LinearLayout positionCard, linCards;
    private TextView positionName, deviceNum, expendMore, expendLess;
    private ImageView statusChange;
    private FrameLayout expendList;
    private NoScrollGridView deviceGridView;
    private PositionAdapter adapter;
    /**
     * Location names that get a specific header background in setPositionPanel. Index order
     * matters, because each index is compared against a fixed drawable.
     */
    private String[] defaultLocation = {"客厅", "卧室", "卫生间", "厨房"};
    /**
     * Location text currently shown in the header. isLocaChanged compares each changed device
     * against it to decide whether the device has left this panel.
     */
    private String panelLocation;
    private Activity activity;
    /**
     * Expanded state of the grid. False shows only lessDeviceList when there are more than three
     * cells. onClick on the expand bar flips it.
     */
    private boolean checked = false;
    /**
     * Whether the grid (true) or the card list (false) is shown. The status toggle flips it.
     */
    private boolean isShowCard = true;
    /**
     * Never reassigned in this class, so the single-device checks that also test it depend only on
     * the device count.
     */
    private boolean isShowParam = true;
    /**
     * Header text used when a device's cloud location is empty. isLocaChanged uses the same
     * fallback, so two devices with empty locations compare as equal.
     */
    public static final String DEFAULT_LOCAL = "其他位置";
    /**
     * 默认展示数量
     */
    private int defaultShowNum = 3;
    /**
     * 无效的PM2.5数值
     */
    public final static int INVALID_PM25 = -1;

    /**
     * 卡片视图
     */
    public static final int VIEW_TYPE_DEVICECARD = 1;
    /**
     * 位置页
     */
    public static final int VIEW_TYPE_POSITIONCARD = 0;

    /**
     * 空气盒子控制模块集合
     */
    public List<AbsDeviceController> airBoxCtrlList;


    /**
     * Per-type cell helpers. Each holds the most recently built helper for its type.
     * refreshPositionPanel, addDevice2 and setGridView rebuild them, and onItemClick and the
     * change callback read them. A field stays null until a device of its type has been routed
     * through one of those builders.
     */
    private AirConditionButtonData airConditionButtonData;
    private ElectricHeaterA6ButtonData a6ButtonData;
    private FridgeBCD408WDCAU1ButtonData bcd408ButtonData;
    private WashXQG120ButtonData wash120ButtonData;
    private GasWaterHeaterButtonData gasWaterHeaterButtonData;
    private WashXQG80ButtonData wash80ButtonData;
    private WashXQG8014796ButtonData wash8014796ButtonData;
    private WashXQG8014686DUButtonData washXQG8014686DUButtonData;
    private WashXQG12014886DUButtonData washXQG12014886DUButtonData;
    private WashXQG12014686ButtonData washXQG12014686DUButtonData;
    private Wash14756DUButtonData wash14756ButtonData;
    private WashC801ButtonData c801ButtonData;
    private DishWashingButtonData dishWashingButtonData;
    private RangeHoodCXW200C92TGBButtonData rangeHoodCXW200C92TGBButtonData;
    private Oven8GU1BtnData ovenBtnData;
    private IgnitionRangeQ60U1ButtonData q60U1ButtonData;
    private IgnitionRangeG2KG91ButtonData g2KG91ButtonData;
    private OvenB60TSU1ButtonData ovenB60TSU1ButtonData;
    private ElectromaneticRangeBtnData emRangeBtnData;
    private ElectricHeaterE9ButtonData e9ButtonData;
    private ElectricHeaterEPButtonData epButtonData;
    private WineCabinetButtonData wineCabinetButtonData;
    private ElectricHeaterSmartButtonData smartButtonData;
    private ElectricHeaterST5ButtonData st5ButtonData;
    private ElectricHeaterS7ButtonData s7ButtonData;
    private WineCubeButtonData wineCubeButtonData;
    private WashC1DUButtonData c1duButtonData;
    private KFR35GWA1YAAA21AU1ButtonData kfr35GWA1YAAA21AU1ButtonData;
    private Fridge658ButtonData fridge658ButtonData;
    private FridgeBCD458WDEJUButtonData fridgeBCD458ButtonData;
    private Oven8HGU1BtnData oven8HGU1BtnData;
    private HeaterPumpButtonData heaterPumpButtonData;
    private SolarEnergyPJF2H3ButtonData solarEnergyPJF2H3ButtonData;
    private SolarEnergyTK32ButtonData solarEnergyTK32ButtonData;


    /**
     * Controllers grouped by kind so that one helper can summarise every device of that kind.
     * initCtrlList replaces them with new empty lists. The helpers for these kinds are built from
     * the whole list, not from a single controller.
     */
    public List<AbsDeviceController> airConditionCtrlList;
    public List<AbsDeviceController> airPurifierCtrlList;
    /**
     * 空气魔方控制模块集合
     */
    public List<AbsDeviceController> airMagicCtrlList;
    public List<AbsDeviceController> airConditionKfrCtrlList;
    /**
     * 双滚筒洗衣机控制模块
     */
    private WashMachineDoubleRollerController washMachineDoubleRollerController;
    private DisinfectionCabinetButtonData cabinetButtonData;
    private DisinfectionZQD100F20U1ButtonData zqd100F20U1ButtonData;
    private FridgeBCD251WDCPU1ButtonData bcd251ButtonData;
    private AirPurifierButtonData airPurifierButtonData;
    private OvenB60TSU1 ovenB60TSU1;

    /**
     * Cell tags that let the change handlers update the left or right reading of a device without
     * touching its other cell. Cells built for the multi-device fridge and oven layouts use an
     * empty tag instead.
     */
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private AirBoxButtonData airBoxButtonData;
    private AirMagicButtonData airMagicButtonData;

    /**
     * The order is required. initView must create the header views before initData, because
     * addDevice calls setPositionPanel, which writes into positionName and positionCard. No
     * controller, card or cell exists until refreshPositionPanel is called.
     */
    public PositionPanelController(Activity activity, UpLegacyDevice upDevice) {
        this.activity = activity;
        dataUtil = DeviceListGetDataUtil.getInstance();
        initView();
        initData(upDevice);
    }

    @Override
    public void onCreate() {
        // Runs prepareCreate on each card controller. addCard has already called prepareCreate
        // once for each card when it was added.
        super.onCreate();
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).prepareCreate();
        }
    }


    @Override
    public void onResume() {
        // Lifecycle calls are forwarded to every card controller in cardList, in insertion order,
        // after the base class has handled its own state.
        super.onResume();
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).onPause();
        }
    }

    /**
     * Left empty because the panel has no view model of its own. Reading updates arrive through
     * notificationCallback instead.
     */
    @Override
    protected void onVMChanged() {
    }

    /**
     * Sets the header from one device's cloud location, resolved as that device's location or
     * DEFAULT_LOCAL when it is empty. Each call overwrites panelLocation, so after several
     * addDevice calls the header reflects the last device added.
     */
    private void setPositionPanel(UpLegacyDevice upDevice) {
        // The cast requires every device handed to this panel to carry a CloudExtendDevice,
        // otherwise a ClassCastException is thrown.
        CloudExtendDevice mCloudDevice = (CloudExtendDevice) upDevice.getCloudDevice();
        panelLocation = TextUtils.isEmpty(mCloudDevice.getDeviceLoca()) ? DEFAULT_LOCAL : mCloudDevice.getDeviceLoca();
        positionName.setText(panelLocation);
        // Chooses the header background by exact string match against defaultLocation. The first
        // three indexes get their own drawables. Index 3 and any unmatched name, including
        // DEFAULT_LOCAL, get bg_default.
        if (panelLocation.equals(defaultLocation[0])) {
            positionCard.setBackgroundResource(R.drawable.bg_living_room);
        } else if (panelLocation.equals(defaultLocation[1])) {
            positionCard.setBackgroundResource(R.drawable.bg_bedroom);
        } else if (panelLocation.equals(defaultLocation[2])) {
            positionCard.setBackgroundResource(R.drawable.bg_toilet);
        } else if (panelLocation.equals(defaultLocation[3])) {
            positionCard.setBackgroundResource(R.drawable.bg_default);
        } else {
            positionCard.setBackgroundResource(R.drawable.bg_default);
        }
    }

    /**
     * Lays out the grid from mButtonDeviceList. With exactly one device it first discards the
     * compact cells and rebuilds a left/right pair of richer readings for that device's type,
     * using the controller field. It then sets the column count and the list the adapter shows,
     * updates the device count, and switches between grid and cards.
     */
    private void setGridView() {
        // Counts deviceList, not cardList. Types without a branch below fall through to default
        // and keep the cells built by refreshPositionPanel.
        if (1 == deviceList.size() && isShowParam) {
            UpLegacyDevice mUpDevice = deviceList.get(0);
            String deviceName = mUpDevice.getName();
            int deviceTypeId = DeviceUtil.getTypeFromIdentifier(mUpDevice.getTypeId());
            // In each branch, clear() runs before the new cells are added. The single-device pair
            // therefore replaces the compact cell rather than adding to it, so the lone device
            // never shows three cells.
            switch (deviceTypeId) {
                case 1://空调
                    // Only when exactly one air-conditioner controller exists, because the helper
                    // summarises the whole list and the left/right pair describes one unit.
                    if (airConditionCtrlList.size() == 1) {
                        mButtonDeviceList.clear();
                        airConditionButtonData = new AirConditionButtonData(airConditionCtrlList, activity);
                        this.addDeviceData(R.drawable.devicelist_tempture, airConditionButtonData.getTemp(), "温度", mUpDevice, LEFT);
                        // getCurMode().text is a string resource id, resolved here so the cell
                        // stores display text, while getCurMode().icon goes straight into the
                        // image slot.
                        int advMode = airConditionButtonData.getCurMode().text;
                        String mode = activity.getResources().getString(advMode);
                        this.addDeviceData(airConditionButtonData.getCurMode().icon, mode, "模式", mUpDevice, RIGHT);
                    }
                    break;
                // Air-box devices get grid cells only in this single-device branch.
                // refreshPositionPanel builds a controller for them but adds no cell.
                case 2://空气盒子
                    mButtonDeviceList.clear();
                    airBoxButtonData = new AirBoxButtonData(airBoxCtrlList, activity);
                    addDeviceData(R.drawable.devicelist_air_quality, airBoxButtonData.getCurTemp(), deviceName, mUpDevice, LEFT);
                    addDeviceData(R.drawable.devicelist_air_quality, airBoxButtonData.getPm2dot5(), deviceName, mUpDevice, RIGHT);
                    break;
                case 3://空气魔方
                    // The right cell is added before the left one. Grid position 0 is therefore
                    // the RIGHT cell holding the PM2.5 reading, which onItemClick treats as its
                    // position 0.
                    if (this.airMagicCtrlList.size() == 1) {
                        mButtonDeviceList.clear();
                        airMagicButtonData = new AirMagicButtonData(airMagicCtrlList, activity);
                        this.addDeviceData(R.drawable.devicelist_air_quality, airMagicButtonData.getPm2dot5(), deviceName, mUpDevice, RIGHT);
                        this.addDeviceData(R.drawable.devicelist_humidity, airMagicButtonData.getHumidValue(), deviceName, mUpDevice, LEFT);
                    }
                    break;
                case 4://空气净化器
                    mButtonDeviceList.clear();
                    // A single purifier gets only one RIGHT cell. onItemClick returns early for
                    // this case, so the cell is display-only.
                    airPurifierButtonData = new AirPurifierButtonData(airPurifierCtrlList, activity);
                    this.addDeviceData(R.drawable.devicelist_air_quality, airPurifierButtonData.getPm2dot5(), deviceName, mUpDevice, RIGHT);
                    break;
                case 5:
                    mButtonDeviceList.clear();
                    // The fridge-style branches show two mode cells. Full opacity means the mode
                    // is on. Otherwise the alpha overload sets 0.6f, which draws the cell partly
                    // transparent. The change callback later resets the alpha to 1.0f or 0.6f as
                    // the mode flips.
                    bcd408ButtonData = new FridgeBCD408WDCAU1ButtonData(controller, activity);
                    // The cast assumes every device reporting this type id is created as that
                    // concrete device class. A device of a different class with the same id would
                    // throw ClassCastException here.
                    FridgeBCD408WDCAU1 bcd408Fridge = (FridgeBCD408WDCAU1) mUpDevice;
                    if (bcd408Fridge.isArtificialIntelligence()) {
                        addDeviceData(R.drawable.dc_inteligent_nor, bcd408ButtonData.getSmartMode(), "冰箱模式", mUpDevice, LEFT);
                    } else {
                        addDeviceData(R.drawable.dc_inteligent_nor, bcd408ButtonData.getSmartMode(), "冰箱模式", 0.6f, mUpDevice, LEFT);
                    }
                    if (bcd408Fridge.isHoliday()) {
                        addDeviceData(R.drawable.fridge_mode_holiday_nor, bcd408ButtonData.getHolidayMode(), "冰箱模式", mUpDevice, RIGHT);
                    } else {
                        addDeviceData(R.drawable.fridge_mode_holiday_nor, bcd408ButtonData.getHolidayMode(), "冰箱模式", 0.6f, mUpDevice, RIGHT);
                    }
                    break;
                case 7:
                    mButtonDeviceList.clear();
                    wash120ButtonData = new WashXQG120ButtonData(controller, activity);
                    // Washer-style branches put the operation stage on the left and remaining time
                    // on the right. The right cell uses the overload without an image id.
                    addDeviceData(R.drawable.devicelist_wash_steep, wash120ButtonData.getOperationStage(), deviceName, mUpDevice, LEFT);
                    addDeviceData(wash120ButtonData.getRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 8:
                // Two type ids share one helper class and one single-device layout.
                case 41:
                    mButtonDeviceList.clear();
                    gasWaterHeaterButtonData = new GasWaterHeaterButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, gasWaterHeaterButtonData.getTemp(), deviceName, mUpDevice, LEFT);
                    break;
                case 19://热泵
                    mButtonDeviceList.clear();
                    heaterPumpButtonData = new HeaterPumpButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, heaterPumpButtonData.getTemp(), deviceName, mUpDevice, LEFT);
                    addDeviceData(R.drawable.devicelist_tempture, heaterPumpButtonData.getHeatStatus(), deviceName, mUpDevice, RIGHT);
                    break;
                case 20: //PJF2H3热水器
                    mButtonDeviceList.clear();
                    solarEnergyPJF2H3ButtonData = new SolarEnergyPJF2H3ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, solarEnergyPJF2H3ButtonData.getTemp(), deviceName, mUpDevice, LEFT);
                    break;
                case 23:
                    mButtonDeviceList.clear();
                    bcd251ButtonData = new FridgeBCD251WDCPU1ButtonData(controller, activity);
                    FridgeBCD251Wdcpu1 bcd251Fridge = (FridgeBCD251Wdcpu1) mUpDevice;
                    if (bcd251Fridge.isArtificialIntelligence()) {
                        addDeviceData(R.drawable.dc_inteligent_nor, bcd251ButtonData.getSmartMode(), "冰箱模式", mUpDevice, LEFT);
                    } else {
                        addDeviceData(R.drawable.dc_inteligent_nor, bcd251ButtonData.getSmartMode(), "冰箱模式", 0.6f, mUpDevice, LEFT);
                    }
                    if (bcd251Fridge.isHoliday()) {
                        addDeviceData(R.drawable.fridge_mode_holiday_nor, bcd251ButtonData.getHolidayMode(), "冰箱模式", mUpDevice, RIGHT);
                    } else {
                        addDeviceData(R.drawable.fridge_mode_holiday_nor, bcd251ButtonData.getHolidayMode(), "冰箱模式", 0.6f, mUpDevice, RIGHT);
                    }
                    break;
                case 34: //TK32热水器
                    mButtonDeviceList.clear();
                    solarEnergyTK32ButtonData = new SolarEnergyTK32ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, solarEnergyTK32ButtonData.getTemp(), deviceName, mUpDevice, LEFT);
                    addDeviceData(R.drawable.devicelist_tempture, solarEnergyTK32ButtonData.getHeatState(), deviceName, mUpDevice, RIGHT);
                    break;
                case 37:
                    mButtonDeviceList.clear();
                    // The oven helpers take activity first and controller second, the reverse of
                    // most other helpers.
                    ovenBtnData = new Oven8GU1BtnData(activity, controller);
                    this.addDeviceData(ovenBtnData.getOvenModeIcon(), ovenBtnData.getOvenModeString(), deviceName, mUpDevice, LEFT);
                    this.addDeviceData(ovenBtnData.getOvenRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 38:
                    // Same single-unit guard as type 1. airConditionKfrCtrlList is filled only
                    // through addDevice2.
                    if (this.airConditionKfrCtrlList.size() == 1) {
                        mButtonDeviceList.clear();
                        kfr35GWA1YAAA21AU1ButtonData = new KFR35GWA1YAAA21AU1ButtonData(airConditionKfrCtrlList, activity);
                        this.addDeviceData(R.drawable.devicelist_tempture, kfr35GWA1YAAA21AU1ButtonData.getTemp(), "温度", mUpDevice, LEFT);
                        int advMode = kfr35GWA1YAAA21AU1ButtonData.getCurMode().text;
                        String mode = activity.getResources().getString(advMode);
                        this.addDeviceData(kfr35GWA1YAAA21AU1ButtonData.getCurMode().icon, mode, "模式", mUpDevice, RIGHT);
                    }
                    break;
                case 39:
                    mButtonDeviceList.clear();
                    wash80ButtonData = new WashXQG80ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, wash80ButtonData.getOperationStage(), deviceName, mUpDevice, LEFT);
                    addDeviceData(wash80ButtonData.getRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 49:
                    mButtonDeviceList.clear();
                    epButtonData = new ElectricHeaterEPButtonData(controller, activity);
                    // This branch uses fixed captions as the lower text instead of the device
                    // name. deviceNameChanged later overwrites every lower text of the device with
                    // its name.
                    addDeviceData(R.drawable.devicelist_tempture, epButtonData.getTemp(), "当前水温", mUpDevice, LEFT);
                    addDeviceData(epButtonData.getHeatStatus(), "加热状态", mUpDevice, RIGHT);
                    break;
                case 50:
                    mButtonDeviceList.clear();
                    s7ButtonData = new ElectricHeaterS7ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, s7ButtonData.getTemp(), deviceName, mUpDevice, LEFT);
                    addDeviceData(R.drawable.devicelist_tempture, s7ButtonData.getHeatStatus(), deviceName, mUpDevice, RIGHT);
                    break;
                case 51:
                    mButtonDeviceList.clear();
                    st5ButtonData = new ElectricHeaterST5ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, st5ButtonData.getTemp(), deviceName, mUpDevice, LEFT);
                    addDeviceData(R.drawable.devicelist_tempture, st5ButtonData.getHotStatus(), deviceName, mUpDevice, RIGHT);
                    break;
                case 52:
                    mButtonDeviceList.clear();
                    smartButtonData = new ElectricHeaterSmartButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, smartButtonData.getTemp(), deviceName, mUpDevice, LEFT);
                    addDeviceData(R.drawable.devicelist_tempture, smartButtonData.getHotStatus(), deviceName, mUpDevice, RIGHT);
                    break;
                case 66:
                    mButtonDeviceList.clear();
                    c801ButtonData = new WashC801ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, c801ButtonData.getOperationStage(), deviceName, mUpDevice, LEFT);
                    addDeviceData(c801ButtonData.getRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 67:
                case 69:
                case 70:
                case 71:
                    mButtonDeviceList.clear();
                    c1duButtonData = new WashC1DUButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, c1duButtonData.getOperationStage(), deviceName, mUpDevice, LEFT);
                    // Passes 0 explicitly as the image id, while the sibling washer branches use
                    // the overload that sets no image.
                    addDeviceData(0, c1duButtonData.getRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 68:
                    mButtonDeviceList.clear();
                    dishWashingButtonData = new DishWashingButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, dishWashingButtonData.getPhase(), deviceName, mUpDevice, LEFT);
                    addDeviceData(dishWashingButtonData.getRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 80://XQG80-14796
                    mButtonDeviceList.clear();
                    wash8014796ButtonData = new WashXQG8014796ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, wash8014796ButtonData.getOperationStage(), deviceName, mUpDevice, LEFT);
                    addDeviceData(wash8014796ButtonData.getRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 97:
                    mButtonDeviceList.clear();
                    fridge658ButtonData = new Fridge658ButtonData(controller, activity);
                    // Unlike the other fridge branches, the mode state is read from the helper
                    // rather than by casting the device.
                    if (fridge658ButtonData.isArtificialIntelligence()) {
                        addDeviceData(R.drawable.dc_inteligent_nor, fridge658ButtonData.getSmartMode(), "冰箱模式", mUpDevice, LEFT);
                    } else {
                        addDeviceData(R.drawable.dc_inteligent_nor, fridge658ButtonData.getSmartMode(), "冰箱模式", 0.6f, mUpDevice, LEFT);
                    }
                    if (fridge658ButtonData.isHoliday()) {
                        addDeviceData(R.drawable.fridge_mode_holiday_nor, fridge658ButtonData.getHolidayMode(), "冰箱模式", mUpDevice, RIGHT);
                    } else {
                        addDeviceData(R.drawable.fridge_mode_holiday_nor, fridge658ButtonData.getHolidayMode(), "冰箱模式", 0.6f, mUpDevice, RIGHT);
                    }
                    break;
                case 113:
                    mButtonDeviceList.clear();
                    wash14756ButtonData = new Wash14756DUButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, wash14756ButtonData.getOperationStage(), deviceName, mUpDevice, LEFT);
                    addDeviceData(wash14756ButtonData.getRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 256://XQG80-14686
                    mButtonDeviceList.clear();
                    washXQG8014686DUButtonData = new WashXQG8014686DUButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, washXQG8014686DUButtonData.getOperationStage(), deviceName, mUpDevice, LEFT);
                    addDeviceData(washXQG8014686DUButtonData.getRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 257://XQG120-14886
                    mButtonDeviceList.clear();
                    washXQG12014886DUButtonData = new WashXQG12014886DUButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, washXQG12014886DUButtonData.getOperationStage(), deviceName, mUpDevice, LEFT);
                    addDeviceData(washXQG12014886DUButtonData.getRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 258://XQG120-14686
                    mButtonDeviceList.clear();
                    washXQG12014686DUButtonData = new WashXQG12014686ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, washXQG12014686DUButtonData.getOperationStage(), deviceName, mUpDevice, LEFT);
                    addDeviceData(washXQG12014686DUButtonData.getRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 259:   //hgu1
                    mButtonDeviceList.clear();
                    oven8HGU1BtnData = new Oven8HGU1BtnData(activity, controller);
                    addDeviceData(oven8HGU1BtnData.getOvenModeIcon(), oven8HGU1BtnData.getOvenModeString(), deviceName, mUpDevice, LEFT);
                    addDeviceData(oven8HGU1BtnData.getOvenRemainTime(), deviceName, mUpDevice, RIGHT);
                    break;
                case 1112:
                    mButtonDeviceList.clear();
                    fridgeBCD458ButtonData = new FridgeBCD458WDEJUButtonData(controller, activity);
                    FridgeBCD458WDejU bcd458Fridge = (FridgeBCD458WDejU) mUpDevice;
                    if (bcd458Fridge.isArtificialIntelligence()) {
                        addDeviceData(R.drawable.dc_inteligent_nor, fridgeBCD458ButtonData.getSmartMode(), "冰箱模式", mUpDevice, LEFT);
                    } else {
                        addDeviceData(R.drawable.dc_inteligent_nor, fridgeBCD458ButtonData.getSmartMode(), "冰箱模式", 0.6f, mUpDevice, LEFT);
                    }
                    if (bcd458Fridge.isHoliday()) {
                        addDeviceData(R.drawable.fridge_mode_holiday_nor, fridgeBCD458ButtonData.getHolidayMode(), "冰箱模式", mUpDevice, RIGHT);
                    } else {
                        addDeviceData(R.drawable.fridge_mode_holiday_nor, fridgeBCD458ButtonData.getHolidayMode(), "冰箱模式", 0.6f, mUpDevice, RIGHT);
                    }
                    break;
                default:
                    break;
            }
        }
        // Column count follows the cell count, capped at defaultShowNum. For example, 2 cells give
        // 2 columns with the expand bar hidden. With 5 cells the bar is shown, there are 3
        // columns, and the adapter gets the first three cells until checked is true. With 0 cells
        // neither branch runs, so the adapter keeps its previous list.
        if (mButtonDeviceList.size() == 1 || mButtonDeviceList.size() == 2 || mButtonDeviceList.size() == 3) {
            expendList.setVisibility(View.GONE);
            deviceGridView.setNumColumns(mButtonDeviceList.size());
            adapter.setDeviceList(mButtonDeviceList);
        } else if (mButtonDeviceList.size() > 3) {
            expendList.setVisibility(View.VISIBLE);
            // Rebuilt on every layout pass so the prefix copy reflects any cells added or removed
            // since the last pass.
            initLessDeviceList();
            deviceGridView.setNumColumns(defaultShowNum);
            if (!checked) {
                adapter.setDeviceList(lessDeviceList);
            } else {
                adapter.setDeviceList(mButtonDeviceList);
            }
        }
        // The count comes from cardList, so a device whose type created no controller is not
        // counted.
        deviceNum.setText("(" + cardList.size() + "台设备)");
        // Runs last so the grid/card choice sees the cell list as just rebuilt above.
        isShowDeviceCard();
    }

    /**
     * Copies the first defaultShowNum cells by index. It requires mButtonDeviceList to hold at
     * least that many (3), otherwise get() throws. Both callers call it only when the list is
     * larger than 3.
     */
    private void initLessDeviceList() {
        lessDeviceList.clear();
        for (int i = 0; i < defaultShowNum; i++) {
            lessDeviceList.add(mButtonDeviceList.get(i));
        }
    }

    private void initView() {
        // Inflated without a parent, so the view is not attached anywhere here. The caller places
        // rootView after taking it from getView().
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_card_location, null);
        positionCard = (LinearLayout) rootView.findViewById(R.id.location_card);
        positionName = (TextView) rootView.findViewById(R.id.location_name);
        deviceNum = (TextView) rootView.findViewById(R.id.device_num);
        statusChange = (ImageView) rootView.findViewById(R.id.status_change);
        linCards = (LinearLayout) rootView.findViewById(R.id.device_card_list);
        expendList = (FrameLayout) rootView.findViewById(R.id.expend_list);
        expendMore = (TextView) rootView.findViewById(R.id.expend_more);
        expendLess = (TextView) rootView.findViewById(R.id.expend_less);
        deviceGridView = (NoScrollGridView) rootView.findViewById(R.id.device_gridview);

        // Listeners are bound once, after every view reference above has been found, so onClick
        // and onItemClick can rely on those fields being set.
        setListener();

    }

    private void setListener() {
        expendList.setOnClickListener(this);
        statusChange.setOnClickListener(this);
        deviceGridView.setOnItemClickListener(this);
    }

    /**
     * The controller groups must exist before addDevice and later refreshPositionPanel use them.
     * Calling this again replaces the groups with empty lists and appends the device a second time
     * to deviceList.
     */
    public void initData(UpLegacyDevice upDevice) {
        initCtrlList();
        addDevice(upDevice);
    }

    /**
     * Each group starts empty. The helpers that summarise a group check its size to decide whether
     * the single-unit layout applies.
     */
    private void initCtrlList() {
        airConditionCtrlList = new ArrayList<AbsDeviceController>();
        airConditionKfrCtrlList = new ArrayList<AbsDeviceController>();
        airPurifierCtrlList = new ArrayList<AbsDeviceController>();
        airMagicCtrlList = new ArrayList<AbsDeviceController>();
        airBoxCtrlList = new ArrayList<AbsDeviceController>();
    }

    /**
     * Only records the device and refreshes the header. Its controller, card and cells are built
     * later by refreshPositionPanel.
     */
    public void addDevice(final UpLegacyDevice upDevice) {
        deviceList.add(upDevice);
        setPositionPanel(upDevice);
    }

    /**
     * Builds everything for each device in deviceList. For each one it creates a controller by
     * type id, adds its compact cells and card, then recreates the adapter, lays out the grid and
     * subscribes to changes. These lists are only appended to here, so calling this again adds
     * another controller, card, cell set and subscription per device.
     */
    public void refreshPositionPanel() {
        for (UpLegacyDevice upDevice : deviceList) {
            // Reset for each device so that types handled only by a branch that creates no
            // controller, or by neither switch, add no card below.
            controller = null;
            String deviceName = upDevice.getName();
            int deviceTypeId = DeviceUtil.getTypeFromIdentifier(upDevice.getTypeId());
            switch (deviceTypeId) {
                case 1://空调
                    controller = new AirConditionController(activity, upDevice);
                    // Every air conditioner joins the group, but only the first one builds the
                    // summary helper and its cell. The panel therefore shows one temperature cell
                    // for all of them.
                    airConditionCtrlList.add(controller);
                    if (airConditionCtrlList.size() == 1) {
                        airConditionButtonData = new AirConditionButtonData(airConditionCtrlList, activity);
                        addDeviceData(R.drawable.devicelist_tempture, airConditionButtonData.getTemp(), deviceName, upDevice, LEFT);
                    }
                    break;
                case 2://空气盒子
                    // The controller is grouped and gets a card, but no compact cell. setGridView
                    // adds cells only when this is the panel's only device.
                    controller = new AirBoxController(activity, upDevice);
                    airBoxCtrlList.add(controller);
                    break;
                case 3://空气魔方
                    controller = new AirMagicController(activity, upDevice);
                    airMagicCtrlList.add(controller);
                    if (this.airMagicCtrlList.size() == 1) {
                        airMagicButtonData = new AirMagicButtonData(airMagicCtrlList, activity);
                        addDeviceData(R.drawable.devicelist_air_quality, airMagicButtonData.getPm2dot5(), deviceName, upDevice, LEFT);
                    }
                    break;
                case 4://空气净化
                    controller = new AirPurifierController(activity, upDevice);
                    airPurifierCtrlList.add(controller);
                    // The helper is rebuilt for every purifier over the growing group, but a
                    // humidity cell is added for each purifier. airPurifierButtonData ends up
                    // holding the helper built for the last one.
                    airPurifierButtonData = new AirPurifierButtonData(airPurifierCtrlList, activity);
                    addDeviceData(R.drawable.devicelist_humidity, airPurifierButtonData.renderHumidity(), deviceName, upDevice, LEFT);
                    break;
                case 5:
                    controller = new Fridge408Controller(activity, upDevice);
                    bcd408ButtonData = new FridgeBCD408WDCAU1ButtonData(controller, activity);
                    // The multi-device fridge cell uses the empty tag. The change callback updates
                    // it with "" when more than one device is present.
                    addDeviceData(bcd408ButtonData.getResource(), bcd408ButtonData.getModel(), deviceName, upDevice, "");
                    break;
                case 6:
                    // These types get a card but no grid cell.
                    controller = new WashController(activity, upDevice);
                    break;
                case 7:
                    controller = new WashXQG120Controller(activity, upDevice);
                    wash120ButtonData = new WashXQG120ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, wash120ButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                    break;
                case 8:
                case 41:
                    controller = new GasWaterHeaterController(activity, upDevice);
                    break;
                case 9:
                    controller = new DisinfectionCabinetController(activity, upDevice);
                    cabinetButtonData = new DisinfectionCabinetButtonData(controller, activity);
                    int imgId = cabinetButtonData.getCurrenModeImageId();
                    addDeviceData(imgId, cabinetButtonData.getCurrenMode(), deviceName, upDevice, LEFT);
                    break;
                case 16:
                    controller = new RangeHoodController(activity, upDevice);
                    rangeHoodCXW200C92TGBButtonData = new RangeHoodCXW200C92TGBButtonData(controller, activity);
                    int hoodImageId = rangeHoodCXW200C92TGBButtonData.getCurrentModeImageId();
                    addDeviceData(hoodImageId, rangeHoodCXW200C92TGBButtonData.getCurrentMode(), deviceName, upDevice, LEFT);
                    break;
                case 17:
                    controller = new IgnitionRangeController(activity, upDevice);
                    g2KG91ButtonData = new IgnitionRangeG2KG91ButtonData(controller, activity);
                    addDeviceData(g2KG91ButtonData.getLeftStatus(), deviceName, upDevice, LEFT);
                    addDeviceData(g2KG91ButtonData.getRightStatus(), deviceName, upDevice, RIGHT);
                    break;
                case 18:
                    controller = new WineCabinetController(activity, upDevice);
                    wineCabinetButtonData = new WineCabinetButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, wineCabinetButtonData.getTemp(), deviceName, upDevice, LEFT);
                    break;
                case 19:
                    controller = new HeatPumpController(activity, upDevice);
                    break;
                case 20:
                    controller = new SolarPJF2H3Controller(activity, upDevice);
                    break;
                case 21:
                    controller = new YaduController(activity, upDevice);
                    break;
                case 22:
                    controller = new ElectricHeaterController(activity, upDevice);
                    e9ButtonData = new ElectricHeaterE9ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, e9ButtonData.getTemp(), deviceName, upDevice, LEFT);
                    break;
                case 23:
                    controller = new Fridge251Controller(activity, upDevice);
                    bcd251ButtonData = new FridgeBCD251WDCPU1ButtonData(controller, activity);
                    addDeviceData(bcd251ButtonData.getResource(), bcd251ButtonData.getModel(), deviceName, upDevice, "");
                    break;
                case 25:
                    controller = new DisinfectionCabinetZQD100F20U1Controller(activity, upDevice);
                    zqd100F20U1ButtonData = new DisinfectionZQD100F20U1ButtonData(controller, activity);
                    int imageId = zqd100F20U1ButtonData.getCurrenModeImageId();
                    addDeviceData(imageId, zqd100F20U1ButtonData.getCurrenMode(), deviceName, upDevice, LEFT);
                    break;
                case 32:
                    controller = new WashFMS100Controller(activity, upDevice);
                    break;
                case 33:
                    controller = new ElectricHeaterA6Controller(activity, upDevice);
                    a6ButtonData = new ElectricHeaterA6ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, a6ButtonData.getTemp(), deviceName, upDevice, LEFT);
                    break;
                case 34:
                    controller = new SolarTK32Controller(activity, upDevice);
                    break;
                case 35:
                    controller = new WashC8Controller(activity, upDevice);
                    break;
                case 36:
                    controller = new WineCubeJC366BPU1Controller(activity, upDevice);
                    wineCubeButtonData = new WineCubeButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, wineCubeButtonData.getTemp(), deviceName, upDevice, LEFT);
                    break;
                case 37:
                    controller = new OvenOBT6008GU1Controller(activity, upDevice);
                    ovenBtnData = new Oven8GU1BtnData(activity, controller);
                    addDeviceData(ovenBtnData.getOvenImgResId(), ovenBtnData.getStatusDesc(), deviceName, upDevice, "");
                    break;
                case 39:
                    controller = new WashXQG80Controller(activity, upDevice);
                    wash80ButtonData = new WashXQG80ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, wash80ButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                    break;
                case 40:
                    controller = new ElectromagneticRangeCS36I2TGU1Controller(activity, upDevice);
                    emRangeBtnData = new ElectromaneticRangeBtnData(controller, activity);
                    addDeviceData(emRangeBtnData.getLeftRangeStatus(), deviceName, upDevice, LEFT);
                    addDeviceData(emRangeBtnData.getRightRangeStatus(), deviceName, upDevice, RIGHT);
                    break;
                case 49:
                    controller = new ElectricHeaterEPController(activity, upDevice);
                    epButtonData = new ElectricHeaterEPButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_tempture, epButtonData.getTemp(), deviceName, upDevice, LEFT);
                    break;
                case 66:
                    controller = new WashC801Controller(activity, upDevice);
                    c801ButtonData = new WashC801ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, c801ButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                    break;
                case 67:
                    controller = new WashC1DUController(activity, upDevice);
                    c1duButtonData = new WashC1DUButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, c1duButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                    break;
                case 68:
                    controller = new DishWashMachineController(activity, upDevice);
                    dishWashingButtonData = new DishWashingButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, dishWashingButtonData.getPhase(), deviceName, upDevice, LEFT);
                    break;
                case 69:
                    controller = new WashC1DUController(activity, upDevice);
                    c1duButtonData = new WashC1DUButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, c1duButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                    break;
                case 70:
                    controller = new WashC1DUController(activity, upDevice);
                    c1duButtonData = new WashC1DUButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, c1duButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                    break;
                case 71:
                    controller = new WashC1DUController(activity, upDevice);
                    c1duButtonData = new WashC1DUButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, c1duButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                    break;
                case 72:
                case 73:

                    // Kept in both the typed field and controller. The typed field is what
                    // onItemClick and the change callback use.
                    washMachineDoubleRollerController = new WashMachineDoubleRollerController(activity, upDevice);
                    controller = washMachineDoubleRollerController;
                    WashMachineDoubleRollerVM vm = (WashMachineDoubleRollerVM) controller.getDeviceVM();
                    // Shows the status of whichever drum getCurrentBucket reports. A value of 1
                    // reads the up status, and any other value reads the down status.
                    addDeviceData(R.drawable.devicelist_wash_steep, washMachineDoubleRollerController.getCurrentBucket() == 1 ? vm.getCurrentStatusUp(true).toString() : vm.getCurrentStatusDn(true).toString(), deviceName, upDevice, LEFT);
                    break;
                case 80:
                    controller = new WashXQG8014796Controller(activity, upDevice);
                    wash8014796ButtonData = new WashXQG8014796ButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, wash8014796ButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                    break;
                case 102:
                    controller = new IgnitionRangeQ60U1Controller(activity, upDevice);
                    q60U1ButtonData = new IgnitionRangeQ60U1ButtonData(controller, activity);
                    addDeviceData(q60U1ButtonData.getLeftStatus(), deviceName, upDevice, LEFT);
                    addDeviceData(q60U1ButtonData.getRightStatus(), deviceName, upDevice, RIGHT);
                    break;
                case 256://XQG80-14686
                    controller = new WashMachineXQG8014686Controller(activity, upDevice);
                    washXQG8014686DUButtonData = new WashXQG8014686DUButtonData(controller, activity);
                    addDeviceData(R.drawable.devicelist_wash_steep, washXQG8014686DUButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                    break;
                case 259:
                    controller = new OvenOBT6008HGU1Controller(activity, upDevice);
                    oven8HGU1BtnData = new Oven8HGU1BtnData(activity, controller);
                    addDeviceData(oven8HGU1BtnData.getOvenImgResId(), oven8HGU1BtnData.getStatusDesc(), deviceName, upDevice, "");
                    break;
                case 1112:
                    controller = new Fridge458Controller(activity, upDevice);
                    fridgeBCD458ButtonData = new FridgeBCD458WDEJUButtonData(controller, activity);
                    addDeviceData(fridgeBCD458ButtonData.getResource(), fridgeBCD458ButtonData.getModel(), deviceName, upDevice, "");
                    break;
                default:
                    // Type ids not handled above go to addDevice2, which sets the controller field
                    // itself. That is why the null check below still sees it.
                    addDevice2(deviceTypeId, upDevice);
                    break;
            }
            if (controller != null) {
                // Only devices that produced a controller are counted in cardList and get a card.
                cardList.add(controller);
                addCard(controller);
            }
            // Recreated inside the loop, so each pass replaces the adapter and the last one,
            // holding the full cell list, is what the grid keeps. setGridView then hands this new
            // adapter the list it should show.
            adapter = new PositionAdapter(activity, mButtonDeviceList);
            setGridView();
            // Subscribes the shared notificationCallback for this device. onDestroy and
            // isLocaChanged later remove that subscription.
            setDeviceChange(upDevice);
            deviceGridView.setAdapter(adapter);

        }
    }

    /**
     * Second half of the type dispatch. It writes the controller field and helper fields exactly
     * as the main switch does. An unknown type leaves controller null, so that device gets no
     * card.
     */
    private void addDevice2(int deviceTypeId, UpLegacyDevice upDevice) {
        String deviceName = upDevice.getName();
        switch (deviceTypeId) {
            case 38:
                controller = new KFR35GWA1YAAA21AU1Controller(activity, upDevice);
                // Uses the same first-unit rule as type 1: the group grows, but only the first
                // member builds the helper and its temperature cell.
                airConditionKfrCtrlList.add(controller);
                if (airConditionKfrCtrlList.size() == 1) {
                    kfr35GWA1YAAA21AU1ButtonData = new KFR35GWA1YAAA21AU1ButtonData(airConditionKfrCtrlList, activity);
                    addDeviceData(R.drawable.devicelist_tempture, kfr35GWA1YAAA21AU1ButtonData.getTemp(), deviceName, upDevice, LEFT);
                }
                break;
            case 50:
                controller = new ElectricHeaterS7Controller(activity, upDevice);
                s7ButtonData = new ElectricHeaterS7ButtonData(controller, activity);
                addDeviceData(R.drawable.devicelist_tempture, s7ButtonData.getTemp(), deviceName, upDevice, LEFT);
                break;
            case 51:
                controller = new ElectricHeaterST5Controller(activity, upDevice);
                st5ButtonData = new ElectricHeaterST5ButtonData(controller, activity);
                addDeviceData(R.drawable.devicelist_tempture, st5ButtonData.getTemp(), deviceName, upDevice, LEFT);
                break;
            case 52:
                controller = new ElectricHeaterSmartController(activity, upDevice);
                smartButtonData = new ElectricHeaterSmartButtonData(controller, activity);
                addDeviceData(R.drawable.devicelist_tempture, smartButtonData.getTemp(), deviceName, upDevice, LEFT);
                break;
            case 64:
                controller = new GatewayController(activity, upDevice);
                break;
            case 65:
                controller = new SweepingRobotT320SController(activity, upDevice);
                break;
            case 81:
                controller = new SmartLockController(activity, upDevice);
                break;
            case 82:
                controller = new SmartSpeakerController(activity, upDevice);
                break;
            case 96:
                controller = new ElectricCookerController(activity, upDevice);
                break;
            case 97:
                controller = new Fridge658Controller(activity, upDevice);
                fridge658ButtonData = new Fridge658ButtonData(controller, activity);
                addDeviceData(fridge658ButtonData.getResource(), fridge658ButtonData.getModel(), deviceName, upDevice, "");
                break;
            case 113:
                controller = new WashMachine14756Controller(activity, upDevice);
                wash14756ButtonData = new Wash14756DUButtonData(controller, activity);
                addDeviceData(R.drawable.devicelist_wash_steep, wash14756ButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                break;
            case 257://XQG120-14886
                controller = new WashMachineXQG8014686Controller(activity, upDevice);
                washXQG12014886DUButtonData = new WashXQG12014886DUButtonData(controller, activity);
                addDeviceData(R.drawable.devicelist_wash_steep, washXQG12014886DUButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                break;
            case 258://XQG120-14686
                controller = new WashMachineXQG12014686Controller(activity, upDevice);
                washXQG12014686DUButtonData = new WashXQG12014686ButtonData(controller, activity);
                addDeviceData(R.drawable.devicelist_wash_steep, washXQG12014686DUButtonData.getOperationStage(), deviceName, upDevice, LEFT);
                break;

            default:
                break;
        }
    }

    /**
     * Uses the shared SortUpDeviceUtil instance in three steps: reset to 0, set the device, read.
     * Because of the reset, a device for which setUpDevice assigns nothing gets 0 instead of the
     * previous device's sort id.
     */
    private int getSortId(UpLegacyDevice upDevice) {
        SortUpDeviceUtil sortUpDeviceUtil = SortUpDeviceUtil.getInstance();
        sortUpDeviceUtil.setSortId(0);
        sortUpDeviceUtil.setUpDevice(upDevice);
        return sortUpDeviceUtil.getSortId();
    }

    /**
     * 将设备添加进数据集合
     */
    private void addDeviceData(int imageId, String itemUp, String itemDown, UpLegacyDevice upDevice, String tag) {
        // Builds one grid cell: the device MAC and tag form the key later used for updates, the
        // type id routes taps in onItemClick, and the sort id comes from getSortId. The cell is
        // appended at the end, so its grid position follows call order.
        DeviceListButtonData mDeviceListBtnData = new DeviceListButtonData();

        int deviceTypeId = DeviceUtil.getTypeFromIdentifier(upDevice.getTypeId());
        mDeviceListBtnData.setImageId(imageId);
        mDeviceListBtnData.setItemUp(itemUp);
        mDeviceListBtnData.setItemDown(itemDown);
        mDeviceListBtnData.setDeviceMac(upDevice.getMac());
        mDeviceListBtnData.setTypeId(deviceTypeId);
        mDeviceListBtnData.setSortId(getSortId(upDevice));
        mDeviceListBtnData.setTag(tag);
        mButtonDeviceList.add(mDeviceListBtnData);
    }

    /**
     * 将设备添加进数据集合
     */
    private void addDeviceData(int imageId, String itemUp, String itemDown, float alpha, UpLegacyDevice upDevice, String tag) {
        // Same as the first overload but also sets the cell's alpha. The single-device fridge
        // layouts use 0.6f here to draw an inactive mode cell partly transparent.
        DeviceListButtonData mDeviceListBtnData = new DeviceListButtonData();

        int deviceTypeId = DeviceUtil.getTypeFromIdentifier(upDevice.getTypeId());
        mDeviceListBtnData.setImageId(imageId);
        mDeviceListBtnData.setItemUp(itemUp);
        mDeviceListBtnData.setItemDown(itemDown);
        mDeviceListBtnData.setDeviceMac(upDevice.getMac());
        mDeviceListBtnData.setTypeId(deviceTypeId);
        mDeviceListBtnData.setSortId(getSortId(upDevice));
        mDeviceListBtnData.setAlpha(alpha);
        mDeviceListBtnData.setTag(tag);
        mButtonDeviceList.add(mDeviceListBtnData);
    }

    /**
     * 将设备添加进数据集合
     */
    private void addDeviceData(String itemUp, String itemDown, UpLegacyDevice upDevice, String tag) {
        // Sets no image id, leaving whatever default DeviceListButtonData has. It is used for the
        // remaining-time and two-zone status cells.
        DeviceListButtonData mDeviceListBtnData = new DeviceListButtonData();

        int deviceTypeId = DeviceUtil.getTypeFromIdentifier(upDevice.getTypeId());
        mDeviceListBtnData.setItemUp(itemUp);
        mDeviceListBtnData.setItemDown(itemDown);
        mDeviceListBtnData.setDeviceMac(upDevice.getMac());
        mDeviceListBtnData.setTypeId(deviceTypeId);
        mDeviceListBtnData.setSortId(getSortId(upDevice));
        mDeviceListBtnData.setTag(tag);
        mButtonDeviceList.add(mDeviceListBtnData);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }


    @Override
    public void onClick(View view) {
        // The status toggle only switches views. The expand bar also rebuilds the grid and
        // notifies the adapter, because changing checked changes which list the adapter must show.
        switch (view.getId()) {
            case R.id.status_change:
                isShowCard = !isShowCard;
                showDeviceCard(isShowCard);
                break;
            case R.id.expend_list:
                checked = !checked;
                refreshExpendList();
                // setGridView picks lessDeviceList or the full list from the newly flipped checked
                // value. With one device it also rebuilds the single-device cells from current
                // readings.
                setGridView();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Shows the label matching the expand state: the "less" label while expanded and the "more"
     * label while collapsed.
     */
    private void refreshExpendList() {
        if (checked) {
            expendMore.setVisibility(View.GONE);
            expendLess.setVisibility(View.VISIBLE);
        } else {
            expendMore.setVisibility(View.VISIBLE);
            expendLess.setVisibility(View.GONE);
        }
    }

    /**
     * Grid mode shows the expand bar only when there are more than three cells, the same threshold
     * used by setGridView. Card mode always hides the bar.
     */
    private void showDeviceCard(boolean isShow) {
        if (isShow) {
            deviceGridView.setVisibility(View.VISIBLE);
            linCards.setVisibility(View.GONE);
            if (mButtonDeviceList.size() <= 3) {
                expendList.setVisibility(View.GONE);
            } else {
                expendList.setVisibility(View.VISIBLE);
            }
        } else {
            deviceGridView.setVisibility(View.GONE);
            linCards.setVisibility(View.VISIBLE);
            expendList.setVisibility(View.GONE);
        }
    }

    /**
     * The panel has no view model of its own.
     */
    @Override
    public AbsDeviceVM getDeviceVM() {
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

    /**
     * Prepares the controller, takes its card view, and inserts it into linCards in order of
     * device name. Each card is tagged with its name, so later inserts can compare against
     * existing cards. prepareCreate must run before getView so the card view exists.
     */
    private void addCard(AbsDeviceController controller) {
        controller.prepareCreate();
        View card = controller.getView();
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin is in pixels, because LayoutParams fields are pixel values.
        lParams.bottomMargin = 20;
        card.setLayoutParams(lParams);
        card.setTag(controller.getDeviceVM().getName());
        if (linCards.getChildCount() != 0) {
            // 按设备名称的中文排序插入卡片
            for (int i = 0; i < linCards.getChildCount(); i++) {
                String cardName = controller.getDeviceVM().getName();
                String viewTag = (String) linCards.getChildAt(i).getTag();
                Collator instance = Collator.getInstance(Locale.CHINA);
                if (instance.compare(cardName, viewTag) < 0) {
                    linCards.addView(card, i);
                    break;
                }
            }
            // If the loop found no later name, the card is still unattached and is appended at the
            // end.
            if (card.getParent() == null) {
                linCards.addView(card);
            }
        } else {
            linCards.addView(card);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes the full list even when the adapter shows lessDeviceList. This is correct
        // because the collapsed list is the first three cells of the full one.
        DeviceListButtonData deviceListButtonData = mButtonDeviceList.get(position);
        String eventId = "";

        // Routes by the tapped cell's type id. For types with a single-device layout, position 0
        // is the first cell setGridView added and position 1 the second. For a lone fridge,
        // position 0 switches smart mode and position 1 holiday mode, while with several devices
        // any tap opens the mode window.
        switch (deviceListButtonData.getTypeId()) {
            case 1:
                // The single-device test counts cards, while setGridView counts deviceList. The
                // two agree only when every device in the panel built a controller.
                if (1 == cardList.size() && isShowParam) {
                    if (position == 0) {
                        airConditionButtonData.clickTemperature(view);
                    }
                    if (1 == position) {
                        airConditionButtonData.clickMode(view);
                    }
                } else {
                    airConditionButtonData.clickTemperature(view);
                }
                eventId = "1004104025";
                break;
            case 3:
                if (1 == cardList.size() && isShowParam) {
                    if (position == 0) {
                        airMagicButtonData.showModeWindow(view);
                    }
                } else {
                    airMagicButtonData.showModeWindow(view);
                }
                eventId = "1004106021";
                break;
            case 4:
                // Returns before the analytics call, so a tap on a lone purifier's cell is neither
                // acted on nor logged.
                if (1 == cardList.size() && isShowParam) {
                    return;
                } else {
                    airPurifierButtonData.showPurifierPopupWindow(view);
                }
                eventId = "1004109017";
                break;
            case 5:
                if (1 == cardList.size() && isShowParam) {
                    if (position == 0) {
                        bcd408ButtonData.change2SmartModel();
                    }
                    if (1 == position) {
                        bcd408ButtonData.change2HolidayModel();
                    }
                } else {
                    bcd408ButtonData.showModleWindow(view);
                }
                break;
            case 7:
                if (cardList.size() == 1 && isShowParam) {
                    return;
                }
                wash120ButtonData.showCtrlWindow(view);
                break;
            case 8:
            case 41:
                // For these types a tap does something only when the panel holds a single card.
                // Otherwise the cell is display-only.
                if (1 == cardList.size() && isShowParam) {
                    gasWaterHeaterButtonData.showTemCtrlWindow(view);
                }
                break;
            case 9:
                cabinetButtonData.showModleWindow(view);
                break;
            case 16:
                rangeHoodCXW200C92TGBButtonData.showCtrlSpeedWindow(view);
                eventId = "1004111005";
                break;
            case 18:
                wineCabinetButtonData.showTemCtrlWindow(view);
                break;
            case 19:
                // The heat-pump cells exist only in the single-device layout, where position 0 is
                // the temperature cell.
                if (position == 0) {
                    heaterPumpButtonData.showTemCtrlWindow(view);
                }
                break;
            case 20:
                if (1 == cardList.size() && isShowParam) {
                    solarEnergyPJF2H3ButtonData.showTemCtrlWindow(view);
                }
                break;
            case 22:
                e9ButtonData.showTemCtrlWindow(view);
                eventId = "1004128029";
                break;
            case 23:
                if (1 == cardList.size() && isShowParam) {
                    if (position == 0) {
                        bcd251ButtonData.change2SmartModel();
                    }
                    if (1 == position) {
                        bcd251ButtonData.change2HolidayModel();
                    }
                } else {
                    bcd251ButtonData.showModelWindow(view);
                }
                break;
            case 25:
                zqd100F20U1ButtonData.showModleWindow(view);
                break;
            case 33:
                a6ButtonData.showTemCtrlWindow(view);
                eventId = "1004128029";
                break;
            case 34: //TK32热水器
                if (1 == cardList.size() && isShowParam) {
                    if (position == 0) {
                        solarEnergyTK32ButtonData.showTemCtrlWindow(view);
                    }
                } else {
                    solarEnergyTK32ButtonData.showTemCtrlWindow(view);
                }
                break;
            case 36:
                wineCubeButtonData.showTemCtrlWindow(view);
                break;
            case 38:
                if (cardList.size() == 1 && isShowParam) {
                    if (position == 0) {
                        kfr35GWA1YAAA21AU1ButtonData.clickTemperature(view);
                    }
                    if (1 == position) {
                        kfr35GWA1YAAA21AU1ButtonData.clickMode(view);
                    }
                } else {
                    kfr35GWA1YAAA21AU1ButtonData.clickTemperature(view);
                }
                break;
            case 39:
                if (cardList.size() == 1 && isShowParam) {
                    return;
                }
                wash80ButtonData.showCtrlWindow(view);
                break;
            case 49:
                if (1 == cardList.size() && isShowParam) {
                    if (position == 0) {
                        epButtonData.showTemCtrlWindow(view);
                    }
                } else {
                    epButtonData.showTemCtrlWindow(view);
                }
                eventId = "1004128029";
                break;
            case 50:
                if (1 == cardList.size() && isShowParam) {
                    if (position == 0) {
                        s7ButtonData.showTemCtrlWindow(view);
                    }
                } else {
                    s7ButtonData.showTemCtrlWindow(view);
                }
                eventId = "1004128029";
                break;
            case 51:
                if (1 == cardList.size() && isShowParam) {
                    if (position == 0) {
                        st5ButtonData.showTemCtrlWindow(view);
                    }
                } else {
                    st5ButtonData.showTemCtrlWindow(view);
                }
                eventId = "1004128029";
                break;
            case 52:
                if (1 == cardList.size() && isShowParam) {
                    if (position == 0) {
                        smartButtonData.showTemCtrlWindow(view);
                    }
                } else {
                    smartButtonData.showTemCtrlWindow(view);
                }
                eventId = "1004128029";
                break;
            case 66:
                if (cardList.size() == 1 && isShowParam) {
                    return;
                }
                c801ButtonData.showCtrlWindow(view);
                break;
            case 68:
                if (cardList.size() == 1 && isShowParam) {
                    return;
                }
                dishWashingButtonData.showCtrlWindow(view);
                break;
            case 67:
            case 69:
            case 70:
            case 71:
                // No single-device check here. Any tap opens the control window of the most
                // recently built helper for these types.
                c1duButtonData.showCtrlWindow(view);
                break;
            case 72:
            case 73:
                // Null-checked because the field is set only once a double-roller device has been
                // built.
                if (washMachineDoubleRollerController != null) {
                    washMachineDoubleRollerController.showCtrlWindow(view);
                }
                break;
            case 80://XQG80-14796
                if (cardList.size() == 1 && isShowParam) {
                    return;
                }
                wash8014796ButtonData.showCtrlWindow(view);
                break;
            case 97:
                if (1 == cardList.size() && isShowParam) {
                    if (position == 0) {
                        fridge658ButtonData.change2SmartModel();
                    }
                    if (1 == position) {
                        fridge658ButtonData.change2HolidayModel();
                    }
                } else {
                    fridge658ButtonData.showModelWindow(view);
                }
                break;
            case 113:
                if (cardList.size() == 1 && isShowParam) {
                    return;
                }
                wash14756ButtonData.showCtrlWindow(view);
                break;
            case 256:
                if (cardList.size() == 1 && isShowParam) {
                    return;
                }
                washXQG8014686DUButtonData.showCtrlWindow(view);
                break;
            case 257://XQG120-14886
                if (cardList.size() == 1 && isShowParam) {
                    return;
                }
                washXQG12014886DUButtonData.showCtrlWindow(view);
                break;
            case 258://XQG120-14686
                if (cardList.size() == 1 && isShowParam) {
                    return;
                }
                washXQG12014686DUButtonData.showCtrlWindow(view);
                break;
            case 1112:
                if (1 == cardList.size() && isShowParam) {
                    if (position == 0) {
                        fridgeBCD458ButtonData.change2SmartModel();
                    }
                    if (1 == position) {
                        fridgeBCD458ButtonData.change2HolidayModel();
                    }
                } else {
                    fridgeBCD458ButtonData.showModelWindow(view);
                }
                break;
        }
        // Branches that set no event id, and branches that returned early, log nothing.
        if (!TextUtils.isEmpty(eventId)) {
            Analytics.onEvent(getActivity(), eventId);
        }
    }

    /**
     * Replaces every stored entry with the same MAC and type id by the instance just reported.
     * Later steps that search deviceList by object therefore find this exact instance.
     */
    private void deviceListChange(UpLegacyDevice upDevice) {
        for (int i = 0; i < deviceList.size(); i++) {
            UpLegacyDevice device = deviceList.get(i);
            if (device.getMac().equals(upDevice.getMac()) && device.getTypeId().equals(upDevice.getTypeId())) {
                deviceList.set(i, upDevice);
            }
        }
    }

    /**
     * When the device's location no longer matches the panel, this removes its first card
     * controller and every cell of the device, then refreshes the count. isLocaChanged has already
     * removed the device from deviceList and unsubscribed it.
     */
    private void deviceLocationChange(UpLegacyDevice upDevice) {
        if (isLocaChanged(upDevice)) {
            removeCtrl(upDevice, cardList);
            removeDeviceButton(upDevice, mButtonDeviceList);
            deviceNum.setText("(" + cardList.size() + "台设备)");
        }
    }

    private void removeCtrl(UpLegacyDevice upDevice, List<AbsDeviceController> cardList) {
        for (AbsDeviceController ctrl : cardList) {
            // Matches on MAC only, through the controller's view model.
            if (ctrl.getDeviceVM().getUpDevice().getMac().equals(upDevice.getMac())) {
                cardList.remove(ctrl);
                linCards.removeView(ctrl.getView());
                // Stops right after removing one controller. Continuing a for-each loop over a
                // list that was just modified would throw ConcurrentModificationException on the
                // next step.
                break;
            }
        }
    }

    private void removeDeviceButton(UpLegacyDevice upDevice, List<? extends DeviceListButtonData> buttonList) {
        // Uses the iterator's remove so that every cell of the device is removed in one pass, both
        // LEFT and RIGHT, without a ConcurrentModificationException.
        Iterator<? extends DeviceListButtonData> iterator = buttonList.iterator();
        while (iterator.hasNext()) {
            DeviceListButtonData button = iterator.next();
            if (button.getDeviceMac().equals(upDevice.getMac())) {
                iterator.remove();
            }
        }
    }

    /**
     * Updates the lower text of every cell of the device, including single-device cells that
     * setGridView labelled with a fixed caption.
     */
    private void deviceNameChanged(UpLegacyDevice upDevice) {
        for (DeviceListButtonData device : mButtonDeviceList) {
            if (device.getDeviceMac().equals(upDevice.getMac())) {
                device.setItemDown(upDevice.getName());
            }
        }
    }

    /**
     * Updates only the cell whose MAC and tag both match. A device with several cells gets one
     * call per tag. A tag the device has no cell for changes nothing.
     */
    private void deviceShowChanged(UpLegacyDevice upDevice, String showContent, String lr) {
        for (DeviceListButtonData device : mButtonDeviceList) {
            if (device.getDeviceMac().equals(upDevice.getMac())&&device.getTag().equals(lr)) {
                device.setItemUp(showContent);
            }
        }
    }

    /**
     * Same MAC-plus-tag match as deviceShowChanged, setting alpha to 1.0f for an active mode or
     * 0.6f for an inactive one.
     */
    private void deviceFridgeChange(UpLegacyDevice upDevice, float alpha, String lr) {
        for (DeviceListButtonData device : mButtonDeviceList) {
            if (device.getDeviceMac().equals(upDevice.getMac()) && device.getTag().equals(lr)) {
                device.setAlpha(alpha);
            }
        }
    }

    /**
     * Same MAC-plus-tag match, replacing the cell's icon resource.
     */
    private void deviceModeChanged(UpLegacyDevice upDevice, int imageId, String lr) {
        for (DeviceListButtonData device : mButtonDeviceList) {
            if (device.getDeviceMac().equals(upDevice.getMac()) && device.getTag().equals(lr)) {
                device.setImageId(imageId);
            }
        }
    }

    /**
     * Resolves the device's location with the same empty fallback as setPositionPanel and compares
     * it to panelLocation. When they differ, it also removes the device from deviceList and
     * unsubscribes it. Callers must therefore treat a true result as the device having already
     * left the panel.
     */
    private boolean isLocaChanged(UpLegacyDevice upDevice) {
        CloudExtendDevice mCloudDevice = (CloudExtendDevice) upDevice.getCloudDevice();
        String deviceLoca = TextUtils.isEmpty(mCloudDevice.getDeviceLoca()) ? DEFAULT_LOCAL : mCloudDevice.getDeviceLoca();
        boolean isLocaChanged;
        if (deviceLoca.equals(panelLocation)) {
            isLocaChanged = false;
        } else {
            isLocaChanged = true;
            // Works by object here because deviceListChange has just placed this exact instance in
            // the list.
            deviceList.remove(upDevice);
            upDevice.unsubscribeDeviceChange(notificationCallback);
        }
        return isLocaChanged;
    }


    /**
     * 得到温度信息
     */
    private String renderTemperature() {
        // Requires airConditionButtonData to be set, meaning at least one air conditioner was
        // built. If the responding view model is missing or offline, it returns the default
        // placeholder string. Otherwise it returns the real temperature followed by the degree
        // sign.
        this.airConditionButtonData.setPopupStyle();
        AirConditionVM acVM = (AirConditionVM) dataUtil.getResponseDeviceVm(airConditionCtrlList);
        if (acVM == null || !acVM.isOnline()) {
            return activity.getString(R.string.temperature_default);
        } else {
            return acVM.getRealTemperature() + "℃";
        }
    }

    /**
     * 得到湿度信息
     */
    private String renderHumidity() {
        // Requires airMagicButtonData to be set. It falls back to the humidity placeholder when no
        // responding view model is online.
        airMagicButtonData.setPopupStyle();
        AirMagicVM amVM = (AirMagicVM) dataUtil.getResponseDeviceVm(airMagicCtrlList);
        if (amVM == null || !amVM.isOnline()) {
            return activity.getString(R.string.humidity_default);
        } else {
            return amVM.getHumidity();
        }
    }


    /**
     * 得到pm2.5信息
     */
    public String renderPm25() {
        // Maps the PM2.5 value to a rating string, using upper bounds that are excluded from each
        // band: below 35, 75, 115, 150 and 250, then anything above. For example, 80 fails the 35
        // and 75 checks and passes the 115 check, giving pm_low_pollution. Exactly 35 gives
        // pm_good. INVALID_PM25 gives the purifier default text.
        int pm25Value = this.getPm25();
        int pm25Id;
        if (pm25Value == INVALID_PM25) {
            pm25Id = R.string.air_purifier_default_value;
        } else if (pm25Value < 35) {
            pm25Id = R.string.pm_excellent;
        } else if (pm25Value < 75) {
            pm25Id = R.string.pm_good;
        } else if (pm25Value < 115) {
            pm25Id = R.string.pm_low_pollution;
        } else if (pm25Value < 150) {
            pm25Id = R.string.pm_middle_pollution;
        } else if (pm25Value < 250) {
            pm25Id = R.string.pm_hight_pollution;
        } else {
            pm25Id = R.string.pm_highter_pollution;
        }
        String results = this.activity.getString(pm25Id);
        return results;
    }

    /**
     * 得到pm25值，如果没有，则返回-1
     */
    private int getPm25() {
        // Starts at INVALID_PM25 and reads the responding purifier's value only when it is online.
        // Without an online purifier the result stays -1.
        int pm25 = INVALID_PM25;
        AirPurifierVM apVM = (AirPurifierVM) dataUtil.getResponseDeviceVm(airPurifierCtrlList);
        if (apVM != null && apVM.isOnline()) {
            pm25 = NumberConert.parseInt(apVM.getPm25());
        }
        return pm25;
    }

    /**
     * Picks a PM2.5 source in this order: an online purifier, an online air cube, any purifier,
     * any air cube, then the responding air box. It returns -1 when none of these yields a view
     * model.
     */
    private int getDefaultRulePm25() {
        int pm25;
        String pm25Value;
        if (dataUtil.getOnlineDeviceCount(airPurifierCtrlList) > 0) {
            AirPurifierVM apVM = (AirPurifierVM) dataUtil.getFirstOnlineDeviceVM(airPurifierCtrlList);
            pm25Value = apVM.getPm25();
        } else if (dataUtil.getOnlineDeviceCount(airMagicCtrlList) > 0) {
            AirMagicVM amVM = (AirMagicVM) dataUtil.getFirstOnlineDeviceVM(airMagicCtrlList);
            pm25Value = amVM.getPm2dot5();
        } else if (airPurifierCtrlList.size() > 0) {
            AirPurifierVM apVM = (AirPurifierVM) airPurifierCtrlList.get(0).getDeviceVM();
            pm25Value = apVM.getPm25();
        } else if (airMagicCtrlList.size() > 0) {
            AirMagicVM amVM = (AirMagicVM) airMagicCtrlList.get(0).getDeviceVM();
            pm25Value = amVM.getPm2dot5();
        } else {
            // Returns -1 directly when no air box responds. Otherwise it asks the utility again
            // for the same view model.
            if (dataUtil.getResponseDeviceVm(airBoxCtrlList) == null) {
                return -1;
            }
            AirBoxVM abVM = (AirBoxVM) dataUtil.getResponseDeviceVm(airBoxCtrlList);
            pm25Value = abVM.getPm25();
        }
        // If NumberConert.parseInt throws, the catch turns that into -1, the same value used for
        // having no source.
        try {
            pm25 = NumberConert.parseInt(pm25Value);
        } catch (Exception e) {
            pm25 = -1;
            e.printStackTrace();
        }
        return pm25;
    }

    @Override
    public void onDestroy() {
        // Unsubscribes first so that no change callback can reach a card controller after it has
        // been destroyed.
        unsubDeviceNotification();
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).onDestroy();
        }
    }

    private void setDeviceChange(UpLegacyDevice upDevice) {
        // Every device shares the single notificationCallback instance. Unsubscribing must pass
        // the same instance.
        upDevice.subscribeDeviceChange(notificationCallback);
    }

    public void unsubDeviceNotification() {
        // Covers only devices still in deviceList. Devices that moved away were already
        // unsubscribed by isLocaChanged.
        for (UpLegacyDevice device : deviceList) {
            device.unsubscribeDeviceChange(notificationCallback);
        }
    }

    /**
     * Applies one device change. It stores the new instance, drops the device if its location
     * changed, updates its name, refreshes the readings of its type, and then hands the adapter
     * the right list and redraws.
     */
    UpDeviceChangeCallback notificationCallback = new UpDeviceChangeCallback() {
        @Override
        public void onDeviceChange(UpLegacyDevice upDevice) {
            // deviceListChange must run before deviceLocationChange, because isLocaChanged removes
            // the device from deviceList by object. If the device moved, its cells are already
            // gone, so the per-type updates below match no cell.
            deviceListChange(upDevice);
            deviceLocationChange(upDevice);
            deviceNameChanged(upDevice);
            int deviceTypeId = DeviceUtil.getTypeFromIdentifier(upDevice.getTypeId());
            // Measured after a possible removal, so a device that moved away can make the
            // remaining single device count as alone.
            boolean hasOneDevice = deviceList.size() == 1 ? true : false;
            switch (deviceTypeId) {
                case 1:
                    // Null-checked because the helper exists only once an air conditioner has been
                    // built. The mode cell exists only in the single-device layout, so the mode is
                    // updated only then.
                    if (airConditionButtonData != null) {
                        deviceShowChanged(upDevice, airConditionButtonData.getTemp(), LEFT);
                        if (hasOneDevice) {
                            int advMode = airConditionButtonData.getCurMode().text;
                            String mode = activity.getResources().getString(advMode);
                            deviceShowChanged(upDevice, mode, RIGHT);
                            deviceModeChanged(upDevice, airConditionButtonData.getCurMode().icon, RIGHT);
                        }
                    }
                    break;
                case 3:
                    deviceShowChanged(upDevice, airMagicButtonData.renderHumidity(), LEFT);
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, airMagicButtonData.getPm2dot5(), RIGHT);
                    }
                    break;
                case 4:
                    // A lone purifier has only the RIGHT PM2.5 cell, so the update breaks there.
                    // With several devices, the LEFT humidity cell built by refreshPositionPanel
                    // is updated instead.
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, airPurifierButtonData.getPm2dot5(), RIGHT);
                        break;
                    }
                    deviceShowChanged(upDevice, airPurifierButtonData.renderHumidity(), LEFT);
                    break;
                case 5:
                    // One device updates the two mode cells' alpha from the device's current
                    // state. Several devices update the single empty-tagged cell's text and icon.
                    if (hasOneDevice) {
                        FridgeBCD408WDCAU1 bcd408Fridge = (FridgeBCD408WDCAU1) upDevice;
                        if (bcd408Fridge.isArtificialIntelligence()) {
                            deviceFridgeChange(upDevice, 1.0f, LEFT);
                        } else {
                            deviceFridgeChange(upDevice, 0.6f, LEFT);
                        }
                        if (bcd408Fridge.isHoliday()) {
                            deviceFridgeChange(upDevice, 1.0f, RIGHT);
                        } else {
                            deviceFridgeChange(upDevice, 0.6f, RIGHT);
                        }
                    } else {
                        deviceShowChanged(upDevice, bcd408ButtonData.getModel(), "");
                        deviceModeChanged(upDevice, bcd408ButtonData.getResource(), "");
                    }

                    break;
                case 7:
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, wash120ButtonData.getRemainTime(), RIGHT);
                    }
                    deviceShowChanged(upDevice, wash120ButtonData.getOperationStage(), LEFT);
                    break;
                case 8:
                case 41:
                    // With one device this returns, skipping the adapter refresh at the end of the
                    // callback.
                    if (!hasOneDevice) {
                        if (gasWaterHeaterButtonData != null) {
                            deviceShowChanged(upDevice, gasWaterHeaterButtonData.getTemp(), LEFT);
                        }
                        break;
                    }
                    return;
                case 9:
                    deviceShowChanged(upDevice, cabinetButtonData.getCurrenMode(), LEFT);
                    deviceModeChanged(upDevice, cabinetButtonData.getCurrenModeImageId(), LEFT);
                    break;
                case 16:
                    deviceShowChanged(upDevice, rangeHoodCXW200C92TGBButtonData.getCurrentMode(), LEFT);
                    deviceModeChanged(upDevice, rangeHoodCXW200C92TGBButtonData.getCurrentModeImageId(), LEFT);
                    break;
                case 17:
                    deviceShowChanged(upDevice, g2KG91ButtonData.getRightStatus(), RIGHT);
                    deviceShowChanged(upDevice, g2KG91ButtonData.getLeftStatus(), LEFT);
                    break;
                case 18:
                    deviceShowChanged(upDevice, wineCabinetButtonData.getTemp(), LEFT);
                    break;
                case 19:
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, heaterPumpButtonData.getTemp(), LEFT);
                        deviceShowChanged(upDevice, heaterPumpButtonData.getHeatStatus(), RIGHT);
                    }
                    break;
                case 22:
                    deviceShowChanged(upDevice, e9ButtonData.getTemp(), LEFT);
                    break;
                case 23:
                    if (hasOneDevice) {
                        FridgeBCD251Wdcpu1 bcd251Fridge = (FridgeBCD251Wdcpu1) upDevice;
                        if (bcd251Fridge.isArtificialIntelligence()) {
                            deviceFridgeChange(upDevice, 1.0f, LEFT);
                        } else {
                            deviceFridgeChange(upDevice, 0.6f, LEFT);
                        }
                        if (bcd251Fridge.isHoliday()) {
                            deviceFridgeChange(upDevice, 1.0f, RIGHT);
                        } else {
                            deviceFridgeChange(upDevice, 0.6f, RIGHT);
                        }
                    } else {
                        deviceShowChanged(upDevice, bcd251ButtonData.getModel(), "");
                        deviceModeChanged(upDevice, bcd251ButtonData.getResource(), "");
                    }

                    break;
                case 25:
                    deviceShowChanged(upDevice, zqd100F20U1ButtonData.getCurrenMode(), LEFT);
                    deviceModeChanged(upDevice, zqd100F20U1ButtonData.getCurrenModeImageId(), LEFT);
                    break;
                case 33:
                    deviceShowChanged(upDevice, a6ButtonData.getTemp(), LEFT);
                    break;
                case 36:
                    deviceShowChanged(upDevice, wineCubeButtonData.getTemp(), LEFT);
                    break;
                case 37:
                    // A lone oven refreshes the left mode text and icon and the right remaining
                    // time. Several devices refresh only the empty-tagged status cell.
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, ovenBtnData.getOvenModeString(), LEFT);
                        deviceShowChanged(upDevice, ovenBtnData.getOvenRemainTime(), RIGHT);
                        deviceModeChanged(upDevice, ovenBtnData.getOvenModeIcon(), LEFT);
                    } else {
                        deviceShowChanged(upDevice, ovenBtnData.getStatusDesc(), "");
                    }
                    break;
                case 38:
                    if (hasOneDevice) {
                        int advMode = kfr35GWA1YAAA21AU1ButtonData.getCurMode().text;
                        String mode = activity.getResources().getString(advMode);
                        deviceShowChanged(upDevice, mode, RIGHT);
                        deviceModeChanged(upDevice, kfr35GWA1YAAA21AU1ButtonData.getCurMode().icon, RIGHT);
                    }
                    if (kfr35GWA1YAAA21AU1ButtonData != null) {
                        deviceShowChanged(upDevice, kfr35GWA1YAAA21AU1ButtonData.getTemp(), LEFT);
                    }
                    break;
                case 39:
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, wash80ButtonData.getRemainTime(), RIGHT);
                    }
                    deviceShowChanged(upDevice, wash80ButtonData.getOperationStage(), LEFT);
                    break;
                case 40:
                    deviceShowChanged(upDevice, emRangeBtnData.getLeftRangeStatus(), LEFT);
                    deviceShowChanged(upDevice, emRangeBtnData.getRightRangeStatus(), RIGHT);
                    break;
                case 49:
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, epButtonData.getHeatStatus(), RIGHT);
                    }
                    deviceShowChanged(upDevice, epButtonData.getTemp(), LEFT);
                    break;
                case 50:
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, s7ButtonData.getHeatStatus(), RIGHT);
                    }
                    deviceShowChanged(upDevice, s7ButtonData.getTemp(), LEFT);
                    break;
                case 51:
                    deviceShowChanged(upDevice, st5ButtonData.getTemp(), LEFT);
                    break;
                case 52:
                    deviceShowChanged(upDevice, smartButtonData.getTemp(), LEFT);
                    break;
                case 66:
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, c801ButtonData.getRemainTime(), RIGHT);
                    }
                    deviceShowChanged(upDevice, c801ButtonData.getOperationStage(), LEFT);
                    break;
                case 67:
                case 69:
                case 70:
                case 71:
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, c1duButtonData.getRemainTime(), RIGHT);
                    }
                    deviceShowChanged(upDevice, c1duButtonData.getOperationStage(), LEFT);
                    break;
                case 68:
                    // Tests deviceList size together with isShowParam, the same condition
                    // setGridView uses.
                    if (deviceList.size() == 1 && isShowParam) {
                        deviceShowChanged(upDevice, dishWashingButtonData.getRemainTime(), RIGHT);
                    }
                    deviceShowChanged(upDevice, dishWashingButtonData.getPhase(), LEFT);
                    break;
                case 72:
                case 73:
                    if (washMachineDoubleRollerController != null) {
                        WashMachineDoubleRollerVM vm = (WashMachineDoubleRollerVM) washMachineDoubleRollerController.getDeviceVM();
                        deviceShowChanged(upDevice, washMachineDoubleRollerController.getCurrentBucket() == 1 ? vm.getCurrentStatusUp(true).toString() : vm.getCurrentStatusDn(true).toString(), LEFT);
                    }
                    break;
                case 80://XQG80-14796
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, wash8014796ButtonData.getRemainTime(), RIGHT);
                    }
                    deviceShowChanged(upDevice, wash8014796ButtonData.getOperationStage(), LEFT);
                    break;
                case 97:
                    if (hasOneDevice) {
                        Fridge658 fridge658 = (Fridge658) upDevice;
                        if (fridge658.isArtificialIntelligence()) {
                            deviceFridgeChange(upDevice, 1.0f, LEFT);
                        } else {
                            deviceFridgeChange(upDevice, 0.6f, LEFT);
                        }
                        if (fridge658.isHoliday()) {
                            deviceFridgeChange(upDevice, 1.0f, RIGHT);
                        } else {
                            deviceFridgeChange(upDevice, 0.6f, RIGHT);
                        }
                    } else {
                        deviceShowChanged(upDevice, fridge658ButtonData.getModel(), "");
                        deviceModeChanged(upDevice, fridge658ButtonData.getResource(), "");
                    }

                    break;
                case 102:
                    deviceShowChanged(upDevice, q60U1ButtonData.getRightStatus(), RIGHT);
                    deviceShowChanged(upDevice, q60U1ButtonData.getLeftStatus(), LEFT);
                    break;
                case 113:
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, wash14756ButtonData.getRemainTime(), RIGHT);
                    }
                    deviceShowChanged(upDevice, wash14756ButtonData.getOperationStage(), LEFT);
                    break;
                case 256:
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, washXQG8014686DUButtonData.getRemainTime(), RIGHT);
                    }
                    deviceShowChanged(upDevice, washXQG8014686DUButtonData.getOperationStage(), LEFT);
                    break;
                case 257:
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, washXQG12014886DUButtonData.getRemainTime(), RIGHT);
                    }
                    deviceShowChanged(upDevice, washXQG12014886DUButtonData.getOperationStage(), LEFT);
                    break;
                case 258:
                    if (hasOneDevice) {
                        deviceShowChanged(upDevice, washXQG12014686DUButtonData.getRemainTime(), RIGHT);
                    }
                    deviceShowChanged(upDevice, washXQG12014686DUButtonData.getOperationStage(), LEFT);
                    break;
                case 259:
                    // Tests the card count, as onItemClick does. The empty-tagged status cell is
                    // then updated in every case, and it matches no cell when the single-device
                    // pair is shown.
                    if (cardList.size() == 1 && isShowParam) {
                        deviceShowChanged(upDevice, oven8HGU1BtnData.getOvenModeString(), LEFT);
                        deviceShowChanged(upDevice, oven8HGU1BtnData.getOvenRemainTime(), RIGHT);
                        deviceModeChanged(upDevice, oven8HGU1BtnData.getOvenModeIcon(), LEFT);
                    }
                    deviceShowChanged(upDevice, oven8HGU1BtnData.getStatusDesc(), "");
                    break;
                case 1112:
                    if (hasOneDevice) {
                        FridgeBCD458WDejU bcd458Fridge = (FridgeBCD458WDejU) upDevice;
                        if (bcd458Fridge.isArtificialIntelligence()) {
                            deviceFridgeChange(upDevice, 1.0f, LEFT);
                        } else {
                            deviceFridgeChange(upDevice, 0.6f, LEFT);
                        }
                        if (bcd458Fridge.isHoliday()) {
                            deviceFridgeChange(upDevice, 1.0f, RIGHT);
                        } else {
                            deviceFridgeChange(upDevice, 0.6f, RIGHT);
                        }
                    } else {
                        deviceShowChanged(upDevice, fridgeBCD458ButtonData.getModel(), "");
                        deviceModeChanged(upDevice, fridgeBCD458ButtonData.getResource(), "");
                    }
                    break;
            }
            // Hands the adapter the list matching the expand state after any change, then
            // notifies it to redraw.
            if (mButtonDeviceList.size() > 3 && !checked) {
                // For example, 5 cells while collapsed makes lessDeviceList the first three cells
                // again, so edits to the fourth and fifth stay hidden until the grid is expanded.
                initLessDeviceList();
                adapter.setDeviceList(lessDeviceList);
            } else {
                adapter.setDeviceList(mButtonDeviceList);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDeviceAlarm(UpLegacyDevice upDevice) {
        }
    };

    /**
     * Counts devices assigned to the panel, including any whose type built no card.
     */
    public int getDeviceCount() {
        return deviceList.size();
    }

    /**
     * Returns the location shown in the header, which is DEFAULT_LOCAL when the last device added
     * had no location.
     */
    public String getPanelLocation() {
        return panelLocation;
    }

    /**
     * With no cells the grid would be empty, so the card list is forced and the toggle is
     * disabled. When cells exist, the grid is shown and the toggle enabled. isShowCard is not
     * updated here.
     */
    private void isShowDeviceCard() {
        boolean isShow = mButtonDeviceList.size() == 0 ? false : true;
        showDeviceCard(isShow);
        statusChange.setEnabled(isShow);
    }
}
