package com.galdarix.uhome.uplus.device.util;

/**
 * The device pages' name for the app's text-to-number helper (com.galdarix.uhome.uplus.util.NumberConert):
 * same parsing, same defaults.
 */
public class NumberConert extends com.galdarix.uhome.uplus.util.NumberConert {
}
