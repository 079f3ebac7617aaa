/*
 * Builds the device object for a cloud device record by looking up an integer type code in a table
 * of constructor lambdas. The constructor fills one SparseArray through a series of registration
 * helpers, and after that the table is only read. generate turns the typeId into a key, with every
 * washer collapsing to 0x200. It then runs the lambda for that key if one exists. Otherwise it
 * falls back to a LogicEngineDevice when the logic engine supports the typeId, or returns null.
 * Registration order matters only for a repeated key, where the later put replaces the earlier
 * one.
 */
package com.galdarix.uhome.uplus.device;

import android.util.SparseArray;

import com.galdarix.uhome.logic.engine.droid.LogicEngineCenter;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceFactory;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.device.devices.YaDu;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BelterDevice;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BongWristbandDevice;
import com.galdarix.uhome.uplus.device.devices.bluetooth.GlucometerDevice;
import com.galdarix.uhome.uplus.device.devices.bluetooth.RyfitDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.airbox.AirBoxMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionerKFR35GWA1YAAA21AU1;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.GeneralAirConditionor;
import com.galdarix.uhome.uplus.device.devices.wifi.aircube.AirCubeHaier;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierHaier;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierKJ800FN800A;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierKJF400MFB;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierMotherBaby;
import com.galdarix.uhome.uplus.device.devices.wifi.alldev.LogicEngineDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.bathroomlighting.BathHeater;
import com.galdarix.uhome.uplus.device.devices.wifi.bathroomlighting.BathroomLighting;
import com.galdarix.uhome.uplus.device.devices.wifi.closestool.ClosesToolMachine;
import com.galdarix.uhome.uplus.device.devices.wifi.clotheshanger.ClothesHangerMachine;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.AirConditionorRFTSd28MXS;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.FreshAirSystem;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.HomeFreshAirSystem;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.MultiLineChild;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.ElectricCooker;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.ElectromagneticRangeCS36I2TGU1CS36I2TGU1;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.GasCookerJztQha9331U1;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.IgnitionRangeG2KG91;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.IgnitionRangeQ60U1;
import com.galdarix.uhome.uplus.device.devices.wifi.dehumidifier.DehumidifierDE12A;
import com.galdarix.uhome.uplus.device.devices.wifi.dishwashing.DishWashHW4B71U1;
import com.galdarix.uhome.uplus.device.devices.wifi.dishwashing.DishWashHW9B176U1;
import com.galdarix.uhome.uplus.device.devices.wifi.dishwashing.DishWashMachine6082U;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100F20U1;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100FD66TG1;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100FH701;
import com.galdarix.uhome.uplus.device.devices.wifi.foodcleaning.FoodCleanHjc501;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.Fridge658;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD251Wdcpu1;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD335W;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD408Wdcau1;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD446W;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD458WDejU;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD476W;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD518W;
import com.galdarix.uhome.uplus.device.devices.wifi.gasboiler.GasBoilerHC3;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeaterGeneral;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeaterZQD100FD66TG1;
import com.galdarix.uhome.uplus.device.devices.wifi.gateway.Gateway;
import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsAllDeviceMachine;
import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender.HighSpeedBlender;
import com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender.HighSpeedBlenderQ3;
import com.galdarix.uhome.uplus.device.devices.wifi.humidifier.Humidifier;
import com.galdarix.uhome.uplus.device.devices.wifi.leaksensor.LeakSensorHS21ZW;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008GU1;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008HGU1;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW200C92TGB;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW219CK17BGU1;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW219Q900;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweeperT550wsc;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweepingRobotT320S;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyAll36;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyCurtain;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyGasValue;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyLight;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyOpenWindow;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyRaining;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.ClothesHangerYM60;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SleepPillow;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SmartLock;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SmartLockHL63PF4;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.SmartSpeakerMachine;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.VoiceBoxDot;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterAE3;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterPJF2H3;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;
import com.galdarix.uhome.uplus.device.devices.wifi.washingmachine.AllDeviceWashMachine;
import com.galdarix.uhome.uplus.device.devices.wifi.waterclarifier.WaterClarifierHRO10085E;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.ElectricWaterHeaterJ7;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineA6;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineC;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineLN7;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineP9;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineS7;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineST5;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineSmart;
import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCabinetHaier;
import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCubeJC366BPU1;
import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCubeLC200JE;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;

