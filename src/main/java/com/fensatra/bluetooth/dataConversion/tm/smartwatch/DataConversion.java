/*
 * Decodes measurement frames from a device advertising the name "CSR-SP" into one "ccval"
 * attribute, and tags that device with model, manufacturer, type code and id. Each frame is
 * rendered as space-separated signed decimals, then bytes 2 and 3 are combined into a value in
 * tenths. Encoding back to bytes, the attribute list and the alarm list all return null.
 */
package com.fensatra.bluetooth.dataConversion.tm.smartwatch;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.ArrayList;
import java.util.List;

import utils.mLogUtils;

public class DataConversion implements IDeviceDataUtil {
    private List<Attribute> attributes;
    private String[] strings;
    @Override
    public List<Attribute> dataConversion(byte[] data, String mac) {
        if(data!= null&&data.length>0) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                // Bytes are appended as signed decimals, so 0xC8 appears as "-56"; the sign
                // handling below depends on this.
                buffer.append(data[i] + " ");
            }
            mLogUtils.LogD(buffer.toString());
            strings = buffer.toString().split(" ");
            attributes= new ArrayList<Attribute>();
            // Null data and frames shorter than four bytes return null rather than an empty list.
            if(strings.length>3) {
                Float pre=Float.valueOf(0);
                int hTmeData=Integer.parseInt(strings[2]);
                int lTmeData=Integer.parseInt(strings[3]);
                // Byte 2 is the high byte and byte 3 the low byte. A negative low byte gets 256
                // added back, so high 0 and low -56 give 200, or 20.0.
                if (hTmeData == 0) {
                    if(lTmeData>=0) {
                        pre = Float.valueOf(lTmeData / 10f);
                    }else{
                        pre = Float.valueOf((lTmeData+256) / 10f);
                    }
                } else {
                    if(lTmeData>=0) {
                        // High 1 and low 110 give 256 + 110 = 366, or 36.6.
                        pre = Float.valueOf((hTmeData * 256 + lTmeData) / 10f);
                    }else{
                        // High 1 and low -56 give 256 + 256 - 56 = 456, or 45.6.
                        pre = Float.valueOf((hTmeData * 256+256 + lTmeData) / 10f);
                    }
                }
                Attribute attribute = new Attribute();
                // A result of -0.1 yields an empty list instead of null.
                if (pre.floatValue() != -0.1f) {
                    attribute.setName("ccval");
                    attribute.setValue(pre + "");
                    attributes.add(attribute);
                }
                return  attributes;
            }
        }
        return null;
    }

    @Override
    public byte[] dataConversion(List<Attribute> list, String s) {
        return null;
    }

    @Override
    public boolean isCurrentDevice(AbstractDevice device) {
        // Only an exact name match claims the device. The MAC must be non-null, because its colons
        // are stripped to build an id of the form "01-<type code>-<MAC digits>".
        if( "CSR-SP".equals(device.getName())) {
            DeviceModel model = new DeviceModel();
            model.setName("耳温枪");
            model.setLabel("倍泰耳温枪");
            Manufacturer manufacturer = new Manufacturer();
            manufacturer.setName("倍泰");
            manufacturer.setFullname("深圳倍泰健康测量分析技术有限公司");
            device.setModel(model);
            device.setManufacturer(manufacturer);

            device.setDeviceType("110872441850c110150500000000000000000000000000000000000000000000");
            // 01-%设备类型编码%-%设备类型识别码%
            device.setDeviceId("01" + "-" + "110872441850c110150500000000000000000000000000000000000000000000" + "-"+ device.getMac().replace(":", ""));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<Attribute> getAttributeList() {
        return null;
    }

    @Override
    public List<Alarm> getAlarmList() {
        return null;
    }
}
