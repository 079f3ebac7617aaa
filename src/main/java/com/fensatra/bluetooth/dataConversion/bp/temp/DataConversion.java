/*
 * Turns ear thermometer frames into one temperature attribute named ccval and labels the matching
 * CSR-SP device. dataConversion writes each byte as a signed decimal token and needs at least four
 * bytes. It combines byte 2 as the high part with byte 3, corrected for sign, and divides the
 * result by 10. A result of -0.1 is not reported, so the method returns an empty list instead.
 */
package com.fensatra.bluetooth.dataConversion.bp.temp;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.ArrayList;
import java.util.List;

//耳温枪
public class DataConversion implements IDeviceDataUtil{
    /**
     * Signed decimal tokens of the most recent frame.
     */
    private String [] strings;
    private List<Attribute> attributes;

    /**
     * 上报原始数据转换
     * @param data 设备原始数据
     * @param logb 返回状态信息
     * @return Attribute数据属性参数
     */
    @Override
    public List<Attribute> dataConversion(byte[] data, String logb)  {
        if (data != null && data.length > 0) {
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<data.length;i++)
                sb.append((int) data[i]+" ");
            // Each byte becomes a signed value, so 0xFF becomes the token -1.
            strings = sb.toString().split(" ");
            attributes = new ArrayList<Attribute>();
            Float wchat=0.00f;
            // Frames shorter than four bytes return null.
            if(strings.length>3){
                /*体温*/
                Integer temp=Integer.parseInt(strings[2]);
                Integer temp2=Integer.parseInt(strings[3]);
                // For example, bytes 2 and 3 of 1 and 107 give 256+107=363, which is reported as
                // 36.3.
                if(temp==0){
                    if (temp2 >= 0) {
                        wchat= temp2 /10.0f;
                    }
                    else {
                        wchat= (temp2 + 256) / 10.0f;
                    }
                }else{
                    if (temp2 >= 0) {
                        wchat= (temp * 256 + temp2) /10.0f;
                    }
                    else {
                        // A negative low byte gets 256 added. Bytes FF FF give -256+256-1=-1,
                        // which is -0.1.
                        wchat= (temp * 256+256 + temp2) /10.0f;
                    }
                }
                Attribute attr=new Attribute();
                // The Float is unboxed for this comparison, so an FF FF reading is skipped and an
                // empty list is returned.
                if(wchat!=-0.1f) {
                    attr.setName("ccval");//要上报的数据属性
                    attr.setValue(wchat + "");//要上报的值
                    attributes.add(attr);
                }
            }else{
                return null;
            }
            return attributes;
        }
        return null;
    }
    /**
     * 报警列表
     * @return 无报警，返回null
     */
    @Override
    public List<Alarm> getAlarmList(){
        return null;
    }

    /***保存数据*/
    @Override
    public List<Attribute> getAttributeList() {
        // Always null, so readings are available only from the dataConversion return value.
        return null;
    }

    @Override
    public boolean isCurrentDevice(AbstractDevice device) {
        // On a name match, the id becomes "01-", then the type, then "-", then the MAC without
        // colons.
        if ("CSR-SP".equals(device.getName())) {
            DeviceModel model = new DeviceModel();
            model.setName("耳温枪");
            model.setLabel("倍泰耳温枪");
            Manufacturer man = new Manufacturer();
            man.setName("倍泰");
            man.setFullname("深圳倍泰健康测量分析技术有限公司");
            device.setModel(model);
            device.setManufacturer(man);
            device.setDeviceType("110872441850c110150500000000000000000000000000000000000000000000");//耳温枪
            device.setDeviceId("01-110872441850c110150500000000000000000000000000000000000000000000"+"-"+device.getMac().replace(":", ""));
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
    @Override
    public byte[] dataConversion(List<Attribute> attrlist, String logb) {
        // No device command is produced for any input.
        return null;
    }
}
