/*
 * Turns an AirBoxMachine1 into display strings for a list card. init sets the online icon and a
 * temperature bean that starts gray. Each syncDeviceData then does one of two things. It copies
 * the four readings as strings and turns the bean blue with the normal icon. Otherwise it resets
 * every reading to the placeholder with the disabled icon and a gray bean.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airbox.list;

import com.galdarix.uhome.uplus.device.devices.wifi.airbox.AirBoxMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * View model of an air box's list card: its temperature (°C), humidity (%), PM2.5 and VOC
 * readings, "--" while offline, and the colour the readings are written in (blue online, grey
 * offline; the background field of the temperature bean holds that colour).
 */
public class AirBoxVM extends AbsDeviceVM {

    /**
     * Placeholder shown for every reading until the first online sync and whenever the box is
     * offline.
     */
    private static final String NO_VALUE = "--";

    private ItemButtonBean temperatureVM;
    private String temperature = NO_VALUE;
    private String humidity = NO_VALUE;
    private String pm25 = NO_VALUE;
    private String voc = NO_VALUE;

    public AirBoxVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_air_box);
        // The first three arguments are -1, and only the fourth, the background, is read or
        // changed in this class.
        temperatureVM = new ItemButtonBean(-1, -1, -1, R.color.light_gray);
    }

    @Override
    protected void syncDeviceData() {
        // Being online is not enough: a device object of another type also takes the offline
        // branch, so the card never shows values it cannot read.
        if (isOnline() && getDevice() instanceof AirBoxMachine1) {
            AirBoxMachine1 airBox = (AirBoxMachine1) getDevice();
            setDeviceIcon(R.drawable.icon_air_box);
            temperatureVM.background = R.color.light_blue;
            temperature = String.valueOf(airBox.getTemperature());
            humidity = String.valueOf(airBox.getHumidity());
            // The PM2.5 text is taken from getAqi.
            pm25 = String.valueOf(airBox.getAqi());
            voc = String.valueOf(airBox.getVoc());
        } else {
            setDeviceIcon(R.drawable.icon_air_box_disable);
            temperatureVM.background = R.color.light_gray;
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
