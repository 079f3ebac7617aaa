/*
 * The match mode that APScanner passes with a filter name to WifiHelper.isSsidEquals.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

public enum MatchType {
    PREFIX,
    EQUALS,
    SUFFIX,
}
