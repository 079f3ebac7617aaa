/*
 * Version data contract: one stream for the stored version string, one for a server version check.
 */
package com.galdarix.uhome.uplus.base.version.domain;

import com.galdarix.uhome.uplus.base.version.domain.model.Version;

import io.reactivex.Observable;

/**
 * 数据仓库接口
 */

public interface VersionDataSource {

    Observable<String> getNewestVersionCode();

    Observable<Version> checkVersion();

}
