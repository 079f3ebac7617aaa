/*
 * Scan item for devices found on the local Wi-Fi network. It copies the LAN record's fields
 * straight into the configurable info, derives main and minor type from the uplus id, keys the
 * item by device id, and builds a WIFI-LC find request.
 */
package com.galdarix.uhome.search.finder;

import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;
import com.galdarix.uhome.search.dispatch.ScanItem;
import com.galdarix.uhome.search.service.entity.LocalDevice;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

public class WifiLanFinder extends ScanItem<LocalDevice> {

    public WifiLanFinder(LocalDevice scanItem) {
        super(scanItem);
    }

    @Override
    protected void fillFromInfo(UHomeDeviceInfo info) {
        ConfigurableDeviceInfo deviceInfo = info.getConfigurableInfo();
        // Fields are copied without checks, so empty or null values on the record pass through as
        // they are.
        deviceInfo.setDevId(target.devId);
        deviceInfo.setName(target.name);
        deviceInfo.setUplusId(target.uplusId);
        deviceInfo.setIpV4(target.ip);
        deviceInfo.setPortV4(target.port);
        deviceInfo.setWifiMac(target.wifiMac);
        deviceInfo.setProductCode(target.productCode);
        deviceInfo.setVerificationMethod(target.verificationMethod);
        deviceInfo.setOnLineVersion(target.onLineVersion);
        deviceInfo.setDevState(target.devState);

        // Config type, status and the all-types mask are fixed constants for every device handled
        // here.
        deviceInfo.setConfigTypeCode(16);
        deviceInfo.setConfigStatus(1);
        deviceInfo.setAllConfigTypes(16);

        // Main and minor type are set only when the uplus id parses; otherwise those fields keep
        // their previous values.
        SDKUtils.DeviceTypeInfo typeInfo = SDKUtils.parseDeviceTypeAndSpecialId(target.uplusId);
        if (typeInfo != null) {
            deviceInfo.setTypeMain(typeInfo.getMainType());
            deviceInfo.setTypeMinor(typeInfo.getMiddleType());
        }
    }

    @Override
    protected String createKey() {
        // The device id is the key as is; no fallback applies if it is empty.
        return target.devId;
    }

    @Override
    protected FindRequestVo createFindRequest() {
        if (target == null) {
            return null;
        }

        FindRequestVo request = new FindRequestVo();
        request.setDiscoverMethod("WIFI-LC");

        request.setNetType("Wifi");
        request.setNetAddr(normalizeMac(target.wifiMac));

        request.setDeviceId(target.devId);
        // The record's binding mode is sent unchanged as the ext field, and the uplus id goes out
        // as the type id.
        request.setExtField(target.configureBindingMode);

        request.setProductCode(target.productCode);
        request.setTypeId(target.uplusId);
        return request;
    }
}
