/*
 * Holds a range as a start location plus a length.
 */
package com.galdarix.uhome.uplus.svgaplayer.utils

class SVGARange(val location: Int, val length: Int)
