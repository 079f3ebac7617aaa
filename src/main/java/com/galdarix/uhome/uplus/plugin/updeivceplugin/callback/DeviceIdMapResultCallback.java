package com.galdarix.uhome.uplus.plugin.updeivceplugin.callback;

import java.util.Map;

/**
 * Description:
 * description:MapResultCallback<Key,Value>, returns information with deviceId as key
 *
 *
 */

public interface DeviceIdMapResultCallback<Item> extends UpDeviceResultCallback<Map<String, Item>> {
}
