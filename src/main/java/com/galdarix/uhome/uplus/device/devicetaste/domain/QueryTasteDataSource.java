/*
 * Source of recommendation results, returning a QueryTaste.Response stream for each request.
 */
package com.galdarix.uhome.uplus.device.devicetaste.domain;

import com.galdarix.uhome.uplus.device.devicetaste.domain.usecase.QueryTaste;

import io.reactivex.Observable;

public interface QueryTasteDataSource {

    Observable<QueryTaste.Response> queryTaste(QueryTaste.Request request);
}
