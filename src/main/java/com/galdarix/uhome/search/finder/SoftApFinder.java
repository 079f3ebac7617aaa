/*
 * Scan item for soft-AP devices reported as unconnected. It derives the device id from the MAC,
 * uses the SSID as hotspot name, maps the reported config state to the public config status, and
 * builds a WIFI-AG find request with a clamped config mode.
 */
package com.galdarix.uhome.search.finder;

import android.text.TextUtils;

import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;
import com.galdarix.uhome.search.dispatch.ScanItem;
import com.galdarix.uhome.search.json.notify.UnconnectedDevInfo;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

public class SoftApFinder extends ScanItem<UnconnectedDevInfo> {

    public SoftApFinder(UnconnectedDevInfo scanItem) {
        super(scanItem);
    }

    @Override
    protected void fillFromInfo(UHomeDeviceInfo info) {
        // The device id is derived from the MAC by SDKUtils rather than reported by the device.
        String deviceId = SDKUtils.parse2DeviceId(target.getMac());
        ConfigurableDeviceInfo deviceInfo = info.getConfigurableInfo();
        deviceInfo.setDevId(deviceId);
        deviceInfo.setWifiMac(target.getMac());

        // The SSID is preferred and the soft-AP SSID is the fallback; the result serves as both
        // hotspot name and display name.
        String hotSpot = target.getSsid();
        if (TextUtils.isEmpty(hotSpot)) {
            hotSpot = target.getSoftApSSID();
        }
        deviceInfo.setHotSpotName(hotSpot);
        deviceInfo.setName(hotSpot);

        deviceInfo.setConfigTypeCode(8);

        // 设备上报的配网状态转换为对外的配网状态, 其余值原样透传
        int configStatus = target.getConfigState();
        // Reported states 0 and 2 become 1, and state 3 becomes 2; for example, a state of 5 is
        // kept as 5.
        if (configStatus == 0
                || configStatus == 2) {
            configStatus = 1;
        } else if (configStatus == 3) {
            configStatus = 2;
        }
        deviceInfo.setConfigStatus(configStatus);
    }

    @Override
    protected String createKey() {
        String mac = target.getMac();
        // Without a MAC there is no key; otherwise the trimmed MAC is the key.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        return SDKUtils.trimDeviceId(mac);
    }

    @Override
    protected FindRequestVo createFindRequest() {
        if (target == null) {
            return null;
        }

        FindRequestVo request = new FindRequestVo();
        request.setDiscoverMethod("WIFI-AG");

        request.setNetType("Wifi");
        request.setNetAddr(normalizeMac(target.getMac()));
        request.setSsid(target.getSsid());

        // The request name prefers the soft-AP SSID and falls back to the device AP name.
        String name = target.getSoftApSSID();
        if (TextUtils.isEmpty(name)) {
            name = target.getDevAp();
        }
        request.setName(name);

        int cfg = target.getConfigMode();
        // Config modes outside 1 to 9, including 0 and negative values, are sent as 1; for
        // example, 12 becomes 1, while 4 stays 4.
        cfg = cfg >= 1 && cfg <= 9 ? cfg : 1;
        request.setExtField(cfg + "");
        request.setProductCode(target.getProductCode());
        return request;
    }
}
