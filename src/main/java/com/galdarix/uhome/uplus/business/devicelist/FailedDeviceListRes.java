package com.galdarix.uhome.uplus.business.devicelist;

import java.util.List;

/**
 * Data of the reply to a share of several devices to a family: the ids of the devices whose share
 * failed.
 */
public class FailedDeviceListRes {

    public List<String> failedDevices;
}
