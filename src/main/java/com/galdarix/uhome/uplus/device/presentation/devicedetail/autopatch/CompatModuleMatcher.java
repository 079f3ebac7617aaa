/*
 * Picks a module name for a device from a DeviceInfo, or from a model and typeId pair, using three
 * lookup tables. The constructor fills the tables once, and nothing in the class changes them
 * afterwards. The classification-index table is used when LogicEngineChecker accepts the device.
 * The type-code table is used for typeIds found in DeviceUtils' washing-machine typeId set. The
 * exact-typeId table is the last resort. matchByInfo tries the index table and then hands off to
 * matchByTypeId, which walks those three steps, so a null result means no step produced a name.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail.autopatch;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.uplus.updeviceinit.utils.DeviceTypeClassify;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Package-private matcher with no shared or static state, so each instance builds and owns its own
 * three tables.
 */
class CompatModuleMatcher {

    /**
     * Exact-string table from full typeId to module name, filled by four preparers in constructor
     * order. A typeId put twice keeps the value from the later put, so the preparer order decides
     * the final entry. Keys are matched by HashMap equality, so case and length must match
     * exactly.
     */
    private final Map<String, String> typeIdToModuleMap = new HashMap<>();
    /**
     * Keyed by the value DeviceUtils.getDeviceTypeCode returns for a typeId. It is only consulted
     * for typeIds that appear in the washing-machine typeId set.
     */
    private final Map<Integer, String> typeCodeToModuleMap = new HashMap<>();
    /**
     * Keyed by the int classification code from DeviceTypeClassify. SparseArray.get returns null
     * for a missing key, and both match methods treat that as "try the next table".
     */
    private final SparseArray<String> typeIndexToModuleMap = new SparseArray<>();

    /**
     * The call order matters because later preparers overwrite earlier ones. prepareAllDevMatcher
     * runs after prepareNoTitleMatcher and prepareControlMatcher, and prepareAllH5Matcher runs
     * last of all.
     */
    CompatModuleMatcher() {
        prepareTypeIndexMatcher();
        prepareNoTitleMatcher();
        prepareControlMatcher();
        prepareWashingMachineMatcher();
        prepareAllDevMatcher();
        prepareAllH5Matcher();
    }

    /**
     * Returns null at once for a null DeviceInfo, and otherwise never returns more than the
     * fallback could. If the LogicEngine check on the whole DeviceInfo accepts it and the index
     * table has an entry, that entry wins. Otherwise the model and typeId go to matchByTypeId,
     * which repeats the index check through the model/typeId overload before trying the other
     * tables.
     */
    String matchByInfo(final DeviceInfo deviceInfo) {
        if (deviceInfo == null) return null;

        final String typeId = deviceInfo.getTypeId();
        // The model is read before any typeId check and is passed along only so the fallback can
        // re-run the LogicEngine check.
        final String model = deviceInfo.getProduct().getModel();
        String moduleName = null;

        //判断是否是核心LogicEngine支持的设备
        if (LogicEngineChecker.isSupportDevice(deviceInfo)) {
            // The typeId is turned into a classification code, and only the nine codes registered
            // in prepareTypeIndexMatcher give a non-null name here.
            final int index = DeviceTypeClassify.getDeviceClassifyCodeByTypeId(typeId);
            moduleName = typeIndexToModuleMap.get(index);
        }

        // isEmpty treats null and "" alike, so both an unsupported device and an unregistered
        // index fall through to the typeId-based search.
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = matchByTypeId(model, typeId);
        }

