/*
 * Translates between a smart bulb's byte frames and named attribute lists. Incoming bytes are
 * XORed against a key table and rendered as hex strings. Depending on the first byte, they are
 * split into a five-attribute status set or a single state attribute. Outgoing commands are
 * accepted only for a device code with a fixed suffix. They are built into a zero-filled buffer of
 * 18-byte blocks holding a fixed header and either a single-command body or per-attribute JSON
 * fields. The parsed list sits in a static field shared by all instances.
 */
package com.fensatra.bluetooth.dataConversion.Wesmart.x_light;

import android.text.TextUtils;
import android.util.Log;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.mLogUtils;

public class DataConversion implements IDeviceDataUtil{
    /**
     * Static, so shared by every instance; each incoming frame replaces it, and getAttributeList
     * or setAttrsList create it when it is still null.
     */
    private static List<Attribute> attributes;
    private Attribute attr;
    private String KEY_CHANGETIME = "changetime";
    private  String KEY_RESERVETIME ="reservetime";
    private  String KEY_COLOR_R ="colorR";
    private  String KEY_COLOR_G ="colorG";
    private  String KEY_COLOR_B ="colorB";
    private  String KEY_COLOR_CW ="colorCW";
    private  String KEY_COLOR_CC ="colorCC";
    private  String KEY_MODEL ="model";
    /**
     * Output buffers grow in 18-byte blocks; a batch body takes 6 header bytes, 3 control bytes
     * and 7 bytes per attribute.
     */
    private static int LITHT_SINGLE_LENGTH = 18;
    private static int LIGHT_DEFAULT_DATA_LENGTH = 6;
    private static int LIGHT_CONTROL_LENGTH = 3;
    private static int LIGHT_CONTROL_CMD_LENGTH = 7;
    @Override
    public List<Attribute> dataConversion(byte[] data, String deviceCode) {

        // XOR key for the received bytes (placeholder values)
        byte[] bytes = { 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00,
                0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00 };
        // Each received byte needs a key byte at the same index, so null input or more than 18
        // bytes gives an empty list.
        if (data == null || data.length > bytes.length) {
            attributes = new ArrayList<>();
            return attributes;
        }
        String[] hexArr = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            // The XOR promotes to int with sign extension, so results of 0x80 and up print as
            // eight digits, e.g. 0xff becomes "0xffffffff"; later reads therefore keep only the
            // last two characters.
            hexArr[i] = String.format("0x%02x", data[i] ^ bytes[i]);
        }

