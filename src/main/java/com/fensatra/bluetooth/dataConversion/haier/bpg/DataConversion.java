/*
 * Converts a serially linked device's frames into readings, and turns two command values into
 * fixed outgoing frames. Incoming bytes are written as uppercase hex text, and two known frame
 * layouts are matched on bytes 2 to 6. Each reading goes into the returned list and also, through
 * bulidAttriList and setAttrsList, into a static list that getAttributeList exposes with the
 * latest values. Because that list is static, every instance shares and updates it; it starts with
 * four names whose values are null.
 */
package com.fensatra.bluetooth.dataConversion.haier.bpg;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;

import java.util.ArrayList;
import java.util.List;

public class DataConversion implements IDeviceDataUtil {


    @Override
    public List<Alarm> getAlarmList() {
        return null;
    }

    /**
     * Shared by every instance and created lazily by getAttributeList.
     */
    private static List<Attribute> attributes;
    private Attribute attr;
    private String[] strings;

    @Override
    public List<Attribute> getAttributeList() {
        // The list must be created before the setAttrsList calls. setAttrsList calls back into
        // this method only while the list is null, so this order prevents endless recursion.
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
            setAttrsList("615005", null);
            setAttrsList("615006", null);
            setAttrsList("615007", null);
            setAttrsList("615008", null);
            return attributes;
        } else
            return attributes;
    }

    @Override
    public byte[] dataConversion(List<Attribute> attrs, String socketType) {
        // Only the first attribute is read. An empty list throws IndexOutOfBoundsException, and
        // any other name or value returns null.
        Attribute attr = attrs.get(0);
        if (attr.getName().equals("215001") && attr.getValue().equals("315002")) {
            byte[] sends = new byte[]{0x68, 0x02, 0x00, 0x02, 0x00, 0x01, 0x11, 0x7e, 0x16};
            return sends;
        } else if (attr.getName().equals("215001") && attr.getValue().equals("315001")) {
            byte[] sends = new byte[]{0x68, 0x02, 0x00, 0x02, 0x00, 0x02, 0x11, 0X7f, 0x16};
            return sends;
        } else {
            return null;
        }
    }

    @Override
    public List<Attribute> dataConversion(byte[] bytes, String socketType) {
        List<Attribute> mAtts = null;
        if (bytes != null && bytes.length > 0) {
            StringBuilder b = new StringBuilder(bytes.length);
            for (byte byt : bytes) {
                // %02X prints a byte as unsigned two-digit hex, so -1 becomes "FF". The equals
                // checks and the base-16 parsing below rely on this format.
                b.append(String.format("%02X ", byt));
            }
            String str = b.toString();
            strings = str.split(" ");
        } else {
            return mAtts;
        }
        // First layout: at least ten bytes, with bytes 2 to 6 equal to 00 04 00 09 31. Byte 7
        // gives 615006 and byte 9 gives 615005; for example, "7B" parses to 123.
        if (strings.length > 9 && strings[5].equals("09") && strings[6].equals("31") &&
                (strings[4].equals("00") && strings[3].equals("04") && strings[2].equals("00"))) {
            mAtts = new ArrayList<Attribute>();
            bulidAttriList("615006", Integer.parseInt(strings[7], 16) + "", mAtts);
            bulidAttriList("615005", Integer.parseInt(strings[9], 16) + "", mAtts);
            bulidAttriList("615008", "315001", mAtts);
        }
        // Second layout: bytes 2 to 6 equal 00 05 00 08 31, and bytes 7, 8 and 9 give 615005,
        // 615006 and 615007. If neither layout matches, null is returned.
        if (strings.length > 9 && strings[5].equals("08") && strings[6].equals("31") &&
                (strings[4].equals("00") && strings[3].equals("05") && strings[2].equals("00"))) {
            mAtts = new ArrayList<Attribute>();
            bulidAttriList("615006", Integer.parseInt(strings[8], 16) + "", mAtts);
            bulidAttriList("615005", Integer.parseInt(strings[7], 16) + "", mAtts);
            bulidAttriList("615007", Integer.parseInt(strings[9], 16) + "", mAtts);
            bulidAttriList("615008", "315001", mAtts);
        }
        return mAtts;
    }

    @Override
    public boolean isCurrentDevice(AbstractDevice device) {
        boolean value=false;
        // A match sets the type and id to empty strings and sets no model or maker.
        if ("SerialCom".equals(device.getName())) {
            value=true;
            device.setDeviceType("");
            device.setDeviceId("");
        }
        return value;
    }

    /**
     * 添加参数到列表中
     */
    private void bulidAttriList(String name, String value, List<Attribute> atts) {
        if (atts != null) {
            Attribute attr = new Attribute();
            attr.setName(name);
            attr.setValue(value);
            atts.add(attr);
        }
        /**
         * 更新列表新默认设置列表
         */
        setAttrsList(name, value);
    }

    /**
     * Replaces the value of the first entry with this name, or appends a new entry when none
     * exists. The attr field is overwritten on each append.
     */
    private void setAttrsList(String name, String value) {
        if (attributes == null) {
            getAttributeList();
        }
        for (Attribute a : attributes) {
            if (a.getName().equals(name)) {
                a.setValue(value);
                return;
            }
        }
        attr = new Attribute();
        attr.setName(name);
        attr.setValue(value);
        attributes.add(attr);
    }
}
