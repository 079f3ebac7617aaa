package com.galdarix.uhome.uplus.device.devices;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.UrlUtil;

import java.util.List;

/**
 * 雅斗设备: a third-party device configured over its own SmartLink (DeviceManager.configByYaDu) and bound by
 * cloud record only; no device toolkit reports for it, so it holds no attributes or alarms. Its page is the
 * web page listed under {@link UrlUtil#KEY_YADU}.
 */
public class YaDu extends UpLegacyDevice {

    public YaDu(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    /** The device's web page, or null when the page table doesn't list one. */
    public String getH5Url(Context context) {
        return UrlParser.getInstance(context).getUrl(UrlUtil.KEY_YADU);
    }

    @Override
    protected void analysisDeviceStatus() {
        setDeviceStatus(isReady() ? UpDeviceStatus.RUNNING : UpDeviceStatus.OFFLINE);
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
    }

    @Override
    public void queryDeviceAttributes() {
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void disarmCurrentAlarm() {
    }
}
