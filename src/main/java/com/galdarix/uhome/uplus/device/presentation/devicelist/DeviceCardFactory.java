/*
 * Picks and builds the controller that backs one device card in the device list. The entry point
 * is buildControllerBy. For UNBIND and SMART cards it first looks up the exact device type code in
 * a fixed table. If that misses, it tries a second table keyed by classify code, but only for
 * devices that LogicEngineChecker accepts. If both miss, it falls back to the unsmart controller.
 * ORDER cards always get the order controller. Both tables and both single builders are static, so
 * they are filled once when the class loads and then shared by every call.
 */
package com.galdarix.uhome.uplus.device.presentation.devicelist;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.aircondition.list.AirConditionController;
import com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.list.AirConditionorRFTSd28MXSController;
import com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.list.FreshAirSystemController;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.AirConditionerLC;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.FridgeAllDevLC;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.ElectricWaterHeaterLC;
import com.galdarix.uhome.uplus.device.presentation.devices.gasboiler.list.GasBoilerHC3Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.list.GasWaterHeaterController;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.RangeHoodLC;
import com.galdarix.uhome.uplus.device.presentation.devices.original.list.OrderController;
import com.galdarix.uhome.uplus.device.presentation.devices.original.list.UnSmartDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.list.SafetyOpenWindowController;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.DishWasherLC;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.CookerLC;
import com.galdarix.uhome.uplus.device.presentation.devices.washingmachine.list.AllDeviceWashMachineController;
import com.galdarix.uhome.uplus.updeviceinit.utils.DeviceTypeClassify;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备卡片工厂类
 *
 */

public class DeviceCardFactory {

    /**
     * A one-method interface, so each table entry can be a lambda that calls the matching
     * controller constructor.
     */
    interface ControllerBuilder {
        /**
         * Called once for each card. Every builder in this class returns a new controller on each
         * call, so no controller is shared between cards.
         */
        AbsDeviceController build(Activity context, DeviceInfo info);
    }

