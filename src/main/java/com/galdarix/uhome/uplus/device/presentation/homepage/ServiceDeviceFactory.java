/*
 * Builds the home-page ServiceDevice for a device by looking up a creator keyed by an integer
 * derived from the device's type id string. The constructor fills two SparseArray tables once;
 * after that they are only read. The main table is keyed by the code from
 * DeviceUtils.getDeviceTypeCode, and the engine table by the code from
 * DeviceTypeClassify.getDeviceClassifyCodeByTypeId. generate tries the main table first and uses
 * the engine table only when the main table has no entry and LogicEngineChecker accepts the
 * device. If neither table matches, it returns null. Each table entry is a lambda that implements
 * the same UpServiceDeviceFactory interface as this class, so generate simply delegates to the
 * creator it found.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.uplus.device.presentation.homepage.alldev.SerDevAirConditioner;
import com.galdarix.uhome.uplus.device.presentation.homepage.alldev.SerDevWineCabinet;
import com.galdarix.uhome.uplus.updeviceinit.utils.DeviceTypeClassify;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;

/**
 * Acts as a dispatcher over many small factories. Callers see one UpServiceDeviceFactory, and the
 * choice of concrete ServiceDevice subclass is made entirely from the type id in DeviceInfo.
 */
public class ServiceDeviceFactory implements UpServiceDeviceFactory {

    // keyed by the type code from DeviceUtils.getDeviceTypeCode
    private final SparseArray<UpServiceDeviceFactory> factorySparseArray = new SparseArray<>();
    // keyed by the classify code, used for logic-engine devices without a dedicated factory
    private final SparseArray<UpServiceDeviceFactory> engineFactoryArray;

    /**
     * The order matters. factorySparseArray is created at its declaration, so the three fill
     * methods can run first. engineFactoryArray is final and only assigned on the next lines, so
     * createEngineSerDev must run after that assignment or its puts would hit a null field.
     * SparseArray.put replaces an existing key, so if a key ever appeared in more than one fill
     * method, the one called last would win.
     */
    public ServiceDeviceFactory() {
        createSerDevices();
        createSerDevices2();
        createSerDevicesFix();
        // This assignment must stay before createEngineSerDev. Moving it after would cause a
        // NullPointerException during construction.
        engineFactoryArray = new SparseArray<>();
        createEngineSerDev();
    }

