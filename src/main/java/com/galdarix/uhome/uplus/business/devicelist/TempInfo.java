/*
 * Empty type used for the ownerInfo field of DeviceBaseInfo; it carries no data.
 */
package com.galdarix.uhome.uplus.business.devicelist;

public class TempInfo {
}