    // Builders keyed by device type code
    private static final Map<Integer, ControllerBuilder> mCtrlBuilder = new HashMap<Integer, ControllerBuilder>() {{

        // The double-brace initializer makes an anonymous HashMap subclass and fills it once, in
        // source order, at class load. Lookups compare the exact int returned by
        // DeviceUtils.getDeviceTypeCode, with no ranges or masks. Many codes share one controller
        // class, e.g. 131072 and 131073 both build AirConditionController.
        put(131072, (context, info) -> new AirConditionController(context, info));
        put(65536, (context, info) -> new AirConditionController(context, info));
        put(196608, (context, info) -> new AirConditionController(context, info));
        put(262144, (context, info) -> new AirConditionController(context, info));
        put(262145, (context, info) -> new AirConditionController(context, info));
        put(262146, (context, info) -> new AirConditionController(context, info));
        put(262147, (context, info) -> new AirConditionController(context, info));
        put(262148, (context, info) -> new AirConditionController(context, info));
        // The order of puts does not affect lookups. The only case where order matters is a key
        // that is put twice, where the later put wins.
        put(1310720, (context, info) -> new FreshAirSystemController(context, info));
        put(1376263, (context, info) -> new GasWaterHeaterController(context, info));
        put(1376264, (context, info) -> new GasWaterHeaterController(context, info));
        put(458752, (context, info) -> new FreshAirSystemController(context, info));
        put(458753, (context, info) -> new FreshAirSystemController(context, info));
        put(458754, (context, info) -> new FreshAirSystemController(context, info));
        put(786432, (context, info) -> new ElectricWaterHeaterLC(context, info));
        put(786433, (context, info) -> new ElectricWaterHeaterLC(context, info));
        put(786434, (context, info) -> new ElectricWaterHeaterLC(context, info));
        put(1441792, (context, info) -> new FreshAirSystemController(context, info));
        put(1376265, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376266, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376278, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376258, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376257, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376276, (context, info) -> new FridgeAllDevLC(context, info));
        put(1572864, (context, info) -> new FreshAirSystemController(context, info));
        put(1048576, (context, info) -> new FridgeAllDevLC(context, info));
        put(655360, (context, info) -> new FridgeAllDevLC(context, info));
        put(655361, (context, info) -> new FridgeAllDevLC(context, info));
        put(655362, (context, info) -> new FridgeAllDevLC(context, info));
        put(655363, (context, info) -> new FridgeAllDevLC(context, info));
        put(655364, (context, info) -> new FridgeAllDevLC(context, info));
        put(655367, (context, info) -> new FridgeAllDevLC(context, info));
        put(655365, (context, info) -> new FridgeAllDevLC(context, info));
        put(655366, (context, info) -> new FridgeAllDevLC(context, info));
        put(655368, (context, info) -> new FridgeAllDevLC(context, info));
        put(655369, (context, info) -> new FridgeAllDevLC(context, info));
        put(1507328, (context, info) -> new AirConditionController(context, info));
        put(1507329, (context, info) -> new AirConditionController(context, info));
        put(1376259, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376260, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376262, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376261, (context, info) -> new FridgeAllDevLC(context, info));
        put(1245185, (context, info) -> new ElectricWaterHeaterLC(context, info));
        put(1572865, (context, info) -> new FreshAirSystemController(context, info));
        put(1572866, (context, info) -> new FreshAirSystemController(context, info));
        put(720896, (context, info) -> new FridgeAllDevLC(context, info));
        put(393216, (context, info) -> new FridgeAllDevLC(context, info));
        put(393217, (context, info) -> new FridgeAllDevLC(context, info));
        put(393218, (context, info) -> new FridgeAllDevLC(context, info));
        put(393219, (context, info) -> new FridgeAllDevLC(context, info));
        put(1114112, (context, info) -> new RangeHoodLC(context, info));
        put(1114113, (context, info) -> new RangeHoodLC(context, info));
        put(131073, (context, info) -> new AirConditionController(context, info));
        put(131074, (context, info) -> new AirConditionController(context, info));
        put(131076, (context, info) -> new AirConditionController(context, info));
        put(131075, (context, info) -> new AirConditionController(context, info));
        put(131077, (context, info) -> new AirConditionController(context, info));
        put(1179648, (context, info) -> new CookerLC(context, info));
        put(1179649, (context, info) -> new CookerLC(context, info));
        put(2424833, (context, info) -> new FridgeAllDevLC(context, info));
        put(589824, (context, info) -> new CookerLC(context, info));
        put(524288, (context, info) -> new RangeHoodLC(context, info));
        put(851968, (context, info) -> new CookerLC(context, info));
        put(851969, (context, info) -> new CookerLC(context, info));
        put(589825, (context, info) -> new CookerLC(context, info));
        put(983040, (context, info) -> new AllDeviceWashMachineController(context, info));
        put(983041, (context, info) -> new AllDeviceWashMachineController(context, info));
        put(983042, (context, info) -> new AllDeviceWashMachineController(context, info));
        put(917506, (context, info) -> new AllDeviceWashMachineController(context, info));
        put(917507, (context, info) -> new AllDeviceWashMachineController(context, info));
        put(917505, (context, info) -> new AllDeviceWashMachineController(context, info));
        // Keys are plain ints and may be negative. A negative code is matched exactly like any
        // other.
        put(-1342177276, (context, info) -> new SafetyOpenWindowController(context, info));
        put(-1342177279, (context, info) -> new SafetyOpenWindowController(context, info));
        put(-1342177277, (context, info) -> new SafetyOpenWindowController(context, info));
        put(-1342177278, (context, info) -> new SafetyOpenWindowController(context, info));
        put(-1342177275, (context, info) -> new SafetyOpenWindowController(context, info));
        put(-1342177274, (context, info) -> new SafetyOpenWindowController(context, info));
        put(-1342177273, (context, info) -> new SafetyOpenWindowController(context, info));
        // Small codes such as this one are matched as exact values too. Nothing checks that a code
        // falls in some range.
        put(512, (context, info) -> new AirConditionController(context, info));
        put(1376267, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376268, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376269, (context, info) -> new FridgeAllDevLC(context, info));
        put(1380354, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376270, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376271, (context, info) -> new FridgeAllDevLC(context, info));
        put(786435, (context, info) -> new ElectricWaterHeaterLC(context, info));
        put(1376272, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376273, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376274, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376275, (context, info) -> new FridgeAllDevLC(context, info));
        // This key is already put above with the same builder. HashMap keeps the later put, so the
        // result for this code does not change.
        put(1376276, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376279, (context, info) -> new FridgeAllDevLC(context, info));
        put(1380353, (context, info) -> new FridgeAllDevLC(context, info));
        put(1376277, (context, info) -> new FridgeAllDevLC(context, info));

        //安防专用处理
        put(3145729, (context, info) -> new SafetyOpenWindowController(context, info));
        // These codes build the same SafetyOpenWindowController as the negative keys above, so two
        // separate code sets end up on one card type.
        put(3145730, (context, info) -> new SafetyOpenWindowController(context, info));
        put(3145731, (context, info) -> new SafetyOpenWindowController(context, info));
        put(3145732, (context, info) -> new SafetyOpenWindowController(context, info));
        put(3145733, (context, info) -> new SafetyOpenWindowController(context, info));
        put(3145734, (context, info) -> new SafetyOpenWindowController(context, info));

        // From here on, one code can build a controller class that appears nowhere else in this
        // table, e.g. 2162689 is the only key for AirConditionorRFTSd28MXSController.
        put(1638401, (context, info) -> new GasBoilerHC3Controller(context, info));
        put(2162689, (context, info) -> new AirConditionorRFTSd28MXSController(context, info));
        put(2162690, (context, info) -> new FreshAirSystemController(context, info));
        put(2162691, (context, info) -> new FreshAirSystemController(context, info));
        put(2162692, (context, info) -> new FreshAirSystemController(context, info));
        put(2162693, (context, info) -> new FreshAirSystemController(context, info));
        put(2162695, (context, info) -> new FreshAirSystemController(context, info));
        put(2162694, (context, info) -> new FreshAirSystemController(context, info));
        put(2162696, (context, info) -> new FreshAirSystemController(context, info));
        put(2162697, (context, info) -> new FreshAirSystemController(context, info));
        put(2097153, (context, info) -> new FridgeAllDevLC(context, info));
        // This key follows the same exact-match rule as the codes above.
        put(1027, (context, info) -> new AirConditionController(context, info));
        put(1245186, (context, info) -> new ElectricWaterHeaterLC(context, info));
        put(2228224, (context, info) -> new FridgeAllDevLC(context, info));
        put(2228225, (context, info) -> new FridgeAllDevLC(context, info));
        put(2359296, (context, info) -> new FridgeAllDevLC(context, info));
        put(2293761, (context, info) -> new FridgeAllDevLC(context, info));
        put(2490369, (context, info) -> new FridgeAllDevLC(context, info));
        put(2490370, (context, info) -> new FridgeAllDevLC(context, info));
        put(2555905, (context, info) -> new FridgeAllDevLC(context, info));
        put(2555906, (context, info) -> new FridgeAllDevLC(context, info));
        put(2555907, (context, info) -> new FridgeAllDevLC(context, info));

    }};

