/*
 * Maps a cloud device record to a concrete legacy device object. generate reads a numeric type out
 * of the identifier string through DeviceUtil and switches on it. It then wraps the given
 * UpCloudDevice in the matching class. Several codes share one class, and some classes also
 * receive the device toolkit from the UpDeviceCenter singleton at construction time. Codes that
 * match no case give null, so callers of generate must handle a missing device. The Context is
 * stored once in the constructor and handed out unchanged by getContext; generate itself does not
 * read it.
 */
package com.galdarix.uhome.uplus.business.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceFactory;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.BelterDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.BongWristbandDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.GlucometerDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.RyfitDevice;
import com.galdarix.uhome.uplus.business.device.haier.AirBoxMachine1;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionerKFR35GWA1YAAA21AU1;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;
import com.galdarix.uhome.uplus.business.device.haier.AirPurifierHaier;
import com.galdarix.uhome.uplus.business.device.haier.ClothesHangerMachine;
import com.galdarix.uhome.uplus.business.device.haier.DishWashMachine6082U;
import com.galdarix.uhome.uplus.business.device.haier.DisinfectionCabinetZQD100F20U1;
import com.galdarix.uhome.uplus.business.device.haier.DisinfectionCabinetZQD100FD66TG1;
import com.galdarix.uhome.uplus.business.device.haier.ElectricCooker;
import com.galdarix.uhome.uplus.business.device.haier.ElectromagneticRangeCS36I2TGU1CS36I2TGU1;
import com.galdarix.uhome.uplus.business.device.haier.Fridge658;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD251Wdcpu1;
import com.galdarix.uhome.uplus.business.device.haier.FridgeBCD408WDCAU1;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD458WDejU;
import com.galdarix.uhome.uplus.business.device.haier.GasWaterHeaterZQD100FD66TG1;
import com.galdarix.uhome.uplus.business.device.haier.Gateway;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachine1;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineA6;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineS7;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineST5;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineSmart;
import com.galdarix.uhome.uplus.business.device.haier.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.business.device.haier.IgnitionRangeG2KG91;
import com.galdarix.uhome.uplus.business.device.haier.IgnitionRangeQ60U1;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008GU1;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008HGU1;
import com.galdarix.uhome.uplus.business.device.haier.RangeHoodCXW200C92TGB;
import com.galdarix.uhome.uplus.business.device.haier.SmartLock;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.SmartSpeakerMachine;
import com.galdarix.uhome.uplus.business.device.haier.SolarEnergyWaterHeaterPJF2H3;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweepingRobotT320S;
import com.galdarix.uhome.uplus.device.devices.YaDu;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.business.device.haier.WashMachine14756;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineC1;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineDoubleRoller;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineSingleWave;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineXQG8014686;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineC8;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineFMS100;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineHaier;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG80;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG8014796;
import com.galdarix.uhome.uplus.business.device.haier.WineCabinetHaier;
import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCubeJC366BPU1;

/**
 * generate is the overridden factory method of UpDeviceFactory; everything else here only holds
 * the context.
 */
public class DeviceFactory implements UpDeviceFactory {
    /**
     * Final, so it is set exactly once, in the constructor, and never replaced.
     */
    private final Context context;

