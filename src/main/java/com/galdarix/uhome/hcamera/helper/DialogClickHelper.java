/*
 * Final class with no members, so nothing in it can be called or created with state.
 */
package com.galdarix.uhome.hcamera.helper;

public final class DialogClickHelper {
}