    /**
     * The builder used for every ORDER card, whatever its type code.
     */
    private static ControllerBuilder mOrderBuilder = (context, info) -> new OrderController(context, info);

    /**
     * The fallback builder. It is used when no table has an entry for the device, and for any card
     * type without its own case.
     */
    private static ControllerBuilder mUnSmartBuilder = (context, info) -> new UnSmartDeviceController(context, info);

    // Builders for logic-engine devices, keyed by device classify code
    private static Map<Integer, ControllerBuilder> mEngineBuilders = new HashMap<Integer, ControllerBuilder>() {{

        // Keyed by UpDeviceType.getTypeId() values, not by the codes from getDeviceTypeCode. This
        // table is read only after the exact-code table misses and LogicEngineChecker accepts the
        // device.
        put(UpDeviceType.SPLIT_AIRCONDITION.getTypeId(), (context, info) -> new AirConditionerLC(context, info));
        put(UpDeviceType.PACKAGE_AIRCONDITION.getTypeId(), (context, info) -> new AirConditionerLC(context, info));

        put(UpDeviceType.WATER_HEATER.getTypeId(), (context, info) -> new ElectricWaterHeaterLC(context, info));
        put(UpDeviceType.GAS_WATER_HEATER.getTypeId(), (context, info) -> new GasWaterHeaterController(context, info));

        put(UpDeviceType.FRIDGE.getTypeId(), (context, info) -> new FridgeAllDevLC(context, info));

        // Several classify codes can share one controller. Here HEATING_FURNACE builds the same
        // AirConditionerLC as the two air-condition types above.
        put(UpDeviceType.HEATING_FURNACE.getTypeId(), (context, info) -> new AirConditionerLC(context, info));

        put(UpDeviceType.DISH_WASHING_MACHINE.getTypeId(), (context, info) -> new DishWasherLC(context, info));

        put(UpDeviceType.WINE_CABINET.getTypeId(), (context, info) -> new FridgeAllDevLC(context, info));

        put(UpDeviceType.REFRIDGERATOR.getTypeId(), (context, info) -> new FridgeAllDevLC(context, info));

        // A raw int key sits next to the enum-derived ids. If any UpDeviceType id equals this
        // value, whichever put runs last wins.
        put(58, (context, info) -> new GasBoilerHC3Controller(context,info));

    }};

