/*
 * One call whose Void Observable can only complete or error, never emit.
 */
package com.galdarix.uhome.uplus.cms.domain;

import io.reactivex.Observable;

public interface GuideDataSource {

    Observable<Void> showGuide();
}
