/*
 * Shared contract for the conversions between discovery models and org.json values.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.adapter;

import org.json.JSONException;

public interface DiscoverInfoPluginAdapter<T, R> {
    R convert(T arg) throws JSONException;
}