    /**
     * Stores the context without checking it, so a null context is accepted and later returned as
     * is by getContext.
     */
    public DeviceFactory(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The cloudDevice is passed straight into the chosen constructor, and id is used only to pick
     * the type. Each call builds a new instance, so two calls with the same arguments return
     * distinct objects.
     */
    @Override
    public UpLegacyDevice generate(UpCloudDevice cloudDevice, String id) {

        // The type comes from the identifier, not from cloudDevice, so a record whose own type
        // fields disagree with id is still classed by id.
        int type = DeviceUtil.getTypeFromIdentifier(id);

        // Assigned in every branch, default included, so it is definitely initialized at the
        // return.
        UpLegacyDevice upDevice;
        switch (type) {
            // Five codes fall through to the same WashMachineC1 constructor; for example, an id
            // whose type is 69 and one whose type is 258 both produce a WashMachineC1.
            case 67:
            case 69:
            case 70:
            case 71:
            case 258: // 滚筒洗衣机C1
                upDevice = new WashMachineC1(cloudDevice);
                break;
            // Case order has no effect on matching and the codes are not sorted, so search the
            // whole switch before adding a code: a duplicate case label is rejected by the Java
            // compiler.
            case 9:
                upDevice = new DisinfectionCabinetZQD100FD66TG1(cloudDevice);
                break;
            // Code 8 here and code 41 further down both build GasWaterHeaterZQD100FD66TG1.
            case 8:
                upDevice = new GasWaterHeaterZQD100FD66TG1(cloudDevice);
                break;
            case 6: // 海尔洗衣机
                upDevice = new WashingMachineHaier(cloudDevice);
                break;
            case 1: // 空调
                upDevice = new AirConditionorMachine1(cloudDevice);
                break;
            case 3: // 空气魔方
                upDevice = new AirCubeHaier(cloudDevice);
                break;
            case 4: // 空气净化器
                upDevice = new AirPurifierHaier(cloudDevice);
                break;
            case 5: // 冰箱
                upDevice = new FridgeBCD408WDCAU1(cloudDevice);
                break;
            case 2:
                upDevice = new AirBoxMachine1(cloudDevice);
                break;
            case 18: // 酒柜
                upDevice = new WineCabinetHaier(cloudDevice);
                break;
            case 19: // 热泵机
                upDevice = new HeatPumpsMachine1(cloudDevice);
                break;
            case 22: // 电热水机
                upDevice = new HeatElectricMachine1(cloudDevice);
                break;
            case 23: // 冰箱BCD251WDCPU1
                // This constructor and the other toolkit-taking ones fetch the toolkit from the
                // UpDeviceCenter singleton at the moment of construction; most branches pass only
                // cloudDevice.
                upDevice = new FridgeBCD251Wdcpu1(cloudDevice, UpDeviceCenter.getInstance().getDeviceToolkit());
                break;
            case 33: // A6
                upDevice = new HeatElectricMachineA6(cloudDevice);
                break;
            case 32:
                upDevice = new WashingMachineFMS100(cloudDevice);
                break;
            case 35:    // 滚筒洗衣机c8
                upDevice = new WashingMachineC8(cloudDevice);
                break;
            case 34: // TK32
                upDevice = new SolarEnergyWaterHeaterTK32(cloudDevice, UpDeviceCenter.getInstance().getDeviceToolkit());
                break;
            case 36: // 酒柜JC366BPU1
                upDevice = new WineCubeJC366BPU1(cloudDevice, UpDeviceCenter.getInstance().getDeviceToolkit());
                break;
            // 37 and 85 both yield OvenOBT6008GU1, while 259 further down yields a different
            // class, OvenOBT6008HGU1.
            case 37:
            case 85: // 烤箱OBT6008G
                upDevice = new OvenOBT6008GU1(cloudDevice, UpDeviceCenter.getInstance().getDeviceToolkit());
                break;
            case 38: // 柜机空调KFR35GWA1YAAA21AU1
                upDevice = new AirConditionerKFR35GWA1YAAA21AU1(cloudDevice);
                break;
            case 39: // 滚筒洗衣机XQG80
                upDevice = new WashingMachineXQG80(cloudDevice);
                break;
            // Code 7 maps to WashingMachineXQG120, while 39 maps to WashingMachineXQG80; the two
            // are distinct classes despite the similar names.
            case 7: // 滚筒洗衣机XQG120
                upDevice = new WashingMachineXQG120(cloudDevice);
                break;
            case 41: // 燃气热水器
                upDevice = new GasWaterHeaterZQD100FD66TG1(cloudDevice);
                break;
            case 49: // 电热水机
                upDevice = new HeatElectricMachineEP(cloudDevice);
                break;
            case 50: // 电热水机
                upDevice = new HeatElectricMachineS7(cloudDevice);
                break;
            case 51: // 电热水机
                upDevice = new HeatElectricMachineST5(cloudDevice);
                break;
            case 52:// 电热水机
                upDevice = new HeatElectricMachineSmart(cloudDevice);
                break;
            case 65: // 海尔扫地机T320
                upDevice = new SweepingRobotT320S(cloudDevice, UpDeviceCenter.getInstance().getDeviceToolkit());
                break;
            // YaDu is the third-party device of uplus.device.devices.
            case 21: // YADU
                upDevice = new YaDu(cloudDevice);
                break;
            case 68: // 洗碗机6082U
                upDevice = new DishWashMachine6082U(cloudDevice);
                break;
            case 16: // 吸油烟机
                upDevice = new RangeHoodCXW200C92TGB(cloudDevice);
                break;
            case 17: // 点燃式燃气灶具
                upDevice = new IgnitionRangeG2KG91(cloudDevice);
                break;
            case 40: // 电磁炉CS36I2TGU1
                upDevice = new ElectromagneticRangeCS36I2TGU1CS36I2TGU1(cloudDevice);
                break;
            case 80:// 滚筒洗衣机XQG80-14796
                upDevice = new WashingMachineXQG8014796(cloudDevice);
                break;
            case 256:// 滚筒洗衣机XQG80-14686
                upDevice = new WashMachineXQG8014686(cloudDevice);
                break;
            case 25: //消毒柜
                upDevice = new DisinfectionCabinetZQD100F20U1(cloudDevice);
                break;
            // 1112 lies far outside the range of its neighbouring codes but is matched like any
            // other int.
            case 1112: // 冰箱BCD458WDEJU
                upDevice = new FridgeBCD458WDejU(cloudDevice, UpDeviceCenter.getInstance().getDeviceToolkit());
                break;
            case 97: // 冰箱658
                upDevice = new Fridge658(cloudDevice);
                break;
            case 24: // 智能晾衣机
                upDevice = new ClothesHangerMachine(cloudDevice);
                break;
            case 102: // 点燃式灶具Q60U1
                upDevice = new IgnitionRangeQ60U1(cloudDevice);
                break;
            case 96: //智能电压力锅
                upDevice = new ElectricCooker(cloudDevice);
                break;
            case 64: // 网关
                upDevice = new Gateway(cloudDevice);
                break;
            case 259: // 烤箱OBT6008H
                upDevice = new OvenOBT6008HGU1(cloudDevice, UpDeviceCenter.getInstance().getDeviceToolkit());
                break;
            case 20: // 太阳能
                upDevice = new SolarEnergyWaterHeaterPJF2H3(cloudDevice);
                break;
            // 72 and 73 share WashMachineDoubleRoller, which is separate from the C1 group at the
            // top.
            case 72:
            case 73: // 滚筒洗衣机
                upDevice = new WashMachineDoubleRoller(cloudDevice);
                break;
            case 66:// 波轮洗衣机
                upDevice = new WashMachineSingleWave(cloudDevice);
                break;
            case 113:
                upDevice = new WashMachine14756(cloudDevice);
                break;
            case 81:// 智能门锁
                upDevice = new SmartLock(cloudDevice);
                break;
            case 82:
                upDevice = new SmartSpeakerMachine(cloudDevice, UpDeviceCenter.getInstance().getDeviceToolkit());
                break;
            // Codes 4097 to 4100 build the four classes imported from the bluetooth package, one
            // code each.
            case 4097:
                upDevice = new BelterDevice(cloudDevice);
                break;
            case 4098:
                upDevice = new RyfitDevice(cloudDevice);
                break;
            case 4099:
                upDevice = new GlucometerDevice(cloudDevice);
                break;
            case 4100:
                upDevice = new BongWristbandDevice(cloudDevice);
                break;
            // Any code not listed above gives null rather than a default device. This includes any
            // value DeviceUtil yields that has no case.
            default:
                upDevice = null;
                break;
        }
        // Null is returned as is; no fallback device is created here.
        return upDevice;
    }
}
