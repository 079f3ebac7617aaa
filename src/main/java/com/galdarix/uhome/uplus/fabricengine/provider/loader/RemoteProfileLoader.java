/*
 * A chain link whose loadProfile returns null, so execute always forwards to nextLoader.
 */
package com.galdarix.uhome.uplus.fabricengine.provider.loader;

public class RemoteProfileLoader<T> extends AbstractProfileLoader<T> {

    public RemoteProfileLoader(Class<T> clazz) {
        super(clazz);
    }

    @Override
    String loadProfile() {
        // TODO: 占位
        return null;
    }
}
