/*
 * Lists the supported device protocol variants and maps a name string onto them.
 */
package com.galdarix.uhome.usdk.base.api;

public enum ProtocolType {

  COAP_CAE_DEV_STD,

  COAP_CAE_DEV_EPP,

  UWT_DEV,

  COAP_CAE_DEV_STD_SAFE,

  COAP_CAE_DEV_EPP_SAFE,

  UWT_DEV_SAFE,

  BLE_CAE_DEV_EPP_SAFE,

  BLE_CAE_DEV_STD_SAFE,

  BLE_CAE_DEV_EPP;

  /**
   * Falls back to COAP_CAE_DEV_STD for null or any unmatched name. Example: "BLE_CAE_DEV_EPP" maps
   * to that constant, but "ble_cae_dev_epp" gets the default because valueOf is case-sensitive.
   */
  public static ProtocolType getInstance(String type) {
    try {
      return ProtocolType.valueOf(type);
    } catch (Exception e) {
      return COAP_CAE_DEV_STD;
    }
  }
}
