/*
 * Typed result callback whose data maps string keys to DeviceAttributeModel snapshots.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.callback;

import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;

import java.util.Map;

public interface BatchOperatorResultCallback extends UpDeviceResultCallback<Map<String,DeviceAttributeModel>>{
}
