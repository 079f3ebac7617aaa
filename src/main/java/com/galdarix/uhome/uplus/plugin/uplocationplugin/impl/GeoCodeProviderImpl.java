/*
 * Starts a reverse-geocode query on the AMap search service and reports through the caller's
 * listener. Each call builds its own GeocodeSearch and sets the listener before starting the
 * query, so the answer has somewhere to go. The call then returns without waiting for the result.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.impl;

import android.content.Context;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.GeoCodeSearchProvider;

/**
 * Address lookups through the AMap search service.
 */
public class GeoCodeProviderImpl implements GeoCodeSearchProvider {

    @Override
    public void getFromLocationAsyn(Context context, RegeocodeQuery query, GeocodeSearch.OnGeocodeSearchListener listener) throws Exception {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(listener);
        search.getFromLocationAsyn(query);
    }
}
