package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import android.content.Context;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

/**
 * Looks up the address of a fix that came without one.
 */
public interface GeoCodeSearchProvider {

    void getFromLocationAsyn(Context context, RegeocodeQuery query, GeocodeSearch.OnGeocodeSearchListener listener) throws Exception;
}
