/*
 * Sends one payload over a BLE GATT write characteristic on its own thread. run encrypts the data
 * with EncryptUtil unless the command is 0x0e, then slices it into chunks of at most 15 bytes. It
 * wraps each chunk with DataUtils.assembleBluetoothData and writes the chunks in order, sleeping
 * between writes to pace them. The high-speed flag shortens these pauses and skips the final 230
 * ms delay.
 */
package com.galdarix.uhome.uplus.upsecurity.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import com.galdarix.uhome.uplus.common.utils.Log;

import java.util.UUID;

public class SendCmdThread extends Thread {
    /**
     * A null GATT ends run before anything is written.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * May be null; run then looks it up as characteristic FFF6 of GATT service FFF0 and keeps it
     * for later chunks.
     */
    private BluetoothGattCharacteristic mCharacteristicWrite;
    private byte[] sendData;
    private byte cmd;
    private boolean high;
    private String mKey;

    /**
     * This constructor and the high-speed one set command 0, so their data is always encrypted.
     */
    public SendCmdThread(BluetoothGatt gatt, BluetoothGattCharacteristic characteristicWrite, byte[] data, String key) {
        this.mBluetoothGatt = gatt;
        this.mCharacteristicWrite = characteristicWrite;
        this.cmd = 0;
        this.sendData = data;
        this.mKey = key;
        high = false;
    }

    public SendCmdThread(BluetoothGatt gatt, BluetoothGattCharacteristic characteristicWrite, byte cmd, byte[] data, String key) {
        this.mBluetoothGatt = gatt;
        this.mCharacteristicWrite = characteristicWrite;
        this.cmd = cmd;
        this.sendData = data;
        high = false;
        this.mKey = key;
    }

    public SendCmdThread(BluetoothGatt gatt, BluetoothGattCharacteristic characteristicWrite, byte[] data, boolean highSpeed, String key) {
        this.mBluetoothGatt = gatt;
        this.mCharacteristicWrite = characteristicWrite;
        this.cmd = 0;
        this.sendData = data;
        high = highSpeed;
        this.mKey = key;
    }

    @Override
    public void run() {
        byte[] mData = sendData;
        if (cmd == (byte) 0x0e) {
            // 0x0e 命令的数据不加密
        } else {
            mData = EncryptUtil.encryptBluetoothData(sendData, mKey);
        }
        int len = mData.length;
        // Ceiling of length/15, with a minimum of one, so empty unencrypted 0x0e data still sends
        // a single empty frame. Encrypted data is a multiple of 16; for example, 32 bytes split
        // into chunks of 15, 15 and 2.
        int count = mData.length == 0 ? 1 : (mData.length + 14) / 15;
        int curCout = 0;

        for (int i = 0; i < count; i++) {
            byte buff[] = null;
            if (len > 15) {
                buff = new byte[15];
                // i*15 equals curCout here because every earlier chunk was full.
                System.arraycopy(mData, i * 15, buff, 0, 15);
            } else {
                buff = new byte[len];
                System.arraycopy(mData, curCout, buff, 0, len);
            }

            len -= buff.length;
            curCout += buff.length;

            // Package numbers start at 1, and the total length of mData goes into every frame's
            // length byte.
            buff = DataUtils.assembleBluetoothData((short) (i + 1), cmd, buff, mData.length);
            Log.logger().debug("send data :: " + AlgorithmUtil.parseByte2HexStr(buff));
            if (mBluetoothGatt == null) {
                Log.logger().debug("mBluetoothGatt == null");
                return;
            }
            if (null == mCharacteristicWrite) {
                BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB"));
                if (service == null) {
                    return;
                }
                mCharacteristicWrite = service.getCharacteristic(UUID.fromString("0000FFF6-0000-1000-8000-00805F9B34FB"));
            }
            // The result of writeCharacteristic is ignored; only the sleep below spaces the
            // writes.
            mCharacteristicWrite.setValue(buff);
            mBluetoothGatt.writeCharacteristic(mCharacteristicWrite);
            try {
                // Pause between frames: 15 ms in high-speed mode on Android 5.0 and later, 30 ms
                // in high-speed mode below that, and 60 ms otherwise.
                if (high) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        sleep(15);
                    } else {
                        sleep(30);
                    }
                } else {
                    sleep(60);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            // Normal mode holds the thread a further 230 ms after the last frame.
            if (!high) {
                sleep(230);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