    /**
     * Returns a fresh controller for one card. The result depends on both the device's type id and
     * the list section the card is in.
     */
    public static AbsDeviceController buildControllerBy(Activity context, DeviceInfo deviceInfo, DeviceListContract.SortType cardType) {

        // The code is derived from the device's type id and is used only for the exact-code table.
        // A null deviceInfo throws NullPointerException here, before the switch runs.
        int typeCode = DeviceUtils.getDeviceTypeCode(deviceInfo.getTypeId());

        ControllerBuilder builder;
        // Switching on an enum throws NullPointerException if cardType is null.
        switch (cardType) {
            // UNBIND has no statements of its own and falls through to SMART, so both card types
            // use the same lookup.
            case UNBIND:
            case SMART:

                // The exact code lookup has priority. For example, a device whose code is 131072
                // gets AirConditionController even when LogicEngineChecker would also accept it.
                builder = mCtrlBuilder.get(typeCode);

                if (builder == null) {

                    // Devices that LogicEngineChecker rejects get -1, which only finds a builder
                    // if some key equals -1. Accepted devices are keyed by their classify code
                    // instead.
                    int typeNum = LogicEngineChecker.isSupportDevice(deviceInfo)?
                            DeviceTypeClassify.getDeviceClassifyCodeByTypeId(deviceInfo.getTypeId()): -1;
                    // This second lookup can also return null, e.g. for an accepted device whose
                    // classify code has no entry.
                    builder = mEngineBuilders.get(typeNum);
                }

                // After both lookups miss, the unsmart builder is used, so a SMART or UNBIND card
                // never leaves this branch with a null builder.
                if (builder == null) {
                    builder = mUnSmartBuilder;
                }

                break;

            // Order cards skip both tables, so their type code is computed but never used.
            case ORDER:
                builder = mOrderBuilder;
                break;

            // Any other SortType value gets the unsmart card.
            default:
                builder = mUnSmartBuilder;
                break;

        }

        // Each branch assigns a builder from a table or from one of the two static fields, so
        // build runs on a builder that is not null as long as those fields keep their initial
        // lambdas.
        return builder.build(context, deviceInfo);
    }
}