/**
 * 根据设备类型码创建对应的设备对象。
 */
public class DeviceFactory implements UpDeviceFactory {

    /**
     * Table from an int type code to a factory lambda, filled only during construction. Lookups
     * use binary search over sorted keys, so the order of the put calls does not affect which
     * entry a code finds. The bluetooth keys are stored as negative ints. For example, 0xB0000004
     * is held as -1342177276.
     */
    private final SparseArray<UpDeviceFactory> factorySparseArray = new SparseArray<>();

    /**
     * Passed to almost every device built here. The lambdas read this field when they run rather
     * than copying it at registration, so each device gets the toolkit given to this constructor.
     * BelterDevice, RyfitDevice, GlucometerDevice, BongWristbandDevice and YaDu are built without
     * it.
     */
    private final WifiDeviceToolkit deviceToolkit;

    /**
     * The toolkit is stored as given and only used later, when generate invokes a lambda.
     */
    public DeviceFactory(final WifiDeviceToolkit deviceToolkit) {
        this.deviceToolkit = deviceToolkit;

        // No key is registered by more than one of these helpers, so their order does not change
        // any lookup today. If a key were added in two helpers, the one called later would win,
        // because SparseArray.put overwrites an existing key.
        createBluetoothDeviceFactories();
        createThirdPartyDeviceFactories();
        createFridgeFactories();
        createWaterHeaterFactories();
        createOtherHaierDeviceFactories();
        createWashingMachineAllDeviceFactories();
        createSafetyFactories();
        createFreshFactories();
        createWaterClarifierFactories();
        createChickenDeviceFactories();
        createVoiceBoxFactories();
        createClosesToolFactories();
        createHumidifierFactories();
        createSmartHome();

        // Runs after every other helper, so anything put here would replace an earlier entry with
        // the same key. Its only key, 0x15000D, is not registered elsewhere.
        createNativeDevices();
    }

    private void createNativeDevices() {
        // Adds a sixth key for GasWaterHeaterGeneral, beside 0x15000B, 0x15000C, 0x15000E,
        // 0x15000F and 0x150015 in createWaterHeaterFactories.
        factorySparseArray.put(0x15000D, (cloudDevice, typeId) -> new GasWaterHeaterGeneral(cloudDevice, deviceToolkit));
    }

    /**
     * Resolves the device in up to three stages: compute the key, run a registered lambda, then
     * try the logic-engine fallback. The caller's typeId is passed unchanged to the lambda and to
     * the support check. Only the key lookup uses the converted int.
     */
    @Override
    public UpLegacyDevice generate(final UpCloudDevice cloudDevice, final String typeId) {
        int type;
        // The washer check comes before the type-code conversion, so a washer typeId never reaches
        // getDeviceTypeCode. All washer models then share the single AllDeviceWashMachine entry at
        // 0x200.
        if (DeviceUtils.isWashMachineByTypeId(typeId)) {
            // 洗衣机统一按类型码 0x200 处理
            type = 0x200;
        } else {
            // The returned int must match a registered key bit for bit. That includes the negative
            // forms of the 0xB000000x bluetooth codes.
            type = DeviceUtils.getDeviceTypeCode(typeId);
        }
        // Starts as null so that the fallback below can tell whether a lambda ran. Every
        // registered lambda calls a constructor, so a found factory gives a non-null device unless
        // the constructor throws. In practice the fallback is reached only when no key matches.
        UpLegacyDevice device = null;
        // SparseArray.get returns null for an absent key. For example, a code of 0xA0007 finds the
        // lambda for FridgeBCD446W, the same class registered under 0xA0004.
        UpDeviceFactory factory = factorySparseArray.get(type);
        if (factory != null) {
            // Any exception from a device constructor propagates out of generate, and the fallback
            // below is not tried.
            device = factory.generate(cloudDevice, typeId);
        }
        // 没有对应的设备类，并且逻辑引擎支持该类型
        if (device == null && LogicEngineCenter.getInstance().isSupported(null, typeId)) {
            //使用统一的设备类
            device = new LogicEngineDevice(cloudDevice, this.deviceToolkit);
        }
        // Null when no key matched and the logic engine does not support the typeId, so callers
        // must handle null. LogicEngineDevice can also come from the explicit keys 0x151001,
        // 0x151002 and 0xC0003, which are built without the isSupported check.
        return device;
    }

