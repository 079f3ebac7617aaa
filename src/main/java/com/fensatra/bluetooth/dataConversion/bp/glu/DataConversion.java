/*
 * Turns glucose meter frames into a single reading attribute and builds one fixed command frame.
 * dataConversion writes each byte as a signed decimal token and checks for the header 83 78 12. It
 * then combines bytes 11 and 12 into a value, divides it by 10 and reports it under 61500f. Each
 * call replaces the list that getAttributeList returns. In the other direction, only the request
 * 215003 with value 615002 produces a command.
 */
package com.fensatra.bluetooth.dataConversion.bp.glu;

import android.util.Log;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.ArrayList;
import java.util.List;

public class DataConversion implements IDeviceDataUtil{
    /**
     * Signed decimal tokens of the most recent frame.
     */
    private String [] strings;
    /**
     * List built by the most recent non-empty dataConversion call, or null before any such call.
     */
    private List<Attribute> attributes;

    /**
     * 上报原始数据转换
     * @param data 设备原始数据
     * @param logb 返回状态信息
     * @return Attribute数据属性参数
     */
    public List<Attribute> dataConversion(byte[] data, String logb) {

        if (data != null && data.length > 0) {
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<data.length;i++)
                sb.append((int) data[i]+" ");
            // Bytes become signed decimal values, so 0xC8 becomes the token -56, not 200.
            strings = sb.toString().split(" ");
            attributes = new ArrayList<Attribute>();
            Log.e(" report data", sb.toString());
            float number=0;
            // 83 and 78 are 0x53 and 0x4E, the same two leading bytes as the command built below.
            // Frames without this header, or shorter than 13 bytes, still report a value of 0.
            if(strings.length>12 && strings[0].equals("83") && strings[1].equals("78") && strings[2].equals("12")){
                // Byte 11 is the high part and is used as signed. Only the low byte gets a sign
                // correction.
                int x = Integer.parseInt(strings[11]);
                int y = Integer.parseInt(strings[12].toString());
                // A negative low byte means 0x80 or above, and adding 256 restores it. For
                // example, x=1 and y=-56 give 256+256-56=456. With x=1 and y=44 the result is 300.
                if (Integer.parseInt(strings[12].toString()) >= 0) {
                    number = x * 256 + y;
                }
                else {
                    number = x * 256 + 128 * 2 + y;
                }
            }
            Log.e(" report data", number+"");
            Attribute attr = new Attribute();
            attr.setName("61500f");//要上报的数据属性
            // The raw value is divided by 10, so 456 is reported as "45.6". A frame without the
            // header is reported as "0.0".
            attr.setValue(number/10 + "");//要上报的值
            attributes.add(attr);

            return attributes;
        }
        return null;
    }
    /**
     * 报警列表
     * @return 无报警，返回null
     */
    public List<Alarm> getAlarmList(){
        return null;
    }

    /***保存数据*/
    public List<Attribute> getAttributeList() {
        // Returns whatever the last dataConversion call stored, and no copy is made.
        return attributes;
    }

    @Override
    public boolean isCurrentDevice(AbstractDevice device) {
        // On a name match, the device id is built from the type string and the MAC without colons.
        if ("Sinocare".equals(device.getName())) {
            DeviceModel model = new DeviceModel();
            model.setName("血糖仪");
            model.setLabel("倍泰电子血糖仪");
            Manufacturer man = new Manufacturer();
            man.setName("倍泰");
            man.setFullname("深圳倍泰健康测量分析技术有限公司");
            device.setModel(model);
            device.setManufacturer(man);
            device.setDeviceType("110872441850c110150300000000000000000000000000000000000000000000");//血糖仪
            device.setDeviceId("01-110872441850c110150300000000000000000000000000000000000000000000"+"-"+device.getMac().replace(":", ""));
            return true;
        }
        return false;
    }
    /**
     * 应用数据命令转设备命令
     * @param attrlist 数据属性参数
     * @param logb 返回状态信息
     * @return 设备命令
     */
    public byte[] dataConversion(List<Attribute> attrlist, String logb) {
        /*获取命令*/
        Attribute attr = attrlist.get(0);
        // Only the first attribute in the list is examined.
        if(attr.getName().equals("215003") && attr.getValue().equals("615002")){
            // The frame is made only of literal bytes. Nothing in it is computed from the
            // attribute or from the current time.
            return new byte[]{
                    (byte) 0x53,//S
                    (byte) 0x4E,//N
                    (byte) 0x09,//命令字
                    (byte) 0x00,//状态
                    (byte) 0x04,//年
                    (byte) 0x06,//月
                    (byte) 0x0B,//日
                    (byte) 0x03,//时
                    (byte) 0x08,//分
                    (byte) 0x0E,//秒
                    (byte) 0x1A,//校验和
                    (byte) 0x61,
            };
        }else{
            // Any other request produces no command.
            return null;
        }
    }
}
