/*
 * Adds a search that asks the app manager service for resource info matching a condition and emits
 * the results as a single list.
 */
package com.galdarix.uhome.uplus.resource.source;

import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import io.reactivex.Observable;

import java.util.List;

public interface ShadowResDataSource extends UpResourceDataSource {

    Observable<List<UpResourceInfo>> searchResourceListFromAppManager(final UpResourceCondition condition);
}
