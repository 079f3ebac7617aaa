package com.galdarix.uhome.search.service.entity;

/**
 * Power information a device reports with its info ("DevPowerInfo" in DeviceInfoResultDto); the
 * code reads none of its values yet.
 */
public class DevPowerInfo {
}
