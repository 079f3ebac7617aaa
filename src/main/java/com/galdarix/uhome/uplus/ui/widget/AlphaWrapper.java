/*
 * Declares a single accessor that returns a String from its implementing types.
 */
package com.galdarix.uhome.uplus.ui.widget;

public interface AlphaWrapper {
    String getAlpha();
}
