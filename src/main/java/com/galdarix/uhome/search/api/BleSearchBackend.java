/*
 * Contract for a BLE search backend: its type, whether it is enabled, starting a timed search, and
 * looking up the sub-devices of a root device.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.uhome.usdk.base.api.ICallback;

import java.util.List;

public interface BleSearchBackend {

    int getSearchType();

    boolean isEnabled();

    void startSearch(ICallback<Void> callback, int timeout);

    List<String> getSubDevices(String rootDeviceId);

}
