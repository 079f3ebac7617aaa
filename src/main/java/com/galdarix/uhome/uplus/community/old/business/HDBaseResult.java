/*
 * Empty base type for result objects, with no state or behavior.
 */
package com.galdarix.uhome.uplus.community.old.business;

public class HDBaseResult {
    public HDBaseResult() {
        // Do nothing.
    }
}
