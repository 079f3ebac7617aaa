/*
 * Package-private predicate over model Attribute objects, where accept returns true to keep an
 * attribute.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.uplus.logic.model.Attribute;

interface AttributeFilter {

    boolean accept(final Attribute attribute);
}
