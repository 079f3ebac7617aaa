/*
 * Turns a Wi-Fi access point, given as an SSID/BSSID pair, into a scan item. Its key is the
 * formatted BSSID, or null when the SSID is not valid. fillFromInfo copies the hotspot's SSID and
 * device id into the configurable info without overwriting values already present there.
 * createFindRequest describes the access point as a WIFI-AP discovery over Wi-Fi.
 */
package com.galdarix.uhome.search.finder;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;
import com.galdarix.uhome.search.dispatch.ScanItem;
import com.galdarix.uhome.search.service.entity.SsidBssid;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

public class SoftApFinder2 extends ScanItem<SsidBssid> {

    public SoftApFinder2(SsidBssid target) {
        super(target);
    }

    @Override
    protected String createKey() {
        // Without a valid SSID no key is produced; the SSID is logged and null is returned.
        if (!target.hasValidSsid()) {
            uSDKLogger.d("of SoftAp with <%s> no the target WiFi!", target.ssid);
            return null;
        }
        return target.getFormattedBssid();
    }

    @Override
    protected void fillFromInfo(UHomeDeviceInfo info) {
        ConfigurableDeviceInfo cdi = info.getConfigurableInfo();
        cdi.setHotSpotName(target.ssid);
        if (TextUtils.isEmpty(cdi.getWifiMac())) {
            cdi.setWifiMac(target.devId);
        }
        if (TextUtils.isEmpty(cdi.getDevId())) {
            cdi.setDevId(target.devId);
        }
        if (TextUtils.isEmpty(cdi.getName())) {
            cdi.setName(target.ssid);
        }
        // This is only true when target.devId was empty as well; the item's key from getKey() then
        // serves as the device id.
        if (TextUtils.isEmpty(cdi.getDevId())) {
            cdi.setDevId(getKey());
        }
        cdi.setConfigTypeCode(8);
        cdi.setConfigStatus(1);
    }

    @Override
    protected FindRequestVo createFindRequest() {
        if (target == null) {
            return null;
        }
        FindRequestVo request = new FindRequestVo();
        request.setDiscoverMethod("WIFI-AP");
        request.setNetType("Wifi");
        // The raw BSSID goes through normalizeMac here, while the key uses getFormattedBssid
        // instead.
        request.setNetAddr(normalizeMac(target.bssid));
        request.setSsid(target.ssid);
        return request;
    }
}
