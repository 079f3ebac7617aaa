/*
 * Shared base for the search caches. It holds the listener that subclasses notify, set through
 * setListener, and a concurrent map of device lists keyed by string.
 */
package com.galdarix.uhome.control.local.search;

import com.galdarix.uhome.control.base.api.AbsControlDevice;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchCacheBase {
    Map<String, List<AbsControlDevice>> deviceListeners = new ConcurrentHashMap<>();
    DeviceSearchListener2 listener;

    public void setListener(DeviceSearchListener2 listener) {
        this.listener = listener;
    }
}
