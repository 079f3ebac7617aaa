package com.galdarix.uhome.uplus.device.presentation.bluetooth.protocol;

import java.util.Calendar;

/**
 * Reading of a cloud scale: the frame of ChipseaStraightFrame followed by the time the scale
 * weighed (bytes 9-14: year since 2000, month, day, hour, minute, second). Without those bytes
 * the reading keeps its arrival time.
 */
public class OkOkStraightFrame extends ChipseaStraightFrame {

    @Override
    public void process(byte[] data, String address) {
        super.process(data, address);
        if (fatScale == null || data == null || data.length < LENGTH + 6) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + (data[LENGTH] & 0xff), (data[LENGTH + 1] & 0xff) - 1, data[LENGTH + 2] & 0xff,
                data[LENGTH + 3] & 0xff, data[LENGTH + 4] & 0xff, data[LENGTH + 5] & 0xff);
        fatScale.setWeighingDate(calendar.getTime());
    }
}