    /**
     * These literals are above 0x7FFFFFFF, so Java stores them as negative ints. SparseArray
     * accepts negative keys, but getDeviceTypeCode must produce the same bit pattern for a lookup
     * to match. They are separate keys from 0xB0000, the visual doorbell. These device classes
     * take only cloudDevice; their base takes the center's toolkit.
     */
    private void createBluetoothDeviceFactories() {
        // 血饱仪 0xb0000004
        factorySparseArray.put(0xB0000004, (cloudDevice, typeId) -> new BelterDevice(cloudDevice));
        // 血压仪 0xb0000001
        factorySparseArray.put(0xB0000001, (cloudDevice, typeId) -> new RyfitDevice(cloudDevice));
        // 血糖仪 0xb0000003
        factorySparseArray.put(0xB0000003, (cloudDevice, typeId) -> new GlucometerDevice(cloudDevice));
        // 手环 0xb0000002
        factorySparseArray.put(0xB0000002, (cloudDevice, typeId) -> new BongWristbandDevice(cloudDevice));
    }

    /**
     * Registers 0x220001 and 0x240000. The other blender key, 0x220000 (HighSpeedBlender), is
     * registered in createOtherHaierDeviceFactories. Both helpers are therefore needed to cover
     * the two 0x22000x codes.
     */
    private void createChickenDeviceFactories() {
        // 高速料理机Q3
        factorySparseArray.put(0x220001, (cloudDevice, typeId) -> new HighSpeedBlenderQ3(cloudDevice, deviceToolkit));
        //食物清洗机HJC501D4WGU1 0x240000
        factorySparseArray.put(0x240000, (cloudDevice, typeId) -> new FoodCleanHjc501(cloudDevice, deviceToolkit));
    }

    /**
     * Keys 0x180000 to 0x180002. YaDu is built from the cloud device alone, while SleepPillow and
     * ClothesHangerYM60 also get the toolkit.
     */
    private void createThirdPartyDeviceFactories() {
        //雅赌设备
        factorySparseArray.put(0x180000, (cloudDevice, typeId) -> new YaDu(cloudDevice));
        //睡眠枕
        factorySparseArray.put(0x180001, (cloudDevice, typeId) -> new SleepPillow(cloudDevice, deviceToolkit));
        //智能衣架
        factorySparseArray.put(0x180002, (cloudDevice, typeId) -> new ClothesHangerYM60(cloudDevice, deviceToolkit));
    }

    /**
     * Ten keys, 0xA0000 through 0xA0009, map to eight classes. FridgeBCD446W is shared by 0xA0004
     * and 0xA0007, and FridgeBCD518W by 0xA0005 and 0xA0006. The puts are not in numeric order,
     * which has no effect on lookup.
     */
    private void createFridgeFactories() {
        //408升BCD-WDCAU1 冰箱
        factorySparseArray.put(0xA0000, (cloudDevice, typeId) -> new FridgeBCD408Wdcau1(cloudDevice, deviceToolkit));
        //251升BCD-WDCPU1 冰箱
        factorySparseArray.put(0xA0001, (cloudDevice, typeId) -> new FridgeBCD251Wdcpu1(cloudDevice, deviceToolkit));
        //458升BCD-WDEJU 冰箱
        factorySparseArray.put(0xA0002, (cloudDevice, typeId) -> new FridgeBCD458WDejU(cloudDevice, deviceToolkit));
        //658升BCD-ADE 冰箱658
        factorySparseArray.put(0xA0003, (cloudDevice, typeId) -> new Fridge658(cloudDevice, deviceToolkit));
        //412升BCD-WB冰箱
        factorySparseArray.put(0xA0004, (cloudDevice, typeId) -> new FridgeBCD446W(cloudDevice, deviceToolkit));
        //335升BCD_W335DE4D9 冰箱
        factorySparseArray.put(0xA0009, (cloudDevice, typeId) -> new FridgeBCD335W(cloudDevice, deviceToolkit));
        //412升BCD-WGW446 冰箱
        factorySparseArray.put(0xA0007, (cloudDevice, typeId) -> new FridgeBCD446W(cloudDevice, deviceToolkit));
        //518升BCD-WB冰箱
        factorySparseArray.put(0xA0005, (cloudDevice, typeId) -> new FridgeBCD518W(cloudDevice, deviceToolkit));
        //518升BCD-WGW冰箱
        factorySparseArray.put(0xA0006, (cloudDevice, typeId) -> new FridgeBCD518W(cloudDevice, deviceToolkit));
        //476升BCD-WGW_Easy冰箱
        factorySparseArray.put(0xA0008, (cloudDevice, typeId) -> new FridgeBCD476W(cloudDevice, deviceToolkit));
    }

