/*
 * Picks and builds the controller object that drives a device detail screen from the hosting
 * Activity and a DeviceInfo. A static table maps integer device type codes to small builder
 * lambdas. generate gets the code from the type id through DeviceUtils and looks it up when the
 * type id is recognized; otherwise it falls back to one of two generic builders. generateMultiLine
 * and generateSmartSpeak skip the table and construct a controller directly, the latter choosing a
 * speaker sub-screen by a string flag. Each method returns null when the DeviceInfo is null (and,
 * for generate and generateSmartSpeak, when its device is null), so callers must check the result.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.aircondition.list.KFR35GWA1YAAA21AU1Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.aircube.detail.AirMagicController;
import com.galdarix.uhome.uplus.device.presentation.devices.airbox.detail.AirBoxController;
import com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.detail.AirPurifierController;
import com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.BluetoothDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.detail.MultiLineChildController;
import com.galdarix.uhome.uplus.device.presentation.devices.cooking.detail.ElectromagneticRangeCS36I2TGU1Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.detail.DisinfectionCabinetController;
import com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.detail.DisinfectionCabinetZQD100F20U1Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail.Fridge251Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail.Fridge458Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail.FridgeBCD408Wdcau1Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.gasboiler.detail.GasBoilerHC3Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail.GasWaterHeaterController;
import com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail.GasWaterHeaterGeneralController;
import com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.detail.GasWaterHeaterJSQController;
import com.galdarix.uhome.uplus.device.presentation.devices.heatpump.detail.HeatPumpsController;
import com.galdarix.uhome.uplus.device.presentation.devices.highspeedblender.detail.HighSpeedBlenderController;
import com.galdarix.uhome.uplus.device.presentation.devices.leaksensor.detail.LeakSensorController;
import com.galdarix.uhome.uplus.device.presentation.devices.original.detail.OriginalDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.original.list.UnSmartDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.detail.SafetyAll36Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.detail.SafetyCurtainController;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.detail.SafetyGasValueController;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.detail.SafetyLightController;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.detail.SafetyOpenWindowController;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.detail.SafetyRainingController;
import com.galdarix.uhome.uplus.device.presentation.devices.smarthome.detail.ClothesHangerYM60Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.smarthome.detail.SleepPillowController;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.SmartSpeakerAddAlarmController;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.SmartSpeakerAlarmController;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.SmartSpeakerController;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.SmartSpeakerInternetRadioController;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.SmartSpeakerLedController;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.SmartSpeakerSearchController;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.SmartSpeakerSettingController;
import com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.detail.SolarEnergyPJF2H3Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.detail.SolarEnergyTK32Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.waterclarifier.detail.WaterClarifierController;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.detail.ElectricHeaterA6Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.detail.ElectricHeaterController;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.detail.ElectricHeaterEPController;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.detail.ElectricHeaterS7Controller;
import com.galdarix.uhome.uplus.device.presentation.devices.winecabinet.detail.WineCabinetController;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so the class holds no per-instance state, and the table below is filled
 * once when the class is initialized.
 */