    /**
     * Fills the fallback table used only for devices LogicEngineChecker supports. Its keys are
     * classify codes, not the type codes used by factorySparseArray. Several classify codes share
     * one class: both air-conditioner kinds map to SerDevAirConditioner, both heater kinds map to
     * SerDevWaterHeater, and FRIDGE and REFRIDGERATOR both map to SerDevRefrigerator.
     */
    private void createEngineSerDev() {
        engineFactoryArray.put(UpDeviceType.SPLIT_AIRCONDITION.getTypeId(), (context, deviceInfo) -> new SerDevAirConditioner(context, deviceInfo));
        engineFactoryArray.put(UpDeviceType.PACKAGE_AIRCONDITION.getTypeId(), (context, deviceInfo) -> new SerDevAirConditioner(context, deviceInfo));
        engineFactoryArray.put(UpDeviceType.WATER_HEATER.getTypeId(), (context, deviceInfo) -> new SerDevWaterHeater(context, deviceInfo));
        engineFactoryArray.put(UpDeviceType.GAS_WATER_HEATER.getTypeId(), (context, deviceInfo) -> new SerDevWaterHeater(context, deviceInfo));
        engineFactoryArray.put(UpDeviceType.FRIDGE.getTypeId(), (context, deviceInfo) -> new SerDevRefrigerator(context, deviceInfo));
        engineFactoryArray.put(UpDeviceType.HEATING_FURNACE.getTypeId(), (context, deviceInfo) -> new SerDevHeatingFurnace(context, deviceInfo));
        engineFactoryArray.put(UpDeviceType.COOKING.getTypeId(), (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        engineFactoryArray.put(UpDeviceType.RANGE_HOOD.getTypeId(), (context, deviceInfo) -> new SerDevRangeHood(context, deviceInfo));
        engineFactoryArray.put(UpDeviceType.OVEN.getTypeId(), (context, deviceInfo) -> new SerDevOven(context, deviceInfo));
        engineFactoryArray.put(UpDeviceType.WINE_CABINET.getTypeId(), (context, deviceInfo) -> new SerDevWineCabinet(context, deviceInfo));
        engineFactoryArray.put(UpDeviceType.REFRIDGERATOR.getTypeId(), (context, deviceInfo) -> new SerDevRefrigerator(context, deviceInfo));
        // This key is a plain int rather than an UpDeviceType id, but it lives in the same table.
        // A device whose classify code is 58, with no main-table entry and engine support, gets a
        // SerDevDynamicLogic.
        engineFactoryArray.put(58, (context, deviceInfo) -> new SerDevDynamicLogic(context, deviceInfo));
    }

    /**
     * Returns a new ServiceDevice, or null when the type id is the excluded one or no creator
     * matches. deviceInfo must be non-null because getTypeId is called on it directly.
     */
    @Override
    public ServiceDevice generate(Context context, DeviceInfo deviceInfo) {
        // null is the result for every path that does not reach a creator, so callers must handle
        // a null return.
        ServiceDevice device = null;
        // The one type id compared here always yields null, even if its codes would match a table.
        // TextUtils.equals tolerates a null type id, so this comparison itself does not throw.
        if (! TextUtils.equals(deviceInfo.getTypeId(), "01c12002400081034080000000100000")) {
            String typeId = deviceInfo.getTypeId();
            int deviceType = DeviceUtils.getDeviceTypeCode(typeId);
            // SparseArray.get returns null for an absent key. That null is what triggers the
            // engine fallback below.
            UpServiceDeviceFactory item = factorySparseArray.get(deviceType);
            // A main-table hit always wins, even for devices the logic engine supports. Because of
            // the short-circuit, isSupportDevice is called only on a miss. Example: if
            // getDeviceTypeCode returns 655369, the main table yields SerDevCooking and the engine
            // table is never consulted.
            if (item == null && LogicEngineChecker.isSupportDevice(deviceInfo)) {
                // The classify code is computed from the same type id string but is a different
                // key space from deviceType. It must only be used against engineFactoryArray.
                int deviceClassify = DeviceTypeClassify.getDeviceClassifyCodeByTypeId(typeId);
                item = engineFactoryArray.get(deviceClassify);
            }
            // item stays null when the main table misses and the device is either unsupported by
            // the engine or has a classify code absent from engineFactoryArray. In that case
            // device remains null.
            if (item != null) {
                // Every creator lambda calls new, so each generate call builds a fresh
                // ServiceDevice. Nothing is cached between calls.
                device = item.generate(context, deviceInfo);
            }
        }
        return device;
    }

    /**
     * Fills the main table with exact-match keys. There are no ranges, so a type code gets a
     * creator only if it appears literally in one of the three fill methods. Many neighbouring
     * codes map to the same class, for example nine keys from 655360 to 655369 (not 655368) all
     * build SerDevCooking.
     */
    private void createSerDevices() {
        factorySparseArray.put(131072, (context, deviceInfo) -> new SerDevAirConditioner(context, deviceInfo));
        factorySparseArray.put(786432, (context, deviceInfo) -> new SerDevColdCabinet(context, deviceInfo));
        factorySparseArray.put(1376263, (context, deviceInfo) -> new SerDevClothesWold(context, deviceInfo));
        factorySparseArray.put(1376264, (context, deviceInfo) -> new SerDevClothesWold(context, deviceInfo));
        factorySparseArray.put(196608, (context, deviceInfo) -> new SerDevClothesWold(context, deviceInfo));
        factorySparseArray.put(262144, (context, deviceInfo) -> new SerDevWaterHeater(context, deviceInfo));
        factorySparseArray.put(262145, (context, deviceInfo) -> new SerDevWaterHeater(context, deviceInfo));
        factorySparseArray.put(655360, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(655361, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(655362, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(655363, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(655364, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(655369, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(655367, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(655365, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(655366, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1441792, (context, deviceInfo) -> new SerDevTv(context, deviceInfo));

        // Five keys here and 1507328 further down all build SerDevOven.
        factorySparseArray.put(458752, (context, deviceInfo) -> new SerDevOven(context, deviceInfo));
        factorySparseArray.put(458753, (context, deviceInfo) -> new SerDevOven(context, deviceInfo));
        factorySparseArray.put(1507329, (context, deviceInfo) -> new SerDevOven(context, deviceInfo));
        factorySparseArray.put(1638401, (context, deviceInfo) -> new SerDevOven(context, deviceInfo));
        factorySparseArray.put(458754, (context, deviceInfo) -> new SerDevOven(context, deviceInfo));

        factorySparseArray.put(851968, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(589824, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(851969, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(983040, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(983041, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1376258, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1376257, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1376265, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));

        factorySparseArray.put(1376266, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1376278, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        // 65536 is the only main-table key that builds SerDevRefrigerator. Any other refrigerator
        // type code reaches SerDevRefrigerator only through the engine table.
        factorySparseArray.put(65536, (context, deviceInfo) -> new SerDevRefrigerator(context, deviceInfo));
        factorySparseArray.put(1376259, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1376262, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1376261, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1376260, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1376272, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1376279, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1507328, (context, deviceInfo) -> new SerDevOven(context, deviceInfo));
        factorySparseArray.put(1245185, (context, deviceInfo) -> new SerDevWindWater(context, deviceInfo));

        // Four consecutive codes from 393216 to 393219 share SerDevHeatingFurnace.
        factorySparseArray.put(393216, (context, deviceInfo) -> new SerDevHeatingFurnace(context, deviceInfo));
        factorySparseArray.put(393217, (context, deviceInfo) -> new SerDevHeatingFurnace(context, deviceInfo));
        factorySparseArray.put(393218, (context, deviceInfo) -> new SerDevHeatingFurnace(context, deviceInfo));
        factorySparseArray.put(393219, (context, deviceInfo) -> new SerDevHeatingFurnace(context, deviceInfo));

        factorySparseArray.put(131073, (context, deviceInfo) -> new SerDevAirConditioner(context, deviceInfo));
        factorySparseArray.put(1376267, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1376268, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1376269, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));
        factorySparseArray.put(1380354, (context, deviceInfo) -> new SerDevWaterDispenser(context, deviceInfo));
        factorySparseArray.put(1376270, (context, deviceInfo) -> new SerDevCooking(context, deviceInfo));

        // Each of these keys maps to its own class, apart from the adjacent pairs for
        // SerDevLattice and the two SerDevWindWater and SerDevWaterDispenser codes split across
        // this method.
        factorySparseArray.put(327680, (context, deviceInfo) -> new SerDevFreshAir(context, deviceInfo));
        factorySparseArray.put(524288, (context, deviceInfo) -> new SerDevGurature(context, deviceInfo));
        factorySparseArray.put(720896, (context, deviceInfo) -> new SerDevBathroom(context, deviceInfo));
        factorySparseArray.put(1048576, (context, deviceInfo) -> new SerDevDouble(context, deviceInfo));
        factorySparseArray.put(1114112, (context, deviceInfo) -> new SerDevLattice(context, deviceInfo));
        factorySparseArray.put(1114113, (context, deviceInfo) -> new SerDevLattice(context, deviceInfo));
        factorySparseArray.put(1179648, (context, deviceInfo) -> new SerDevUps(context, deviceInfo));
        factorySparseArray.put(1245186, (context, deviceInfo) -> new SerDevWindWater(context, deviceInfo));
        factorySparseArray.put(1380353, (context, deviceInfo) -> new SerDevWaterDispenser(context, deviceInfo));
    }

    /**
     * Continues filling the same main table after createSerDevices. None of its keys repeat
     * earlier ones, so nothing here replaces an entry set before.
     */
    private void createSerDevices2() {
        factorySparseArray.put(1376271, (context, deviceInfo) -> new SerDevBathroomDivce(context, deviceInfo));
        factorySparseArray.put(1376277, (context, deviceInfo) -> new SerDevDehumidifier(context, deviceInfo));
        factorySparseArray.put(1572865, (context, deviceInfo) -> new SerDevAirPurifier(context, deviceInfo));
        factorySparseArray.put(512, (context, deviceInfo) -> new SerDevVoice(context, deviceInfo));
        factorySparseArray.put(1572866, (context, deviceInfo) -> new SerDevAirPurifier(context, deviceInfo));
        // 3145731 builds SerDevSafetyAll, while the neighbouring 31457xx codes added in
        // createSerDevicesFix build separate safety classes.
        factorySparseArray.put(3145731, (context, deviceInfo) -> new SerDevSafetyAll(context, deviceInfo));
        factorySparseArray.put(786433, (context, deviceInfo) -> new SerDevAirBox(context, deviceInfo));
        factorySparseArray.put(786434, (context, deviceInfo) -> new SerDevAirBox(context, deviceInfo));
        factorySparseArray.put(2162690, (context, deviceInfo) -> new SerDevSafetyAll(context, deviceInfo));
        factorySparseArray.put(2162691, (context, deviceInfo) -> new SerDevSafetyAll(context, deviceInfo));
        factorySparseArray.put(2162692, (context, deviceInfo) -> new SerDevSafetyAll(context, deviceInfo));
        factorySparseArray.put(2162693, (context, deviceInfo) -> new SerDevSafetyAll(context, deviceInfo));
        factorySparseArray.put(2162689, (context, deviceInfo) -> new SerDevSafetyAll(context, deviceInfo));
        // Together with 131072 and 131073, these make six consecutive codes from 131072 to 131077
        // that all build SerDevAirConditioner.
        factorySparseArray.put(131074, (context, deviceInfo) -> new SerDevAirConditioner(context, deviceInfo));
        factorySparseArray.put(131075, (context, deviceInfo) -> new SerDevAirConditioner(context, deviceInfo));
        factorySparseArray.put(131076, (context, deviceInfo) -> new SerDevAirConditioner(context, deviceInfo));
        factorySparseArray.put(131077, (context, deviceInfo) -> new SerDevAirConditioner(context, deviceInfo));
        factorySparseArray.put(2293761, (context, deviceInfo) -> new SerDevGateway(context, deviceInfo));
        factorySparseArray.put(2162694, (context, deviceInfo) -> new SerDevSafetyAll(context, deviceInfo));
        factorySparseArray.put(2162695, (context, deviceInfo) -> new SerDevSafetyAll(context, deviceInfo));
        factorySparseArray.put(2162696, (context, deviceInfo) -> new SerDevSafetyAll(context, deviceInfo));
        // These, with 262144 and 262145 added earlier, give five water-heater codes from 262144 to
        // 262148.
        factorySparseArray.put(262146, (context, deviceInfo) -> new SerDevWaterHeater(context, deviceInfo));
        factorySparseArray.put(262148, (context, deviceInfo) -> new SerDevWaterHeater(context, deviceInfo));
        factorySparseArray.put(262147, (context, deviceInfo) -> new SerDevWaterHeater(context, deviceInfo));
        factorySparseArray.put(2490369, (context, deviceInfo) -> new SerDevFoxiGateway(context, deviceInfo));
        factorySparseArray.put(2490370, (context, deviceInfo) -> new SerDevFoxiGateway(context, deviceInfo));
        // One code, one class. Unlike the gateway pair above it, no neighbouring code shares
        // SerDevSmartSocket.
        factorySparseArray.put(2424833, (context, deviceInfo) -> new SerDevSmartSocket(context, deviceInfo));

        //浴霸灯
        factorySparseArray.put(2555905, (context, deviceInfo) -> new SerDevBathroomLighting(context, deviceInfo));

        //空气能热泵热水机
        factorySparseArray.put(786435, (context, deviceInfo) -> new com.galdarix.uhome.uplus.device.presentation.homepage.alldev.SerDevHeatPumps(context, deviceInfo));
    }

    /**
     * The third and last fill of the main table. It runs before the engine table is built and adds
     * keys not used by the two earlier methods.
     */
    private void createSerDevicesFix() {
        factorySparseArray.put(1027, (context, deviceInfo) -> new SerDevWaterClarifier(context, deviceInfo));
        factorySparseArray.put(3145729, (context, deviceInfo) -> new SerDevSafetyLight(context, deviceInfo));
        factorySparseArray.put(3145730, (context, deviceInfo) -> new SerDevSafetyCurtain(context, deviceInfo));
        // 3145732 gets SerDevSafetyAll36 rather than the SerDevSafetyAll used for 3145731, so
        // neighbouring safety codes can resolve to different classes.
        factorySparseArray.put(3145732, (context, deviceInfo) -> new SerDevSafetyAll36(context, deviceInfo));
        factorySparseArray.put(3145734, (context, deviceInfo) -> new SerDevSafetyOpenWindow(context, deviceInfo));
        factorySparseArray.put(3145733, (context, deviceInfo) -> new SerDevSafetyRaining(context, deviceInfo));
        factorySparseArray.put(2359296, (context, deviceInfo) -> new SerDevIRobot(context, deviceInfo));
        // Both 2228224 and 2228225 build SerDevDoubleLattice. This is separate from the
        // SerDevLattice pair and the SerDevDouble entry in createSerDevices.
        factorySparseArray.put(2228225, (context, deviceInfo) -> new SerDevDoubleLattice(context, deviceInfo));
        factorySparseArray.put(2228224, (context, deviceInfo) -> new SerDevDoubleLattice(context, deviceInfo));
        factorySparseArray.put(2097153, (context, deviceInfo) -> new SerDevRadio(context, deviceInfo));
        // Four consecutive codes from 1376273 to 1376276 build SerDevKettle. The surrounding
        // 13762xx codes elsewhere mostly build SerDevCooking, so moving one of these keys changes
        // which class a device gets.
        factorySparseArray.put(1376273, (context, deviceInfo) -> new SerDevKettle(context, deviceInfo));
        factorySparseArray.put(1376274, (context, deviceInfo) -> new SerDevKettle(context, deviceInfo));
        factorySparseArray.put(1376275, (context, deviceInfo) -> new SerDevKettle(context, deviceInfo));
        factorySparseArray.put(1376276, (context, deviceInfo) -> new SerDevKettle(context, deviceInfo));
    }

}
