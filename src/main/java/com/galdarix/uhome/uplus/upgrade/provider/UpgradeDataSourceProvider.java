/*
 * Source of version-check results, expressed as an RxJava Observable for a given request.
 */
package com.galdarix.uhome.uplus.upgrade.provider;

import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;

import io.reactivex.Observable;

/**
 * 版本检测的数据源.
 */
public interface UpgradeDataSourceProvider {

    /**
     * UpgradeUIApi supplies an implementation that delegates each call to RetrofitHttp.
     */
    Observable<ServiceVersionData> checkVersion(UpVersionRequest versionRequest);
}
