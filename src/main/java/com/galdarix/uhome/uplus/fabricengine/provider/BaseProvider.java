/*
 * Loads a config entity of type T through a chain of remote, local and jar loaders, then converts
 * it into the result type K via the subclass's transform. The chain is built once in the
 * constructor and reused by every load call.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import com.galdarix.uhome.uplus.fabricengine.provider.loader.AbstractProfileLoader;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.JarProfileLoader;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.LocalProfileLoader;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.RemoteProfileLoader;

/**
 * 数据提供类
 */
public abstract class BaseProvider<T, K> {

    private final AbstractProfileLoader<T> loader;

    public BaseProvider(Class<T> tClass) {
        this.loader = getChainOfProfileLoader(tClass);
    }

    public K load() {
        T configEntity = this.loader.execute();
        // A null entity skips transform and yields null, so transform never gets a null argument;
        // transform itself may still return null.
        if (configEntity != null) {
            return transform(configEntity);
        }

        return null;
    }

    /**
     * 取数据链
     */
    private AbstractProfileLoader<T> getChainOfProfileLoader(Class<T> tClass) {
        AbstractProfileLoader<T> loader1 = new RemoteProfileLoader<>(tClass);
        AbstractProfileLoader<T> loader2 = new LocalProfileLoader<>(tClass);
        AbstractProfileLoader<T> loader3 = new JarProfileLoader<>(tClass);
        // The links fix the chain order remote, local, jar; load calls execute only on the remote
        // head.
        loader1.setNextLoader(loader2);
        loader2.setNextLoader(loader3);
        return loader1;
    }

    abstract K transform(T o);
}