public class DeviceDetailControllerFactory {
    //控制器类
    private static final Map<Integer, ControllerBuilder> ctrlBuilder = new HashMap<Integer, ControllerBuilder>() {
        {
            // The map is an anonymous HashMap subclass whose instance initializer runs these puts
            // once, at class initialization. Each value is a lambda that creates a fresh
            // controller on every call, so entries hold no controller instances. Lookups use exact
            // integer equality, with no masking or ranges. The decimal keys here and in the next
            // two entries equal 0x10000, 0x30000 and 0x40000.
            put(65536, (activity, info) -> new AirBoxController(activity, info));//空气盒

            put(196608, (activity, info) -> new AirMagicController(activity, info));//空气魔方

            put(262144, (activity, info) -> new AirPurifierController(activity, info));

            put(0xA0000, (activity, info) -> new FridgeBCD408Wdcau1Controller(activity, info));

            put(0xA0001, (activity, info) -> new Fridge251Controller(activity, info));

            put(0xA0002, (activity, info) -> new Fridge458Controller(activity, info));

            put(0x150007, (activity, info) -> new GasWaterHeaterController(activity, info));

            put(0x150008, (activity, info) -> new GasWaterHeaterJSQController(activity, info));

            put(0x70000, (activity, info) -> new DisinfectionCabinetController(activity, info));

            put(0x70001, (activity, info) -> new DisinfectionCabinetZQD100F20U1Controller(activity, info));

            put(0xC0000, (activity, info) -> new HeatPumpsController(activity, info));

            put(0x160000, (activity, info) -> new WineCabinetController(activity, info));

            put(0x150009, (activity, info) -> new SolarEnergyPJF2H3Controller(activity, info));//太阳能

            put(0x15000A, (activity, info) -> new SolarEnergyTK32Controller(activity, info));//太阳能

            put(0x150002, (activity, info) -> new ElectricHeaterController(activity, info));
            put(0x150001, (activity, info) -> new ElectricHeaterA6Controller(activity, info));

            // These hex literals exceed Integer.MAX_VALUE, so as int keys they are negative; for
            // example, 0xB0000001 is -1342177279. A lookup matches only when getDeviceTypeCode
            // returns the same 32-bit value. All five codes build the same
            // BluetoothDeviceController.
            put(0xB0000004, (activity, info) -> new BluetoothDeviceController(activity, info));
            put(0xB0000001, (activity, info) -> new BluetoothDeviceController(activity, info));
            put(0xB0000003, (activity, info) -> new BluetoothDeviceController(activity, info));
            put(0xB0000002, (activity, info) -> new BluetoothDeviceController(activity, info));
            put(0xB0000005, (activity, info) -> new BluetoothDeviceController(activity, info));

            // A second type code that builds the same WineCabinetController as 0x160000.
            put(0x170000, (activity, info) -> new WineCabinetController(activity, info));

            put(0x150003, (activity, info) -> new ElectricHeaterEPController(activity, info));//电热水器EP系列
            put(0x150004, (activity, info) -> new ElectricHeaterS7Controller(activity, info));//电热水器S7系列

            put(0x90000, (activity, info) -> new ElectromagneticRangeCS36I2TGU1Controller(activity, info));//电磁炉

            // put with an existing key replaces the earlier value, and 0xA0002 was already
            // registered above with the same controller, so this entry leaves the table's contents
            // unchanged.
            put(0xA0002, (activity, info) -> new Fridge458Controller(activity, info));

            put(0x20001, (activity, info) -> new KFR35GWA1YAAA21AU1Controller(activity, info));

            put(0x120000, (activity, info) -> new SmartSpeakerController(activity, info));

            put(0x180001, (activity, info) -> new SleepPillowController(activity, info));//智能枕
            put(0x180002, (activity, info) -> new ClothesHangerYM60Controller(activity, info));//智能衣架

            put(0x300001, (activity, info) -> new SafetyLightController(activity, info));//智能灯
            put(0x300003, (activity, info) -> new SafetyGasValueController(activity, info));//燃气阀门
            put(0x300002, (activity, info) -> new SafetyCurtainController(activity, info));//卷帘
            put(0x300004, (activity, info) -> new SafetyAll36Controller(activity, info));//36合一
            put(0x300005, (activity, info) -> new SafetyRainingController(activity, info));
            put(0x300006, (activity, info) -> new SafetyOpenWindowController(activity, info));//窗磁

            put(0x190001, (activity, info) -> new GasBoilerHC3Controller(activity, info));//燃气锅炉

            // Four consecutive codes, 0x15000B through 0x15000E, share one general gas water
            // heater controller.
            put(0x15000B, (activity, info) -> new GasWaterHeaterGeneralController(activity, info));
            put(0x15000C, (activity, info) -> new GasWaterHeaterGeneralController(activity, info));
            put(0x15000D, (activity, info) -> new GasWaterHeaterGeneralController(activity, info));
            put(0x15000E, (activity, info) -> new GasWaterHeaterGeneralController(activity, info));

            put(0x200001, (activity, info) -> new LeakSensorController(activity, info));

            put(0x403, (activity, info) -> new WaterClarifierController(activity, info));//净水器

            put(0x220000, (activity, info) -> new HighSpeedBlenderController(activity, info));//高速破壁机
        }
    };

    //原生设备控制器类
    private static ControllerBuilder originalController = (activity, info) -> new OriginalDeviceController(activity, info);
    /**
     * Fallback for recognized type ids whose code has no table entry. originalController above
     * serves type ids that are neither supported nor Bluetooth. Both fields are non-final but are
     * assigned only here.
     */
    private static ControllerBuilder unSmartBuilder = (activity, info) -> new UnSmartDeviceController(activity, info);

