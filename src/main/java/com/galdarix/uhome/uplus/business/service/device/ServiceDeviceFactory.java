/*
 * Chooses the ServiceDevice subclass that presents a given UpLegacyDevice by testing its runtime
 * class against a fixed sequence of device model types and building the wrapper for the first
 * match. Several model types share one wrapper, and a device that matches none yields null. Each
 * wrapper built here goes through the ServiceDevice constructor, so it parses the device's
 * attributes when the device is online and subscribes a change callback on the device. Calling
 * generate twice for the same device therefore leaves two callbacks registered unless the first
 * wrapper is unsubscribed.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.business.device.haier.AirBoxMachine1;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionerKFR35GWA1YAAA21AU1;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;
import com.galdarix.uhome.uplus.business.device.haier.AirPurifierHaier;
import com.galdarix.uhome.uplus.business.device.haier.DishWashMachine6082U;
import com.galdarix.uhome.uplus.business.device.haier.DisinfectionCabinetZQD100FD66TG1;
import com.galdarix.uhome.uplus.business.device.haier.ElectromagneticRangeCS36I2TGU1CS36I2TGU1;
import com.galdarix.uhome.uplus.business.device.haier.Fridge;
import com.galdarix.uhome.uplus.business.device.haier.GasWaterHeaterZQD100FD66TG1;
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
import com.galdarix.uhome.uplus.business.device.haier.RangeHoodCXW200C92TGB;
import com.galdarix.uhome.uplus.business.device.haier.SolarEnergyWaterHeaterPJF2H3;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweepingRobotT320S;
import com.galdarix.uhome.uplus.business.device.haier.WashMachine14756;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineC1;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineSingleWave;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineXQG8014686;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG80;
import com.galdarix.uhome.uplus.business.device.haier.WineCabinetHaier;
import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCubeJC366BPU1;

/**
 * 代理设备生成器
 */
public class ServiceDeviceFactory {

    /**
     * 传入 UpDevice， 返回 ServiceDevice
     */
    public ServiceDevice generate(Context context, UpLegacyDevice updevice) {
        // Tests run top to bottom and return on the first hit, so if a device class extended more
        // than one of the tested types, the earlier test would decide its wrapper; keep this in
        // mind when inserting new cases.
        if (updevice instanceof AirConditionorMachine1) {
            return new AirConditionor(context, updevice);
        }
        if (updevice instanceof HeatPumpsMachine1) {
            return new SerDevHeatPumps(context, updevice);
        }
        // Only the device object's class hierarchy decides the wrapper; no model id or type string
        // is read here.
        if (updevice instanceof GasWaterHeaterZQD100FD66TG1) {
            return new SerDevGasWaterHeaterZQD100FD66TG1(context, updevice);
        }
        if (updevice instanceof AirCubeHaier) {
            return new SerDevAirCube(context, updevice);
        }
        if (updevice instanceof AirPurifierHaier) {
            return new SerDevAirPurifier(context, updevice);
        }
        if (updevice instanceof Fridge) {
            return new SerDevFridge(context, updevice);
        }
        if (updevice instanceof WineCabinetHaier) {
            return new SerDevWineCabinet(context, updevice);
        }
        if (updevice instanceof DisinfectionCabinetZQD100FD66TG1) {
            return new SerDevDisinfectionCabinet(context, updevice);
        }
        // This range type and the next two all map to the same SerDevCooker wrapper, so
        // SerDevCooker receives all three device types.
        if (updevice instanceof IgnitionRangeG2KG91) {
            return new SerDevCooker(context, updevice);
        }
        if (updevice instanceof ElectromagneticRangeCS36I2TGU1CS36I2TGU1) {
            return new SerDevCooker(context, updevice);
        }
        if (updevice instanceof IgnitionRangeQ60U1) {
            return new SerDevCooker(context, updevice);
        }
        if (updevice instanceof RangeHoodCXW200C92TGB) {
            return new SerDevRangeHood(context, updevice);
        }
        // HeatElectricMachine1, A6, EP, ST5, Smart and S7 each get their own wrapper; a new model
        // with no case here makes generate return null for it.
        if (updevice instanceof HeatElectricMachine1) {
            return new SerDevHeatElectricMachine(context, updevice);
        }
        if (updevice instanceof HeatElectricMachineA6) {
            return new SerDevHeatElectricMachineA6(context, updevice);
        }
        // The oven, TK32 heater, wine cube and sweeping robot types come from the wifi devices
        // package rather than the business device package, but they are matched the same way.
        if (updevice instanceof OvenOBT6008GU1) {
            return new SerDevOven(context, updevice);
        }
        // WashingMachineXQG120 here and WashingMachineXQG80 further down share
        // SerDevWashingMachine, while the other washer types below each get their own wrapper.
        if (updevice instanceof WashingMachineXQG120) {
            return new SerDevWashingMachine(context, updevice);
        }
        if (updevice instanceof SolarEnergyWaterHeaterPJF2H3) {
            return new SerDevSolarEnergyWaterHeaterPJF2H3(context, updevice);
        }
        if (updevice instanceof SolarEnergyWaterHeaterTK32) {
            return new SerDevSolarEnergyWaterHeaterTK32(context, updevice);
        }
        if (updevice instanceof AirBoxMachine1) {
            return new SerDevAirBox(context, updevice);
        }
        if (updevice instanceof HeatElectricMachineEP) {
            return new SerDevHeatElectricMachineEP(context, updevice);
        }
        if (updevice instanceof HeatElectricMachineST5) {
            return new SerDevHeatElectricMachineST5(context, updevice);
        }
        if (updevice instanceof HeatElectricMachineSmart) {
            return new SerDevHeatElectricMachineSmart(context, updevice);
        }
        if (updevice instanceof HeatElectricMachineS7) {
            return new SerDevHeatElectricMachineS7(context, updevice);
        }
        if (updevice instanceof WashingMachineXQG80) {
            return new SerDevWashingMachine(context, updevice);
        }
        if (updevice instanceof WineCubeJC366BPU1) {
            return new SerDevWineCube(context, updevice);
        }
        if (updevice instanceof WashMachineC1) {
            return new SerDevWashingMachineC1(context, updevice);
        }
        if (updevice instanceof WashMachine14756) {
            return new SerDevWashingMachine14756(context, updevice);
        }
        // Here the wrapper's class name does not follow the device class name, so find this
        // pairing by the device type.
        if (updevice instanceof WashMachineSingleWave) {
            return new SerDevWashingMachineC801(context, updevice);
        }
        // The robot wrapper does not use the SerDev prefix, but it is still returned as a
        // ServiceDevice.
        if (updevice instanceof SweepingRobotT320S) {
            return new SerSweepingRobotT320S(context, updevice);
        }
        if (updevice instanceof DishWashMachine6082U) {
            return new SerDevDishWashMachine6082U(context, updevice);
        }
        if (updevice instanceof AirConditionerKFR35GWA1YAAA21AU1) {
            return new SerDevKFR35GWA1YAAA21AU1VM(context, updevice);
        }
        if (updevice instanceof WashMachineXQG8014686) {
            return new SerDevWashingMachineXQG8014686(context, updevice);
        }
        // Unrecognized device types get null rather than a default wrapper, so callers must check
        // the result, and no subscription is made for them.
        return null;
    }


}
