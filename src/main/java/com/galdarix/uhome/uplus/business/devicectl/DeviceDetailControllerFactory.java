/*
 * Picks the controller that drives a device detail screen, starting from a MAC string. Both public
 * methods follow one path: the MAC is looked up through the DeviceManager singleton, the device's
 * type id string is reduced to an integer type by DeviceUtil, and a switch on that integer builds
 * a controller bound to the given activity and device. generate covers the general device types
 * and falls back to OriginalDeviceController, while generateSamrtSpeak chooses among the smart
 * speaker screens by a menu id. Either method returns null when the MAC is empty or no device is
 * found, so callers must check the result.
 */
package com.galdarix.uhome.uplus.business.devicectl;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.AirBoxController;
import com.galdarix.uhome.uplus.business.devicectl.controller.AirConditionController;
import com.galdarix.uhome.uplus.business.devicectl.controller.AirMagicController;
import com.galdarix.uhome.uplus.business.devicectl.controller.AirPurifierController;
import com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetController;
import com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetZQD100F20U1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterA6Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController;
import com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterEPController;
import com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterS7Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.ElectromagneticRangeCS36I2TGU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.Fridge251Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.Fridge458Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.FridgeBCD408WDCAU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.GasWaterHeaterController;
import com.galdarix.uhome.uplus.business.devicectl.controller.GasWaterHeaterJSQController;
import com.galdarix.uhome.uplus.business.devicectl.controller.HeatPumpsController;
import com.galdarix.uhome.uplus.business.devicectl.controller.IgnitionRangeController;
import com.galdarix.uhome.uplus.business.devicectl.controller.OriginalDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.OvenOBT6008GU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.RangeHoodController;
import com.galdarix.uhome.uplus.business.devicectl.controller.SmartSpeakerAddAlarmController;
import com.galdarix.uhome.uplus.business.devicectl.controller.SmartSpeakerAlarmController;
import com.galdarix.uhome.uplus.business.devicectl.controller.SmartSpeakerController;
import com.galdarix.uhome.uplus.business.devicectl.controller.SmartSpeakerInternetRadioController;
import com.galdarix.uhome.uplus.business.devicectl.controller.SmartSpeakerLedController;
import com.galdarix.uhome.uplus.business.devicectl.controller.SmartSpeakerSearchController;
import com.galdarix.uhome.uplus.business.devicectl.controller.SmartSpeakerSettingController;
import com.galdarix.uhome.uplus.business.devicectl.controller.SolarEnergyPJF2H3Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.SolarEnergyTK32Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.WashXQG8014796Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.WashXQG80Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.WashingMachineC8Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.WashingMachineFMS100Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.WashingMachineXQG120Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.WineCabinetController;
import com.galdarix.uhome.uplus.business.devicectl.controller.WineCubeJC366BPU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.BluetoothDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.KFR35GWA1YAAA21AU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.OvenB60TSU1Controller;

public class DeviceDetailControllerFactory {

