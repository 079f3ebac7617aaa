/*
 * Fills an air box list card from an AirBoxMachine1. init sets the online icon and starts the
 * temperature bean grey. Each sync then either copies the four readings as decimal strings with
 * the blue colour and online icon, or writes placeholders with the grey colour and disabled icon.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.AirBoxMachine1;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

/**
 * View model of an air box's list card: its temperature (°C), humidity (%), PM2.5 and VOC
 * readings, "--" while offline, and the colour the readings are written in (blue online, grey
 * offline; the background field of the temperature bean holds that colour).
 */
public class AirBoxVM extends AbsDeviceVM {

    private static final String NO_VALUE = "--";

    private ItemButtonBean temperatureVM;
    private String temperature;
    private String humidity;
    private String pm25;
    private String voc;

    public AirBoxVM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_air_box);
        // -1 fills the text and icon slots, which this card does not set.
        temperatureVM = new ItemButtonBean(-1, -1, -1, R.color.light_gray);
    }

    @Override
    protected void syncDeviceData() {
        // A device of any other type takes the offline branch, so readings are shown only when
        // they can be read.
        if (isOnline() && getUpDevice() instanceof AirBoxMachine1) {
            AirBoxMachine1 airBox = (AirBoxMachine1) getUpDevice();
            setDeviceIcon(R.drawable.icon_air_box);
            temperatureVM.background = R.color.light_blue;
            temperature = String.valueOf(airBox.getTemperature());
            humidity = String.valueOf(airBox.getHumidity());
            pm25 = String.valueOf(airBox.getAqi());
            voc = String.valueOf(airBox.getVoc());
        } else {
            setDeviceIcon(R.drawable.icon_air_box_disable);
            temperatureVM.background = R.color.light_gray;
            // All four readings are reset so that no value from an earlier online sync survives.
            temperature = NO_VALUE;
            humidity = NO_VALUE;
            pm25 = NO_VALUE;
            voc = NO_VALUE;
        }
    }

    public ItemButtonBean getTemperatureVM() {
        return temperatureVM;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPm25() {
        return pm25;
    }

    public String getVoc() {
        return voc;
    }
}
