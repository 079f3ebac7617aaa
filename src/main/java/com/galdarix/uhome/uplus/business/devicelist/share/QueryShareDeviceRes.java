/*
 * Shared device query reply: inherited CommonResponse fields plus the list of shared entries.
 */
package com.galdarix.uhome.uplus.business.devicelist.share;

import com.galdarix.uhome.upengine.network.CommonResponse;

import java.util.List;

public class QueryShareDeviceRes extends CommonResponse {
    public List<QueryShareDeviceItem> shareDevs;
}
