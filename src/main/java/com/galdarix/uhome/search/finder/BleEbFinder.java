/*
 * Scan item for BLE devices described by an unbound advertisement entry. It copies the entry's
 * fields into the configurable device info, keys the item by machine id, and builds a cloud find
 * request tagged BLE-EB.
 */
package com.galdarix.uhome.search.finder;

import android.text.TextUtils;

import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;
import com.galdarix.uhome.search.dispatch.ScanItem;
import com.galdarix.uhome.search.service.entity.BleAdvUnboundEntry;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

public class BleEbFinder extends ScanItem<BleAdvUnboundEntry> {

    public BleEbFinder(BleAdvUnboundEntry scanItem) {
        super(scanItem);
    }

    @Override
    protected void fillFromInfo(UHomeDeviceInfo info) {
        ConfigurableDeviceInfo deviceInfo = info.getConfigurableInfo();
        deviceInfo.setCompanyId(target.getCompanyId());
        deviceInfo.setName(target.getName());
        deviceInfo.setMachineID(target.getMachineId());
        deviceInfo.setBleDevId(target.getBleDevId());
        deviceInfo.setProtocolVers(target.getProtVers());
        deviceInfo.setProtocol(ProtocolType.getInstance(target.getProtocol()));

        // A product code already present on the info is kept; the entry's code only fills an empty
        // one.
        if (TextUtils.isEmpty(deviceInfo.getProductCode())) {
            deviceInfo.setProductCode(target.getProductCode());
        }

        // 作为设备唯一ID
        int machineIdType = target.getMachineIdType();
        // The machine id type decides where the machine id goes: type 1 makes it the device id,
        // type 2 the BLE MAC, and any other type sets neither at this point.
        if (machineIdType == 1) {
            deviceInfo.setDevId(target.getMachineId());
        } else if (machineIdType == 2) {
            deviceInfo.setBleMac(target.getMachineId());
        }

        // Channel, config status and config type code are fixed constants for every device handled
        // here.
        deviceInfo.setChannel(8);
        deviceInfo.setConfigStatus(1);

        // Fallback after the type switch: for type 2 or an unknown type, an empty device id still
        // becomes the machine id. For example, type 2 sets both the BLE MAC and the device id to
        // the machine id.
        if (TextUtils.isEmpty(deviceInfo.getDevId())) {
            deviceInfo.setDevId(target.getMachineId());
        }
        deviceInfo.setConfigTypeCode(64);
    }

    @Override
    protected String createKey() {
        // The machine id is the key whatever its type, so entries with the same machine id share
        // one key.
        return target.getMachineId();
    }

    @Override
    protected FindRequestVo createFindRequest() {
        if (target == null) {
            return null;
        }

        FindRequestVo request = new FindRequestVo();
        request.setDiscoverMethod("BLE-EB");
        request.setNetType("Ble");
        request.setNetAddr(target.getMachineId());
        // The device id is sent only for type 1, matching fillFromInfo; for other types the
        // machine id reaches the cloud only as the net address.
        if (target.getMachineIdType() == 1) {
            request.setDeviceId(target.getMachineId());
        }

        request.setName(target.getName());
        request.setShortProductCode(target.getProductCode());
        return request;
    }
}
