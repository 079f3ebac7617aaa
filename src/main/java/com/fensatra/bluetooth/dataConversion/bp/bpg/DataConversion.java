/*
 * Turns raw blood pressure frames into lists of named attributes and labels a matching Bluetooth
 * device. dataConversion writes each byte as a two-digit hex token and chooses a branch by token
 * count. A long frame yields pulse, systolic and diastolic values plus a fixed unit code. A
 * two-byte frame yields one value, and the FF FE 01 frame only logs that the measurement has
 * ended. Every value passed through bulidAttriList is also written into the shared attributes
 * store that getAttributeList seeds on first use.
 */
package com.fensatra.bluetooth.dataConversion.bp.bpg;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.ArrayList;
import java.util.List;

import utils.mLogUtils;

//血压计
public class DataConversion implements IDeviceDataUtil{
    /**
     * Hex tokens of the most recent frame, one per byte, kept in a field between calls.
     */
    private String [] strings;
    /**
     * Shared store that holds at most one attribute per name; it is created on the first call to
     * getAttributeList, either directly or through setAttrsList.
     */
    private List<Attribute> attributes;
    private Attribute attr;

    /**
     * 上报原始数据转换
     *
     * @param data 设备原始数据
     * @param logb 返回状态信息
     * @return Attribute数据属性参数
     */
    @Override
    public List<Attribute> dataConversion(byte[] data, String logb) {
        List<Attribute> attrsList = null;
        if (data != null && data.length > 0) {
            StringBuilder sb = new StringBuilder(data.length);
            for (byte byteChar : data)
                sb.append(String.format("%02X ", byteChar));
            // The token count equals data.length because split drops the trailing empty token. For
            // example, bytes 0x12 0xAB give "12 AB " and then ["12","AB"].
            strings = sb.toString().split(" ");
            /*表达式单位*/
            String units="315001";
            // Nine or more bytes are needed because index 8 is read. Tokens are parsed as base 16,
            // so the token 78 becomes 120.
            if(strings.length>8) {
                attrsList= new ArrayList<Attribute>();
                bulidAttriList("615007", "" + Integer.parseInt(strings[8], 16), attrsList);//"615007"-脉率

                bulidAttriList("615005", "" + Integer.parseInt(strings[2], 16), attrsList);//"615005"-收缩压
                bulidAttriList("615006", "" + Integer.parseInt(strings[4], 16), attrsList);//"615006"-舒张压

                bulidAttriList("615008", units, attrsList);//"615008"-单位
                return attrsList;
            }else if(strings.length==2){
                attrsList= new ArrayList<Attribute>();
                bulidAttriList("615006", "" + Integer.parseInt(strings[1], 16), attrsList);//"615006"-舒张压
                bulidAttriList("615007", null, null);
                bulidAttriList("615005", null, null);
                bulidAttriList("615008",null , null);//"615008"-单位
                return attrsList;
            }else if(strings.length==3&&strings[0].equals("FF")&&strings[1].equals("FE")&&strings[2].equals("01")){
                mLogUtils.LogE("上报数据完成，测量结束");
                return null;
            }
        }
        return null;
    }

    /**
     * 报警列表
     *
     * @return 无报警，返回null
     */
    @Override
    public List<Alarm> getAlarmList() {
        return null;
    }

    /**
     * 保存数据
     */
    @Override
    public List<Attribute> getAttributeList() {
        // Seeds three names with null values. 615008 is not seeded and is appended the first time
        // it is set.
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
            setAttrsList("615005",null);
            setAttrsList("615006",null);
            setAttrsList("615007",null);
        }
        return attributes;
    }

    @Override
    public boolean isCurrentDevice(AbstractDevice device) {
        // On a name match, the id becomes "01-", then the type, then "-", then the MAC without
        // colons, so AA:BB:CC gives AABBCC.
        if ("eBlood-Pressure".equals(device.getName())) {
            DeviceModel model = new DeviceModel();
            model.setName("血压计");
            model.setLabel("倍泰电子血压计");
            Manufacturer man = new Manufacturer();
            man.setName("倍泰");
            man.setFullname("深圳倍泰健康测量分析技术有限公司");
            device.setModel(model);
            device.setManufacturer(man);
            device.setDeviceType("110872441850c110150100000000000000000000000000000000000000000000");//血压计
            device.setDeviceId("01-110872441850c110150100000000000000000000000000000000000000000000"+"-"+device.getMac().replace(":", ""));
            return true;
        }
        return false;
    }

    /**
     * Adds to the caller's list only when that list is non-null, and always updates the shared
     * store.
     */
    private void bulidAttriList(String name, String value,List<Attribute> attributes) {
        if (attributes != null) {
            Attribute attr = new Attribute();
            attr.setName(name);
            attr.setValue(value);
            attributes.add(attr);
        }
        setAttrsList(name,value);

    }

    /**
     * Updates the first attribute whose name matches, or appends a new one. This does not recurse
     * forever because getAttributeList assigns the field before it calls back here.
     */
    private void setAttrsList(String name, String value){
        if (attributes==null){
            getAttributeList();
        }
        for (Attribute attr:attributes
               ) {
            if (attr.getName().equals(name)){
                attr.setValue(value);
                return;
            }
        }
        attr = new Attribute();
        attr.setName(name);
        attr.setValue(value);
        attributes.add(attr);
    }

    /**
     * 应用数据命令转设备命令
     *
     * @param attrlist 数据属性参数
     * @param logb     返回状态信息
     * @return 设备命令
     */
    @Override
    public byte[] dataConversion(List<Attribute> attrlist, String logb) {
        // No device command is produced for any input.
        return null;
    }
}