        return moduleName;
    }

    /**
     * Lookup order: the LogicEngine-gated index table, then the washing-machine set with the
     * type-code table, then the exact typeId table. A null or empty typeId yields null before any
     * table is touched.
     */
    String matchByTypeId(String model, final String typeId) {

        // Guards the classifier call and the set and map lookups below from a null or empty key.
        if (TextUtils.isEmpty(typeId)) {
            return null;
        }

        String moduleName = null;

        // Same gate as in matchByInfo but through the model/typeId overload, so it also serves
        // callers without a DeviceInfo.
        if (LogicEngineChecker.isSupportDevice(model, typeId)) {
            final int index = DeviceTypeClassify.getDeviceClassifyCodeByTypeId(typeId);
            moduleName = typeIndexToModuleMap.get(index);
        }

        if (TextUtils.isEmpty(moduleName)) {
            // Linear scan using TextUtils.equals, so the cost grows with the size of the set that
            // DeviceUtils returns.
            Iterator<String> iterator = DeviceUtils.getWashMachineTypeIdSet().iterator();
            while (iterator.hasNext()) {
                String tempId = iterator.next();
                if (TextUtils.equals(tempId, typeId)) {
                    // Returns straight from the type-code table even when that lookup is null. A
                    // typeId in the washing-machine set therefore never reaches typeIdToModuleMap.
                    // For example, a set member whose type code is 512 yields "test_wash", and any
                    // other code yields null.
                    return typeCodeToModuleMap.get(DeviceUtils.getDeviceTypeCode(typeId));
                }
            }

            // Final fallback by exact typeId. For example, "111c9085246140841412" followed by
            // zeros to 64 characters yields "robot_t320s" if the earlier steps found nothing.
            moduleName = typeIdToModuleMap.get(typeId);
        }

        return moduleName;
    }

    // 设备分类索引 typeIndex 与模块的对应关系
    private void prepareTypeIndexMatcher() {
        // Keys come from UpDeviceType's getTypeId ints. These must be the same kind of code that
        // DeviceTypeClassify returns, or the index lookups will miss.
        typeIndexToModuleMap.put(UpDeviceType.GAS_WATER_HEATER.getTypeId(), "alldev_gas_heater");
        typeIndexToModuleMap.put(UpDeviceType.FRIDGE.getTypeId(), "alldev_fridge");
        typeIndexToModuleMap.put(UpDeviceType.HEATING_FURNACE.getTypeId(), "alldev_heat_stove");
        typeIndexToModuleMap.put(UpDeviceType.WATER_HEATER.getTypeId(), "alldev_elec_heater");
        typeIndexToModuleMap.put(UpDeviceType.WINE_CABINET.getTypeId(), "alldev_wine");
        typeIndexToModuleMap.put(UpDeviceType.REFRIDGERATOR.getTypeId(), "alldev_freezer");
        // A literal key registered beside the enum-derived ones. Any classification code equal to
        // 58 resolves to "alldev_ice".
        typeIndexToModuleMap.put(58, "alldev_ice");
        typeIndexToModuleMap.put(UpDeviceType.DISH_WASHING_MACHINE.getTypeId(), "alldev_dishwasher");
        typeIndexToModuleMap.put(UpDeviceType.COMMERCIAL_AIRCONDITION.getTypeId(), "alldev_comm_air");
    }

    private void prepareNoTitleMatcher() {
        // Exact typeId entries. Several different typeIds may share one module name, as the pair
        // mapped to "dishwasher_hw4_b71u1" shows.
        typeIdToModuleMap.put("111c908524614084141200000000000000000000000000000000000000000000", "robot_t320s");
        typeIdToModuleMap.put("201870850432010027011234567890414141000f0012345678901234560f0040", "robot_tab_jd5f0lsc");
        typeIdToModuleMap.put("201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540", "intelligentGateway");
        typeIdToModuleMap.put("201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840", "dishwasher_6082");
        typeIdToModuleMap.put("201c1200240008100a0201218000960000000000000000000000000000000040", "dishwasher_hw4_b71u1");
        // This key is put again in prepareAllDevMatcher, which runs later, so the stored value
        // ends up as "alldev_dishwasher".
        typeIdToModuleMap.put("201c10c7141202100a0201218000814200000000000000000000000000000040", "dishwasher_hw4_b71u1");
        typeIdToModuleMap.put("201c80c70c50031c1102e4b10d06924de1158d66e6e5b852931d670f6c0b1740", "smart_lock");
        typeIdToModuleMap.put("111c120024000810020200118000010000000000000000000000000000000000", "aircondition_21au1");
        typeIdToModuleMap.put("111c120024000810061200418003720000000000000000000000000000000000", "water_heater_smart");
        typeIdToModuleMap.put("200861051c40850406126c980724293ce505f0aa702d265bc53e35b12031e640", "water_heater_st5");
        typeIdToModuleMap.put("2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0", "kitchen_rc");
        typeIdToModuleMap.put("111c120024000810010200618002594300000000000000000000000000000000", "fridge_658");
        typeIdToModuleMap.put("111c1200240008100121006180050300000000000000618003124c0000000000", "bcd_335wdecu1");
        typeIdToModuleMap.put("111c120024000810060100418003320000000000000000000000000000000000", "water_heater_d6");
        typeIdToModuleMap.put("111c120024000810060700418003280000000000000000000000000000000000", "water_heater_c");
        typeIdToModuleMap.put("200861051c4085040612b0d533d5daa10f541003b8747bdf7df1480f0d28d340", "hardware_LN7");
        typeIdToModuleMap.put("111c120024000810061400418003664100000000000000000000000000000000", "hardware_J7");
        typeIdToModuleMap.put("111c120024000810061400418003660000000000000000000000000000000000", "hardware_K7");
        typeIdToModuleMap.put("200861051c40850406128315decf0dffacddba097db09ea479c3f356f8935040", "hardware_S9");
        typeIdToModuleMap.put("111c120024000810060400418002540000000000000000000000000000000000", "water_heater_v");
        typeIdToModuleMap.put("111c120024000810210100118999960000000000000000000000000000000000", "hardware_purifier");
        typeIdToModuleMap.put("111c120024000810180400418002484600000000000000000000000000000000", "water_heater_t3s");
        typeIdToModuleMap.put("111c120024000810181300418002484500000100000000000000000000000000", "gas_water_heater_cb1");
        typeIdToModuleMap.put("201c1200240008102001619e104261ceb057c22bb7f2094efc2dbd0a32c02140", "heat_pump_kd40");
        typeIdToModuleMap.put("201c120024000810200100418003834500000000000000000000000000000040", "heat_pump_kf90");
        typeIdToModuleMap.put("200861051c408504061100418003870000000000000000000000000000000040", "water_heater_ae3");
        typeIdToModuleMap.put("2004e3c43cf24f380b014d4631eb724dfcb72262c9addcdca918c8023f3dcfc0", "hardware_sterilizer");
        typeIdToModuleMap.put("201c10c7141202100b01783e6d1e1100000036dd96ee23c025c24520e665e940", "sterilizer_h708u1");
        typeIdToModuleMap.put("200861051c408504061500418004360000000000000000000000000000000040", "hardware_plus9");
    }

    private void prepareControlMatcher() {
        // More exact typeId entries. Because prepareAllDevMatcher runs later, "oven_obt600" below
        // is replaced by "alldev_oven" for the same typeId.
        typeIdToModuleMap.put("111c120024000810060200418003270000000000000000000000000000000000", "uplus_waterheater");
        typeIdToModuleMap.put("111c120024000810060500418002630000000000000000000000000000000000", "water_heater_ep");
        typeIdToModuleMap.put("111c120024000810061500418002634100000000000000000000000000000000", "water_heater_ep");
        typeIdToModuleMap.put("111c120024000810060200418003400000000000000000000000000000000000", "water_heater_s7");
        typeIdToModuleMap.put("111c120024000810180300418002484100000000000000000000000000000000", "gas_water_heater_wa8");
        // The final value for this key is "alldev_oven", because the same typeId is put again in
        // prepareAllDevMatcher.
        typeIdToModuleMap.put("101c1200240008101e0502908000420000000000000000000000000000000000", "oven_obt600");
        typeIdToModuleMap.put("111c120024000810010100618003474600000000000000000000000000000000", "fridge_458");
        typeIdToModuleMap.put("201c10c7141202101d810243deb309221ae4c13ec810c57c3f0972581ab0ff40", "cookercs36");
    }

    /**
     * Runs last in the constructor, so its values win for every key it shares with the other
     * preparers.
     */
    private void prepareAllH5Matcher() {
        typeIdToModuleMap.put("201c1200240008100d12f71c4094f300000080e384181627a2904f4940b24240", "hardware_vrv");
        typeIdToModuleMap.put("111c1200240008100d8101504018004300000000000000000000000000000000", "air_rfum180mx");
        typeIdToModuleMap.put("111c1200240008100d8101504018000000000000000000000000000000000000", "totalheat200mx");
        typeIdToModuleMap.put("111c1200240008100d8101504018004400000000000000000000000000000000", "totalheatexchanger");
        typeIdToModuleMap.put("111c1200240008100d8101504018004500000000000000000000000000000000", "totalheat15bxf");
        typeIdToModuleMap.put("111c120024000810080200718000614100000000000071800009000000000000", "gradevin_lc_220je");
        typeIdToModuleMap.put("201c12002400081002111169c9cf44a02ea320b9520d1c18e042f62c18420c40", "aircondition_218s");
        // Keys differing in only a few characters map to different modules, as these two
        // air-condition typeIds show, so near-matches never share an entry.
        typeIdToModuleMap.put("201c120024000810021200000000000000000000010000000000000000000040", "alldev_aircondition");
        typeIdToModuleMap.put("201c120024000810031200000000000000000000020000000000000000000040", "aircondition_218s");
        typeIdToModuleMap.put("201c12002400081003111169c9cf440356ece0a56927eec70c9d37e3391ea940", "aircondition_218s");
        typeIdToModuleMap.put("200861080082032421059278f9beccb244ad62bd7dd223670db151b71678bc40", "dehumidifier_ed12a");
        typeIdToModuleMap.put("200c520800310110210107c67485d6828b64ef904ebd1c98a40eec70012aa740", "purifier_kj450f");
        typeIdToModuleMap.put("20086108008203242411f663554cc7dec95c2a6159fb36ec55c4927176d0b540", "new_wind_150qhaa");
        typeIdToModuleMap.put("20086108008203242411f663554cc74a117ad583419138a79684f1f5ba89dc40", "new_wind_150qhaa");
        typeIdToModuleMap.put("200861080082032424111cc6dcc2e20000005877d1e4bece3eb38894d1f48040", "new_wind_300qjhaa");
        typeIdToModuleMap.put("201c10c7141202100a0201218000960000000000000000000000000000000040", "DWCW4B171U1");
        typeIdToModuleMap.put("2010f0c21073872001210061800597430000000f0000618006140000000f00c0", "bcd_446wdieu1");
        typeIdToModuleMap.put("2010f0c2107387200121006180059741000000000000618004674600000000c0", "bcd_551wdieu1");
        typeIdToModuleMap.put("111c120024000810012100618004374100000000000061800504000000000000", "bcd_518wictu1");
        typeIdToModuleMap.put("111c120024000810012100618004374300000001000061800504420000000000", "bcd_520wigzu1");
        typeIdToModuleMap.put("2010f0c21073872001210061800347460000000f0000000000000000000f00c0", "bcd_476wigzu1");
        typeIdToModuleMap.put("2010338b2020c0342809744bdb436a000000e260f4651650cc2fbd1f7b625cc0", "wallbroken_q3");
        typeIdToModuleMap.put("200c50022440c318280a203698167b0000007e9d315148d49130a15839a96b40", "kitchen_rc");
        // These three elec-heater keys also appear in prepareAllDevMatcher with the same value, so
        // the overwrite leaves them unchanged.
        typeIdToModuleMap.put("2054a0000426cb24061800418003404243000000000000000000000000000040", "alldev_elec_heater");
        typeIdToModuleMap.put("2054a0000426cb24061200418003404341000000000000000000000000000040", "alldev_elec_heater");
        typeIdToModuleMap.put("2054a0000426cb24061200418001754343000000000000000000000000000040", "alldev_elec_heater");
        typeIdToModuleMap.put("201c120024000810061500418004390000000000000000000000000000000040", "alldev_elec_heater");
        typeIdToModuleMap.put("201c120024000810061600418004350000000000000000000000000000000040", "alldev_elec_heater");
        typeIdToModuleMap.put("2054a0000426cb24061800418004780000000000000000000000000000000040", "alldev_elec_heater");
        typeIdToModuleMap.put("2054a0000426cb24061500418004760000000000000000000000000000000040", "alldev_elec_heater");
        typeIdToModuleMap.put("2054a0000426cb24061500418004750000000000000000000000000000000040", "alldev_elec_heater");
        typeIdToModuleMap.put("203c920238e04d240f02199e9d795c0000009098f4aa29ecdd392f1f621eb2c0", "hspk_a10u1");
        typeIdToModuleMap.put("2054a0cc213408243602023fb7dbdf000000db80e9e31b0e2d3f631ee3fc7140", "eq3_a3u1");
        typeIdToModuleMap.put("2054a00039044b14210100000000000000000000000000000000000000000040", "kj800f_n800a");
        typeIdToModuleMap.put("2054a00039044b142101d5d038a86a0000008b58f361e7043b2ab4dd996d9d40", "m1");
        typeIdToModuleMap.put("2054a00039044b142104d5d038a86a00000066014e7f88b0be75ec5e7b166640", "sck_pj940a");
        typeIdToModuleMap.put("2054a00039044b1421043e20e964930000007db66b2feb0d326f1bab46c2b040", "sck_pj880a");
        typeIdToModuleMap.put("2054a00039044b142104254e106cca0000002b7239736277c327fa90d1332440", "sck_pj745a");
        // Also put as "alldev_ice" in prepareAllDevMatcher. Because this preparer runs later, the
        // stored value is "alldev_wine".
        typeIdToModuleMap.put("2000e00b04e1001008120071800132000000000000000000071800090b0000c0", "alldev_wine");
        typeIdToModuleMap.put("200861051c4085043a010576d956dc000000857d2d8bcc64f8f469763f7ec840", "alldev_ice");
        // Also put as "alldev_ice" earlier. Because this put runs last, the stored value is
        // "alldev_freezer".
        typeIdToModuleMap.put("2000e00b04e1001016020071800090410000000000000000071800132a0100c0", "alldev_freezer");
        typeIdToModuleMap.put("2018804f20b2cb20101160369ac1bc00000057d179f3c48c4c97e911341edec0", "ykq_appu1");
        typeIdToModuleMap.put("2038a009306383041011001043c2e1000000f9cee7bfd5ecb0b32c1fb102c3c0", "ykq2_appu1");
        typeIdToModuleMap.put("2024224f10804c2c340122ff3b5519000000eb63bfb10cd6b439525e2edb3fc0", "hyb_hw332tu1");
        typeIdToModuleMap.put("2024224f10804c2c340102c6674968000000bb9f0a104f7e24fe50e3651a5ec0", "hyb_hw332tu1");
        // These keys have 32 characters rather than 64, and exact matching means only a typeId of
        // exactly this form reaches "oldaircondition".
        typeIdToModuleMap.put("0000000000000000c040000000041410", "oldaircondition");
        typeIdToModuleMap.put("00000000000000008080000000041410", "oldaircondition");
        typeIdToModuleMap.put("201c80c70c50031c30011e2df845340a147d494938276616dd698549bc9cdc40", "smartlock_hl_63pf4");
        typeIdToModuleMap.put("201c120000118674181300418002484c00000000000000000000000000000040", "alldev_gas_heater");
        typeIdToModuleMap.put("201c120000118674200100418002065800000000000000000000000000000040", "alldev_pump_heater");
    }

    private void prepareWashingMachineMatcher() {
        // The only type-code entry, so washing-machine typeIds whose type code is not 512 resolve
        // to null.
        typeCodeToModuleMap.put(512, "test_wash");
    }

    /**
     * Runs after the no-title and control preparers but before prepareAllH5Matcher. Its entries
     * replace earlier ones with the same key and can themselves be replaced by that last preparer.
     */
    private void prepareAllDevMatcher() {
        typeIdToModuleMap.put("111c120024000810190400418003334200000001000000000000000000000000", "alldev_heat_stove");
        typeIdToModuleMap.put("111c120024000810190400418003334200000000000000000000000000000000", "alldev_heat_stove");
        typeIdToModuleMap.put("2054a0000426cb24061800418003404243000000000000000000000000000040", "alldev_elec_heater");
        typeIdToModuleMap.put("2054a0000426cb24061200418003404341000000000000000000000000000040", "alldev_elec_heater");
        typeIdToModuleMap.put("2054a0000426cb24061200418001754343000000000000000000000000000040", "alldev_elec_heater");
        typeIdToModuleMap.put("2000e00b04e1001008120071800132000000000000000000071800090b0000c0", "alldev_ice");
        typeIdToModuleMap.put("2000e00b04e1001016020071800090410000000000000000071800132a0100c0", "alldev_ice");
        typeIdToModuleMap.put("200861051c4085043a010576d956dc000000857d2d8bcc64f8f469763f7ec840", "alldev_ice");
        typeIdToModuleMap.put("201c10c7141202100a0201218000814200000000000000000000000000000040", "alldev_dishwasher");
        // A 32-character key, looked up like the others by exact equality.
        typeIdToModuleMap.put("01c12002400081034080000000100000", "alldev_comm_air");

        // Three distinct oven typeIds all map to "alldev_oven". One of them replaces the
        // "oven_obt600" entry put by prepareControlMatcher.
        typeIdToModuleMap.put("101c1200240008101e0502918000480000000000000000000000000000000000", "alldev_oven");
        typeIdToModuleMap.put("101c1200240008101e0502908000420000000000000000000000000000000000", "alldev_oven");
        typeIdToModuleMap.put("201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0", "alldev_oven");

        // Three distinct typeIds all map to "alldev_gas_cooker".
        typeIdToModuleMap.put("201c10c7141202101d010dcfe61554bd6482af93f4e1e5d4acb7ccc919d63240", "alldev_gas_cooker");
        typeIdToModuleMap.put("111c1200240008101d0102208006020000000000000000000000000000000000", "alldev_gas_cooker");
        typeIdToModuleMap.put("201c10c7141202101d011477e5d7bb28db5077299d1355c8f037bdf28a8f2f40", "alldev_gas_cooker");

        // Four distinct typeIds all resolve to "alldev_cooker_hood" through exact lookup.
        typeIdToModuleMap.put("111c120024000810090302318001030000000000000000000000000000000000", "alldev_cooker_hood");
        typeIdToModuleMap.put("2004b1063460ca3c09025d8b6c7eef72d95c7c04c37fe83699e017a182c47bc0", "alldev_cooker_hood");
        typeIdToModuleMap.put("201c1200240008100902f520baa34a0000004a17b3085c1c8377b0bb2557f540", "alldev_cooker_hood");
        typeIdToModuleMap.put("201c1200240008100902eb3a99d80da583d6a032bf9911967bb5250b5b860940", "alldev_cooker_hood");
    }

}
