/*
 * Yields a Version check result and, separately, the newest version code as a string.
 */
package com.galdarix.uhome.uplus.cms.domain;

import com.galdarix.uhome.uplus.cms.domain.model.Version;

import io.reactivex.Observable;

public interface VersionDataSource {

    Observable<Version> checkVersion();

    Observable<String> getNewestVersionCode();
}
