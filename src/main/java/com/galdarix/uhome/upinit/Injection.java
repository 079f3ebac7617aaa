package com.galdarix.uhome.upinit;

/**
 * What an {@link Initializer} gives back: the entry to a kit or component that callers look up
 * through {@link UpContext} by name or type.
 */
public interface Injection {
}
