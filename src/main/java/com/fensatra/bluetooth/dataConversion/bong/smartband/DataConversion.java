/*
 * Recognises a wristband by its advertised name and turns its incoming two-byte event codes into
 * named attributes. Each call to the byte-to-attribute conversion builds a fresh list. When the
 * first byte is 0x01 and the second matches one of thirteen codes, one attribute is added whose
 * value is that code in decimal. The reverse conversion and both list getters return null.
 */
package com.fensatra.bluetooth.dataConversion.bong.smartband;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.ArrayList;
import java.util.List;

import utils.mLogUtils;

/**
 * 接收Bong手环的数据
 */
public class DataConversion  implements IDeviceDataUtil{
    private List<Attribute> attributes;

    @Override
    public List<Attribute> dataConversion(byte[] data, String s) {
        // Logs the length and the second byte as a signed int whenever at least two bytes arrive.
        if(data!=null&&data.length>1){
            mLogUtils.LogD(data.length+"___"+(int)data[1]);
        }
        // A new list is assigned on every call, so null, one-byte or unmatched frames give an
        // empty list rather than null.
        attributes = new ArrayList<>();

        if(data!=null&&data.length>1){
            // The checks exclude each other, so at most one attribute is added, and its value is
            // the code itself. For example, {0x01, 0x0a} gives 3150a6 with value "10", while codes
            // such as 0x10 or 0x13 add nothing. Bytes after the second are ignored.
            if(data[0] == 0x01&&data[1] == 0x06) {
        		Attribute attr = new Attribute();
				attr.setName("3150a4");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x07) {
        		Attribute attr = new Attribute();
				attr.setName("3150a5");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x08) {
        		Attribute attr = new Attribute();
				attr.setName("3150a2");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x09) {
        		Attribute attr = new Attribute();
				attr.setName("3150a3");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x0a) {
        		Attribute attr = new Attribute();
				attr.setName("3150a6");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x0b) {
        		Attribute attr = new Attribute();
				attr.setName("3150a7");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x0c) {
        		Attribute attr = new Attribute();
				attr.setName("3150a8");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x0d) {
        		Attribute attr = new Attribute();
				attr.setName("3150a9");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x0e) {
        		Attribute attr = new Attribute();
				attr.setName("3150aa");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x0f) {
        		Attribute attr = new Attribute();
				attr.setName("3150ab");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x11) {
        		Attribute attr = new Attribute();
				attr.setName("3150ac");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x12) {
        		Attribute attr = new Attribute();
				attr.setName("3150ad");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
			if(data[0] == 0x01&&data[1] == 0x19) {
        		Attribute attr = new Attribute();
				attr.setName("3150ae");
				attr.setValue((int)data[1]+"");
				attributes.add(attr);
        }
        }

        return attributes;
    }

    @Override
    public byte[] dataConversion(List<Attribute> attributes, String s) {
        return null;
    }

    @Override
    public List<Attribute> getAttributeList() {
        return null;
    }

    @Override
    public List<Alarm> getAlarmList() 
	{
        return null;
    }

    @Override
    public boolean isCurrentDevice(AbstractDevice abstractDevice) 
	{
        // Exact name match only; other names, or null, return false and leave the device
        // unchanged.
        if("bongX".equals(abstractDevice.getName())){
            DeviceModel deviceModel = new DeviceModel();
            deviceModel.setName("Bong手环");
            deviceModel.setLabel("Bong手环");

            Manufacturer manufacturer = new Manufacturer();
            manufacturer.setName("Bong");
            manufacturer.setFullname("深圳倍泰健康测量分析技术有限公司");

            abstractDevice.setModel(deviceModel);
            abstractDevice.setManufacturer(manufacturer);
            // The type keeps an "01-" prefix, and the id puts another "01-" before that whole type
            // string, then appends "-" and the MAC with colons removed.
            abstractDevice.setDeviceType("01-110071030890c304150600000000000000000000000000000000000000000000");
            abstractDevice.setDeviceId("01-01-110071030890c304150600000000000000000000000000000000000000000000-"+abstractDevice.getMac().replace(":",""));
            return true;
        }
        return false;
    }
}
