/*
 * Immutable result of a BSSID search: a success flag plus the list it was given, which is stored
 * and returned as that same list object.
 */
package com.galdarix.uhome.search.service.entity;

import java.util.List;

public class BssidSearchResult {

  private final boolean success;
  private final List<SsidBssid> bssidList;

  public BssidSearchResult(boolean success, List<SsidBssid> bssidList) {
    this.success = success;
    this.bssidList = bssidList;
  }

  public boolean isSuccess() {
    return success;
  }

  public List<SsidBssid> getBssidList() {
    return bssidList;
  }
}
