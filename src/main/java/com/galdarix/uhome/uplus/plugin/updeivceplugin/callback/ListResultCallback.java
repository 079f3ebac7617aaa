package com.galdarix.uhome.uplus.plugin.updeivceplugin.callback;

import java.util.List;

/**
 * <p>Description:普通设备常用回调接口</p>
 *
 *
 */

public interface ListResultCallback<Item> extends UpDeviceResultCallback<List<Item>> {
}