        // A first byte of 0xff marks a status frame; empty input falls to the else branch and
        // returns an empty list there.
        if (hexArr!=null&&hexArr.length>0&&hexArr[0].equals("0xffffffff")) {
            attributes = new ArrayList<>();
            // Status fields read indexes 10 to 16, so at least 17 bytes are needed.
            if (hexArr.length <= 16) {
                return attributes;
            }
            Attribute attr0 = new Attribute();
            attr0.setName("610008");
            int coldWhite =  Integer.parseInt(hexArr[15].substring(hexArr[15].length()-2), 16);
            attr0.setValue(coldWhite+"");

            Attribute attr1 = new Attribute();
            attr1.setName("610009");
            int warmWhite = Integer.parseInt(hexArr[16].substring(hexArr[16].length()-2), 16);
            attr1.setValue(warmWhite+"");

            String r = hexArr[12].substring(hexArr[12].length()-2);
            String g = hexArr[13].substring(hexArr[13].length()-2);
            String b = hexArr[14].substring(hexArr[14].length()-2);

            Attribute attr2 = new Attribute();
            attr2.setName("610007");
            // Bytes 12 to 14 join into one 24-digit binary string, e.g. 0xff, 0x00, 0x0a give
            // 111111110000000000001010.
            attr2.setValue(Hex2Binary(r)+""+Hex2Binary(g)+"" +Hex2Binary(b));

            Attribute attr3 = new Attribute();
            attr3.setName("61000c");
            int changeSpeed = Integer.parseInt(hexArr[10].substring(hexArr[10].length()-2), 16);
            attr3.setValue(changeSpeed+"");

            Attribute attr4 = new Attribute();
            attr4.setName("61000d");
            int speed =Integer.parseInt(hexArr[11].substring(hexArr[11].length()-2), 16);
            attr4.setValue(speed+"");
            attributes.add(attr0);
            attributes.add(attr1);
            attributes.add(attr2);
            attributes.add(attr3);
            attributes.add(attr4);
        }else  {
            attributes = new ArrayList<>();
            // Other frames need at least 9 bytes; a byte 8 of zero maps to 310001, anything else
            // to 310002.
            if (hexArr.length <= 8) {
                return attributes;
            }
            Attribute attr5 = new Attribute();
            if(hexArr[8].equals("0x00")) {
                attr5.setValue("310001");
            }else {
                attr5.setValue("310002");
            }
            attr5.setName("610001");
            attributes.add(attr5);
        }
        return attributes;
    }
    /**
     * Left-pads the binary form of a hex number to 8 digits, e.g. "0a" is 10, then "1010", then
     * "00001010"; more than two hex digits make the padding length negative and substring throws.
     */
    public String Hex2Binary(String hex) {
        long out = Long.parseLong(hex,16);
        String b = Long.toBinaryString(out);
        int length = b.length();
        String ar = "00000000";
        String padding =  ar.substring(0,8-length);
        return padding+b;
    }

    public List<Alarm> getAlarmList() {
        return null;
    }


    public List<Attribute> getAttributeList() {
        return (attributes==null?(attributes=new ArrayList<Attribute>()):attributes);
    }

    @Override
    public boolean isCurrentDevice(AbstractDevice device) {
        // Only this exact name matches; on a match the device gets a fixed model, maker and type,
        // and an id ending in the MAC with colons removed.
        if("X-Light@WE-SMART".equals(device.getName())){
            DeviceModel deviceModel = new DeviceModel();
            deviceModel.setName("智能灯泡");
            deviceModel.setLabel("微智智能灯泡");

            Manufacturer manufacturer = new Manufacturer();
            manufacturer.setName("微智");
            manufacturer.setFullname("深圳市微智电子有限公司");

            device.setModel(deviceModel);
            device.setManufacturer(manufacturer);
            device.setDeviceType("110872441850c110150500000000000000000000000000000000000000000000");
            device.setDeviceId("01-1100808820404304140100000000000000000000000000000000000000000000-" + device.getMac().replace(":",""));
            return true;
        }
        return false;
    }

    /**
     * Sets the value of the first attribute with the given name, or appends a new one when none
     * matches.
     */
    private void setAttrsList(String name, String value) {
        if(attributes==null){
            getAttributeList();
        }

        for (Attribute attribute : attributes) {
            if(attribute.getName().equals(name)){
                attribute.setValue(value);
                return;
            }
        }

        attr = new Attribute();
        attr.setName(name);
        attr.setValue(value);
        attributes.add(attr);
    }

    @Override
    public byte[] dataConversion(List<Attribute> attributes, String sn) {
        byte[] mWriteData = null;
        // The device code must be non-empty and end with the fixed suffix, else the call logs and
        // returns null.
        if (!TextUtils.isEmpty(sn)){
            if (!sn.endsWith("0005-XGATB46BJF")){
                Log.e(DataConversion.class.getSimpleName(), "thr id error ,please check.");
                return null;
            }
        }else {
            Log.e(DataConversion.class.getSimpleName(), "thr id error ,please check.");
            return null;
        }
        if (attributes==null||attributes.size()>9){
            Log.e(DataConversion.class.getSimpleName(), "cmd list is null or length out of 9.");
            return null;
        }
        // One attribute always gets one 18-byte block; an empty list matches neither branch, so
        // null is returned.
        if (attributes.size() == 1) {
            //默认长度
            mWriteData = new byte[LITHT_SINGLE_LENGTH];
        } else if (attributes.size() > 1) {

            // Rounded up to whole blocks: two attributes give 6+3+14 = 23, 23 % 18 = 5, so 23-5+18
            // = 36 bytes; the cap of nine gives exactly 72.
            int sendCmdSize = LIGHT_DEFAULT_DATA_LENGTH + LIGHT_CONTROL_LENGTH + (attributes.size() * LIGHT_CONTROL_CMD_LENGTH);
            if (sendCmdSize % LITHT_SINGLE_LENGTH != 0) {
                sendCmdSize = sendCmdSize - (sendCmdSize % LITHT_SINGLE_LENGTH) + LITHT_SINGLE_LENGTH;
            }

            mWriteData = new byte[sendCmdSize];
        }

        for (int i = 0; i < attributes.size(); i++) {
            Attribute attribute = attributes.get(i);
            // Skipped entries write nothing, not even the header.
            if (attribute == null) {
                continue;
            }
            if (TextUtils.isEmpty(attribute.getName()) && TextUtils.isEmpty(attribute.getValue())) {
                continue;
            }
            if ("210001".equals(attribute.getName())) {
                //单条操作
                mWriteData[5] = (byte) (LIGHT_CONTROL_LENGTH + LIGHT_CONTROL_CMD_LENGTH);
                mWriteData[6] = 0x00;
                if ("310001".equals(attribute.getValue())){
                    mWriteData[7] = 0x01;
                } else if ("310002".equals(attribute.getValue())) {
                    mWriteData[7] = 0x00;
                }
            } else if ("210008".equals(attribute.getName())) {
                //批量操作 长度为 3 + 7*灯泡个数
                mWriteData[5] = (byte) ((attributes.size() * LIGHT_CONTROL_CMD_LENGTH) + LIGHT_CONTROL_LENGTH);
                // Byte 6 = 3 and byte 8 holds the count; each attribute's fields land at 7*i+9 to
                // 7*i+15, so with nine attributes the last write is index 71 of 72.
                mWriteData[6] = 0x03;
                mWriteData[8] = (byte) attributes.size();
                mWriteData = anaylisJSON(attribute,mWriteData,i);
            }
            if (mWriteData!=null){
                // Header bytes 0, 1 and 3 are rewritten after each processed attribute, whatever
                // its name; bytes 2 and 4 stay zero.
                mWriteData[0] = 0x12;
                mWriteData[1] = 0x34;
                mWriteData[3] = 0x06;
            }
        }
        return mWriteData;
    }

    /**
     * Parses the attribute value as JSON and writes byte 7 plus up to seven fields into the slot
     * for cmdPosition, returning the same array.
     */
    private byte[] anaylisJSON(Attribute attribute, byte[] mWriteData, int cmdPosition) {
        try {
            JSONObject jsonObject = new JSONObject(attribute.getValue());
            mLogUtils.LogD("DataConversion收到的数据："+jsonObject.toString());
            // Model 2 sets byte 7 to 0x80, and any other model sets it to 0; byte 7 is shared, so
            // with several batch attributes the last one wins.
            if (jsonObject.getInt(KEY_MODEL)>0){
                if (jsonObject.getInt(KEY_MODEL) == 2){
                    mWriteData[7] =  (byte) 0x80;
                }else {
                    mWriteData[7] =  (byte) 0;
                }
            }else {
                mWriteData[7] =  (byte) 0;
            }
            // getString throws JSONException for a missing key, which ends parsing with earlier
            // bytes kept; values are cast to byte, so 300 is written as 44.
            if (!TextUtils.isEmpty(jsonObject.getString(KEY_CHANGETIME))){
                mWriteData[(LIGHT_CONTROL_CMD_LENGTH * (cmdPosition)) + 9] = (byte) jsonObject.getInt(KEY_CHANGETIME);
            }
            if (!TextUtils.isEmpty(jsonObject.getString(KEY_RESERVETIME))){
                mWriteData[(LIGHT_CONTROL_CMD_LENGTH * (cmdPosition)) + 10] = (byte) jsonObject.getInt(KEY_RESERVETIME);
            }
            if (!TextUtils.isEmpty(jsonObject.getString(KEY_COLOR_R))){
                mWriteData[(LIGHT_CONTROL_CMD_LENGTH * (cmdPosition)) + 11] = (byte) jsonObject.getInt(KEY_COLOR_R);
            }
            if (!TextUtils.isEmpty(jsonObject.getString(KEY_COLOR_G))){
                mWriteData[(LIGHT_CONTROL_CMD_LENGTH * (cmdPosition)) + 12] = (byte) jsonObject.getInt(KEY_COLOR_G);
            }
            if (!TextUtils.isEmpty(jsonObject.getString(KEY_COLOR_B))){
                mWriteData[(LIGHT_CONTROL_CMD_LENGTH * (cmdPosition)) + 13] = (byte) jsonObject.getInt(KEY_COLOR_B);
            }
            if (!TextUtils.isEmpty(jsonObject.getString(KEY_COLOR_CW))){
                mWriteData[(LIGHT_CONTROL_CMD_LENGTH * (cmdPosition)) + 14] = (byte) jsonObject.getInt(KEY_COLOR_CW);
            }
            if (!TextUtils.isEmpty(jsonObject.getString(KEY_COLOR_CC))){
                mWriteData[(LIGHT_CONTROL_CMD_LENGTH * (cmdPosition)) + 15] = (byte) jsonObject.getInt(KEY_COLOR_CC);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mLogUtils.LogE("DataConversion"+mWriteData.length +" == 解析后数据长度");
        return mWriteData;
    }

}
