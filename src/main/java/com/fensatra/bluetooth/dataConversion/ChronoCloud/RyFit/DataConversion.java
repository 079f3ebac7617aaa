/*
 * Recognises one body-fat scale model by its exact advertised name and fills in the device's
 * model, manufacturer, type and identifier. The byte and attribute conversion methods of the
 * interface all return null here.
 */
package com.fensatra.bluetooth.dataConversion.ChronoCloud.RyFit;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.List;

public class DataConversion implements IDeviceDataUtil {
    @Override
    public byte[] dataConversion(List<Attribute> attrs, String deviceCode) {
        return null;
    }

    @Override
    public List<Alarm> getAlarmList() {
        return null;
    }

    @Override
    public List<Attribute> getAttributeList() {
        return null;
    }

    @Override
    public List<Attribute> dataConversion(byte[] data, String deviceCode) {
        return null;
    }

    @Override
    public boolean isCurrentDevice(AbstractDevice device) {
        // An exact, case-sensitive match is required; any other name, including null, leaves the
        // device untouched and returns false.
        if("RyFit".equals(device.getName())){
            DeviceModel deviceModel = new DeviceModel();
            deviceModel.setName("体脂仪");
            deviceModel.setLabel("时云云悦RyFit");

            Manufacturer manufacturer = new Manufacturer();
            manufacturer.setName("康诺云");
            manufacturer.setFullname("时云医疗科技（上海）有限公司");

            device.setModel(deviceModel);
            device.setManufacturer(manufacturer);
            // The id joins "01-", the same type string set on the next line and the MAC with
            // colons stripped, so a MAC of 12:34:56:78:9A:BC ends the id with 123456789ABC.
            device.setDeviceId("01-110051c614700510150200000000000000000000000000000000000000000000-" + device.getMac().replace(":", ""));
            device.setDeviceType("110051c614700510150200000000000000000000000000000000000000000000");
            return true;
        }
        return false;
    }
}
