/*
 * Decodes glucose meter frames from a device named "BJYC-5D-8B B4" into two attributes, and tags
 * that device with model, manufacturer, type code and id. Bytes are rendered as unsigned decimals
 * and the reading is taken from byte 10. The list built by the last successful decode is kept and
 * returned by getAttributeList, which is null until a frame of more than ten bytes arrives.
 */
package com.fensatra.bluetooth.dataConversion.yc.glu;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.ArrayList;
import java.util.List;

public class DataConversion implements IDeviceDataUtil {

    private List<Attribute> attributes;
    private String[] strings;

    @Override
    public List<Attribute> dataConversion(byte[] data, String mac) {
        if(data!= null&&data.length>10){
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xFF yields 0 to 255, so no sign correction is needed later.
                buffer.append((data[i] & 0xFF) + " ");
            }
            strings = buffer.toString().split(" ");
            attributes = new ArrayList<Attribute>();
            // Byte 10 holds the reading, so the frame needs at least eleven bytes. The byte is
            // read unsigned and divided by 10, so 56 becomes "5.6" and 0x96 (150) becomes "15.0".
            float b = (Integer.parseInt(strings[10]));
            Attribute attribute = new Attribute();
            attribute.setName("61500f");
            // The attribute is added before its value is set; the list holds the same object, so
            // the value still appears in it.
            attributes.add(attribute);
            attribute.setValue(b/10+"");
            Attribute attributea3 = new Attribute();
            // A second attribute carries the fixed value "315002" alongside every reading.
            attributea3.setName("6150a3");
            attributea3.setValue("315002");
            attributes.add(attributea3);
            return attributes;
        }else{
            // Null data or frames of ten bytes or fewer return null and leave the previous list in
            // place.
            return null;
        }
    }

    @Override
    public byte[] dataConversion(List<Attribute> list, String s) {
        return null;
    }

    @Override
    public boolean isCurrentDevice(AbstractDevice bluetoothDevice) {
        // Only an exact name match claims the device. Its MAC must be non-null to build the id
        // "01-<type code>-<MAC without colons>".
        if("BJYC-5D-8B B4".equals(bluetoothDevice.getName())) {
            DeviceModel model = new DeviceModel();
            model.setName("血糖仪");
            model.setLabel("怡成血糖仪");
            Manufacturer manufacturer = new Manufacturer();
            manufacturer.setName("血糖仪");
            manufacturer.setFullname("北京怡成生物电子技术有限公司");
            bluetoothDevice.setModel(model);
            bluetoothDevice.setManufacturer(manufacturer);

            bluetoothDevice.setDeviceType("110401070890C720150700000000000000000000000000000000000000000000");
            // 01-%设备类型编码%-%设备类型识别码%
            bluetoothDevice.setDeviceId("01" + "-" + "110401070890C720150700000000000000000000000000000000000000000000" + "-"+ bluetoothDevice.getMac().replace(":", ""));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<Attribute> getAttributeList() {
        return attributes;
    }

    @Override
    public List<Alarm> getAlarmList() {
        return null;
    }

}
