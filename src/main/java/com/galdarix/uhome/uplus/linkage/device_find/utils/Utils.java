/*
 * Builds and reads the framed packets exchanged with the server and keeps a saved set of device
 * ids the user chose not to be reminded about, plus small string, thread and toast helpers. A
 * packet is the header byte 0x24, a command byte, a four-byte big-endian body length and a UTF-8
 * JSON body. protocolCmd frames the packet, turns it into lowercase hex and encrypts that text. On
 * receipt, decrypt restores the packet bytes, and bytes2Object reads the length field and parses
 * the body into an object. The three no-tip methods share one private preferences file and key.
 */
package com.galdarix.uhome.uplus.linkage.device_find.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galdarix.uhome.uplus.linkage.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    private static final String SP_NAME = "haier_uhome" ;
    private static final String NO_TIP_PRESENT_DEVICE = "no_tip_present_device" ;

    /**
     *  用于保存用户不再提醒的设备的 uuid
     * @param context
     * @param set
     */
    public static void saveNoTipDevice(Context context, Set<String> set){
        // Going through the application context lets any Context be passed in.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putStringSet(NO_TIP_PRESENT_DEVICE,set).apply();
        edit.commit();
    }

    /**
     * 获取 不再提示的设备id
     * @param context
     */
    public static Set<String> getNoTipDevices(Context context){
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        // Returns null when no set has been saved, so callers must check before iterating.
        return sharedPreferences.getStringSet(NO_TIP_PRESENT_DEVICE,null);
    }

    /**
     * 清除保存的 不再提醒的数据
     * @param context
     */
    public static void clearNoTipData(Context context){
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        // clear() drops every entry in this preferences file, not only the no-tip set.
        sharedPreferences.edit().clear().commit();
    }

    /**
     * byte[]===>String
     *
     * @param b
     * @return
     */
    public static String byteToString(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * String===>byte[]
     *
     * @param str
     * @return
     */
    public static byte[] strToByte(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 协议封装
     *
     * @param cmd  协议已知的几条规定命令
     * @param body 需要传递到服务器的json数据
     * @return
     */
    public static byte[] protocolCmd(byte cmd, String body) {
        byte[] data;
        String bodySize;
        if (body != null) {
            byte[] bodyData = strToByte(body);
            data = new byte[bodyData.length + 6];
            // %08x writes the body length as eight hex digits, so a 2-byte body gives 00000002;
            // hexToByte turns that into the four length bytes at offsets 2 to 5.
            bodySize = String.format("%08x", bodyData.length);
            // The body starts at offset 6, after one header byte, one command byte and four length
            // bytes.
            System.arraycopy(bodyData, 0, data, 6, bodyData.length);
        } else {
            //固定的6+0长度的数据
            data = new byte[6];
            bodySize = "00000000";
        }
        //固定包头
        data[0] = 0x24;  //包头
        //数据类型
        data[1] = cmd;   //类型
        //数据长度
        byte[] wrFlag = hexToByte(bodySize);
        System.arraycopy(wrFlag, 0, data, 2, wrFlag.length);
        String originalData = AESEncode.parseByte2HexStrLowerCase(data);
        LogUtils.d(TAG,"原始数据="+originalData);
        // The packet is encrypted as its lowercase hex text, not as raw bytes; for cmd 0x11 and
        // body {} the text is 2411000000027b7d.
        return AESEncode.encrypt(originalData);
    }


    /**
     * 返回用于读取的字节数据： 包体
     *
     * @param b
     * @return
     */
    public static byte[] getRailByteData(byte[] b) {
        byte[] bodyLength = new byte[4];

        System.arraycopy(b, 2, bodyLength, 0, 4);//复制body大小
        // The length goes through hex text back to an int, so 00 00 00 02 gives 2. A first byte of
        // 0x80 or more overflows parseInt and throws, and b must hold at least 6 plus size bytes.
        int size = Integer.parseInt(byteToHex(bodyLength), 16);//得到包大小

        byte[] body = new byte[size];
        System.arraycopy(b, 6, body, 0, size);
        return body;
    }

    /**
     * byte[]===>实体类(非List)
     *
     * @param b
     * @param cls
     * @return
     */
    public static <T> T bytes2Object(byte[] b, Class<T> cls) {
        // b must be a whole decrypted packet, header included; the body is read as UTF-8 JSON and
        // mapped onto cls by fastjson.
        String railString = byteToString(getRailByteData(b));
        return JSON.parseObject(railString, cls);
    }

    /**
     * 获取去除空字符之后的数据
     *
     * @param data
     * @return
     */
    public static byte[] getNoNullByte(byte[] data) {
        String s = new String(data);
        String regex = "([^\0]*)";
        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(s);
        // The pattern matches from index 0 up to the first NUL, so ab followed by NULs gives ab,
        // and data that starts with a NUL gives an empty array; both conversions use the default
        // charset.
        if (matcher.find(0)) {
            return matcher.group(1).getBytes();
        }
        return data;
    }

    /**
     * 将加密过的数据解密
     */
    public static byte[] decrypt(byte[] encryptData) {
        // AESEncode.decrypt has already hex-decoded the plaintext; a null here means decryption or
        // decoding failed.
        byte[] decryptbyte = AESEncode.decrypt(encryptData);
        if (null == decryptbyte) {
            LogUtils.i(TAG, "encryptByteTodecryptData--decryptCBC is null");
            return null;
        }
        return decryptbyte;
    }

    /**
     * 销毁线程
     *
     * @param destoryThread
     */
    public static void destoryThread(Thread destoryThread) {
        // Null threads are ignored, and a thread whose interrupt flag is already set is not
        // interrupted again.
        if (destoryThread != null && !destoryThread.isInterrupted()) {
            destoryThread.interrupt();
        }
    }

    /**
     * byte[]===>16进制字符串
     *
     * @param bys
     * @return
     */
    public static String byteToHex(byte[] bys) {
        StringBuilder hexStr = new StringBuilder("");
        for (int i = 0; i < bys.length; i++) {
            // Masking gives 0..255 and a lone digit is zero-padded, so {2, -1} gives 02ff.
            String hexString = Integer.toHexString(bys[i] & 0xff);
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            hexStr.append(hexString);
        }
        return hexStr.toString().trim();
    }

    /**
     * 16进制字符串转为byte数组
     *
     * @param hexStr
     * @return
     */
    public static byte[] hexToByte(String hexStr) {
        byte[] byteArray = new byte[hexStr.length() / 2];
        Byte lowByte;
        for (int i = 0; i < byteArray.length; i++) {
            // Each two-character pair is decoded as a 0x-prefixed number and narrowed to a byte,
            // so ff gives 255 and then -1; an odd-length string drops its last character.
            lowByte = Byte.valueOf((byte) Integer.decode("0x" + hexStr.substring(2 * i, 2 * i + 1) + hexStr.substring(2 * i + 1, 2 * i + 2)).intValue());
            byteArray[i] = lowByte;
        }
        return byteArray;
    }

    /**
     * 显示Toast消息
     * @param mContext
     * @param mString
     */
    public static void showToast(Context mContext, String mString){
        // Nothing is shown when either argument is null; otherwise a long toast appears centred on
        // screen.
        if(mContext !=null && mString != null){
            Toast mToast = Toast.makeText(mContext, mString, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER,0,0);
            mToast.show();
        }
    }
}
