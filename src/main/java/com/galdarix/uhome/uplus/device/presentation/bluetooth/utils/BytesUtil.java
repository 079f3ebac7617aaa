package com.galdarix.uhome.uplus.device.presentation.bluetooth.utils;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.BluetoothRealize.Weight_Digit;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.BluetoothRealize.Weight_Unit;

/**
 * Reads a scale's weight bytes. The tree holds no description of the property byte, so its
 * layout is this project's own: bits 1-2 the decimals (0, 1 or 2), bits 3-4 the unit (kg, jin,
 * lb, st); a cloud scale gives its decimals in bits 5-6 instead.
 */
public class BytesUtil {

    public static Weight_Digit getDigit(byte property) {
        return digit((property >> 1) & 0x03);
    }

    public static Weight_Digit getCloudDigit(byte property) {
        return digit((property >> 5) & 0x03);
    }

    private static Weight_Digit digit(int value) {
        return value == 1 ? Weight_Digit.ONE : value == 2 ? Weight_Digit.TWO : Weight_Digit.ZERO;
    }

    public static Weight_Unit getUnit(byte property) {
        return Weight_Unit.values()[(property >> 3) & 0x03];
    }

    /**
     * The bytes as one unsigned big-endian number.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
