/*
 * Encrypts and decrypts Bluetooth payloads in separate 16-byte blocks through AlgorithmUtil's AES
 * helpers, with the same key string for both directions. Encryption zero-pads the data to a
 * 16-byte boundary. Decryption reverses this and then trims the trailing zero padding, treating a
 * last nonzero byte of 0xA5 or 0xB5 differently when it cuts.
 */
package com.galdarix.uhome.uplus.upsecurity.protocol;

public class EncryptUtil {

    public static byte[] encryptBluetoothData(byte[] data, String mKey) {
        // 加密 密根据16的倍率获取数组
        int mupl = data.length & 0x0f;
        // Padding is always added, and it is a whole zero block when the length is already a
        // multiple of 16: 20 bytes become 32, 16 become 32 and 0 become 16.
        int len = data.length + (0x10 - mupl);
        int mult = len >> 4;

        int dd = 0;
        int cur = 0;
        byte[] mData = new byte[len];
        for (int i = 0; i < mult; i++) {
            byte[] buffer = new byte[16];
            for (int j = 0; j < 16; j++) {
                if (dd < data.length) {
                    buffer[j] = data[dd];
                    dd++;
                } else {
                    buffer[j] = 0;
                }
            }
            try {
                // A block whose encryption throws is logged and skipped without advancing cur, so
                // later blocks shift forward and the output tail stays zero.
                byte[] bytes = AlgorithmUtil.getAESEncode(mKey, buffer);

                for (int k = 0; k < bytes.length; k++) {
                    mData[cur++] = bytes[k];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mData;
    }

    public static byte[] decryptBluetoothData(byte[] payload, String mKey) {

        // mData 之前加密后的数组
        // 进行解密需要更加mKey秘钥
        int mult = (payload.length >> 4) + 1;
        // This rounds up the same way as encryption. The loop below stops once payload.length
        // decrypted bytes are copied, so any extra slots stay zero.
        int len = payload.length + (0x10 - (payload.length & 0x0f));
        byte[] mData = new byte[len];

        int dd = 0;
        int yy = 0;
        int cur = 0;
        for (int i = 0; i < mult; i++) {
            if (yy >= payload.length) {
                break;
            }
            byte[] buffer = new byte[16];
            for (int j = 0; j < 16; j++) {
                if (dd < payload.length) {
                    buffer[j] = payload[dd];
                    dd++;
                } else {
                    buffer[j] = 0;
                }
            }
            try {
                byte[] bDataD = AlgorithmUtil.getAESDecode(mKey, buffer);
                for (int k = 0; k < bDataD.length; k++) {
                    mData[cur++] = bDataD[k];
                    yy++;
                    if (yy >= payload.length)
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int b = len;
        int cu = len - 1;

        // Trims trailing zeros: at the last nonzero byte i, b equals i+1. Unless that byte is 0xA5
        // or 0xB5, and only when it is not in the final slot, one zero after it is kept. For
        // example, with len 32, a last nonzero 0x33 at index 20 gives 22 bytes, while 0xA5 there
        // gives 21. An all-zero result is returned untrimmed.
        for (int i = cu; i >= 0; i--) {
            if (mData[i] == 0) {
                b--;
            } else {
                if ((mData[i] & 0xff) != 0xb5 && (mData[i] & 0xff) != 0xa5) {
                    if (i < cu) {
                        b++;
                    }
                }
                byte[] hData = new byte[b];
                for (int j = 0; j < hData.length; j++) {
                    hData[j] = mData[j];
                }

                mData = hData;
                break;
            }
        }
        return mData;
    }

}
