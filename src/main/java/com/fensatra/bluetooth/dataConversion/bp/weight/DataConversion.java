/*
 * Decodes a weight reading from raw bytes and tags a recognised scale with its model, maker and
 * ids; the other interface methods return null. dataConversion turns the bytes into decimal text,
 * splits it back apart, and combines bytes 1 and 2 into one attribute measured in tenths.
 * isCurrentDevice matches on the exact device name. The strings and attributes fields are
 * overwritten on each decoding call.
 */
package com.fensatra.bluetooth.dataConversion.bp.weight;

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
            // At least three bytes are needed; null, empty or shorter input falls through to the
            // null return.
            if (strings.length>2) {
                Float weight = 0.0f;
                // Each byte becomes a signed decimal, so byte 1 minus 64 gives the high part and
                // byte 2 may be negative. Example: bytes 0x41 and 0xF4 give hight 1 and low -12,
                // so the weight is (256 + 256 - 12) / 10 = 50.0.
                int hight = Integer.parseInt(strings[1])-64;
                int low = Integer.parseInt(strings[2]);
                if (hight == 0) {
                    if (low >= 0) {
                        weight = low / 10.0f;
                    } else {
                        // Adding 256 turns a negative signed byte back into its unsigned value:
                        // -12 becomes 244, which gives 24.4.
                        weight = (256 + low) / 10.0f;
                    }
                } else {
                    if (low >= 0) {
                        weight = (hight * 256 + low) / 10.0f;
                    } else {
                        weight = (hight * 256 + 256 + low) / 10.0f;
                    }
                }
                attr = new Attribute();
                attr.setName("61500v");
                attr.setValue(weight + "");
                attributes.add(attr);
                return attributes;
            }
        }
        return null;
    }

    @Override
    public boolean isCurrentDevice(AbstractDevice device) {
        boolean value=false;
        if ("eBody-Scale".equals(device.getName())) {
            value=true;
            DeviceModel model = new DeviceModel();
            model.setName("电子秤");
            model.setLabel("倍泰电子秤");
            Manufacturer man = new Manufacturer();
            man.setName("倍泰");
            man.setFullname("深圳倍泰健康测量分析技术有限公司");
            device.setModel(model);
            device.setManufacturer(man);
            device.setDeviceType("110872441850c110150500000000000000000000000000000000000000000000");
            // The id is a fixed prefix and the type, followed by the MAC with its colons removed,
            // so getMac must not return null for a matching name.
            device.setDeviceId("01-110872441850c110150500000000000000000000000000000000000000000000-"+device.getMac().replace(":", ""));
        }
        return value;
    }
}
