/*
 * A single conversion method shared by the adapters, which may throw JSONException.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter;

import org.json.JSONException;

public interface NetworkConfigPluginAdapter<T, R> {
    R convert(T source) throws JSONException;
}
