package com.galdarix.uhome.uplus.message.domain;

/**
 * Looks at a received message (its JSON text) and says whether, and to which local broadcast, it
 * is handed on.
 */
public interface MessageFilter {

    FilterResult accept(String msg);
}
