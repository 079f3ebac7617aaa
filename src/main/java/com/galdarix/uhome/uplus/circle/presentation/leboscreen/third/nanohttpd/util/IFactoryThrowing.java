package com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.util;

/**
 * Provides construction/creation of instances on demand.
 *
 * @param <T> The data type of the instances to be created.
 */
public interface IFactoryThrowing<T, E extends Throwable> {
    /**
     * E lets an implementation pass a checked exception type out of create without wrapping it.
     */
    T create() throws E;
}
