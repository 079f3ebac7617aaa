/*
 * Turns frames from the eBody-Scale device into one weight attribute named 61500v and labels the
 * matching device. dataConversion writes each byte as a signed decimal token and needs at least
 * three bytes. It takes byte 1 minus 64 as the high part and byte 2, corrected for sign, as the
 * low part. The result divided by 10 is the weight. getAttributeList returns null even though
 * dataConversion stores its list in a field.
 */
package com.fensatra.bluetooth.dataConversion.bp.smartband;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.ArrayList;
import java.util.List;

//手环--体重秤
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
            // Bytes become signed decimal values, so 0xF4 becomes the token -12.
            strings = sb.toString().split(" ");
            attributes = new ArrayList<Attribute>();
            Float wchat=0.00f;
            // Frames shorter than three bytes return null.
            if(strings.length>2){
				/*体重*/
                Integer temp=Integer.parseInt(strings[1])-64;
                Integer temp2=Integer.parseInt(strings[2]);
                // With a zero high part only the low byte counts, so -12 becomes 244 and then
                // 24.4. The other branch would give the same result.
                if(temp==0){
                    if (temp2 >= 0) {
                        wchat= temp2 /10.0f;
                    }
                    else {
                        wchat= (temp2 + 256) / 10.0f;
                    }
                }else{
                    // The high part times 256 plus the low byte gives the raw value. For example,
                    // high 1 and low -12 give 256+256-12=500, which is 50.0.
                    if (temp2 >= 0) {
                        wchat= (temp * 256 + temp2) /10.0f;
                    }
                    else {
                        wchat= (temp * 256+256 + temp2) /10.0f;
                    }
                }
                Attribute attr=new Attribute();
                attr.setName("61500v");//要上报的数据属性
                attr.setValue(wchat + "");//要上报的值
                attributes.add(attr);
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
        if ("eBody-Scale".equals(device.getName())) {
            DeviceModel model = new DeviceModel();
            model.setName("电子秤");
            model.setLabel("倍泰电子秤");
            Manufacturer man = new Manufacturer();
            man.setName("倍泰");
            man.setFullname("深圳倍泰健康测量分析技术有限公司");
            device.setModel(model);
            device.setManufacturer(man);
            device.setDeviceType("110872441850c110150500000000000000000000000000000000000000000000");//电子秤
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