    /**
     * Returns a new controller for the device whose MAC is target, or null. The type id is mapped
     * to an integer once, and each case constructs one controller. Any integer not listed falls to
     * the default and gets an OriginalDeviceController, so a device that is found always yields a
     * non-null result. Example: a device whose type maps to 19 gets a HeatPumpsController, and one
     * that maps to 1112 gets a Fridge458Controller.
     */
    public static AbsDeviceController generate (Activity activity, String target) {
        // Stays null only when target is empty or the device lookup fails; these are the only ways
        // the method returns null.
        AbsDeviceController ref = null;
        // TextUtils.isEmpty treats both null and "" as empty, so no lookup is made for either.
        if ( !TextUtils.isEmpty(target) ) {
            UpLegacyDevice device = getDevice(target);
            if ( device != null ) {
                String typeId = device.getTypeId();
                // The full type id is kept in typeId because case 5 still compares it against
                // exact strings after the integer mapping.
                int deviceType = DeviceUtil.getTypeFromIdentifier(typeId);
                switch (deviceType) {
                    case 1:
                        ref = new AirConditionController(activity, device);
                        break;
                    case 2:
                        ref = new AirBoxController(activity, device);
                        break;
                    case 3:
                        ref = new AirMagicController(activity, device);
                        break;
                    case 4:
                        ref = new AirPurifierController(activity, device);
                        break;
                    case 5:
                        // For type 5 the integer alone does not decide the controller. The full
                        // type id is compared, ignoring letter case, against two fixed strings: a
                        // match on the first gives FridgeBCD408WDCAU1Controller, and a match on
                        // the second gives Fridge251Controller.
                        if ( "111c120024000810010100618002454100000000000061800246000000000000".equalsIgnoreCase(typeId)) {
                                    ref = new FridgeBCD408WDCAU1Controller(activity, device);
                        } else if ( "111c120024000810010200618001184200000000000000000000000000000000".equalsIgnoreCase(typeId) ) {
                            ref = new Fridge251Controller(activity, device);
                        } else {
                            // Any other type 5 device gets the generic controller, the same one
                            // the default branch uses.
                            ref = new OriginalDeviceController(activity, device);
                        }
                        break;
                    case 8:
                        ref = new GasWaterHeaterController(activity, device);
                        break;
                    // The case labels are not in numeric order, but a switch matches by value, so
                    // their order has no effect.
                    case 7:
                        ref = new WashingMachineXQG120Controller(activity, device);
                        break;
                    case 9:
                        ref = new DisinfectionCabinetController(activity, device);
                        break;
                    case 16:
                        ref = new RangeHoodController(activity, device);
                        break;
                    case 17:
                        ref = new IgnitionRangeController(activity, device);
                        break;
                    case 18:
                        ref = new WineCabinetController(activity, device);
                        break;
                    case 19:
                        ref = new HeatPumpsController(activity, device);
                        break;
                    case 20:
                        ref = new SolarEnergyPJF2H3Controller(activity, device);
                        break;
                    case 22:
                        ref = new ElectricHeaterController(activity, device);
                        break;
                    // Type 23 shares Fridge251Controller with the second fixed type id under case
                    // 5.
                    case 23:
                        ref = new Fridge251Controller(activity, device);
                        break;
                    case 25:
                        ref = new DisinfectionCabinetZQD100F20U1Controller(activity, device);
                        break;
                    case 32:
                        ref = new WashingMachineFMS100Controller(activity, device);
                        break;
                    case 33:
                        ref = new ElectricHeaterA6Controller(activity, device);
                        break;
                    case 34:
                        ref = new SolarEnergyTK32Controller(activity, device);
                        break;
                    case 35:
                        ref = new WashingMachineC8Controller(activity, device);
                        break;
                    case 36:
                        ref = new WineCubeJC366BPU1Controller(activity, device);
                        break;
                    case 37:
                        ref = new OvenOBT6008GU1Controller(activity, device);
                        break;
                    case 38:
                        ref = new KFR35GWA1YAAA21AU1Controller(activity, device);
                        break;
                    case 39:
                        ref = new WashXQG80Controller(activity, device);
                        break;
                    case 40:
                        ref = new ElectromagneticRangeCS36I2TGU1Controller(activity, device);
                        break;
                    case 41:
                        ref = new GasWaterHeaterJSQController(activity, device);
                        break;
                    case 49:
                        ref = new ElectricHeaterEPController(activity, device);
                        break;
                    case 50:
                        ref = new ElectricHeaterS7Controller(activity, device);
                        break;
                    case 80:
                        ref = new WashXQG8014796Controller(activity, device);
                        break;
                    case 82:
                        ref = new SmartSpeakerController(activity, device);
                        break;
                    case 85:
                        ref = new OvenB60TSU1Controller(activity, device);
                        break;
                    // Types 4097 to 4101 share one controller class, which receives the type
                    // number and the MAC so it can tell the five kinds apart and address the
                    // device. Example: a device that maps to 4099 gets
                    // BluetoothDeviceController(activity, device, 4099, target).
                    case 4097:
                        ref = new BluetoothDeviceController(activity, device,
                                4097, target);
                        break;
                    case 4098:
                        ref = new BluetoothDeviceController(activity, device,
                                4098, target);
                        break;
                    case 4099:
                        ref = new BluetoothDeviceController(activity, device,
                                4099, target);
                        break;
                    case 4100:
                        ref = new BluetoothDeviceController(activity, device,
                                4100, target);
                        break;
                    case 4101:
                        ref = new BluetoothDeviceController(activity, device,
                                4101, target);
                        break;
                    case 1112:
                        ref = new Fridge458Controller(activity, device);
                        break;
                    // Unlisted types, including zero or negative values from the mapping, get the
                    // generic controller rather than null.
                    default:
                        ref = new OriginalDeviceController(activity, device);
                        break;
                }
            }
        }
        return ref;
    }

    /**
     * Treats target as a MAC address and asks the shared DeviceManager instance for the matching
     * device; both callers test the result for null before using it.
     */
    private static UpLegacyDevice getDevice(String target) {
        return DeviceManager.getInstance().getDeviceByMac(target);
    }

    /**
     * Builds one of the smart speaker sub-screen controllers for the device with MAC target,
     * choosing it by menuId. It returns null when the MAC is empty or the lookup fails, and
     * otherwise uses the same lookup and type mapping as generate. Example: a type 82 device with
     * menuId "4" gets SmartSpeakerAlarmController, and with menuId "5" it gets
     * SmartSpeakerAddAlarmController.
     */
    public static AbsDeviceController generateSamrtSpeak(Activity   activity, String target, String menuId) {
        AbsDeviceController ref = null;
        if ( !TextUtils.isEmpty(target) ) {
            UpLegacyDevice device = getDevice(target);
            if ( device != null ) {
                String identifier = device.getTypeId();
                int deviceType = DeviceUtil.getTypeFromIdentifier(identifier);
                switch (deviceType) {
                    case 82:
                        // menuId is compared with "1".equals rather than menuId.equals, so a null
                        // menuId matches none of the branches and reaches the final else instead
                        // of throwing.
                        if ("1".equals(menuId)) {//设置
                            ref = new SmartSpeakerSettingController(activity, device);//设置
                        }else if ("2".equals(menuId)) {
                            ref = new SmartSpeakerInternetRadioController(activity, device);//电台
                        }else if ("3".equals(menuId)) {
                            ref = new SmartSpeakerSearchController(activity, device);//语音
                        }else if ("4".equals(menuId)) {
                            ref = new SmartSpeakerAlarmController(activity, device);//闹钟
                        }else if ("5".equals(menuId)) {
                            ref = new SmartSpeakerAddAlarmController(activity, device);//闹钟
                        }else if ("6".equals(menuId)) {
                            ref = new SmartSpeakerLedController(activity, device);//灯效
                        }else {
                            ref = new SmartSpeakerSettingController(activity, device);
                        }
                        break;
                    // A device of any other type still gets a controller here, the internet radio
                    // one, so a device that is found never yields null.
                    default:
                        ref = new SmartSpeakerInternetRadioController(activity, device);
                        break;
                }
            }
        }
        return ref;
    }
}
