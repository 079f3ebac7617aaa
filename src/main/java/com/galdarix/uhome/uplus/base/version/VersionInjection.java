/*
 * Static factory of version use cases. injectContext initializes VersionRepository with a context.
 * Each provide call builds a new use case around whatever VersionRepository.getInstance returns.
 */
package com.galdarix.uhome.uplus.base.version;

import android.content.Context;

import com.galdarix.uhome.uplus.base.version.data.VersionRepository;
import com.galdarix.uhome.uplus.base.version.domain.usecase.CheckVersion;
import com.galdarix.uhome.uplus.base.version.domain.usecase.GetNewestVersionCode;

/**
 * 版本模块的依赖注入，使用前先injectContext
 */
public class VersionInjection {

    private VersionInjection() {
    }

    public static void injectContext(Context context) {
        VersionRepository.initialize(context);
    }

    public static CheckVersion provideCheckVersion() {
        return new CheckVersion(VersionRepository.getInstance());
    }

    public static GetNewestVersionCode provideGetNewestVersionCode() {
        return new GetNewestVersionCode(VersionRepository.getInstance());
    }
}
