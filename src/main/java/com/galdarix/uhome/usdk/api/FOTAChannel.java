/*
 * Channel values a FOTAAbilityInfo reports for firmware upgrade: NULL, WIFI or BLE.
 */
package com.galdarix.uhome.usdk.api;

/**
 * FOTA固件升级通道
 */
public enum  FOTAChannel {
  NULL,
  WIFI,
  BLE
}
