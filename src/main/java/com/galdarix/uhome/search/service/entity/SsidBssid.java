/*
 * Pairs a Wi-Fi SSID with its BSSID and an optional devId. Equality uses the SSID and BSSID only,
 * so the same access point seen for different devices counts once in a set.
 */
package com.galdarix.uhome.search.service.entity;

import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;

import java.util.Objects;

/**
 * BSSID 信息
 */

public class SsidBssid {

  public String ssid;
  public String bssid;
  public String devId;

  public SsidBssid(String ssid, String bssid) {
    this.ssid = ssid;
    this.bssid = bssid;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SsidBssid)) {
      return false;
    }
    SsidBssid ssidBssid = (SsidBssid) o;
    return Objects.equals(ssid, ssidBssid.ssid) && Objects.equals(bssid, ssidBssid.bssid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(ssid, bssid);
  }

  /**
   * Delegates to ApNameParser.isAnySoftApName on the SSID.
   */
  public boolean hasValidSsid() {
    return ApNameParser.isAnySoftApName(this.ssid);
  }

  /**
   * Normalises the BSSID through NetUtil.correctBSSID. When the SSID yields a non-blank device
   * code that the corrected BSSID does not already end with, ApNameParser.replaceDeviceCode puts
   * that code into the BSSID. Otherwise the corrected BSSID is returned as it is.
   */
  public String getFormattedBssid() {
    final String fixedBSSID = NetUtil.correctBSSID(this.bssid);
    final String deviceCode = ApNameParser.parseDeviceCode(this.ssid);
    if (StringUtil.isNotBlank(deviceCode) && !fixedBSSID.endsWith(deviceCode)) {
      return ApNameParser.replaceDeviceCode(fixedBSSID, deviceCode);
    }
    return fixedBSSID;
  }

  /**
   * Uses the hotspot name as the SSID and copies the devId.
   */
  public static SsidBssid fromDeviceInfo(ConfigurableDeviceInfo info) {
    final SsidBssid sb =  new SsidBssid(info.getHotSpotName(), info.getBssid());
    sb.devId = info.getDevId();
    return sb;
  }

  @Override
  public String toString() {
    return  "{" +
        "SSID='" + ssid + '\'' +
        ", BSSID='" + bssid + '\'' +
        '}';
  }
}