    /**
     * Covers the 0x1500xx and 0x1510xx keys and also the three 0x27000x keys. Several classes
     * serve more than one key here. ElectricWaterHeaterJ7 is registered at 0x150011, 0x150012 and
     * 0x150013, and GasWaterHeaterZQD100FD66TG1 at 0x150007 and 0x150008.
     */
    private void createWaterHeaterFactories() {
        //即热、小厨宝 onstant temp 热水器
        factorySparseArray.put(0x150001, (cloudDevice, typeId) -> new HeatElectricMachineA6(cloudDevice, deviceToolkit));
        //地暖 燃气采暖炉/壁挂炉
        factorySparseArray.put(0x150007, (cloudDevice, typeId) -> new GasWaterHeaterZQD100FD66TG1(cloudDevice, deviceToolkit));
        //燃气热水器
        factorySparseArray.put(0x150008, (cloudDevice, typeId) -> new GasWaterHeaterZQD100FD66TG1(cloudDevice, deviceToolkit));

        //经典款 电热水器
        factorySparseArray.put(0x150002, (cloudDevice, typeId) -> new HeatElectricMachine1(cloudDevice, deviceToolkit));
        //分体电热水器 5412K2
        factorySparseArray.put(0x150014, (cloudDevice, typeId) -> new HeatElectricMachineC(cloudDevice, deviceToolkit));

        //太阳能热水器-水路板 K3/PJF2H3
        factorySparseArray.put(0x150009, (cloudDevice, typeId) -> new SolarEnergyWaterHeaterPJF2H3(cloudDevice, deviceToolkit));
        //太阳能热水器-无水路板 TK32
        factorySparseArray.put(0x15000A, (cloudDevice, typeId) -> new SolarEnergyWaterHeaterTK32(cloudDevice, deviceToolkit));
        //太阳能热水器-无水路板 AE3
        factorySparseArray.put(0x150016, (cloudDevice, typeId) -> new SolarEnergyWaterHeaterAE3(cloudDevice, deviceToolkit));

        //套系款 电热水器
        factorySparseArray.put(0x150003, (cloudDevice, typeId) -> new HeatElectricMachineEP(cloudDevice, deviceToolkit));
        //顶级款 S7, 沐浴样式
        factorySparseArray.put(0x150004, (cloudDevice, typeId) -> new HeatElectricMachineS7(cloudDevice, deviceToolkit));
        //S1, ST5
        factorySparseArray.put(0x150006, (cloudDevice, typeId) -> new HeatElectricMachineST5(cloudDevice, deviceToolkit));
        //智能化分体款水器S7 + P7
        factorySparseArray.put(0x150005, (cloudDevice, typeId) -> new HeatElectricMachineSmart(cloudDevice, deviceToolkit));
        // These two keys carry no label and reuse GasWaterHeaterGeneral, like 0x15000E, 0x15000F
        // and 0x150015 below.
        factorySparseArray.put(0x15000B, (cloudDevice, typeId) -> new GasWaterHeaterGeneral(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x15000C, (cloudDevice, typeId) -> new GasWaterHeaterGeneral(cloudDevice, deviceToolkit));
        // Maps straight to LogicEngineDevice, as 0x151001 does further down. Through this entry
        // the device is built without the LogicEngineCenter.isSupported check that generate
        // applies to unregistered codes.
        factorySparseArray.put(0x151002, (cloudDevice, typeId) -> new LogicEngineDevice(cloudDevice, deviceToolkit));
        //乐筑热水器
        factorySparseArray.put(0x15000E, (cloudDevice, typeId) -> new GasWaterHeaterGeneral(cloudDevice, deviceToolkit));
        //波动式热水器
        factorySparseArray.put(0x15000F, (cloudDevice, typeId) -> new GasWaterHeaterGeneral(cloudDevice, deviceToolkit));
        //网络智能单元Wi-Fi
        factorySparseArray.put(0x150015, (cloudDevice, typeId) -> new GasWaterHeaterGeneral(cloudDevice, deviceToolkit));
        //47W2小厨宝/38G8即热
        factorySparseArray.put(0x150010, (cloudDevice, typeId) -> new HeatElectricMachineLN7(cloudDevice, deviceToolkit));
        //J7
        factorySparseArray.put(0x150011, (cloudDevice, typeId) -> new ElectricWaterHeaterJ7(cloudDevice, deviceToolkit));
        //J7
        factorySparseArray.put(0x150012, (cloudDevice, typeId) -> new ElectricWaterHeaterJ7(cloudDevice, deviceToolkit));
        //J7
        factorySparseArray.put(0x150013, (cloudDevice, typeId) -> new ElectricWaterHeaterJ7(cloudDevice, deviceToolkit));
        //P9+
        factorySparseArray.put(0x150017, (cloudDevice, typeId) -> new HeatElectricMachineP9(cloudDevice, deviceToolkit));
        //运城燃气热水器
        factorySparseArray.put(0x151001, (cloudDevice, typeId) -> new LogicEngineDevice(cloudDevice, deviceToolkit));
        // 小氢人 0x270001
        factorySparseArray.put(0x270001, (cloudDevice, typeId) -> new BathroomLighting(cloudDevice, deviceToolkit));
        // 贰厘米 0x270002
        factorySparseArray.put(0x270002, (cloudDevice, typeId) -> new BathHeater(cloudDevice, deviceToolkit));
        // 0x270003
        factorySparseArray.put(0x270003, (cloudDevice, typeId) -> new BathHeater(cloudDevice, deviceToolkit));
    }

    /**
     * The largest group, spanning many key ranges. It includes 0xB0000, which maps to Gateway.
     * That key is positive as an int, while the four bluetooth keys are negative, so they never
     * collide.
     */
    private void createOtherHaierDeviceFactories() {
        //空调
        factorySparseArray.put(0x20000, (cloudDevice, typeId) -> new AirConditionorMachine1(cloudDevice, deviceToolkit));
        //空气盒子
        factorySparseArray.put(0x10000, (cloudDevice, typeId) -> new AirBoxMachine1(cloudDevice, deviceToolkit));
        //空气净立方
        factorySparseArray.put(0x30000, (cloudDevice, typeId) -> new AirCubeHaier(cloudDevice, deviceToolkit));
        //空气净化器
        factorySparseArray.put(0x40000, (cloudDevice, typeId) -> new AirPurifierHaier(cloudDevice, deviceToolkit));

        //KJF400-MFB室内空气净化器
        factorySparseArray.put(0x40001, (cloudDevice, typeId) -> new AirPurifierKJF400MFB(cloudDevice, deviceToolkit));
        
        //母婴魔方-空气净化器 0x40002
        factorySparseArray.put(0x40002, (cloudDevice, typeId) -> new AirPurifierMotherBaby(cloudDevice, deviceToolkit));

        //消毒柜
        factorySparseArray.put(0x70000, (cloudDevice, typeId) -> new DisinfectionCabinetZQD100FD66TG1(cloudDevice, deviceToolkit));
        // 0x70000 to 0x70002 each map to a different disinfection cabinet class.
        factorySparseArray.put(0x70001, (cloudDevice, typeId) -> new DisinfectionCabinetZQD100F20U1(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x70002, (cloudDevice, typeId) -> new DisinfectionCabinetZQD100FH701(cloudDevice, deviceToolkit));
        //吸油烟机
        factorySparseArray.put(0xF0000, (cloudDevice, typeId) -> new RangeHoodCXW200C92TGB(cloudDevice, deviceToolkit));
        factorySparseArray.put(0xF0001, (cloudDevice, typeId) -> new RangeHoodCXW219Q900(cloudDevice, deviceToolkit));
        factorySparseArray.put(0xF0002, (cloudDevice, typeId) -> new RangeHoodCXW219CK17BGU1(cloudDevice, deviceToolkit));

        //燃气灶 0xd0000, 0xd0001
        factorySparseArray.put(0xD0000, (cloudDevice, typeId) -> new IgnitionRangeG2KG91(cloudDevice, deviceToolkit));
        // 0xD0000 and 0xD0001 map to different ignition range classes. GasCookerJztQha9331U1 is
        // registered separately under 0x90001.
        factorySparseArray.put(0xD0001, (cloudDevice, typeId) -> new IgnitionRangeQ60U1(cloudDevice, deviceToolkit));

        //热泵
        factorySparseArray.put(0xC0000, (cloudDevice, typeId) -> new HeatPumpsMachine1(cloudDevice, deviceToolkit));
        //纤尘都
        factorySparseArray.put(0xC0001, (cloudDevice, typeId) -> new HeatPumpsAllDeviceMachine(cloudDevice, deviceToolkit));
        //新型进口风冷
        factorySparseArray.put(0xC0002, (cloudDevice, typeId) -> new HeatPumpsAllDeviceMachine(cloudDevice, deviceToolkit));
        //单冷热泵
        factorySparseArray.put(0xC0003, (cloudDevice, typeId) -> new LogicEngineDevice(cloudDevice, deviceToolkit));
        //燃气采暖壁挂炉 0x190001
        factorySparseArray.put(0x190001, (cloudDevice, typeId) -> new GasBoilerHC3(cloudDevice, deviceToolkit));
        //红酒柜 0x160000
        factorySparseArray.put(0x160000, (cloudDevice, typeId) -> new WineCabinetHaier(cloudDevice, deviceToolkit));
        //智能挂烫机 0x50000
        factorySparseArray.put(0x50000, (cloudDevice, typeId) -> new ClothesHangerMachine(cloudDevice, deviceToolkit));
        //红酒柜 0x170000
        factorySparseArray.put(0x170000, (cloudDevice, typeId) -> new WineCubeJC366BPU1(cloudDevice, deviceToolkit));
        // The two 0x17000x keys use different wine cube classes. The other wine cabinet class,
        // WineCabinetHaier, sits at 0x160000.
        factorySparseArray.put(0x170001, (cloudDevice, typeId) -> new WineCubeLC200JE(cloudDevice, deviceToolkit));
        //独立式烤箱 0xe0002
        factorySparseArray.put(0xE0002, (cloudDevice, typeId) -> new OvenOBT6008GU1(cloudDevice, deviceToolkit));
        factorySparseArray.put(0xE0003, (cloudDevice, typeId) -> new OvenOBT6008HGU1(cloudDevice, deviceToolkit));
        //嵌入式电磁灶 0x90000
        factorySparseArray.put(0x90000, (cloudDevice, typeId) -> new ElectromagneticRangeCS36I2TGU1CS36I2TGU1(cloudDevice, deviceToolkit));
        //燃气灶 0x90001
        factorySparseArray.put(0x90001, (cloudDevice, typeId) -> new GasCookerJztQha9331U1(cloudDevice, deviceToolkit));
         //可视门铃 0xb0000
        factorySparseArray.put(0xB0000, (cloudDevice, typeId) -> new Gateway(cloudDevice, deviceToolkit));
        //扫地机器人 0x130001
        factorySparseArray.put(0x130001, (cloudDevice, typeId) -> new SweepingRobotT320S(cloudDevice, deviceToolkit));
        //洗碗机设备 0x60000
        factorySparseArray.put(0x60000, (cloudDevice, typeId) -> new DishWashMachine6082U(cloudDevice, deviceToolkit));
        // 0x60001 has its own class, while 0x60002 and 0x60003 share DishWashHW9B176U1.
        factorySparseArray.put(0x60001, (cloudDevice, typeId) -> new DishWashHW4B71U1(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x60002, (cloudDevice, typeId) -> new DishWashHW9B176U1(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x60003, (cloudDevice, typeId) -> new DishWashHW9B176U1(cloudDevice, deviceToolkit));

        // 0x20000 (AirConditionorMachine1) and 0x20001 each have their own class. The four keys
        // 0x20002 to 0x20005 all share GeneralAirConditionor, whatever their put order.
        factorySparseArray.put(0x20001, (cloudDevice, typeId) -> new AirConditionerKFR35GWA1YAAA21AU1(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x20004, (cloudDevice, typeId) -> new GeneralAirConditionor(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x20002, (cloudDevice, typeId) -> new GeneralAirConditionor(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x20005, (cloudDevice, typeId) -> new GeneralAirConditionor(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x20003, (cloudDevice, typeId) -> new GeneralAirConditionor(cloudDevice, deviceToolkit));

        //烤箱 0xe0001
        factorySparseArray.put(0xE0001, (cloudDevice, typeId) -> new OvenOBT6008GU1(cloudDevice, deviceToolkit));
        /**
         * 电饭煲
         */
        factorySparseArray.put(0x80000, (cloudDevice, typeId) -> new ElectricCooker(cloudDevice, deviceToolkit));

        /**
         * 智能音箱
         */
        factorySparseArray.put(0x120000, (cloudDevice, typeId) -> new SmartSpeakerMachine(cloudDevice, deviceToolkit));
        /**
         * 漏水传感器
         */
        factorySparseArray.put(0x200001, (cloudDevice, typeId) -> new LeakSensorHS21ZW(cloudDevice, deviceToolkit));
        //地宝 0x130002
        factorySparseArray.put(0x130002, (cloudDevice, typeId) -> new SweeperT550wsc(cloudDevice, deviceToolkit));
        /**
         * 云鲜果LQ3 0x220000
         */
        factorySparseArray.put(0x220000, (cloudDevice, typeId) -> new HighSpeedBlender(cloudDevice, deviceToolkit));

        //除湿机 0x230001
        factorySparseArray.put(0x230001, (cloudDevice, typeId) -> new DehumidifierDE12A(cloudDevice, deviceToolkit));
    }

    /**
     * Two lock keys with a class each, 0x110000 and 0x110001.
     */
    private void createSmartHome() {
        //智能门锁 0x110000
        factorySparseArray.put(0x110000, (cloudDevice, typeId) -> new SmartLock(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x110001, (cloudDevice, typeId) -> new SmartLockHL63PF4(cloudDevice, deviceToolkit));
    }

    /**
     * The only entry any washer typeId can reach, since generate converts every washer to 0x200.
     * Registering another washer key elsewhere would never be looked up for a washer typeId.
     */
    private void createWashingMachineAllDeviceFactories() {
        //洗衣机设备 0x200  此处是以类型响应
        factorySparseArray.put(0x200, (cloudDevice, typeId) -> new AllDeviceWashMachine(cloudDevice, deviceToolkit));
    }

    /**
     * Six keys, 0x300001 to 0x300006, each with its own class. Each lambda passes the toolkit.
     */
    private void createSafetyFactories() {
        //灯 0x300001  此处是以类型响应
        factorySparseArray.put(0x300001, (cloudDevice, typeId) -> new SafetyLight(cloudDevice, deviceToolkit));

        //电磁阀 0x300003
        factorySparseArray.put(0x300003, (cloudDevice, typeId) -> new SafetyGasValue(cloudDevice, deviceToolkit));

        //窗帘 0x300002
        factorySparseArray.put(0x300002, (cloudDevice, typeId) -> new SafetyCurtain(cloudDevice, deviceToolkit));

        //all-in-1 0x300004
        factorySparseArray.put(0x300004, (cloudDevice, typeId) -> new SafetyAll36(cloudDevice, deviceToolkit));

        //雨滴传感器 0x300005
        factorySparseArray.put(0x300005, (cloudDevice, typeId) -> new SafetyRaining(cloudDevice, deviceToolkit));

        //门窗传感器 0x300006
        factorySparseArray.put(0x300006, (cloudDevice, typeId) -> new SafetyOpenWindow(cloudDevice, deviceToolkit));
    }

    /**
     * Nine keys, 0x210001 to 0x210009, map to four classes. FreshAirSystem serves 0x210002 to
     * 0x210005, and HomeFreshAirSystem serves 0x210006 to 0x210008.
     */
    private void createFreshFactories() {
        //商情空调 0x210001
        factorySparseArray.put(0x210001, (cloudDevice, typeId) -> new AirConditionorRFTSd28MXS(cloudDevice, deviceToolkit));

        //新风设备 0x210002,0x210003,0x210004,0x210005
        factorySparseArray.put(0x210002, (cloudDevice, typeId) -> new FreshAirSystem(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x210003, (cloudDevice, typeId) -> new FreshAirSystem(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x210004, (cloudDevice, typeId) -> new FreshAirSystem(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x210005, (cloudDevice, typeId) -> new FreshAirSystem(cloudDevice, deviceToolkit));
        //家用新风机 0x210007,0x210006,0x210008
        factorySparseArray.put(0x210007, (cloudDevice, typeId) -> new HomeFreshAirSystem(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x210006, (cloudDevice, typeId) -> new HomeFreshAirSystem(cloudDevice, deviceToolkit));
        factorySparseArray.put(0x210008, (cloudDevice, typeId) -> new HomeFreshAirSystem(cloudDevice, deviceToolkit));
        //多联机末端 0x210009
        factorySparseArray.put(0x210009, (cloudDevice, typeId) -> new MultiLineChild(cloudDevice, deviceToolkit));
    }

    private void createWaterClarifierFactories() {
        // Registered under 0x403 with no label. A device reaches it only when getDeviceTypeCode
        // returns exactly 0x403.
        factorySparseArray.put(0x403, (cloudDevice, typeId) -> new WaterClarifierHRO10085E(cloudDevice, deviceToolkit));
    }

    /**
     * One key, 0x120001. The other speaker class, SmartSpeakerMachine, is registered at 0x120000
     * in createOtherHaierDeviceFactories.
     */
    private void createVoiceBoxFactories() {
        //语音盒子 0x120001
        factorySparseArray.put(0x120001, (cloudDevice, typeId) -> new VoiceBoxDot(cloudDevice, deviceToolkit));
    }

    /**
     * One key, 0x250001, built with the toolkit like the other wifi devices.
     */
    private void createClosesToolFactories() {
        //智能马桶 0x250001
        factorySparseArray.put(0x250001, (cloudDevice, typeId) -> new ClosesToolMachine(cloudDevice, deviceToolkit));
    }

    /**
     * AirPurifierKJ800FN800A is registered at 0x40003 and 0x40004, beside the purifier keys
     * 0x40000 to 0x40002 from createOtherHaierDeviceFactories. Humidifier serves both 0x260001 and
     * 0x260002.
     */
    private void createHumidifierFactories() {
        //康乃馨 0x40003
        factorySparseArray.put(0x40003, (cloudDevice, typeId) -> new AirPurifierKJ800FN800A(cloudDevice, deviceToolkit));

        //康乃馨 0x40004
        factorySparseArray.put(0x40004, (cloudDevice, typeId) -> new AirPurifierKJ800FN800A(cloudDevice, deviceToolkit));

        //加湿器 0x260001
        factorySparseArray.put(0x260001, (cloudDevice, typeId) -> new Humidifier(cloudDevice, deviceToolkit));

        //加湿器 0x260002
        factorySparseArray.put(0x260002, (cloudDevice, typeId) -> new Humidifier(cloudDevice, deviceToolkit));
    }
}
