package com.galdarix.uhome.upprivacy.guest;

/**
 * Gson target for the "GuestMode" module config. Guest mode is on when the config has this
 * section at all; the section carries no fields the app reads.
 */
public class GuestMode {
}
