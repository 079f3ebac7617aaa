/*
 * Empty base type, so callbacks typed on HDBaseResult can carry any HD result.
 */
package com.galdarix.uhome.uplus.data;

public class HDBaseResult {
}
