/*
 * Contract for objects that expose a string through getAlpha.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

public interface AlphaWrapper {

    String getAlpha();
}
