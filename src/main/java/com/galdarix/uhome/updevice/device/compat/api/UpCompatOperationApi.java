/*
 * Declares device operations addressed by device id: a synchronous command returning an
 * UpDeviceResult, and an UpCompatCommand run with a callback. It also covers attribute reads,
 * alarm and attribute queries, alarm disarming and bind-info lookup.
 */
package com.galdarix.uhome.updevice.device.compat.api;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.compat.UpCompatCommand;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;

import java.util.Map;

public interface UpCompatOperationApi {

    /**
     * Default timeout in seconds that UpCompatSubDev passes when a caller gives none.
     */
    int OPERATION_TIMEOUT = 15; // seconds

    UpDeviceResult<String> execDeviceOperation(String did, Map<String, String> cmdData);

    void execDeviceOperation(String did, UpCompatCommand command,
                             UpCommonCallback<String> listener);

    void readAttribute(String did, UpCommonCallback<UpDeviceAttribute> callback);

    void readAttribute(String did, String name, UpCommonCallback<UpDeviceAttribute> callback);

    void queryDeviceAlarms();

    void disarmCurrentAlarm();

    void queryDeviceAttributes();

    void getBindInfo(String deviceId, UpCommonCallback<String> callback);
}
