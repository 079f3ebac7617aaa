/*
 * Scan item for BLE mesh devices built from a UUID info record. It fills the configurable info,
 * derives main and minor type from the type id, keys the item by MAC or device id, and builds a
 * BLE-MB find request addressed by the normalized Wi-Fi MAC.
 */
package com.galdarix.uhome.search.finder;

import android.text.TextUtils;

import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;
import com.galdarix.uhome.search.dispatch.ScanItem;
import com.galdarix.uhome.search.service.entity.MeshDeviceUUIDInfo;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

public class BleMeshFinder extends ScanItem<MeshDeviceUUIDInfo> {

    public BleMeshFinder(MeshDeviceUUIDInfo scanItem) {
        super(scanItem);
    }

    @Override
    protected void fillFromInfo(UHomeDeviceInfo info) {
        ConfigurableDeviceInfo deviceInfo = info.getConfigurableInfo();
        deviceInfo.setName(target.getName());
        deviceInfo.setBleDevId(target.getAddress());
        deviceInfo.setDevId(target.getDeviceId());
        deviceInfo.setCompanyId(target.getCompanyId());
        deviceInfo.setConfigTypeCode(32);
        deviceInfo.setAllConfigTypes(32);
        // A silence value of 0 maps to config status 1; any other value maps to 2.
        deviceInfo.setConfigStatus(target.getSilence() == 0 ? 1 : 2);
        deviceInfo.setDevUuid(target.getDevUuid());
        deviceInfo.setUplusId(target.getTypeId());
        // Main and minor type are set only when the type id parses; otherwise those fields keep
        // their previous values.
        SDKUtils.DeviceTypeInfo typeInfo = SDKUtils.parseDeviceTypeAndSpecialId(target.getTypeId());
        if (typeInfo != null) {
            deviceInfo.setTypeMain(typeInfo.getMainType());
            deviceInfo.setTypeMinor(typeInfo.getMiddleType());
        }
    }

    @Override
    protected String createKey() {
        String wifiMac = target.getMac();
        String bleMac = target.getAddress();
        String key = null;
        // Key order: the Wi-Fi MAC if present; otherwise the device id, but only when a BLE
        // address exists; with neither MAC present the key is null. The device id is returned even
        // if it is empty.
        if (TextUtils.isEmpty(wifiMac)) {
            if (!TextUtils.isEmpty(bleMac)) {
                key = target.getDeviceId();
            }
        } else {
            key = wifiMac;
        }
        return key;
    }

    @Override
    protected FindRequestVo createFindRequest() {
        if (target == null) {
            return null;
        }

        FindRequestVo request = new FindRequestVo();
        request.setDiscoverMethod("BLE-MB");
        request.setNetType("Ble");
        // The net address always uses the Wi-Fi MAC, even when the key fell back to the device id.
        request.setNetAddr(normalizeMac(target.getMac()));
        request.setShortProductCode(target.getProductCode());
        return request;
    }
}