    /**
     * 生成对应控制器
     */
    public static AbsDeviceController generate(Activity activity, DeviceInfo deviceInfo) {
        // Stays null when deviceInfo or its device is null, so the caller gets null rather than an
        // exception.
        AbsDeviceController absDeviceController = null;
        if (deviceInfo != null) {
            UpLegacyDevice device = deviceInfo.getDevice();
            if (null != device) {
                // The type id is read from DeviceInfo, whereas generateSmartSpeak reads it from
                // the UpLegacyDevice; here the device is only checked for null.
                String typeId = deviceInfo.getTypeId();
                // The code is computed on every call but consulted only in the recognized branch;
                // for unrecognized ids it is ignored.
                int type = DeviceUtils.getDeviceTypeCode(typeId);

                ControllerBuilder controllerBuilder = null;
                // Example: a supported id whose code is 0x150003 yields
                // ElectricHeaterEPController. A supported id with code 0x150005, which is absent
                // from the table, yields UnSmartDeviceController. An id that is neither supported
                // nor Bluetooth yields OriginalDeviceController, even if its code is in the table.
                if (DeviceUtils.isSupportedTypeId(typeId) || DeviceUtils.isBluetoothDevice(typeId)) {
                    //可识别的设备，按类型码选择控制器，未注册的类型使用通用控制器
                    controllerBuilder = ctrlBuilder.get(type);
                    // A Bluetooth type id whose code is not one of the five 0xB000000x keys also
                    // lands here and gets the unsmart controller.
                    if (controllerBuilder == null) {
                        controllerBuilder = unSmartBuilder;
                    }
                } else {
                    //无法识别的设备，使用原生设备控制器
                    controllerBuilder = originalController;
                }
                // Both branches leave a non-null builder, so this call never sees a null builder.
                // The builder receives the whole DeviceInfo, not the type code.
                absDeviceController = controllerBuilder.build(activity, deviceInfo);
            }
        }
        return absDeviceController;
    }

    /**
     * Builds a MultiLineChildController whatever the type id is. Only deviceInfo is null-checked,
     * not its device, and subDevId is passed through unchanged, null included.
     */
    public static AbsDeviceController generateMultiLine(Activity activity, DeviceInfo deviceInfo, String subDevId) {
        AbsDeviceController deviceController = null;
        if (deviceInfo != null) {
            deviceController = new MultiLineChildController(activity, deviceInfo, subDevId);
        }
        return deviceController;
    }

    /**
     * Only the speaker code 0x120000 looks at flag; any other code yields
     * SmartSpeakerInternetRadioController whatever the flag is.
     */
    public static AbsDeviceController generateSmartSpeak(Activity activity, DeviceInfo deviceInfo, String flag) {
        AbsDeviceController deviceController = null;
        if (deviceInfo != null) {
            UpLegacyDevice upDevice = deviceInfo.getDevice();
            if (upDevice != null) {
                String typeId = upDevice.getTypeId();
                int type = DeviceUtils.getDeviceTypeCode(typeId);
                switch (type) {
                    case 0x120000:
                        // Flags are compared with the string literal first, so a null or unknown
                        // flag reaches the final else and gets the settings controller, the same
                        // as "1". Example: flag "4" gives SmartSpeakerAlarmController, while "7"
                        // gives SmartSpeakerSettingController.
                        if ("1".equals(flag)) {
                            deviceController = new SmartSpeakerSettingController(activity, deviceInfo);
                        } else if ("2".equals(flag)) {
                            deviceController = new SmartSpeakerInternetRadioController(activity, deviceInfo);
                        } else if ("3".equals(flag)) {
                            deviceController = new SmartSpeakerSearchController(activity, deviceInfo);
                        } else if ("4".equals(flag)) {
                            deviceController = new SmartSpeakerAlarmController(activity, deviceInfo);
                        } else if ("5".equals(flag)) {
                            deviceController = new SmartSpeakerAddAlarmController(activity, deviceInfo);
                        } else if ("6".equals(flag)) {
                            deviceController = new SmartSpeakerLedController(activity, deviceInfo);
                        } else {
                            deviceController = new SmartSpeakerSettingController(activity, deviceInfo);
                        }
                        break;
                    // Example: a device whose code is 0x150002 with flag "4" still gets
                    // SmartSpeakerInternetRadioController.
                    default:
                        deviceController = new SmartSpeakerInternetRadioController(activity, deviceInfo);
                }
            }

        }
        // Null when deviceInfo or its device is null; otherwise one of the speaker controllers
        // chosen above.
        return deviceController;
    }

    /**
     * Having a single abstract method lets each table entry and both fallbacks be lambdas taking
     * the Activity and DeviceInfo. The interface is package-private, so code outside this package
     * cannot implement it.
     */
    interface ControllerBuilder {
        AbsDeviceController build(Activity activity, DeviceInfo deviceInfo);
    }
}
