package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.business.device.haier.AirBoxMachine1;

/**
 * View model of an air box's detail page: its humidity (%), temperature (°C), PM2.5 and VOC
 * readings as numbers; the page shows them only while the box runs.
 */
public class AirBoxVM extends AbsDeviceVM {

    private int humidity;
    private int temperature;
    private int pm2d5;
    private int voc;

    public AirBoxVM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void syncDeviceData() {
        if (getUpDevice() instanceof AirBoxMachine1) {
            AirBoxMachine1 airBox = (AirBoxMachine1) getUpDevice();
            humidity = airBox.getHumidity();
            temperature = airBox.getTemperature();
            pm2d5 = airBox.getAqi();
            voc = airBox.getVoc();
        }
    }

    public int getHumidity() {
        return humidity;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getPm2d5() {
        return String.valueOf(pm2d5);
    }

    public String getVoc() {
        return String.valueOf(voc);
    }
}
