/*
 * Decodes a temperature reading from raw bytes into a value attribute plus a status attribute. It
 * also tags a recognised thermometer, matched by exact name, with its model, maker and ids; the
 * other interface methods return null. The bytes are turned into signed decimal text only to test
 * the frame type in byte 2, while the value itself is read from the original array. The strings
 * and attributes fields are replaced on every decoding call.
 */
package com.fensatra.bluetooth.dataConversion.bp.wireless_temp;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.ArrayList;
import java.util.List;

public class DataConversion implements  IDeviceDataUtil {
    private String[] strings;
    private List<Attribute> attributes;
    @Override
    public List<Alarm> getAlarmList() {
        return null;
    }

    @Override
    public List<Attribute> getAttributeList() {
        return null;
    }

    @Override
    public byte[] dataConversion(List<Attribute> attrs, String socketType) {
        return null;
    }

    @Override
    public List<Attribute> dataConversion(byte[] bytes, String socketType) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i< bytes.length; i++){
                b.append((int)bytes[i]+" ");
            }
            String str=b.toString();
            strings = str.split(" ");
            attributes = new ArrayList<Attribute>();
            Attribute attr = null;
            // This is always true for non-empty input, so a frame that fails the test below
            // returns an empty list rather than null.
            if (strings.length>0) {
                Float temp = 0.0f;
                // Byte 2 is compared as signed decimal text, so "17" means 0x11. More than five
                // bytes are needed to read bytes 4 and 5.
                if(strings.length>5 && strings[2].equals("17")){
                    // Reads an unsigned 16-bit value in hundredths, low byte first. Example: byte
                    // 4 = 0x6C (108) and byte 5 = 0x0E (14) give 14 * 256 + 108 = 3692, which is
                    // 36.92.
                    temp = (float) ((((bytes[5] & 0xFF)*256)+(bytes[4] & 0xFF))*0.01);
                    attr = new Attribute();
                    attr.setName("61500A");
                    attr.setValue(temp + "");
                    attributes.add(attr);
                    attr = new Attribute();
                    attr.setName("2000ZY");
                    // Only these three cases call setValue. Any other reading, such as 60 or 0,
                    // still adds the status attribute, but setValue is never called on it.
                    if (temp > 0 && temp < 50) {
                        attr.setValue("0");
                    } else if (temp == 100) {
                        attr.setValue("1");
                    } else if (temp == 101) {
                        attr.setValue("10");
                    }
                    attributes.add(attr);
                }
                return attributes;
            }
        }
        return null;
    }

    @Override
    public boolean isCurrentDevice(AbstractDevice device) {
        boolean value=false;
        if ("BLT_MODT".equals(device.getName())) {
            value=true;
            DeviceModel model = new DeviceModel();
            model.setName("无线体温计");
            model.setLabel("宝来特无线体温计");
            Manufacturer man = new Manufacturer();
            man.setName("宝来特");
            man.setFullname("广东宝来特医用科技股份有限公司");
            device.setModel(model);
            device.setManufacturer(man);
            device.setDeviceType("110872441850c110150500000000000000000000000000000000000000000000");
            // The id joins a fixed prefix, the type and the MAC with its colons removed, so getMac
            // must not return null for a matching name.
            device.setDeviceId("01-110872441850c110150500000000000000000000000000000000000000000000-"+device.getMac().replace(":", ""));
        }
        return value;
    }
}
