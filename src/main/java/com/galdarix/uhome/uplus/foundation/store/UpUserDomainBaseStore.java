/*
 * Gives each store subclass the persistent cache and the user domain provider, both final and set
 * once in the constructor, so a subclass reads them without creating them.
 */
package com.galdarix.uhome.uplus.foundation.store;

import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.cache.UpUserDomainCache;

/**
 * 各部分存储的父类: 持有持久缓存与用户领域的上下文.
 */
public abstract class UpUserDomainBaseStore implements BaseStore {

    protected final UpUserDomainCache userDomainCache;
    protected final UpUserDomainProvider provider;

    protected UpUserDomainBaseStore(UpUserDomainCache userDomainCache, UpUserDomainProvider provider) {
        this.userDomainCache = userDomainCache;
        this.provider = provider;
    }
}
