/*
 * Builds and checks two byte-frame formats for Bluetooth traffic, each guarded by an XOR checksum
 * over every byte except the leading head byte and the trailing check bytes. assembleBluetoothData
 * writes the short 0x9A-headed frame that checkBluetoothData validates, and SendCmdThread sends
 * these frames. assembleBleData writes a 0x5A-headed frame ending in a checksum and then an 0xA5
 * tail, and checkBleData validates that layout.
 */
package com.galdarix.uhome.uplus.upsecurity.protocol;

import com.galdarix.uhome.uplus.common.utils.Log;

public class DataUtils {

    private static final byte BLE_HEAD_BYTE = (byte) 0x5A;
    private static final short BLE_TAIL_BYTE = 0xA5;


    /**
     * Expects the short frame layout: the low nibble of byte 3 is the chunk length, so a valid
     * frame is exactly that length plus five bytes. Its last byte must equal the XOR of bytes 1
     * through length-2. Input shorter than four bytes throws on dcur[3].
     */
    public static boolean checkBluetoothData(byte[] dcur) {
        int checkSum = dcur[dcur.length - 1] & 0xff;
        int dataLens = dcur[3] & 0x0f;

        if (dataLens != dcur.length - 5) {
            return false;
        }

        int xor = 0;
        for (int i = 1; i <= dcur.length - 1 - 1; i++) {
            xor = xor ^ (dcur[i] & 0xff);
        }

        if (checkSum == xor) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkBleData(byte[] dcur) {
        if (dcur.length < 5) {
            Log.logger().debug("BLE_check_result length_false");
            return false;
        }
        // The checksum sits second from the end, before the tail byte, so the XOR runs from byte 1
        // to length-3.
        int checkSum = dcur[dcur.length - 2] & 0xff;
        int xor = 0;
        for (int i = 1; i <= dcur.length - 1 - 2; i++) {
            xor = xor ^ (dcur[i] & 0xff);
        }
        xor &= 0xff;
        if (checkSum == xor) {
            return true;
        } else {
            return false;
        }
    }

    public static byte[] assembleBleData(int cmd, byte[] data) {
        int lLen = 2 + 5 + data.length;
        int len = (lLen + 2) & 0xff;
        byte[] buff = new byte[len];
        // Random stamp in 1..126: Math.random() lies in [0,1), so the cast truncates 1+[0,126)
        // down to that range.
        byte contStampByte = (byte) (1 + Math.random() * 126);
        buff[0] = BLE_HEAD_BYTE;
        buff[1] = BluetoothProtocol.mVersion1;
        buff[2] = BluetoothProtocol.mVersion2;
        buff[3] = BluetoothProtocol.mVersion3;
        buff[4] = (byte) (contStampByte & 0xff);
        buff[5] = (byte) (lLen & 0xff);
        buff[6] = (byte) (cmd & 0xff);
        System.arraycopy(data, 0, buff, 7, data.length);
        int xor = 0;
        // The loop also passes over the checksum and tail slots, which are still zero and leave
        // the XOR unchanged. For example, 3 data bytes give lLen 10 and len 12, so the XOR covers
        // bytes 1..9, the checksum goes at 10 and the tail at 11.
        for (int i = 1; i <= len - 1; i++) {
            xor = xor ^ buff[i];
        }
        buff[lLen] = (byte) (xor & 0xff);
        buff[len - 1] = (byte) (0xA5);
        Log.logger().debug("assembleBleData = " + AlgorithmUtil.parseByte2HexStr(buff));
        return buff;
    }

    public static byte[] assembleBluetoothData(short packageNo, byte cmd, byte[] data, int dataLen) {

        byte buff[] = new byte[2 + 2 + 1 + data.length];

        buff[0] = (byte) 0x9a;
        // dataLen is the whole message length, so every chunk of one message repeats the same
        // value here.
        buff[1] = (byte) (dataLen & 0xff);
        buff[2] = (byte) packageNo;
        // The high nibble carries cmd and the low nibble the chunk length, so chunks must stay at
        // most 15 bytes. For example, cmd 2 with 3 bytes gives 0x23 and a 7-byte frame.
        buff[3] = (byte) (cmd << 4 | data.length & 0xff);
        System.arraycopy(data, 0, buff, 4, data.length);

        int xor = 0;
        for (int i = 1; i <= buff.length - 2; i++) {
            xor = xor ^ buff[i];
        }
        buff[buff.length - 1] = (byte) (xor & 0xff);

        Log.logger().debug("protocol_sendHex :: " + AlgorithmUtil.parseByte2HexStr(buff));
        return buff;
    }
}
