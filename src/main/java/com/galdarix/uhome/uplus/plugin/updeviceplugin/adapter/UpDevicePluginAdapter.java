/*
 * Contract for a conversion from T to R that may throw JSONException.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter;

import org.json.JSONException;

public interface UpDevicePluginAdapter <T,R> {

    R convert(T t) throws JSONException;

}
