/*
 * A chain link whose loadProfile returns null, so execute always forwards to nextLoader.
 */
package com.galdarix.uhome.uplus.fabricengine.provider.loader;

public class LocalProfileLoader<TConfig> extends AbstractProfileLoader<TConfig> {

    public LocalProfileLoader(Class<TConfig> clazz) {
        super(clazz);
    }

    @Override
    String loadProfile() {
        // TODO: 占位
        return null;
    }
}
