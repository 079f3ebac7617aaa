package com.galdarix.uhome.updevice.toolkit;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;

import java.util.List;

/**
 * UpDevice device detect listener.
 */
public interface UpDeviceDetectListener {

    /**
     * Called when new devices discovered.
     *
     * @param devices device info list.
     */
    void onFind(List<UpDeviceBaseInfo> devices);

    /**
     * Called when devices are no longer visible.
     *
     * @param devices device info list.
     */
    void onLose(List<UpDeviceBaseInfo> devices);

    /**
     * Just notice data changed, SDK has created or updated {@link UpDeviceBaseInfo}.
     * Call {@link UpDeviceToolkit#getDeviceBaseInfoList()} to fetch current {@link UpDeviceBaseInfo} list.
     */
    void onDeviceListChanged();
}
