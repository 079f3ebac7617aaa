package com.galdarix.uhome.uplus.device.presentation.bluetooth.protocol;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.controct.StraightFrame;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.FatScale;

import java.util.Date;

/**
 * Reads a reading a connected scale notifies. The tree holds no description of the scale's
 * frames, so the layout is this project's own: byte 0 lock flag, bytes 1-4 user id, bytes 5-6 the
 * weight in tenths of a kilogram, bytes 7-8 the impedance in ohm (all big-endian, unsigned).
 * A shorter frame gives no reading. The reading is dated when it arrives.
 */
public class ChipseaStraightFrame implements StraightFrame {

    static final int LENGTH = 9;

    protected FatScale fatScale;

    @Override
    public void process(byte[] data, String address) {
        fatScale = null;
        if (data == null || data.length < LENGTH) {
            return;
        }
        FatScale scale = new FatScale();
        scale.setLockFlag(data[0] & 0xff);
        scale.setRoleId(((data[1] & 0xff) << 24) | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 8) | (data[4] & 0xff));
        scale.setWeight((((data[5] & 0xff) << 8) | (data[6] & 0xff)) / 10f);
        scale.setR1(((data[7] & 0xff) << 8) | (data[8] & 0xff));
        scale.setWeighingDate(new Date());
        scale.setBtMac(address);
        fatScale = scale;
    }

    @Override
    public FatScale getFatScale() {
        return fatScale;
    }
}
