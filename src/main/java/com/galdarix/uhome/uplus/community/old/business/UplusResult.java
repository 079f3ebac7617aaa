/*
 * Package-local name for the data-layer UplusResult; adds no members.
 */
package com.galdarix.uhome.uplus.community.old.business;

public class UplusResult extends com.galdarix.uhome.uplus.data.UplusResult {
}
