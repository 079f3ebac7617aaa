/*
 * Turns the short text messages of a handshake between a measuring device and the app into one
 * comma-separated string, wrapped in a single unnamed attribute. The string opens with socketType
 * ("CLIENT" or "SERVER"). The private dataConversion then recognises a full "READY" payload, a K
 * in byte 0 or 1, or a single N byte, and hands off to the matching client or server helper, which
 * appends its token. Server replies that carry data also get their payload, minus the first three
 * bytes, appended as Base64. isCurrentDevice tags a device with one exact name with its model,
 * maker and ids; the other interface methods return null.
 */
package com.fensatra.bluetooth.dataConversion.omron.meausurement;

import android.util.Base64;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.util.ArrayList;
import java.util.List;

public class DataConversion implements IDeviceDataUtil {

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
        // If the private overload returns null or an empty string, meaning nothing was recognised,
        // this method returns a null list. Otherwise the attribute carries only the value, with no
        // name.
        String data = dataConversion(null, bytes, socketType);
        List<Attribute> attrs = new ArrayList<>();
        Attribute attribute = new Attribute();
        if (null == data || "".equals(data)) {
            attrs = null;
        } else {
            attribute.setValue(data);
            attrs.add(attribute);
        }
        return attrs;
    }

    private int commadtimes=-1;

    private String dataConversion(List<Attribute> attrs, byte[] bytes, String socketType) {
        String datas = null;
        if (bytes != null) {
            System.out.println("----------------------------------接收到的数据:" + new String(bytes));
            for (int i = 0; i < bytes.length; i++) {
                System.out.print(String.format("0x%02x", bytes[i]) + "  ");
            }
            System.out.println("---完毕........");
            StringBuilder sb = new StringBuilder();
            sb.append(socketType);
            // The whole payload must be exactly READY in the platform default charset. Any other
            // socketType appends nothing.
            if ("READY".equals(new String(bytes))) {
                /******客户端/服务端READY通用**/
                if ("CLIENT".equals(socketType)) {// 客户端  READY
                    clientREADY(bytes, sb);
                } else if ("SERVER".equals(socketType)) {// 服务端  READY
                    serverREADY(bytes, sb);
                }
            }
            // For two or more bytes, a K in byte 0 or 1 counts as OK, so "OK" from the server
            // yields "SERVER,OK". READY has no K in either position, so it is not matched a second
            // time.
            if (bytes.length >= 2) {
                if ("K".getBytes()[0] == bytes[1] || "K".getBytes()[0] == bytes[0]) {
                    /******客户端/服务端OK通用*******/
                    if ("CLIENT".equals(socketType)) {
                        clientOK(bytes, sb);
                    } else if ("SERVER".equals(socketType)) {
                        serverOK(bytes, sb);
                    }
                }
            } else {
                // For single-byte messages, K means OK and N means NO; for example, "N" from the
                // client gives "CLIENT,NO". O appends nothing, so it yields null.
                if ("K".getBytes()[0] == bytes[0]) {
                    /******客户端/服务端OK通用*******/
                    if ("CLIENT".equals(socketType)) {
                        clientOK(bytes, sb);
                    } else if ("SERVER".equals(socketType)) {
                        serverOK(bytes, sb);
                    }
                } else if ("N".getBytes()[0] == bytes[0]) {
                    /******客户端/服务端/N通用*******/
                    if ("CLIENT".equals(socketType)) {
                        clientNO(bytes, sb);
                    } else if ("SERVER".equals(socketType)) {
                        serverNO(bytes, sb);
                    }
                } else if ("O".getBytes()[0] == bytes[0]) {
                }
            }

            // More than one comma-separated part means some helper appended a token. A bare
            // socketType returns null, including the text "null" that StringBuilder appends for a
            // null socketType.
            if (sb != null && sb.toString().split(",").length > 1) {
                datas = sb.toString();
            }
        }
        return datas;
    }

    /**
     * 客户端(血压计)　READY
     */
    private void clientREADY(byte[] bytes, StringBuilder sb) {
        sb.append("," + new String(bytes));
    }

    /**
     * 服务端(App) 应答　READY
     */
    private void serverREADY(byte[] bytes, StringBuilder sb) {
        sb.append("," + new String(bytes));
    }

    /**
     * 客户端(血压计)　ok
     */
    private void clientOK(byte[] bytes, StringBuilder sb) {
        sb.append(",OK");
    }

    /**
     * 服务端(App) 应答　OK
     */
    private void serverOK(byte[] bytes, StringBuilder sb) {
        sb.append(",OK");
        // A bare two-byte OK carries no payload. For 3 to 10 or 16 to 20 bytes, everything after
        // byte 2 is Base64-encoded and appended. For 11 to 15 bytes or more than 20, only OK is
        // appended.
        if (bytes.length == 2) {
            return;
        } else if (bytes.length > 15 && bytes.length <= 20) {
            byte[] data_byte = new byte[bytes.length - 3];
            System.arraycopy(bytes, 3, data_byte, 0, data_byte.length);
            // Example: a 20-byte reply leaves 17 bytes, which encode to 24 Base64 characters.
            // Base64.DEFAULT also adds a line break at the end.
            String base64_data = new String(Base64.encode(data_byte, Base64.DEFAULT));// 去掉前3个字节后进行Base64编码
            sb.append("," + base64_data);
        } else if (bytes.length > 2 && bytes.length <= 10) {
            byte[] data_byte = new byte[bytes.length - 3];
            System.arraycopy(bytes, 3, data_byte, 0, data_byte.length);
            String base64_data = new String(Base64.encode(data_byte, Base64.DEFAULT));// 去掉前3个字节后进行Base64编码
            sb.append("," + base64_data);
        }

    }

    /**
     * 客户端(血压计)　NO
     */
    private void clientNO(byte[] bytes, StringBuilder sb) {
        sb.append(",NO");
    }

    /**
     * 服务端(App) 应答　ＮＯ
     */
    private void serverNO(byte[] bytes, StringBuilder sb) {
        sb.append(",NO");
    }


    @Override
    public boolean isCurrentDevice(AbstractDevice device) {
        boolean value=false;
        if ("HEM-7081-IT".equals(device.getName())) {
            value=true;
            DeviceModel model = new DeviceModel();
            model.setName("血压计");
            model.setLabel("欧姆龙血压计");
            Manufacturer man = new Manufacturer();
            man.setName("血压计");
            man.setFullname("欧姆龙健康医疗（中国）有限公司");
            device.setModel(model);
            device.setManufacturer(man);
            device.setDeviceType("111C218000804020150800000000000000000000000000000000000000000000");
            // The id joins a fixed prefix, the type and the MAC with its colons removed, so getMac
            // must not return null here.
            device.setDeviceId("01-111C218000804020150800000000000000000000000000000000000000000000-"+device.getMac().replace(":", ""));
        }
        return value;
    }
}
