/*
 * A deprecated compat device interface. It joins the information, notification and operation APIs
 * and adds explicit refresh and analysis steps for alarms, attributes, connection and sub-devices.
 */
package com.galdarix.uhome.updevice.device.compat;

import com.galdarix.uhome.updevice.device.compat.api.UpCompatInformationApi;
import com.galdarix.uhome.updevice.device.compat.api.UpCompatNotificationApi;
import com.galdarix.uhome.updevice.device.compat.api.UpCompatOperationApi;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;

import java.util.List;

@Deprecated
public interface UpCompatApi extends UpCompatInformationApi, UpCompatNotificationApi, UpCompatOperationApi {

    List<UpDeviceCaution> getAlarmList();

    void refreshAlarmData();

    List<UpDeviceAttribute> getCompatAttributeList();

    UpDeviceAttribute getCompatAttributeByName(String attributeName);

    /**
     * UpCommandOperation calls this to discard values it applied before a command that failed.
     */
    void refreshAttributeData();

    boolean refreshConnectionStatus();

    /**
     * UpCommandOperation calls this and then analysisDeviceStatus after every update or refresh,
     * so status is derived from attribute data that has already been analysed.
     */
    void analysisAttributeData(List<UpDeviceAttribute> dataList);

    void analysisDeviceStatus();

    void analysisAlarmData(List<UpDeviceCaution> dataList);

    UpDeviceConnection getRequiredConnectionStatus();

    List<UpCompatSubDev> getCompatSubDevList();

    UpCompatSubDev getCompatSubDev(String subDeviceNo);

    void updateAttribute(UpDeviceAttribute attribute);

    /**
     * UpCommandOperation uses this list form to apply all expected values in one call.
     */
    void updateAttribute(List<UpDeviceAttribute> attributes);

    void refreshDevice();

    void refreshDeviceData();
}
